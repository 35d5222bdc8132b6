/*
 * Exercises the screens that hand a scanned code, typed serial number, camera photo or generated
 * QR image back to the home screen or a Weex page. Robolectric records every activity started for
 * a result, and the tests answer those requests with receiveResult in place of zxing's capture
 * screen and the camera app. Page modules are called through Pages with an Answer callback, whose
 * recorded values show what the page was told and how many times. MediaScanner serves the media
 * authority for the photo test, and the QR tests read generated bitmaps back with zxing's
 * QRCodeReader under native graphics.
 */
package cydebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.Intents;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.qrcode.QRCodeReader;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import bizserver.BizServer;
import cydebex.app.ui.activity.EquipmentQRCodeActivity;
import cydebex.app.ui.activity.HomeActivity;
import cydebex.app.ui.activity.InputNumActivity;
import cydebex.app.ui.activity.ShowProductDetailsActivity;
import cydebex.app.ui.activity.TakePhotoActivity;
import cydebex.app.utils.SharePreUtil;
import cydebex.app.weex.ui.OneWeexActivity;
import qrcode.CreateQrCodeActivity;
import qrcode.MyQrCodeActivity;
import util.FileUtils;

/** Scanner, camera, serial number and QR-image screens. */
@RunWith(RobolectricTestRunner.class)
public class ScanAndCaptureTest {

    /**
     * The media provider: for an app targeting SDK 23, Android 11+ asks it to scan a camera app's
     * file:// output before starting the camera; none runs here. It hands back a content uri of the file.
     */
    public static class MediaScanner extends ContentProvider {
        /**
         * The same content uri is handed back for any file, and the test later compares the camera
         * intent's output with it.
         */
        static final Uri MEDIA = Uri.parse("content://media/external/file/1");
        /**
         * Static so the test can read the file path after the screen has called the provider; it
         * holds the last path received.
         */
        static String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle out = new Bundle();
            // The uri goes back under EXTRA_STREAM in the result bundle.
            out.putParcelable(Intent.EXTRA_STREAM, MEDIA);
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** What zxing's capture screen returns for a read code. */
    private static Intent scanned(String text) {
        // The result carries the read text under Intents.Scan.RESULT, the extra the integrator
        // parses.
        return new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, text);
    }

    /** The scanner request the screen made: zxing's capture screen under the integrator's code. */
    private static IntentForResult scannerStartedBy(Activity activity) {
        // Checks the request targets MyQrCodeActivity under IntentIntegrator.REQUEST_CODE, so a
        // result sent back for this intent is dispatched under that code.
        IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MyQrCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        return scan;
    }

    /** The screen a page module started for its answer, built as Android would. */
    private static <T extends Activity> T screenStartedBy(Activity page, Class<T> type) {
        // Takes the next recorded start-for-result and builds that very intent into the expected
        // screen type.
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Copies the ARGB pixels into an RGBLuminanceSource, binarises them and reads one QR code;
        // decode throws if no code is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void traceScanOpensDetailsOrToastsOrAsksToLogIn() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clearNextStartedActivities();
        // A login record holding an OrgAID lets the trace tile start the scanner instead of the
        // login page.
        SharePreUtil.getInstance(home).put(SharePreUtil.SHARED_KEY_ISLOGIN, "{\"org\":{\"data\":{\"OrgAID\":\"QuickCheckOrg\"}}}");
        home.findViewById(R.id.layout_suyuan).performClick();
        IntentForResult scan = scannerStartedBy(home);
        // Cleared so later reads see only what each scan result starts.
        shadowOf(home).clearNextStartedActivities();

        // A code of the shape the details tests use opens ShowProductDetailsActivity with the
        // whole text as its data.
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, scanned("nbhx,SG0001"));
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(ShowProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("nbhx,SG0001", details.getStringExtra("data"));

        // Any other text only shows as a toast.
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, scanned("http://example.invalid/x"));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("http://example.invalid/x", ShadowToast.getTextOfLatestToast());

