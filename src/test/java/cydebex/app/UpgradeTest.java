/*
 * Exercises the upgrade flow. A button click enqueues the APK with DownloadManager through the
 * bound DownLoadService, and progress polling on the RxJava computation scheduler raises a toast
 * at 100%. A completion broadcast then starts the installer only when the id and the signature
 * both match. Two Robolectric shadows adjust DownloadManager: one places the destination under
 * external storage, and one returns a cursor readable with getInt. A TestScheduler hook makes
 * polling advance only when the test moves its clock; the hook is reset after each test.
 */
package cydebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cydebex.app.netutil.UrlValues;
import cydebex.app.service.DownLoadService;
import cydebex.app.ui.activity.settings.UpgradeActivity;
import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Download the new APK, follow its progress, install it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UpgradeTest.LegacyStorageRequest.class, UpgradeTest.ProviderCursorDownloadManager.class})
public class UpgradeTest {
    /** The app targets SDK 23, where a public directory of any name is simply made on external storage. */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * The real Request, returned so that the builder-style chaining in app code keeps working.
         */
        @RealObject DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            setDestinationFromBase(new File(Environment.getExternalStorageDirectory(), dirType), subPath);
            return request;
        }
    }

    /** The download provider's cursor reads every column with getInt too; Robolectric's only with getLong. */
    @Implements(DownloadManager.class)
    public static class ProviderCursorDownloadManager extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // Only the two columns the progress check reads are copied.
            String[] columns = {DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES};
            MatrixCursor cursor = new MatrixCursor(columns);
            Cursor rows = super.query(query);
            while (rows.moveToNext()) {
                // Values are copied as Long, so that app code calling getInt on this MatrixCursor
                // can read them.
                cursor.addRow(new Object[]{rows.getLong(rows.getColumnIndex(columns[0])), rows.getLong(rows.getColumnIndex(columns[1]))});
            }
            // The source cursor is closed here because the returned copy no longer depends on it.
            rows.close();
            return cursor;
        }
    }

    @After
    public void resetHooks() {
        // Without a reset, the TestScheduler hook would stay installed for later tests.
        RxJavaHooks.reset();
    }

    @Test
    public void downloadIsEnqueuedFollowedAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A local URL; the test only compares the enqueued URI and fetches nothing.
        UrlValues.url_downloadAPK = "http://127.0.0.1:4011/download/androidPhone/cydebex.apk";
        final TestScheduler scheduler = new TestScheduler();
        // Every computation scheduler is replaced by the TestScheduler, so progress polls run only
        // on advanceTimeBy.
        RxJavaHooks.setOnComputationScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler s) {
                return scheduler;
            }
        });
        DownLoadService service = Robolectric.setupService(DownLoadService.class);
        // Binding to DownLoadService from the activity is answered with this service's own binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownLoadService.class), service.onBind(null));
        File apk = new File(Environment.getExternalStorageDirectory() + "/download", "cydebex.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();

        ActivityController<UpgradeActivity> screen = Robolectric.buildActivity(UpgradeActivity.class).setup();
        UpgradeActivity activity = screen.get();
        // Flushes the main looper so that the service connection is delivered before the click.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_download).performClick();

        assertFalse(apk.exists());
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDm = shadowOf(dm);
        assertEquals(1, shadowDm.getRequestCount());
        // The one enqueued request has id 0 in the shadow, and the completion broadcasts below
        // reuse that id.
        long id = 0;
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowDm.getRequest(id));
        assertEquals(UrlValues.url_downloadAPK, request.getUri().toString());
        assertEquals(apk.getPath(), request.getDestination().getPath());

        // progress is polled until it reaches 100, then the observer toasts on the main thread
        request.setTotalSize(2048);
        // 1024 of 2048 bytes is 50%, so the poll after one second must not toast yet.
        request.setBytesSoFar(1024);
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // 2048 of 2048 reaches 100%, and the next poll ends with the completion toast on the main
        // thread.
        request.setBytesSoFar(2048);
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        screen.destroy();
        // Destroying the screen must unbind the activity's mConnection field.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(ReflectionHelpers.getField(activity, "mConnection")));

        // completion: only an archive signed like the app, under a known id, is installed
        PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The app's own signature is set to differ from the archive's, so a correct id alone must
        // not install.
        own.signatures = new Signature[]{new Signature("0a0b")};
        PackageInfo archive = new PackageInfo();
        archive.signatures = new Signature[]{new Signature("0c0d")};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        app.sendBroadcast(done);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing started means the signature mismatch was rejected.
        assertNull(shadowOf(app).getNextStartedActivity());

        archive.signatures = new Signature[]{new Signature("0a0b")};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        // The signatures now match, but id 99 is not the enqueued download, so again nothing
        // starts.
        app.sendBroadcast(new Intent(done).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 99L));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Both the id and the signature match, so the installer view intent for the APK path is
        // started.
        app.sendBroadcast(done);
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }
}
