/*
 * Shows the signed-in user's profile screen and lets the user replace the profile picture. On
 * creation it sends one info request (code 512). onResponse decompresses the reply if needed and
 * routes it by request code: to handleUserInfo, which fills the views and shows or hides rows
 * depending on which fields are empty, or to handleUploadResult for a portrait upload (code 515).
 * Tapping the head icon opens a pick dialog; the gallery path goes straight to cropImage, while
 * the camera path passes through event 101 before cropping. The cropped image becomes bytes posted
 * by uploadPortrait, and cropOutputUri carries the crop target from cropImage to onActivityResult.
 */
package com.norbetro.android.ykaccount.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.ykaccount.model.YKMyInfoBuilder;
import com.norbetro.android.ykaccount.model.YKMyInfoParser;
import com.norbetro.android.ykaccount.model.YKUploadUserPortraitBuilder;
import com.norbetro.android.ykaccount.model.YKUserPortraitParser;
import com.norbetro.android.ykbaselib.event.EventCenter;
import com.norbetro.android.ykbaselib.event.EventListener;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkCallback;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkError;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkRequest;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreFile;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreKey;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreUtils;
import com.norbetro.android.ykbaselib.ykutils.AmountFormat;
import com.norbetro.android.ykbaselib.ykutils.UrlUtils;
import com.norbetro.android.ykbaselib.ykutils.BitmapUtil;
import com.norbetro.android.ykbaselib.ykutils.CompressUtil;
import com.norbetro.android.ykbaselib.ykutils.DialogUtils;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaselib.ykutils.YKImageUtil;
import com.norbetro.android.ykbaseui.YKBaseSwipBackActivity;
import com.norbetro.android.ykbaseui.YKCircleImageView;
import com.norbetro.android.ykconfig.AppConfig;
import com.norbetro.android.ykmine.model.YKUserInfo;
import com.norbetro.android.ykmine.ui.YKModifyLoginPwdActivity;
import com.norbetro.android.ykwebview.ui.YKShowWebViewActivity;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.io.File;
import java.util.UUID;

/**
 * The activity is its own click, event, network, gallery and camera listener, so every callback
 * below reaches this one instance and shares its fields.
 */
public class YKMyInfoActivity extends YKBaseSwipBackActivity implements EventListener, NetworkCallback, DialogUtils.GalleryListener, DialogUtils.CameraListener {

    private static final String TAG = "YKMyInfoActivity";

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult's switch, so
     * the four values must stay distinct.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_CROP = 1;
    private static final int REQUEST_PICK_IMAGE = 2;
    /**
     * Chosen when SDK_INT is 19 or more; onActivityResult treats its result exactly like
     * REQUEST_PICK_IMAGE.
     */
    private final static int REQUEST_PICK_IMAGE_V19 = 3;

    /**
     * Requested crop size of 130 by 130 pixels; together with the 1:1 aspect below, the crop box
     * stays square.
     */
    private static final int OUTPUT_SIZE_WIDTH = 130;
    private static final int OUTPUT_SIZE_HEIGHT = 130;
    private static final int ASPECT_X = 1; // 裁剪横向比例
    private static final int ASPECT_Y = 1; // 裁剪纵向比例

    private LinearLayout headIconLl;
    private YKCircleImageView headIconView;
    private TextView nicknameTv;
    private TextView phoneTv;
    private TextView userNameTv;
    private TextView idCardTv;
    private ImageView bankCardIv;
    private TextView bankCardInfoTv;
    private RelativeLayout modifyLoginPwdRl;
    private RelativeLayout modifyPayPwdRl;
    private LinearLayout accountLl;
    private RelativeLayout bankCardRl;
    private View bankCardLine;
    /**
     * Created in initViews; openCamera asks it for the camera output URI, and onEvent crops its
     * imageUri.
     */
    private YKImageUtil imageUtil;
    /**
     * Last decoded crop result; the older-API crop path recycles the previous bitmap before
     * replacing it.
     */
    private Bitmap bitmap;
    /**
     * Set on each cropImage call and read in onActivityResult for REQUEST_CROP on API levels above
     * 21.
     */
    private Uri cropOutputUri;

