package cydebex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import qrcode.MyQrCodeActivity;

import cydebex.app.R;
import cydebex.app.application.MyApplication;
import cydebex.app.weex.module.QrCodeModule;

/**
 * Scans an equipment QR code the way HomeActivity does. The text goes straight to
 * MyApplication.mInstance under the "result" extra and QrCodeModule's request code; a cancelled scan
 * only closes the screen.
 */
public class EquipmentQRCodeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setCaptureActivity(MyQrCodeActivity.class);
        integrator.setOrientationLocked(false);
        integrator.setPrompt(getBaseContext().getString(R.string.PleaseAlignTheQRcode));
        integrator.setBeepEnabled(false);
        integrator.setTimeout(60000);
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && result.getContents() != null) {
            Intent intent = new Intent();
            intent.putExtra("result", result.getContents());
            MyApplication.mInstance.onActivityResult(QrCodeModule.REQUEST_QR_CODE, 0, intent);
        }
        finish();
    }
}
