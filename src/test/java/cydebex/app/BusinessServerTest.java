/*
 * Drives the product-details screen, its records dialog, its website and person buttons, and the
 * Weex login, upload and photo modules against a BizServer started on a free local port before
 * each test and stopped after it. Each test opens screens through Robolectric and lets the main
 * looper deliver HTTP answers through Pages.waitFor. It then checks views, toasts, started intents
 * and stored preferences. Pages.startServer rewrites the static UrlValues addresses, so every
 * request depends on it running first; one test repoints url_biz at a second server that sends no
 * body, to reach the failure path.
 */
package cydebex.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import net.TMHttpResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bizserver.BizServer;
import cydebex.app.netutil.UrlValues;
import cydebex.app.ui.activity.HomeActivity;
import cydebex.app.ui.activity.PersonalDetailsActivity;
import cydebex.app.ui.activity.ShowProductDetailsActivity;
import cydebex.app.utils.SharePreUtil;
import cydebex.app.weex.config.WeexPageConfig;

/**
 * Trace details, records, website, person details, login, upload module and photo upload, against
 * the server replacement on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessServerTest {
    /**
     * Text views of the details screen in the same order as the expected-value array in
     * detailsShowTheTraceRecord, which reads both by index and also checks every one of them is
     * empty for an unknown code.
     */
    private static final int[] FIELDS = {R.id.name, R.id.detectionDepartmentName, R.id.editTime, R.id.sampleSource,
            R.id.tv_sp, R.id.tv_sh, R.id.dh};
    /**
     * Replaced in startServer before every test and stopped in stopServer after it, so each test
     * talks to its own server and port.
     */
    private BizServer server;

    @Before
    public void startServer() throws Exception {
        // Besides starting the server, this points UrlValues and the upload module's address at
        // its port, which the screens and modules read when they build requests.
        server = Pages.startServer();
    }

    @After
    public void stopServer() {
        // Releases Glide's global instance before the server goes away, so image loads from one
        // test do not carry into the next.
        Glide.tearDown();
        server.stop();
    }

    /** Opens the details as Home does after a scan (null: as EventModule.openOriginActivity does), waits for the answer. */
    private static ShowProductDetailsActivity details(String data) throws Exception {
        // The scanned text travels in the "data" extra; a null extra models opening the screen
        // without a code.
        Intent intent = new Intent().putExtra("data", data);
        ShowProductDetailsActivity a = Robolectric.buildActivity(ShowProductDetailsActivity.class, intent).setup().get();
        // Only a non-null code starts a request with a loading dialog, and that dialog being
        // hidden means the answer was handled; with null there is no dialog, so getLatestDialog
        // would be null and the wait would throw.
        if (data != null) {
            Pages.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        return a;
    }

    private static String text(View root, int id) {
        // Works on any root view, so it serves both the activity's decor view and a row built by a
        // list adapter.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int background(Activity a) {
        // Gives the drawable resource id the qualified view's background was created from, which
        // is how the tests tell the two result states apart.
        return shadowOf(a.findViewById(R.id.qualified).getBackground()).getCreatedFromResId();
    }

    private static byte[] http(String method, String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        // Status is asserted before reading, so a failed fetch shows as a status mismatch instead
        // of an IOException from getInputStream.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void detailsShowTheTraceRecord() throws Exception {
        // With no code, no dialog was ever shown and the screen stays open.
        ShowProductDetailsActivity none = details(null);
        assertNull("no loading dialog, so no request", ShadowDialog.getLatestDialog());
        assertFalse(none.isFinishing());

        // SG0001 fills every field; each expected string pairs with the FIELDS entry at the same
        // index.
        ShowProductDetailsActivity a = details("nbhx,SG0001");
        String[] expected = {"大白菜", "市农产品快检中心", "2019-05-20 09:30:00", "绿源蔬菜基地", "城南农贸市场", "王采样", "李检测"};
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(expected[i], text(a.getWindow().getDecorView(), FIELDS[i]));
        }
        // SG0001 gets the qualified background and SG0002 the unqualified one, so the drawable
        // follows the record's result.
        assertEquals(R.drawable.qualified, background(a));
        assertEquals(R.drawable.no_qualified, background(details("nbhx,SG0002")));
        assertEquals("苹果", text(details("nbhx,SG0003").getWindow().getDecorView(), R.id.name));

        // An unknown code leaves every field empty but keeps the screen open, unlike an answer
        // with no body.
        ShowProductDetailsActivity unknown = details("nbhx,SG9999");
        for (int id : FIELDS) {
            assertEquals("", text(unknown.getWindow().getDecorView(), id));
        }
        assertFalse(unknown.isFinishing());

        // a server that answers without content: toast and close
        HttpServer silent = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 lets the system pick a free port; a length of -1 in sendResponseHeaders means
        // status 200 with no body at all.
        silent.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        silent.start();
        // Only url_biz is redirected, and the next test's startServer sets it back.
        UrlValues.url_biz = "http://127.0.0.1:" + silent.getAddress().getPort() + "/biz";
        try {
            // The empty answer makes the screen toast the failure text and finish itself.
            assertTrue(details("nbhx,SG0001").isFinishing());
            assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
        } finally {
            // A delay of zero closes the server at once without waiting for open exchanges.
            silent.stop(0);
        }
    }

    @Test
    public void recordsDialogListsEachRecordWithItsTable() throws Exception {
        ShowProductDetailsActivity a = details("nbhx,SG0001");
        // The records dialog is filled from the answer already fetched, so no new wait is needed.
        a.findViewById(R.id.tv_detail).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.findViewById(R.id.listView);
        // SG0001 carries two records; each row is built on demand through the adapter's getView.
        assertEquals(2, list.getAdapter().getCount());
        String[][] rows = {{"2019-05-20 10:05:12", "0.725"}, {"2019-05-20 10:12:40", "0.724"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i][0], text(row, R.id.tv_DetectionTime));
            LinearLayout table = row.findViewById(R.id.table_linearLayout);
            // Every record's table has six rows; the fifth (index 4) holds the reference 50.0 and
            // that record's own value.
            assertEquals(6, table.getChildCount());
            LinearLayout fifth = (LinearLayout) table.getChildAt(4);
            assertEquals("50.0", ((TextView) fifth.getChildAt(0)).getText().toString());
            assertEquals(rows[i][1], ((TextView) fifth.getChildAt(1)).getText().toString());
        }

        // before any data the dialog opens with an empty list
        details(null).findViewById(R.id.tv_detail).performClick();
        // With nothing fetched the dialog's list has no adapter set at all, rather than an empty
        // one.
        assertNull(((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).getAdapter());
    }

    @Test
    public void websiteLinkOpensTheSiteOrToasts() throws Exception {
        ShowProductDetailsActivity a = details("nbhx,SG0001");
        // The site address comes from the SG0001 answer and is opened as an ACTION_VIEW intent.
        a.findViewById(R.id.link_btn).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://quickcheck.example.com/", web.getDataString());

        ShowProductDetailsActivity none = details("nbhx,SG0002");
        // SG0002's answer gives no site, so nothing starts and a toast appears instead.
        none.findViewById(R.id.link_btn).performClick();
        assertNull(shadowOf(none).getNextStartedActivity());
        assertEquals("Website not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void personButtonsShowThePeople() throws Exception {
        ShowProductDetailsActivity a = details("nbhx,SG0001");
        String[][] people = {{"王采样", "138-1234-5678", "wang.caiyang@example.com", "负责城南片区抽样"},
                {"李检测", "139-8765-4321", "li.jiance@example.com", "农残快检员"}};
        int[] buttons = {R.id.sh_btn, R.id.dh_btn};
        // Index 0 is the sampler button and index 1 the checker button, matching the rows of
        // people.
        for (int i = 0; i < 2; i++) {
            a.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(PersonalDetailsActivity.class.getName(), intent.getComponent().getClassName());
            // The captured intent is built into the real screen, so the four text fields show what
            // the extras actually carried.
            View p = Robolectric.buildActivity(PersonalDetailsActivity.class, intent).setup().get().getWindow().getDecorView();
            int[] ids = {R.id.tv_name, R.id.tv_phone, R.id.tv_Email, R.id.tv_Description};
            for (int j = 0; j < ids.length; j++) {
                assertEquals(people[i][j], text(p, ids[j]));
            }
        }

        // before any data: a toast instead of the screen
        ShowProductDetailsActivity none = details(null);
        // Before any answer the sampler button toasts; the checker button likewise starts no
        // screen.
        none.findViewById(R.id.sh_btn).performClick();
        assertEquals("No sampler data", ShadowToast.getTextOfLatestToast());
        none.findViewById(R.id.dh_btn).performClick();
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void loginModuleLogsInAgainstTheServer() throws Exception {
        Activity page = Pages.open("login");
        WXSDKInstance instance = Pages.instanceOf(page);
        // Drops whatever opening the page queued, so the check for HomeActivity below sees only
        // what login starts.
        shadowOf(page).clearNextStartedActivities();
        Pages.Answer style = new Pages.Answer();
        instance.callModuleMethod("LoginModule", "getStyle", style);
        Map<?, ?> map = (Map<?, ?>) style.last();
        // getStyle answers a map of ten entries; three are compared with
        // WeexPageConfig.LoginStyleConfig.
        assertEquals(10, map.size());
        assertEquals(WeexPageConfig.LoginStyleConfig.APPNAME, map.get("appName"));
        assertEquals(WeexPageConfig.LoginStyleConfig.LOGINBTNBGCOLOR, map.get("loginBtnBgColor"));
        assertEquals(WeexPageConfig.LoginStyleConfig.CHECKSELECT, map.get("checkSel"));

        Pages.Answer wrong = new Pages.Answer();
        // A wrong password answers with the failure text and leaves the login record, the user
        // name and the started screens untouched.
        instance.callModuleMethod("LoginModule", "doLogin", "demouser", "wrong", wrong);
        Pages.waitFor(() -> wrong.last() != null);
        assertEquals("登录失败！", ((Map<?, ?>) wrong.last()).get("loginResult"));
        assertNull(SharePreUtil.getInstance(page).get(SharePreUtil.SHARED_KEY_ISLOGIN, null));
        assertNull(page.getSharedPreferences("userInfo", 0).getString("userName", null));
        assertNull(shadowOf(page).getNextStartedActivity());

        Pages.Answer ok = new Pages.Answer();
        instance.callModuleMethod("LoginModule", "doLogin", "demouser", "demo123", ok);
        Pages.waitFor(() -> ok.last() != null);
        assertEquals("ok", ((Map<?, ?>) ok.last()).get("loginResult"));
        // A good login stores the server's JSON, with org.data.OrgAID inside it, keeps the name in
        // the userInfo preferences and starts HomeActivity.
        JSONObject saved = JSON.parseObject((String) SharePreUtil.getInstance(page).get(SharePreUtil.SHARED_KEY_ISLOGIN, ""));
        assertEquals("QuickCheckOrg", saved.getJSONObject("org").getJSONObject("data").getString("OrgAID"));
        assertEquals("demouser", page.getSharedPreferences("userInfo", 0).getString("userName", null));
        assertEquals(HomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        Pages.Answer pwd = new Pages.Answer();
        instance.callModuleMethod("LoginModule", "getEncryptionPassword", "pass456", pwd);
        String cipher = (String) ((Map<?, ?>) pwd.last()).get("pwd");
        // The cipher goes into a query string without escaping, so it must contain no plus, slash
        // or equals sign.
        assertFalse(cipher, cipher.matches(".*[+/=].*"));
        // The server answering with the userAID ordinary shows it took the cipher as that user's
        // login.
        byte[] user = http("POST", UrlValues.url_biz + "/account/login?userAID=ordinary&terminalType=2&loginType=userID&encryptedPassword=" + cipher);
        assertEquals("ordinary", JSON.parseObject(new String(user, "UTF-8")).getString("userAID"));
    }

    @Test
    public void uploadModulePostsTheFile() throws Exception {
        File photo = new File("stubs/bizserver/images/tomato.png").getAbsoluteFile();
        WXSDKInstance instance = Pages.instanceOf(Pages.open("mainCheckPage"));
        Pages.Answer empty = new Pages.Answer();
        // An empty path answers the text "null" straight away, without any request.
        instance.callModuleMethod("UploadModule", "uploading", "", empty);
        assertEquals("null", empty.last());

        Pages.Answer sent = new Pages.Answer();
        instance.callModuleMethod("UploadModule", "uploading", photo.getPath(), sent);
        Pages.waitFor(() -> sent.last() != null);
        TMHttpResult result = (TMHttpResult) sent.last();
        assertTrue(result.err, result.isSuccess);
        // The result's data is a JSON array; its first entry's size must match the file and its
        // key, appended to url_getImage, must serve back the same bytes.
        JSONObject stored = JSON.parseArray(result.data).getJSONObject(0);
        assertEquals(photo.length(), stored.getLongValue("size"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), http("GET", UrlValues.url_getImage + stored.getString("key")));
    }

    @Test
    public void takePhotoModuleUploadsTheImage() throws Exception {
        File photo = new File("stubs/bizserver/images/cabbage.png").getAbsoluteFile();
        Pages.Answer answer = new Pages.Answer();
        Pages.instanceOf(Pages.open("mainCheckPage")).callModuleMethod("TakePhotoModule", "uploadImage", photo.getPath(), answer);
        Pages.waitFor(() -> answer.last() != null);
        // Unlike UploadModule, this module answers with the raw JSON array text rather than a
        // TMHttpResult.
        JSONObject stored = JSON.parseArray((String) answer.last()).getJSONObject(0);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), http("GET", UrlValues.url_getImage + stored.getString("key")));
    }
}
