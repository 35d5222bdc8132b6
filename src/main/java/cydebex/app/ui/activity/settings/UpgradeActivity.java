/*
 * Downloads the app's newer APK through a bound download service and shows a toast when the
 * download reaches 100 percent. The service is both started and bound in onCreate, and the binder
 * it hands back is kept in mDownloadBinder. The Download button does nothing until that connection
 * has arrived. Once a download starts, its progress is polled every half second on an Rx
 * background scheduler, and the completion or error toast is delivered on the main thread. OK and
 * Cancel both simply close the screen.
 */
package cydebex.app.ui.activity.settings;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import cydebex.app.R;
import cydebex.app.service.DownLoadService;
import cydebex.app.netutil.UrlValues;

public class UpgradeActivity extends Activity implements View.OnClickListener {

    /**
     * Set when the service connects and cleared when it disconnects; it is null until
     * bindService's asynchronous callback arrives.
     */
    private DownLoadService.DownloadBinder mDownloadBinder;

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mDownloadBinder = (DownLoadService.DownloadBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mDownloadBinder = null;
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_settings_upgrade);

        Intent intent = new Intent(this, DownLoadService.class);
        // Starting as well as binding keeps the service running after onDestroy unbinds it, so a
        // download can continue once this screen closes.
        startService(intent);
        bindService(intent, mConnection, BIND_AUTO_CREATE);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Matches the bindService call in onCreate.
        unbindService(mConnection);
        super.onDestroy();
    }

    private void initView() {
        Button btn_ok = (Button) findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        Button btn_download = (Button) findViewById(R.id.btn_download);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_download.setOnClickListener(this);
    }


    /**
     * Hands the APK URL to the system DownloadManager, saving to the public "download" directory
     * as cydebex.apk with a notification on completion, and stores the returned download ID under
     * "plato" in the "downloadplato" preferences.
     */
    private void getAPK2() {
        DownloadManager dManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(UrlValues.url_downloadAPK);
        Log.i("log","uri  ===> "+uri.toString());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationInExternalPublicDir("download", "cydebex.apk");
        request.setDescription("吾酶土APP新版本下载");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        // 设置为可被媒体扫描器找到
        request.allowScanningByMediaScanner();
        // 设置为可见和可管理
        request.setVisibleInDownloadsUi(true);
        long refernece = dManager.enqueue(request);
        // 把当前下载的ID保存起来
        SharedPreferences sPreferences = getSharedPreferences("downloadplato", MODE_PRIVATE);
        sPreferences.edit().putLong("plato", refernece).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                finish();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_download:
                // Taps made before the service connects are silently ignored.
                if (mDownloadBinder != null) {
                    long downloadId = mDownloadBinder.startDownload(UrlValues.url_downloadAPK);
                    Log.i("likang","UpgradeActivity --> downloadId = "+downloadId);
                    startCheckProgress(downloadId);
                }
                break;
        }
    }

    /**
     * 每0.5秒查询一次下载进度，到100为止；结果在主线程交给ProgressObserver（它要弹Toast）
     */
    private void startCheckProgress(final long downloadId) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // interval emits at once (zero delay) and then every 500 ms on Rx's computation scheduler,
        // so getProgress is called from a background thread.
        Observable.interval(0, 500, TimeUnit.MILLISECONDS)
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long tick) {
                        return mDownloadBinder.getProgress(downloadId);
                    }
                })
                .takeUntil(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer progress) {
                        return progress >= 100;
                    }
                })
                .observeOn(Schedulers.from(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                }))
                .subscribe(new ProgressObserver());
    }

    private class ProgressObserver implements Observer<Integer> {

        @Override
        public void onCompleted() {
            Toast.makeText(UpgradeActivity.this, "下载完成", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            Toast.makeText(UpgradeActivity.this, "出错", Toast.LENGTH_SHORT).show();
        }

        /**
         * Intermediate progress values are ignored; only completion and errors produce a toast.
         */
        @Override
        public void onNext(Integer integer) {
        }

    }
}
