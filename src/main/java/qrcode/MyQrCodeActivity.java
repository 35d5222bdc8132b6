package qrcode;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * 二维码扫描界面，交给IntentIntegrator使用
 */
public class MyQrCodeActivity extends CaptureActivity {
}
