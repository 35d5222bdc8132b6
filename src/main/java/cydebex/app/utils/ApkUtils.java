/*
 * Deletes an earlier downloaded APK by name and installs an APK file, either silently through su
 * or through the system installer screen.
 */
package cydebex.app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class ApkUtils {

    /**
     * 删除之前下载的同名apk，位置与下载请求的保存位置一致（外部存储的download目录）
     */
    public static void clearApk(Context context, String name) {
        // Builds the external storage root plus /download, the folder downloads are saved to. A
        // missing file is left alone.
        File file = new File(Environment.getExternalStorageDirectory() + "/download", name);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 安装apk：root模式通过su静默安装，否则交给系统安装界面
     */
    public static void install(Context context, String path, boolean isRoot) {
        if (isRoot) {
            try {
                // The call returns once su has started. Only an IOException from starting it is
                // caught and logged. The -r flag lets pm replace an installed app of the same
                // package.
                Runtime.getRuntime().exec(new String[]{"su", "-c", "pm install -r " + path});
            } catch (IOException e) {
                Log.e("ApkUtils", "install by su failed: " + e.getMessage());
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            // NEW_TASK is needed because the context may not be an Activity, for example the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
