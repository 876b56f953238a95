/*
 * Checks two account side screens. The frozen-amounts test fetches the account centre through the
 * app's request queue and stores the reply in UserSession. It then builds FrozenActivity, which
 * shows both frozen amounts as zero with the currency prefix. The photo test inserts one image row
 * into the media store and writes a small PNG at the path that row reports. It checks that
 * PhotoChoiceActivity lists the camera tile plus that photo, and that tapping the photo starts
 * CropPhotoActivity with the file's path.
 */
package com.norbetro.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.GridView;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.model.Account;
import com.norbetro.android.request.AccountCenterRequest;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.ui.activity.CropPhotoActivity;
import com.norbetro.android.ui.activity.FrozenActivity;
import com.norbetro.android.ui.activity.PhotoChoiceActivity;
import com.norbetro.android.YKApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older account side screens: frozen amounts from the account centre, and choosing a photo
 * from the gallery for cropping.
 */
@RunWith(RobolectricTestRunner.class)
public class OldProfileTest {

    @Rule
    public final OldSession session = new OldSession();

    @Test
    public void frozenAmountsOfTheAccount() {
        OldSession.login("13700137501");
        // A one-element array lets the callback store the reply, since a lambda can only capture
        // effectively final locals; waitFor then polls it.
        final Account[] account = new Account[1];
        YKApp.getInstance().addToRequestQueueWithDefaultTag(new AccountCenterRequest(null, response -> account[0] = response));
        TestSupport.waitFor(() -> account[0] != null);
        // FrozenActivity is built only after the fetched account is in the session, and the zero
        // amounts below belong to this freshly logged-in account.
        UserSession.getInstance().setAccount(account[0]);

        ActivityController<FrozenActivity> controller = Robolectric.buildActivity(FrozenActivity.class).setup();
        FrozenActivity activity = controller.get();
        String rmb = activity.getString(R.string.money_rmb);
        assertEquals(rmb + "0.00", ((android.widget.TextView) activity.findViewById(R.id.account_tv_frozen_invest)).getText().toString());
        assertEquals(rmb + "0.00", ((android.widget.TextView) activity.findViewById(R.id.account_tv_frozen_withdraw)).getText().toString());
        assertTrue(TestSupport.visibleTexts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.frozen_amount)));
        controller.pause().stop().destroy();
    }

    @Test
    public void galleryPhotoOpensTheCropScreen() throws Exception {
        // the gallery holds one photo
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo1.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The media store assigns the row a DATA path; it is read back so the image file can be
        // written exactly where the gallery query will point.
        android.net.Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        android.database.Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        File photo = new File(cursor.getString(0));
        cursor.close();
        // The path's parent directories may not exist yet, and the stream below would fail without
        // them.
        photo.getParentFile().mkdirs();
        // A 40×40 solid red bitmap compressed at quality 100 makes a valid PNG for the gallery to
        // list.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        java.io.FileOutputStream out = new java.io.FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        ActivityController<PhotoChoiceActivity> controller = Robolectric.buildActivity(PhotoChoiceActivity.class).setup();
        PhotoChoiceActivity activity = controller.get();
        final GridView grid = (GridView) activity.findViewById(R.id.photo_choice_grid);
        // the camera tile, then the gallery's photo
        assertEquals(2, grid.getAdapter().getCount());
        // The adapter count is known at once; the wait is for both tiles to be laid out, so
        // getChildAt(1) returns the photo's view.
        TestSupport.waitFor(() -> grid.getChildCount() == 2);
        // Position 1 is the photo, after the camera tile at position 0.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropPhotoActivity.class.getName(), crop.getComponent().getClassName());
        // The crop intent's data Uri must point at the file written above, compared by absolute
        // path.
        assertEquals(photo.getAbsolutePath(), crop.getData().getPath());

        // (decoding the picture from its Uri needs java.io opened to Robolectric on this JDK, so the
        // crop screen is opened without it here)
        ActivityController<CropPhotoActivity> cropController = Robolectric.buildActivity(CropPhotoActivity.class).setup();
        CropPhotoActivity cropActivity = cropController.get();
        // The crop screen is built without the gallery intent, so only its layout and title are
        // checked.
        assertNotNull(cropActivity.findViewById(R.id.photo_choose));
        assertTrue(TestSupport.visibleTexts(cropActivity.getWindow().getDecorView()).contains(cropActivity.getString(R.string.crop_photo)));
        // Both controllers are taken through pause, stop and destroy, the crop screen first.
        cropController.pause().stop().destroy();
        controller.pause().stop().destroy();
    }
}
