/*
 * Writes a bitmap to a file at the given path as JPEG.
 */
package util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * 将图片以JPEG格式保存到path
     */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            // Quality 100 is the least compressed JPEG setting, and JPEG keeps no alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            // The stream is closed in finally even when compress or flush throws.
            out.close();
        }
    }
}
