/*
 * Builds paths under external storage and creates, fills or deletes files and directories there.
 */
package util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * 外部存储根目录，以 / 结尾
     */
    public static String getSDPATH() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    /**
     * 在外部存储下创建目录（含上级目录）
     */
    public static File createSDDir(String dirName) {
        File dir = new File(getSDPATH() + dirName);
        // Creates any missing parent directories. A directory that already exists is returned as
        // it is.
        dir.mkdirs();
        return dir;
    }

    /**
     * 返回该路径的文件，不存在时创建空文件
     */
    public static File createNewFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            try {
                // Parents are made first because createNewFile does not create them.
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 删除文件或整个目录
     */
    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            // Children go first because File.delete removes only empty directories.
            for (File child : file.listFiles()) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
