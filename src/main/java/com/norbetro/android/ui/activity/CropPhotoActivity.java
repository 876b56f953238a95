/*
 * Displays the image whose URI arrives as the intent data in a zoomable view, with a square
 * selection overlay, a back action and a right-side "choose" text action. PhotoViewAttacher adds
 * pinch zoom and panning to the PhotoView once the image has been set.
 */
package com.norbetro.android.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.widget.SquareChoiceView;
import com.norbetro.android.ui.widget.YKActionBar;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class CropPhotoActivity extends BaseActivity {

    PhotoView photoView;
    PhotoViewAttacher attacher;
    SquareChoiceView choiceView;

    Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_photo_activity);

        // The caller must put the image URI in the intent's data field; no extra is read.
        imageUri = getIntent().getData();

        photoView = (PhotoView) findViewById(R.id.photo_view);
        // CENTER_INSIDE shrinks an image larger than the view until it fits whole and leaves
        // smaller images at their own size.
        photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        photoView.setImageURI(imageUri);
        // The attacher is created after the image is set, so the gestures work on the loaded
        // picture.
        attacher = new PhotoViewAttacher(photoView);

        choiceView = (SquareChoiceView) findViewById(R.id.photo_choose);

        getYKActionBar().setLeftAction(new YKActionBar.Action() {
            @Override
            public int getBackgroundRes() {
                return R.drawable.ic_action_back;
            }

            @Override
            public void perform() {
                // Back goes through onBackPressed, so any back handling in the activity chain
                // applies.
                onBackPressed();
            }
        });

        getYKActionBar().setTitle(getString(R.string.crop_photo));
        getYKActionBar().setRightAction(new YKActionBar.TextAction() {

            @Override
            public String getText() {
                return YKApp.getInstance().getString(R.string.choose);
            }

            @Override
            public void perform() {

            }
        });


    }

}
