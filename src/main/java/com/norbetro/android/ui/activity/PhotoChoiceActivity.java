/*
 * Shows a grid of gallery images where the first cell starts the camera and any other cell opens
 * that image in CropPhotoActivity. The camera path goes launchCamera, then createPhotoFile, then
 * createTempImageFile, then getPhotoDirectory. It creates a timestamped file in a "yk" folder
 * under the public Pictures directory and passes its Uri to the camera as the capture output. The
 * file's path is kept in cameraPhotoPath for onActivityResult. When storage is unmounted or the
 * folder cannot be made, the directory is null, so File.createTempFile falls back to the default
 * temporary directory.
 */
package com.norbetro.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.ui.adapter.GalleryAdapter;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoChoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    GridView photoGrid;

    GalleryAdapter adapter;

    /**
     * Request code used by launchCamera(0) and matched by case 0 in onActivityResult.
     */
    private static final int REQUEST_CAPTURE = 0;

    private static final String FILE_PREFIX = "yk";

    /**
     * Absolute path of the file handed to the camera; set by both createPhotoFile and
     * launchCamera, and reset to null when file creation fails, which onActivityResult checks.
     */
    private String cameraPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_choice_activity);
        photoGrid = (GridView) findViewById(R.id.photo_choice_grid);
        adapter = new GalleryAdapter(this);
        photoGrid.setAdapter(adapter);
        photoGrid.setOnItemClickListener(this);
        getYKActionBar().setLeftAction(new YKActionBar.Action() {
            @Override
            public int getBackgroundRes() {
                return R.drawable.ic_action_back;
            }

            @Override
            public void perform() {
                onBackPressed();
            }
        });
        getYKActionBar().setTitle(YKApp.getInstance().getString(R.string.photo));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is always the camera cell; for every other position the adapter item is cast
        // to a String file path.
        if (position == 0) {
            launchCamera(0);
        } else {
            String photoPath = (String) parent.getAdapter().getItem(position);
            Uri imageUri = Uri.fromFile(new File(photoPath));
            Intent cropIntent = new Intent(PhotoChoiceActivity.this, CropPhotoActivity.class);
            cropIntent.setData(imageUri);
            startActivity(cropIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            // Matches REQUEST_CAPTURE; only RESULT_OK with a recorded path reaches the log call.
            case 0:
                if (resultCode == RESULT_OK) {
                    if (cameraPhotoPath != null) {
                        LogUtils.debug("camera photo path", "");
                    }
                }

        }
    }

    private void launchCamera(int requestCode) {
        // This string has the same value as MediaStore.ACTION_IMAGE_CAPTURE.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File f = null;
        switch (requestCode) {
            case REQUEST_CAPTURE:
                try {
                    // If createPhotoFile returns null, getAbsolutePath throws a
                    // NullPointerException; the catch below clears the path and the camera starts
                    // without EXTRA_OUTPUT.
                    f = createPhotoFile();
                    cameraPhotoPath = f.getAbsolutePath();
                    Uri fileUri = Uri.fromFile(f);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                } catch (Exception e) {
                    e.printStackTrace();
                    cameraPhotoPath = null;
                }
                break;
        }
        // Runs whether or not a file was prepared; request codes other than REQUEST_CAPTURE skip
        // the file setup entirely.
        startActivityForResult(intent, requestCode);
    }

    /**
     * Swallows the IOException from createTempImageFile and returns null instead, so callers must
     * handle a null file.
     */
    private File createPhotoFile() {
        File f = null;
        try {
            f = createTempImageFile();
            cameraPhotoPath = f.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f;
    }

    private File createTempImageFile() throws IOException {
        // The prefix is "yk", then yyyyMMdd_HHmmss, then "_", so 14:03:09 gives a time part of
        // 140309. createTempFile then appends random digits and the suffix "yk", which has no dot.
        String imageFileName = FILE_PREFIX
                + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        File albumDir = getPhotoDirectory();
        return File.createTempFile(imageFileName, FILE_PREFIX, albumDir);
    }

    private File getPhotoDirectory() {
        File directory = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            directory = getPictureSubdir(FILE_PREFIX);
            // mkdirs returns false both on failure and when the folder already exists, so the
            // exists check tells those cases apart.
            if (directory != null && !directory.mkdirs() && !directory.exists()) {
                Log.d("CameraSample", "failed to create directory");
                directory = null;
            }
        } else {
            Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
        }
        return directory;
    }

    private File getPictureSubdir(String name) {
        // The subfolder is named by name and sits under the shared external Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
    }
}
