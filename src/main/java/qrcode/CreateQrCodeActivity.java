/*
 * Shows a QR code for a fixed text, built by QRCodeUtil.createLogoCode with a photo from external
 * storage as its logo. If encoding throws WriterException, the error is printed and the image view
 * is left without a background.
 */
package qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.yujiang.foil.android.R;

public class CreateQrCodeActivity extends Activity {

    private ImageView iv_showQr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_qr_code);
        iv_showQr = (ImageView) findViewById(R.id.iv_showQr);
        // decodeFile returns null when the file is missing or cannot be decoded, and that null is
        // passed on as the logo.
        Bitmap bitmap = BitmapFactory.decodeFile( Environment.getExternalStorageDirectory() + "/cydebex/testPersonImg.jpg");
        try {
            Bitmap qrBitmap = QRCodeUtil.createLogoCode("demouser", bitmap) ;
            // The code bitmap is set as the view's background, wrapped in a BitmapDrawable.
            iv_showQr.setBackground(new BitmapDrawable(qrBitmap));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
