/*
 * Drives the settings screens through Robolectric against the real shared preferences. It covers
 * navigation from Home to Settings and its sub-screens, logout, the language choice and its
 * persistence across restarts, and the password change. The login state lives in two stores: the
 * SharePreUtil login entry and "userName" in the "userInfo" preferences. Every logout check
 * asserts that both are cleared. The password test needs a local server from Pages, which it stops
 * in a finally block.
 */
package cydebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import dallanor.multilang.java.acroMultiGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import bizserver.BizServer;
import cydebex.app.ui.activity.HomeActivity;
import cydebex.app.ui.activity.SettingActivity;
import cydebex.app.ui.activity.settings.LanguageActivity;
import cydebex.app.ui.activity.settings.PasswordActivity;
import cydebex.app.ui.activity.settings.UpgradeActivity;
import cydebex.app.utils.SharePreUtil;

/** The settings menu and logout, the language switch, the password change. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The same "userInfo" file the app reads, so tests can plant and inspect the stored user name
     * directly.
     */
    private static SharedPreferences userInfo(Context c) {
        return c.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /** Logged in as LoginModule leaves it. */
    private static void logIn(Context c) {
        // The login entry is a JSON string; logout is detected by this entry reading back as the
        // empty string.
        SharePreUtil.getInstance(c).put(SharePreUtil.SHARED_KEY_ISLOGIN, "{\"userAID\":\"demouser\"}");
        userInfo(c).edit().putString("userName", "demouser").commit();
    }

    private static String login(Context c) {
        // The default "" makes a missing entry and a cleared one look the same to the assertions.
        return (String) SharePreUtil.getInstance(c).get(SharePreUtil.SHARED_KEY_ISLOGIN, "");
    }

    private static String opened(Activity from, int id) {
        from.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only the
        // activity started by its own click.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsOpensScreensAndLogsOut() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.iv_setting).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

        // Settings is built from the intent Home actually sent, not a fresh one.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        assertEquals(PasswordActivity.class.getName(), opened(settings, R.id.tv_settings_password));
        assertEquals(LanguageActivity.class.getName(), opened(settings, R.id.tv_settings_language));
        assertEquals(UpgradeActivity.class.getName(), opened(settings, R.id.tv_settings_upgrade));
        // Opening the three sub-screens leaves Settings open; only logout and back below finish
        // it.
        assertFalse(settings.isFinishing());

        // Plant a login just before logout so that clearing both stores is visible.
        logIn(settings);
        settings.findViewById(R.id.tv_exit_account).performClick();
        assertEquals("", login(settings));
        assertFalse(userInfo(settings).contains("userName"));
        assertTrue(settings.isFinishing());

        // A new instance is needed for the back button because the first one is already finishing
        // after logout.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        again.findViewById(R.id.btn_back).performClick();
        assertTrue(again.isFinishing());
    }

    /** Picks a language, then Settings comes back to the front and a new Settings opens. */
    private static void choose(int button, int lcid, String title, String language) {
        ActivityController<SettingActivity> shown = Robolectric.buildActivity(SettingActivity.class).setup();
        shown.pause().stop();
        LanguageActivity choice = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        choice.findViewById(button).performClick();
        choice.findViewById(R.id.btn_ok).performClick();
        assertTrue(choice.isFinishing());
        // The choice is stored as an int under "LCID" in "LanguagePref"; the default 0 would mean
        // nothing was saved.
        assertEquals(lcid, choice.getSharedPreferences("LanguagePref", 0).getInt("LCID", 0));

        SettingActivity back = shown.restart().resume().get();
        // Both the returning screen and a newly created one must show the chosen language's title
        // and label.
        SettingActivity fresh = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (Activity a : new Activity[]{back, fresh}) {
            assertEquals(title, ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(language, ((TextView) a.findViewById(R.id.tv_settings_language)).getText().toString());
        }
    }

    @Test
    public void languageChoiceSwitchesTextsAndSurvivesRestart() {
        // Home is set up once before any choice, as it is on a real start.
        Robolectric.buildActivity(HomeActivity.class).setup();
        choose(R.id.rb_chs, 2052, "设置", "语言");
        choose(R.id.rb_en, 1033, "Settings", "Language");
        choose(R.id.rb_cht, 1028, "設定", "語言");

        acroMultiGlobal.LCID = 1033; // a new start of the app sets the device's language (en-US) first
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home restores the stored choice, 1028 from the last choose call, over the 1033 just set,
        // both in the preference and in acroMultiGlobal.LCID.
        assertEquals(1028, home.getSharedPreferences("LanguagePref", 0).getInt("LCID", 0));
        assertEquals(1028, acroMultiGlobal.LCID);
        SettingActivity fresh = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("設定", ((TextView) fresh.findViewById(R.id.tv_title)).getText().toString());
    }

    /**
     * Fills the three password fields and presses OK. It asserts that the screen closes whatever
     * the input, including when the confirmation differs.
     */
    private static PasswordActivity change(String old, String password, String confirm) {
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        ((EditText) screen.findViewById(R.id.password_confirm)).setText(confirm);
        screen.findViewById(R.id.btn_ok).performClick();
        assertTrue(screen.isFinishing());
        return screen;
    }

    @Test
    public void passwordChangeReachesServerAndLogsOut() throws Exception {
        // The server is stopped in finally so a failing assertion does not leave it running for
        // other tests.
        BizServer server = Pages.startServer();
        try {
            logIn(RuntimeEnvironment.getApplication());
            // "new456" against "new457" differ, so only the mismatch toast should appear.
            PasswordActivity screen = change("demo123", "new456", "new457");
            assertEquals("New passwords do not match", ShadowToast.getTextOfLatestToast());
            // Gives any request that might have been sent time to reach the server before checking
            // that the password is still the old one.
            Thread.sleep(300);
            assertEquals("demo123", server.passwordOf("demouser"));
            assertEquals("demouser", userInfo(screen).getString("userName", null));
            // A rejected change leaves the user logged in.
            assertFalse(login(screen).isEmpty());

            final PasswordActivity s = change("demo123", "new456", "new456");
            // The accepted change completes asynchronously, so this polls until the logout has
            // cleared both stores, then checks that the server holds the new password.
            Pages.waitFor(() -> login(s).isEmpty() && !userInfo(s).contains("userName"));
            assertEquals("new456", server.passwordOf("demouser"));
        } finally {
            server.stop();
        }
    }
}
