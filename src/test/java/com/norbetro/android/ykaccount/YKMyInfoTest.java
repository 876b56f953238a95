/*
 * Logs in a new user whose profile and bound card are set directly on the backend, opens the
 * my-info screen, and waits until the profile has loaded before each test. One test checks how the
 * name, id number and card are masked, then walks the avatar flow. In that flow, the chooser
 * dialog leads to a gallery pick, the picked file goes to the crop intent, and the cropped bitmap
 * is uploaded. The other test opens the login-password screen, fails once with a wrong old
 * password, and then succeeds; it checks the stored digest and a renewed token. tearDown logs out
 * so the shared AccountManager carries no login into the next test.
 */
package com.norbetro.android.ykaccount;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.ykaccount.ui.YKMyInfoActivity;
import com.norbetro.android.ykmine.ui.YKModifyLoginPwdActivity;
import com.norbetro.android.ykwebview.LoggedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My info: the profile the server holds, a new avatar picked from the gallery and cropped, and a
 * new login password.
 */
@RunWith(RobolectricTestRunner.class)
public class YKMyInfoTest {

    /**
     * The password LoggedIn.user gives the new user; the backend holds its digest from the start,
     * which the first password assertion relies on.
     */
    private static final String PASSWORD = "secret1";

    private State.User user;
    private YKMyInfoActivity info;

    @Before
    public void setUp() {
        // Builds an 11-digit mobile from "136" and the last eight digits of nanoTime, zero-padded,
        // so each run registers someone new. For example, 123456789012 % 100000000 = 56789012
        // gives 13656789012.
        user = LoggedIn.user(String.format("136%08d", System.nanoTime() % 100000000L), 0, false);
        // These fields are filled before the screen is built, so the screen's first profile
        // request already returns them.
        user.realName = "张三";
        user.idCard = "110101199001011234";
        user.accountType = 1;
        user.bankStatus = 1;
        user.bankShortName = "ICBC";
        user.cardNo = "6222020200001234567";
        info = Robolectric.buildActivity(YKMyInfoActivity.class).setup().get();
        // The masked mobile appearing shows the profile request has been answered, so each test
        // starts from a loaded screen.
        TestSupport.waitFor(() -> texts().contains(State.maskMobile(user.mobile)));
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
    }

    /**
     * Read afresh on each call, so it reflects whatever the screen shows at that moment.
     */
    private List<String> texts() {
        return TestSupport.visibleTexts(info.getWindow().getDecorView());
    }

    @Test
    public void profileAndNewAvatar() throws Exception {
        List<String> shown = texts();
        // The name is shown with only its last character. The 18-digit id keeps its first four and
        // last four digits, with ten stars between them.
        assertTrue(shown.toString(), shown.contains("*三"));
        assertTrue(shown.toString(), shown.contains("1101**********1234"));
        // The bank's display name is followed by the last four digits of cardNo.
        assertTrue(shown.toString(), shown.contains("中国工商银行(尾号4567)"));
        assertTrue(shown.toString(), shown.contains("修改交易密码"));

        // the avatar: from the gallery, through the crop screen, then uploaded
        info.findViewById(R.id.my_info_user_head_icon_ll).performClick();
        // Item 1 of the chooser is the gallery choice; the picker is then started for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity shadow = shadowOf(info);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        // An empty temp file is enough to give the result a real file Uri.
        File picked = File.createTempFile("picked", ".jpg");
        // Delivers the gallery result as if the picker returned it. The screen must answer by
        // starting the crop intent on that same Uri.
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        // The crop result carries its bitmap under the "data" extra, which the screen then
        // uploads.
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(130, 130, Bitmap.Config.ARGB_8888));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        TestSupport.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The upload reaches the backend user: portrait bytes are stored, and the version is 1,
        // because this user is new in each run.
        assertTrue(user.portrait.length > 0);
        assertEquals(1, user.portraitVersion);
    }

    @Test
    public void modifyLoginPassword() {
        info.findViewById(R.id.my_info_modify_login_pwd_rl).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(YKModifyLoginPwdActivity.class.getName(), next.getComponent().getClassName());
        final YKModifyLoginPwdActivity modify = Robolectric.buildActivity(YKModifyLoginPwdActivity.class, next).setup().get();
        // Kept so the test can check that a successful change issues a new token.
        String oldToken = user.token;

        // a wrong original password: the server's message, nothing changed
        ((EditText) modify.findViewById(R.id.modify_login_pwd_original_pwd_et)).setText("nothis99");
        ((EditText) modify.findViewById(R.id.modify_login_pwd_new_pwd_et)).setText("newpass88");
        modify.findViewById(R.id.modify_login_pwd_confirm_bt).performClick();
        TestSupport.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong attempt must leave the stored digest untouched.
        assertEquals(State.digest(PASSWORD), user.pwd);

        ((EditText) modify.findViewById(R.id.modify_login_pwd_original_pwd_et)).setText(PASSWORD);
        modify.findViewById(R.id.modify_login_pwd_confirm_bt).performClick();
        // A successful change closes the screen; the test waits for that before reading the
        // backend.
        TestSupport.waitFor(() -> modify.isFinishing());
        assertEquals(State.digest("newpass88"), user.pwd);
        assertNotEquals(oldToken, user.token);
        // The client must switch to the new token, or its later requests would still carry the old
        // one.
        assertEquals(user.token, AccountManager.getInstance().getAuthData().getToken());
    }
}
