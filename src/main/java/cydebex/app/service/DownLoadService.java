/*
 * Runs a bound service that downloads an APK through the system DownloadManager and installs it
 * once the download finishes. A caller binds, gets the DownloadBinder, and calls startDownload,
 * which enqueues the request and records the download id with its target path in mApkPaths. A
 * receiver registered in onCreate listens for completion broadcasts and looks the finished id up
 * in that map. It installs through ApkUtils only when the downloaded archive carries the same
 * signatures as the running app, using the root flag last set by setInstallMode. The receiver is
 * unregistered in onDestroy.
 */
package cydebex.app.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.LongSparseArray;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import cydebex.app.utils.ApkUtils;

public class DownLoadService extends Service {

    /**
     * Maps each enqueued download id to the absolute path of the APK it writes to. The completion
     * receiver finds no entry for a download this service did not start.
     */
    private LongSparseArray<String> mApkPaths;
    private DownloadManager mDownloadManager;
    private DownloadFinishReceiver mReceiver;
    /**
     * Read only when a download completes, so setInstallMode must be called before then to affect
     * that install.
     */
    private  boolean mIsRoot=false;
    @Override
    public void onCreate() {
        super.onCreate();
        mDownloadManager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
        mApkPaths = new LongSparseArray<String>();
        mReceiver=new DownloadFinishReceiver();
        // Paired with unregisterReceiver in onDestroy, so completion broadcasts are handled only
        // while the service exists.
        registerReceiver(mReceiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Built once per service instance, so every bind gets this same binder.
     */
    private DownloadBinder mBinder  = new DownloadBinder();

    public class DownloadBinder extends Binder
    {
        /**
         * Deletes any earlier copy first, then enqueues the request and returns the
         * DownloadManager id, which can be passed to getProgress.
         */
        public long startDownload(String apkUrl) {
            Log.d("likang", "startDownload ----- ");
			/* 先清除apk下载，避免重复下载 */
            ApkUtils.clearApk(DownLoadService.this, "cydebex.apk");
            DownloadManager dManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(apkUrl);
            Log.i("log", "uri  ===> " + uri.toString());
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDestinationInExternalPublicDir("download", "cydebex.apk");
            request.setDescription("吾酶土APP新版本下载");
            // 下载中及下载完成后都在通知栏显示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType("application/vnd.android.package-archive");
            //允许媒体扫描器扫描下载的文件
            request.allowScanningByMediaScanner();
            //表示这次的下载记录显示在“下载”UI列表中
            request.setVisibleInDownloadsUi(true);

			/*
			 * DownloadManager.enqueue(Request)该方法把这次下载请求放入队列当中去，
			 * 返回object本次下载的ID,我们可以拿到这个ID去查看这次请求下载的情况。
			 */
            long downloadId = dManager.enqueue(request);
            Log.d("likang", "EContext.DOWNLOAD_SERVICE  = downloaddownloadId --> " + downloadId);
            // Builds the path from the external storage root with the same folder and file name
            // that were given to the request.
            File file = new File(Environment.getExternalStorageDirectory() + "/download", "cydebex.apk");


            // Without this entry the receiver would log a null path and skip the install.
            mApkPaths.put(downloadId, file.getAbsolutePath());

            // The returned value is not used here, so this call only logs the starting progress.
            getProgress(downloadId);
            return  downloadId;
        }

        /**
         * Decides whether ApkUtils.install receives the root flag when the next download
         * completes.
         */
        public void setInstallMode(boolean isRoot)
        {
            mIsRoot = isRoot;
        }
        /**
         * 获取下载进度
         * @param downloadId Long
         * @return progress int
         */
        public int getProgress(long downloadId){
            int progress=0;
            //通过query查询下载状态，包括已完成，下载中和未完成三种情况
            DownloadManager.Query query=new DownloadManager.Query().setFilterById(downloadId);
            Cursor cursor=null;
            try {
                cursor=mDownloadManager.query(query);
                Log.i("likang", "DownLoadService"+" --> cursor = "+cursor.toString());
                if(cursor!=null&&cursor.moveToFirst()){
                    //已经下载的字节数
                    int downloadSofar=cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    //总需下载的字节数
                    int totalBytes=cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    // Example: 512 of 2048 bytes gives 512/2048*100 = 25. The cast truncates, so
                    // 99.9 becomes 99.
                    progress=(int)(downloadSofar*1.0f/totalBytes*100);
                    Log.i("likang", "DownLoadService"+" --> progress = "+progress);
                }

            } finally {
                // Closed in finally so the cursor is released even if reading a column throws.
                if(cursor!=null){
                    cursor.close();
                }
            }
            return progress;
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private class DownloadFinishReceiver extends BroadcastReceiver
	{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to -1 when the broadcast has no id, and -1 never has an entry in mApkPaths.
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);

            String apkPath = mApkPaths.get(downId);
            Log.d("likang ","DownloadFinishReceiver --> "+apkPath);
            if(apkPath != null && !apkPath.isEmpty())
            {
                // A mismatch stops here after logging, and the file is left on disk without being
                // installed.
                if (!hasSameSignature(context, apkPath))
                {
                    Log.e("likang","DownloadFinishReceiver apk signature does not match");
                    return;
                }
                // Sets owner read-write and world read on the file before it is handed to the
                // installer.
                setPermission(apkPath);
                ApkUtils.install(context,apkPath,mIsRoot);
            }
            else
            {
                Log.e("likang","DownloadFinishReceiver apkPath is null");
            }
        }
    }


    /**
     * Returns false when the archive cannot be parsed, has no signatures, or the app's own package
     * cannot be looked up. Otherwise it compares the two signature arrays.
     */
    private static boolean hasSameSignature(Context context, String apkPath)
    {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0)
        {
            return false;
        }
        try
        {
            PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same length and equal Signature objects in the same order.
            return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    public static void setPermission(String filePath)
    {
        // Runs chmod as a separate process and does not wait for it to finish. An IOException is
        // only printed.
        String command = "chmod 644 "+filePath;
        Runtime runtime = Runtime.getRuntime();
        try
        {
            runtime.exec(command);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