    public YKMyInfoActivity() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSlidingMenu().setTouchModeAbove(0);
        // The layout must be set before initViews looks up views, and initViews must run before
        // setClickListeners, or the listener calls hit null fields.
        setContentView(R.layout.fragment_my_info);
        initViews();
        setClickListeners();
        requestUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("YKMyInfoActivity", "onResume");
    }

    /**
     * Does nothing if the activity is finishing. The loading indicator shown here is hidden in
     * onResponse, and code 512 lets onResponse recognise the reply.
     */
    private void requestUserInfo() {
        if (!this.isFinishing()) {
            showLoading();
            YKMyInfoBuilder myInfoBuilder = new YKMyInfoBuilder();
            NetworkRequest request = new NetworkRequest();
            // The builder's body is filled before the builder is handed to the request.
            myInfoBuilder.buildPostData();
            request.init(myInfoBuilder, this);
            request.setPostData(myInfoBuilder);
            request.setRequestCode(512);
            NetworkManager.getInstance().addRequest(request);
        }
    }

    /**
     * Only these three rows route taps to onClick.
     */
    private void setClickListeners() {
        headIconLl.setOnClickListener(this);
        modifyLoginPwdRl.setOnClickListener(this);
        modifyPayPwdRl.setOnClickListener(this);
    }

    private void initViews() {
        setTitleText("个人信息");
        headIconLl = (LinearLayout) findViewById(R.id.my_info_user_head_icon_ll);
        headIconView = (YKCircleImageView) findViewById(R.id.my_info_head_icon_civ);
        nicknameTv = (TextView) findViewById(R.id.my_info_user_nickname);
        phoneTv = (TextView) findViewById(R.id.my_info_phone_tv);
        userNameTv = (TextView) findViewById(R.id.my_info_user_name_tv);
        idCardTv = (TextView) findViewById(R.id.my_info_id_card_tv);
        bankCardIv = (ImageView) findViewById(R.id.my_info_bank_card_pic_iv);
        bankCardInfoTv = (TextView) findViewById(R.id.my_info_bank_card_info);
        modifyLoginPwdRl = (RelativeLayout) findViewById(R.id.my_info_modify_login_pwd_rl);
        accountLl = (LinearLayout) findViewById(R.id.my_info_account_ll);
        modifyPayPwdRl = (RelativeLayout) findViewById(R.id.my_info_modify_pay_pwd_rl);
        bankCardRl = (RelativeLayout) findViewById(R.id.my_info_bank_card_rl);
        bankCardLine = findViewById(R.id.my_info_bank_card_line);
        imageUtil = new YKImageUtil();
    }

    /**
     * Event 101 is sent through EventCenter by onActivityResult once the camera returns OK; it
     * crops whatever imageUtil.imageUri holds.
     */
    @Override
    public Object onEvent(int what, Object... args) {
        // 101: the camera has finished taking the photo
        if (what == 101) {
            cropImage(imageUtil.imageUri);
        }
        return null;
    }

    @Override
    public void onEventResult(int what, Object data) {
    }

    @Override
    public void onResponse(NetworkError error, NetworkRequest request) {
        // Loading is hidden for every reply, error or not.
        hideLoading();
        if (error != null) {
            Toast.makeText(this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
        } else {
            try {
                byte[] b = request.getResponseData();
                // A reply may arrive compressed, so it is checked and inflated before being turned
                // into text.
                if (CompressUtil.isCompressed(b)) {
                    b = CompressUtil.decompress(b);
                }
                // The byte-to-string conversion uses the platform default charset.
                String content = new String(b);
                LogUtils.debug("YKMyInfoActivity", content);
                // 512 comes from requestUserInfo and 515 from uploadPortrait; replies with any
                // other code are read but ignored.
                if (request.getRequestCode() == 512) {
                    handleUserInfo(content);
                }
                if (request.getRequestCode() == 515) {
                    handleUploadResult(content);
                }
            } catch (Exception e) {
                LogUtils.debug("YKMyInfoActivity", e.toString());
            }
        }
    }

    /**
     * On success it shows a toast and loads the returned portrait URL into the head icon, with no
     * error placeholder. On failure it shows the parser's message.
     */
    private void handleUploadResult(String content) {
        hideLoading();
        YKUserPortraitParser parser = new YKUserPortraitParser();
        parser.parseJsonData(content);
        if (parser.isSuccess()) {
            Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
            Glide.with(this).load(parser.getHeadPortraitUrl()).into(headIconView);
        } else {
            String msg = parser.getMessage();
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Visibility follows two fields: with no idCard, the account block and pay-password row are
     * hidden. With idCard but no cardNo, the account block shows while the pay-password row, bank
     * card row and its divider are hidden. With both, all of them show.
     */
    private void handleUserInfo(String content) {
        YKMyInfoParser parser = new YKMyInfoParser();
        parser.parseJsonData(content);
        if (parser.isSuccess()) {
            YKUserInfo userInfo = parser.getUserInfo();
            Glide.with(this)
                    .load(userInfo.headPortraitUrl)
                    .error(R.mipmap.my_info_user_icon)
                    .into(headIconView);
            nicknameTv.setText(userInfo.nickName);
            phoneTv.setText(userInfo.mobile);
            // Caches the portrait URL in shared preferences on every successful info reply, even
            // when it is empty.
            SharedPreUtils.put(SharedPreFile.YKAndroid, SharedPreKey.USER_HEAD_ICON_URL, (Object) userInfo.headPortraitUrl);
            if (!TextUtils.isEmpty(userInfo.idCard)) {
                accountLl.setVisibility(View.VISIBLE);
                userNameTv.setText(userInfo.userName);
                idCardTv.setText(userInfo.idCard);

                if (TextUtils.isEmpty(userInfo.cardNo)) {
                    modifyPayPwdRl.setVisibility(View.GONE);
                    bankCardRl.setVisibility(View.GONE);
                    bankCardLine.setVisibility(View.GONE);
                } else {
                    bankCardRl.setVisibility(View.VISIBLE);
                    bankCardLine.setVisibility(View.VISIBLE);
                    Glide.with(this).load(userInfo.bankCardIcon).into(bankCardIv);
                    // Builds the bank name, then "(尾号", the card tail as AmountFormat.getCardTail
                    // returns it, and ")".
                    bankCardInfoTv.setText(userInfo.accountBankName + "(尾号" + AmountFormat.getCardTail(userInfo.cardNo) + ")");
                    modifyPayPwdRl.setVisibility(View.VISIBLE);
                }
            } else {
                modifyPayPwdRl.setVisibility(View.GONE);
                accountLl.setVisibility(View.GONE);
            }
        } else {
            String msg = parser.getMessage();
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests registered with this activity as callback, so later replies do not
        // reach a destroyed screen.
        NetworkManager.getInstance().cancelRequests(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the tap first; IDs not listed below fall through with no action
        // here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.my_info_user_head_icon_ll:
                // This activity is passed as both listeners, so the choice comes back through
                // onGallerySelected or onCameraSelected.
                DialogUtils.showPickPhotoDialog(this, this, this);
                break;
            case R.id.my_info_modify_login_pwd_rl:
                startActivity(new Intent(this, YKModifyLoginPwdActivity.class));
                break;
            case R.id.my_info_modify_pay_pwd_rl:
                YKShowWebViewActivity.launch(this, UrlUtils.formatUrl("https://mobile.lender.example/app/yeepay/resetPassword"), "", "modify_trade_pwd");
                break;
        }
    }

    @Override
    public void onGallerySelected() {
        openGallery();
    }

    /**
     * Asks for any openable image through a chooser. The request code differs by API level, but
     * both results are cropped the same way in onActivityResult.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        Intent wrapperIntent = Intent.createChooser(intent, null);
        if (Build.VERSION.SDK_INT >= 19) {
            startActivityForResult(wrapperIntent, REQUEST_PICK_IMAGE_V19);
        } else {
            startActivityForResult(wrapperIntent, REQUEST_PICK_IMAGE);
        }
    }

    @Override
    public void onCameraSelected() {
        openCamera();
    }

    /**
     * A null uri does nothing. On API 19 and up the uri is turned into a file path first; if that
     * path comes back empty, no data is set on the intent.
     */
    public void cropImage(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            if (Build.VERSION.SDK_INT >= 19) {
                String imagePath = YKImageUtil.getImagePath(this, uri);
                if (!TextUtils.isEmpty(imagePath)) {
                    intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
                }
            } else {
                intent.setDataAndType(uri, "image/*");
            }

            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", ASPECT_X);
            intent.putExtra("aspectY", ASPECT_Y);
            intent.putExtra("outputX", OUTPUT_SIZE_WIDTH);
            intent.putExtra("outputY", OUTPUT_SIZE_HEIGHT);
            // Both return-data and EXTRA_OUTPUT are set, so onActivityResult can read the result
            // from the "data" extra or from the output file.
            intent.putExtra("return-data", true);
            // A random UUID prefix gives each crop its own file, for example "<uuid>crop.jpg"
            // under AppConfig.IMAGE_DIR.
            String cropFileName = UUID.randomUUID().toString() + "crop.jpg";
            cropOutputUri = Uri.parse("file:///" + AppConfig.IMAGE_DIR + cropFileName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // If no activity handles the crop action, the exception is only logged and no crop
            // result arrives.
            try {
                startActivityForResult(intent, REQUEST_CROP);
            } catch (Exception e) {
                LogUtils.debug(TAG, e.getLocalizedMessage());
            }
        }
    }

    /**
     * Code 515 marks the reply for handleUploadResult; the loading shown here is hidden in
     * onResponse.
     */
    private void uploadPortrait(byte[] imageData) {
        showLoading();
        YKUploadUserPortraitBuilder builder = new YKUploadUserPortraitBuilder();
        builder.buildPostData(imageData);
        NetworkRequest request = new NetworkRequest();
        request.init(builder, this);
        request.setRequestCode(515);
        request.setPostData(builder);
        NetworkManager.getInstance().addRequest(request);
    }

    /**
     * The app's initialized flag is cleared before leaving for the camera and set back to true in
     * onActivityResult.
     */
    private void openCamera() {
        YKApp.getInstance().setInitialized(false);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri outputFileUri = imageUtil.getCameraOutputUri(this);
        // The camera writes the photo to this URI, which is why the result intent is not read for
        // the image.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The flag is restored for every result, including cancelled ones.
        YKApp.getInstance().setInitialized(true);
        // Non-OK results, such as a cancelled picker or crop, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    // The photo is not cropped here; event 101 goes through EventCenter to
                    // onEvent, which calls cropImage.
                    EventCenter.getInstance().sendEvent(101, this);
                    break;
                case REQUEST_CROP:
                    // Up to API 21 the cropped image is read from the "data" extra. Newer versions
                    // first decode the crop output URI, then the returned URI, and fall back to that extra.
                    if (Build.VERSION.SDK_INT <= 21) {
                        if (data != null) {
                            final Bundle extras = data.getExtras();
                            if (extras != null) {
                                // The old bitmap is freed before it is replaced by the one in the
                                // "data" extra.
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    bitmap.recycle();
                                    bitmap = null;
                                }
                                bitmap = (Bitmap) extras.get("data");
                                byte[] imageData = BitmapUtil.toByteArray(BitmapUtil.compressBitmap(bitmap, 100));
                                uploadPortrait(imageData);
                            }
                        }
                    } else {
                        if (data != null || cropOutputUri != null) {
                            bitmap = BitmapUtil.decodeUri(getApplicationContext(), cropOutputUri);
                            if (bitmap == null && data != null) {
                                bitmap = BitmapUtil.decodeUri(getApplicationContext(), data.getData());
                            }
                            if (bitmap == null && data != null) {
                                final Bundle extras = data.getExtras();
                                if (extras != null) {
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        bitmap.recycle();
                                        bitmap = null;
                                    }
                                    bitmap = (Bitmap) extras.get("data");
                                }
                            }
                            byte[] imageContentData = BitmapUtil.toByteArray(bitmap);
                            uploadPortrait(imageContentData);
                        }
                    }
                    break;
                case REQUEST_PICK_IMAGE:
                    // The picked content URI becomes the crop source.
                    Uri selectImageUri = data.getData();
                    cropImage(selectImageUri);
                    break;
                case REQUEST_PICK_IMAGE_V19:
                    Uri selectImageUriV19 = data.getData();
                    cropImage(selectImageUriV19);
                    break;
            }
        }
    }
}
