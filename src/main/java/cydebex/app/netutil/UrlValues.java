/*
 * Holds endpoint addresses. url_biz is the base that HttpHelper prefixes to the relative paths
 * here, while url_getImage, url_downloadAPK and UPLOADIMAGE are complete URLs. The non-final
 * fields can be reassigned at runtime, which changes every URL built afterwards.
 */
package cydebex.app.netutil;

public class UrlValues {
    //登录
    public static final String LOGINURL = "/account/login";
    //接口地址:
    public static String url_biz = "http://203.0.113.10:4011/biz";//外网
    public static String url_getImage = "http://192.168.11.145:4009/";//获取图片

    //没有定义的接口地址
    public static String url_downloadAPK = "http://203.0.113.10:4011/download/androidPhone/cydebex.apk";
    public static String url_getUserProcessTree = "/org/getUserProcessTree";
    public static String url_changeNewPassword = "/account/changeNewPassword";
    //二维码地址
    public static final String QrcodeApp = "/Detection/CheckTrace/QrcodeApp";
    /**
     * HttpHelper.getQrcodeData appends this path to url_biz.
     */
    public static final String QrcodeAppNew = "/Detection/CheckTrace/getTraceabilityInfo";
    //果蔬类型
    public static final String GETFFRUITSVEGETABLESTYPE = "/baseInfo/FruitsVegetablesType/getFruitsVegetablesType";
    //上传图片
    public static String UPLOADIMAGE = "http://192.168.11.11:3011/system.files.upload";
    //送检单位
    public static final String SAMPLESOURCETYPE = "/Detection/QuickCheck/getDetectionDataSampleGroup";
    //样品类别
    public static final String SAMPLECATEGORY = "/baseInfo/FruitsVegetablesType/getFruitsVegetablesTypeCategory";
}
