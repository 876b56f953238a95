/*
 * Builds and shows the app's AlertDialog prompts and reports choices through small listener
 * interfaces. The one-button and two-button variants both start from confirmDialog, which sets the
 * title, message and positive button; the two-button form adds a negative button. Other methods
 * show a re-login prompt that cannot be dismissed, a password dialog that stays open on confirm,
 * and a camera-or-gallery picker. handleTokenError launches the token error screen from the
 * application context.
 */
package com.norbetro.android.ykbaselib.ykutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norbetro.android.YKApp;
import com.norbetro.android.ykbaseui.YKTokenErrorDialog;

/**
 * @description 常用对话框
 */
public class DialogUtils {

    /**
     * 对话框按钮回调
     */
    public interface DialogCallback {
        /**
         * Runs when the positive button is pressed.
         */
        void onConfirm();

        /**
         * Only the negative button of the two-button dialog calls this. Dismissing with back or an
         * outside touch calls neither method, because no cancel listener is set.
         */
        void onCancel();
    }

    public interface CameraListener {
        void onCameraSelected();
    }

    public interface GalleryListener {
        void onGallerySelected();
    }

    /**
     * 输入密码对话框点确定时回调, 对话框不自动关闭
     */
    public interface PwdInputListener {
        void onPwdInput(String pwd);
    }

    /**
     * 确定、取消两个按钮的对话框
     */
    public static void showDialog(Activity activity, String title, String message, DialogCallback callback) {
        // The message goes in the fifth position because the six-argument overload takes the
        // confirm and cancel labels before it.
        showDialog(activity, title, "确定", "取消", message, callback);
    }

    /**
     * 只有一个按钮的对话框, 点按钮回调onConfirm
     */
    public static void showDialog(Activity activity, String title, String message, String confirmText,
                                  final DialogCallback callback) {
        // No negative button is added, so onCancel is never called from this dialog.
        confirmDialog(activity, title, message, confirmText, callback).show();
    }

    /**
     * 标题、内容和确定按钮(回调onConfirm)
     */
    private static AlertDialog.Builder confirmDialog(Activity activity, String title, String message,
                                                     String confirmText, final DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // A null or empty title leaves the dialog without a title area.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // AlertDialog closes itself after this listener runs, so callbacks need not dismiss it.
        builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        return builder;
    }

    /**
     * 两个按钮的对话框; cancelText为空时为"取消"
     */
    public static void showDialog(Activity activity, String title, String confirmText, String cancelText,
                                  String message, final DialogCallback callback) {
        AlertDialog.Builder builder = confirmDialog(activity, title, message, confirmText, callback);
        // A null or empty cancelText falls back to the default label.
        builder.setNegativeButton(TextUtils.isEmpty(cancelText) ? "取消" : cancelText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
        builder.show();
    }

    /**
     * 手势密码错误次数用完: 只能点"重新登录", 回调页面(如是DialogCallback)的onConfirm
     */
    public static void showErrorLimitDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("手势密码错误次数过多，请重新登录");
        // Back and outside touches cannot close it, so the button is the only way out.
        builder.setCancelable(false);
        builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If the activity does not implement DialogCallback, the button only closes the
                // dialog.
                if (activity instanceof DialogCallback) {
                    ((DialogCallback) activity).onConfirm();
                }
            }
        });
        builder.show();
    }

    /**
     * 输入登录密码的对话框; 点确定时把输入交给listener, 由调用方在校验通过后关闭
     */
    public static Dialog showInputPwdDialog(Activity activity, final PwdInputListener listener) {
        final EditText pwdEdit = new EditText(activity);
        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdEdit.setHint("请输入登录密码");
        // Both buttons get null listeners and the dialog is shown at once, because getButton
        // returns a button only after show.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("验证登录密码")
                .setView(pwdEdit)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .show();
        // Setting the button's own View listener bypasses AlertDialog's auto-dismiss, so confirm
        // leaves the dialog open until the caller dismisses the returned Dialog; cancel still
        // closes it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPwdInput(pwdEdit.getText().toString());
                }
            }
        });
        return dialog;
    }

    /**
     * 选择头像来源: 拍照或相册
     */
    public static void showPickPhotoDialog(Activity activity, final CameraListener cameraListener,
                                           final GalleryListener galleryListener) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the list position, 0 for camera and 1 for gallery. With a null
                        // listener that choice only closes the dialog.
                        if (which == 0 && cameraListener != null) {
                            cameraListener.onCameraSelected();
                        } else if (which == 1 && galleryListener != null) {
                            galleryListener.onGallerySelected();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 登录失效: 打开YKTokenErrorDialog显示服务器的提示
     */
    public static void handleTokenError(String message) {
        // Uses the application context so this works without an Activity. That is why
        // FLAG_ACTIVITY_NEW_TASK is added: starting an activity from a non-Activity context
        // requires it.
        Context context = YKApp.getContext();
        Intent intent = new Intent(context, YKTokenErrorDialog.class);
        intent.setAction(YKTokenErrorDialog.TOKEN_ERROR_ACTION_NAME);
        // The server message travels under the "content" extra.
        intent.putExtra("content", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
