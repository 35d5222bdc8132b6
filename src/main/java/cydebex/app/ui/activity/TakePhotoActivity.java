package cydebex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

import cydebex.app.application.MyApplication;
import cydebex.app.weex.module.TakePhotoModule;

import util.FileUtils;

/**
 * Has the camera app take a picture into a new file. The file's path goes straight to
 * MyApplication.mInstance under the "imageUrl" extra and TakePhotoModule's request code; a cancelled
 * shot only closes the screen.
 */
public class TakePhotoActivity extends Activity {
    private static final int REQUEST_TAKE_PHOTO = 1;
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoFile = new File(FileUtils.createSDDir("demoapp/photo"), "photo" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("imageUrl", photoFile.getAbsolutePath());
            MyApplication.mInstance.onActivityResult(TakePhotoModule.REQUEST_PHOTO, 0, intent);
        }
        finish();
    }
}
