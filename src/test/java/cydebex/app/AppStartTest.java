/*
 * Robolectric tests that start HomeActivity and check what its first start sets up: the saved
 * locale id, the multilanguage dictionary, the Weex storage adapter, the registered modules and
 * components, and the camera permission request. Further tests check that a Taiwan-locale start
 * shows traditional characters, that a second back press ends the process, that the quick-check
 * entry follows the stored login, and that a location fix reaches a Weex page's module.
 */
package cydebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.taobao.weex.WXSDKEngine;

import dallanor.multilang.java.acroMultiGlobal;

import java.io.FileOutputStream;
import java.security.Permission;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cydebex.app.ui.activity.HomeActivity;
import cydebex.app.utils.SharePreUtil;
import cydebex.app.weex.storage.StorageAdapter;
import cydebex.app.weex.ui.OneWeexActivity;

/** The app's start, its home screen and the location it hands to pages. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The README's start command runs this: it leaves the home screen in target/home.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void appStartsToHome() throws Exception {
        // setup runs create, start, postCreate, resume and visible, so everything HomeActivity
        // does on start has finished before the checks.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // Robolectric's default locale is en-US, which acroMultiLocale maps to 1033, and the first
        // start saves that id.
        assertEquals(1033, home.getSharedPreferences("LanguagePref", 0).getInt("LCID", 0));
        // 2052 is the China Chinese id, so this lookup gives the Chinese text only when the
        // dictionary was loaded at start.
        assertEquals("设置", acroMultiGlobal.DD.getDisplayValue("Settings", 2052));
        assertTrue(WXSDKEngine.getIWXStorageAdapter() instanceof StorageAdapter);
        for (String name : new String[]{"EventModule", "LoginModule", "UploadModule", "TakePhotoModule", "QrCodeModule",
                "InputNumModule", "SamplePersonModule", "StorageModule", "SampleQrImageViewModule", "WebpageModule"}) {
            // The name is the assertion message, so a failure reports which module is not
            // registered with the engine.
            assertNotNull(name, WXSDKEngine.getModuleClass(name));
        }
        for (String name : new String[]{"RichText", "AutoCompleteTextViewCompontent", "AutoCompleteTextViewCompontent2",
                "SampleCategoryTextViewCompontent", "SampleSourcesTextViewCompontent", "DateAndTimePicker"}) {
            assertNotNull(name, WXSDKEngine.getComponentClass(name));
        }
        // The most recent permission request must include CAMERA.
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));

        View screen = home.getWindow().getDecorView();
        // The NATIVE graphics mode makes drawing the decor view produce real pixels. The target
        // folder must already exist, or FileOutputStream throws.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void firstStartOnTaiwanPhoneIsTraditional() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A zh-TW device maps to 1028 on first start, and the entry labels are then in traditional
        // characters.
        assertEquals(1028, home.getSharedPreferences("LanguagePref", 0).getInt("LCID", 0));
        assertEquals("快檢", ((TextView) home.findViewById(R.id.layout_kuaijian).findViewById(R.id.imageTextItem_tv)).getText().toString());
        assertEquals("溯源掃描", ((TextView) home.findViewById(R.id.layout_suyuan).findViewById(R.id.imageTextItem_tv)).getText().toString());
    }

    @Test
    public void doubleBackFinishes() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press only shows a toast and keeps the activity open.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        SecurityManager old = System.getSecurityManager();
        // A security manager that rejects exit turns System.exit(0) into a SecurityException the
        // test can catch, instead of ending the JVM. The empty checkPermission allows every other
        // action, including restoring the old manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the process was not ended");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // Still true after the exit call was stopped, which shows that finish ran before exit.
        assertTrue(home.isFinishing());
    }

    @Test
    public void quickCheckEntryFollowsTheLogin() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drops the activities started during setup, so the next check sees only what the click
        // starts.
        shadowOf(home).clearNextStartedActivities();
        View entry = home.findViewById(R.id.layout_kuaijian);
        entry.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(OneWeexActivity.class.getName(), next.getComponent().getClassName());
        // With no stored login, the entry opens the login page.
        assertEquals("login", next.getStringExtra("WeexData"));

        // An OrgAID of QuickCheckOrg opens the main check page. OrdinaryUsers starts nothing and
        // shows a refusal toast instead.
        SharePreUtil.getInstance(home).put(SharePreUtil.SHARED_KEY_ISLOGIN, "{\"org\":{\"data\":{\"OrgAID\":\"QuickCheckOrg\"}}}");
        entry.performClick();
        assertEquals("mainCheckPage", shadowOf(home).getNextStartedActivity().getStringExtra("WeexData"));

        SharePreUtil.getInstance(home).put(SharePreUtil.SHARED_KEY_ISLOGIN, "{\"org\":{\"data\":{\"OrgAID\":\"OrdinaryUsers\"}}}");
        entry.performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("该账户不能进入快检4.0！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locatedAddressReachesThePage() throws Exception {
        final Object app = RuntimeEnvironment.getApplication();
        // Waits until the application has set its location listener field before feeding it.
        Pages.waitFor(() -> ReflectionHelpers.getField(app, "mAMapLocationListener") != null);
        // AMap cannot locate here: the test hands the listener the app gave AMap a fix, as AMap would
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(0);
        // The expected location below lacks the trailing #, so the text that reaches the page has
        // that mark removed.
        fix.setAddress("浙江省杭州市西湖区文三路90号#");
        ((AMapLocationListener) ReflectionHelpers.getField(app, "mAMapLocationListener")).onLocationChanged(fix);

        Pages.Answer answer = new Pages.Answer();
        // Opens the mainCheckPage page and calls the module's getLocation. The answer it gives
        // must be a map whose location entry is the address.
        Pages.instanceOf(Pages.open("mainCheckPage")).callModuleMethod("SamplePersonModule", "getLocation", answer);
        assertEquals("浙江省杭州市西湖区文三路90号", ((Map<?, ?>) answer.last()).get("location"));
    }
}
