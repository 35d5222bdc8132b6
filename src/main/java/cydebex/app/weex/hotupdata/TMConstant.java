/*
 * Holds the development server address for Weex bundles and a switch for loading pages from it.
 */
package cydebex.app.weex.hotupdata;

public class TMConstant {



    // 真机环境改为本机wifi地址
    public static final String weexServer = "http://172.17.211.1:8081/dist/"; // IPV4,即Wifi的地址

    public static boolean renderByURL = false; //是否通过地址加载weex

}