        // a cancelled scan does nothing
        ShadowToast.reset();
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());

        // With an empty login record the tile opens the Weex login page instead of the scanner.
        SharePreUtil.getInstance(home).put(SharePreUtil.SHARED_KEY_ISLOGIN, "");
        home.findViewById(R.id.layout_suyuan).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(OneWeexActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("login", login.getStringExtra("WeexData"));
    }

    @Test
    public void serialNumberReachesThePage() throws Exception {
        OneWeexActivity page = Pages.open("mainCheckPage");
        Pages.Answer answer = new Pages.Answer();
        Pages.instanceOf(page).callModuleMethod("InputNumModule", "getNum", answer);
        // getNum starts InputNumActivity for a result, and that screen is built from the recorded
        // intent.
        InputNumActivity input = screenStartedBy(page, InputNumActivity.class);

        // Confirm with no digits toasts, keeps the screen open and tells the page nothing.
        input.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Please enter", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());
        assertTrue(answer.values.isEmpty());

        LinearLayout grid = input.findViewById(R.id.gridPasswordView);
        ((EditText) grid.getChildAt(0)).setText("402718");
        input.findViewById(R.id.btn_confirm).performClick();
        assertEquals("402718", ((Map<?, ?>) answer.last()).get("data"));
        assertTrue(input.isFinishing());
    }

    @Test
    public void equipmentCodeReachesThePage() throws Exception {
        OneWeexActivity page = Pages.open("mainCheckPage");
        WXSDKInstance instance = Pages.instanceOf(page);
        // the number screen was left without a number: its callback must not get the scan
        Pages.Answer number = new Pages.Answer();
        instance.callModuleMethod("InputNumModule", "getNum", number);
        // Finished without a result, so the number callback stays pending while the scan is made.
        screenStartedBy(page, InputNumActivity.class).finish();
        Pages.Answer answer = new Pages.Answer();
        instance.callModuleMethod("QrCodeModule", "getQrCode", answer);
        EquipmentQRCodeActivity screen = screenStartedBy(page, EquipmentQRCodeActivity.class);
        // The scan text reaches the QR callback as data and the equipment screen finishes.
        shadowOf(screen).receiveResult(scannerStartedBy(screen).intent, Activity.RESULT_OK, scanned("DEV-0042"));
        assertEquals("DEV-0042", ((Map<?, ?>) answer.last()).get("data"));
        assertTrue(number.values.isEmpty());
        assertTrue(screen.isFinishing());

        // The same Answer is reused, so its size shows whether the cancelled scan added anything.
        instance.callModuleMethod("QrCodeModule", "getQrCode", answer);
        screen = screenStartedBy(page, EquipmentQRCodeActivity.class);
        // A cancelled scan still finishes the screen but sends nothing, leaving a single value.
        shadowOf(screen).receiveResult(scannerStartedBy(screen).intent, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
        assertEquals(1, answer.values.size());
    }

    @Test
    public void photoPathReachesThePage() throws Exception {
        // Registering MediaScanner under MediaStore.AUTHORITY lets the screen's media call succeed
        // before the camera starts.
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        OneWeexActivity page = Pages.open("mainCheckPage");
        WXSDKInstance instance = Pages.instanceOf(page);
        Pages.Answer answer = new Pages.Answer();
        instance.callModuleMethod("TakePhotoModule", "getPhoto", answer);
        TakePhotoActivity screen = screenStartedBy(page, TakePhotoActivity.class);
        // EXTRA_OUTPUT holds the content uri MediaScanner returned, so the real file path is known
        // only through scanned.
        IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        assertEquals(MediaScanner.MEDIA, shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // the camera app's part: it writes the picture into that file
        File photo = new File(MediaScanner.scanned);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Four bytes, checked by length below.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // The result intent is null, so the path sent to the page must be the file the screen
        // asked the camera to write.
        shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, null);
        String path = (String) ((Map<?, ?>) answer.last()).get("imageUrl");
        assertEquals(photo.getAbsolutePath(), path);
        assertEquals(4, new File(path).length());
        assertTrue(screen.isFinishing());

        // A cancelled shot finishes the screen without a second answer.
        instance.callModuleMethod("TakePhotoModule", "getPhoto", answer);
        screen = screenStartedBy(page, TakePhotoActivity.class);
        shot = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
        assertEquals(1, answer.values.size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void personQrImageIsSavedAndCleared() throws Exception {
        // Only this test in the class needs the server; the finally block stops it even when an
        // assertion fails.
        BizServer server = Pages.startServer();
        try {
            WXSDKInstance instance = Pages.instanceOf(Pages.open("mainCheckPage"));
            Pages.Answer answer = new Pages.Answer();
            // Arguments are the sample code, the user name and an image URL on the local server,
            // followed by the callback.
            instance.callModuleMethod("SampleQrImageViewModule", "createQRcode",
                    "SG0001", "demouser", server.imageUrl() + "cabbage.png", answer);
            File folder = new File(FileUtils.getSDPATH() + "demoapp/QRcode");
            File saved = new File((String) ((Map<?, ?>) answer.last()).get("qrUrl"));
            // The image is saved as a .jpg inside demoapp/QRcode under FileUtils.getSDPATH().
            assertEquals(folder.getCanonicalPath(), saved.getParentFile().getCanonicalPath());
            assertTrue(saved.getName().endsWith(".jpg"));
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the header, which is enough to learn the MIME type
            // without decoding pixels.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(saved.getPath(), bounds);
            assertEquals("image/jpeg", bounds.outMimeType);
            // The code holds the user name followed by the sample code.
            assertEquals("demouserSG0001", decode(BitmapFactory.decodeFile(saved.getPath())));

            Pages.Answer cleared = new Pages.Answer();
            // Clearing deletes the whole folder and answers the page once.
            instance.callModuleMethod("SampleQrImageViewModule", "clearQRcode", cleared);
            assertFalse(folder.exists());
            assertEquals(1, cleared.values.size());
        } finally {
            server.stop();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrScreenShowsDemouserWithAndWithoutLogo() throws Exception {
        // No logo file exists yet, so this is the plain code.
        CreateQrCodeActivity plain = Robolectric.buildActivity(CreateQrCodeActivity.class).setup().get();
        Bitmap code = ((BitmapDrawable) plain.findViewById(R.id.iv_showQr).getBackground()).getBitmap();
        assertEquals("demouser", decode(code));

        // A 60 by 60 red JPEG, written where the screen looks for the logo before it is built
        // again.
        Bitmap red = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File logo = new File(FileUtils.getSDPATH() + "cydebex/testPersonImg.jpg");
        logo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(logo)) {
            red.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        CreateQrCodeActivity withLogo = Robolectric.buildActivity(CreateQrCodeActivity.class).setup().get();
        code = ((BitmapDrawable) withLogo.findViewById(R.id.iv_showQr).getBackground()).getBitmap();
        assertEquals("demouser", decode(code));
        // A strongly red centre shows the logo was drawn over the middle of the code; the loose
        // thresholds allow for JPEG colour drift.
        int middle = code.getPixel(code.getWidth() / 2, code.getHeight() / 2);
        assertTrue(Color.red(middle) > 200 && Color.green(middle) < 60);
    }
}
