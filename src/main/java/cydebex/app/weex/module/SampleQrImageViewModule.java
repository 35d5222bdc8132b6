/*
 * Builds and clears QR code images for Weex pages. createQRcode downloads a logo from a URL,
 * encodes showText followed by OID into a QR bitmap carrying that logo, and saves it as a JPEG
 * under demoapp/QRcode on external storage. It then returns the file's absolute path under
 * "qrUrl". clearQRcode removes that folder recursively through deleteDirWihtFile and reports back.
 * Both run off the UI thread, which the blocking download requires.
 */
package cydebex.app.weex.module;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.zxing.WriterException;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import qrcode.QRCodeUtil;

import util.FileUtils;
import util.ImageUtils;

public class SampleQrImageViewModule extends WXModule{

    /**
     * 生成个人信息二维码
     */
    @JSMethod(alias = "createQRcode", uiThread = false)
    public void createQRcode(String OID, String showText,String imageUrl, JSCallback urlCallback) {

        try {
            Log.i("log", "createQRcode --> logoImage = " + imageUrl);
            // The download blocks. Any failure, such as a malformed URL or a failed connection, is
            // caught below, and the callback is then not invoked.
            URL url = new URL(imageUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            Bitmap logo = BitmapFactory.decodeStream(is);
            is.close();

            // The two parts are joined with no separator; for example, showText "ID:" and OID "42"
            // encode "ID:42".
            Bitmap bitmap = QRCodeUtil.createLogoCode(showText + OID, logo);
            File sdDir = FileUtils.createSDDir("demoapp/QRcode");
            // The millisecond timestamp gives each file a new name, so images build up until
            // clearQRcode runs.
            File qrCodeFile = new File(sdDir, "/testPersonImg" +System.currentTimeMillis()+ ".jpg");
            ImageUtils.saveBitmap(bitmap, qrCodeFile.getAbsolutePath());

            Map<String, String> m = new HashMap<>();
            m.put("qrUrl", qrCodeFile.getAbsolutePath());
            urlCallback.invoke(m);

        } catch (WriterException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除所有二维码
     */
    @JSMethod(alias = "clearQRcode", uiThread = false)
    public void clearQRcode(JSCallback clearCallback) {

        // The folder name is appended directly to getSDPATH, so that path must end with a
        // separator to match the folder createSDDir made.
        String SDPATH = FileUtils.getSDPATH();
        File file = new File(SDPATH + "demoapp/QRcode");
        deleteDirWihtFile(file);

        Map<String, String> m = new HashMap<>();
        // The same message is sent whether or not the folder existed or every delete succeeded.
        m.put("value", "文件已删除");
        clearCallback.invoke(m);
    }

    /**
     * Deletes depth-first: files first, then subfolders by recursion, then the folder itself,
     * because File.delete removes only empty directories. A null, missing or non-directory
     * argument returns at once.
     */
    public void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;

        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
        dir.delete();// 删除目录本身
    }
}
