/*
 * Encodes text as a square QR code bitmap and can draw a logo over its centre.
 */
package qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {
    /**
     * Side length in pixels of the square bitmap produced.
     */
    private static final int SIZE = 400;

    /**
     * 生成二维码，logo不为空时绘制在中间（约占五分之一边长，最高纠错级别保证可识别）
     */
    public static Bitmap createLogoCode(String text, Bitmap logo) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level H can recover about 30% of damaged modules, which leaves room for a logo covering
        // the centre.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // The quiet zone is one module instead of ZXing's default of four, so the code fills more
        // of the image.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
        int[] pixels = new int[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Set modules become opaque black and all others opaque white. The matrix is
                // indexed (x, y), while the array is row-major.
                pixels[y * SIZE + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
        if (logo != null) {
            // With SIZE 400 the logo is 80 pixels square at offset 160, covering 160 to 240 on
            // both axes. The null source rect makes the whole logo scale into that square.
            int logoSize = SIZE / 5;
            int left = (SIZE - logoSize) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, left, left + logoSize, left + logoSize), null);
        }
        return bitmap;
    }
}
