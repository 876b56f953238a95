/*
 * Lets the user type feedback and send it as a user reply through the Umeng feedback conversation.
 * onCreate builds the views, wires the button and text watcher, then creates the FeedbackAgent and
 * takes its default conversation, which submitFeedback later appends to and syncs.
 * FeedbackTextWatcher dims or brightens the confirm button text as the field empties or fills.
 * FeedbackSyncListener only logs the reply counts reported by the sync.
 */
package com.norbetro.android.ykmine.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.norbetro.android.R;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaselib.ykutils.NetworkUtils;
import com.norbetro.android.ykbaseui.YKBaseSwipBackActivity;
import com.norbetro.android.ykbaseui.widget.YKToast;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.util.List;

public class YKFeedBackActivity extends YKBaseSwipBackActivity {

    /**
     * Created with this during construction; it only touches confirmButton when the text changes,
     * which happens after initViews has set the button.
     */
    private TextWatcher textWatcher = new FeedbackTextWatcher(this);
    private EditText opinionEditText;
    /**
     * Package-private so the static FeedbackTextWatcher can reach it through its activity
     * reference.
     */
    Button confirmButton;

    private FeedbackAgent feedbackAgent;
    private com.umeng.fb.model.Conversation conversation;

    public YKFeedBackActivity() {
        // 永不执行，仅保留对 AntilazyLoad 的引用
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSlidingMenu().setTouchModeAbove(0);
        setContentView(R.layout.feedback_fragment);
        // The views must exist before bindListeners attaches listeners to them.
        initViews();
        bindListeners();
        initFeedback();
    }

    private void initFeedback() {
        feedbackAgent = new FeedbackAgent(this);
        conversation = feedbackAgent.getDefaultConversation();
    }

    private void initViews() {
        styleWhiteTitleBarRes(R.string.feed_back);
        opinionEditText = (EditText) findViewById(R.id.feed_back_opinion_et);
        confirmButton = (Button) findViewById(R.id.feed_back_confirm_btn);
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);
        opinionEditText.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the confirm button go to the base activity's click handling.
        switch (v.getId()) {
            case R.id.feed_back_confirm_btn:
                submitFeedback();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void submitFeedback() {
        // With no network, a tap does nothing and no message is shown.
        if (NetworkUtils.isNetworkAvailable(this)) {
            String feedback = opinionEditText.getText().toString().trim();
            // Trimming means input made only of spaces counts as empty and gets the not-null
            // toast.
            if (!TextUtils.isEmpty(feedback)) {
                // The field is cleared before the reply is stored and synced, so the watcher dims
                // the button right away.
                opinionEditText.getText().clear();
                conversation.addUserReply(feedback);
                // initTitleBar starts the conversation sync that sends the new reply; the screen
                // then closes through onBackPressed.
                initTitleBar();
                YKToast.makeText(this, getString(R.string.feedback_send_success), Toast.LENGTH_SHORT).show();
                onBackPressed();
            } else {
                YKToast.makeText(this, getString(R.string.feed_back_not_null), Toast.LENGTH_SHORT).show();
            }
        }
    }

    void initTitleBar() {
        FeedbackSyncListener replyListener = new FeedbackSyncListener(this);
        conversation.sync(replyListener);
    }

    /**
     * 有输入时确定按钮文字变亮
     */
    static class FeedbackTextWatcher implements TextWatcher {

        private final YKFeedBackActivity activity;

        FeedbackTextWatcher(YKFeedBackActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-blank text gives full white, while blank or whitespace-only text gives
            // white_0_7; the button stays clickable either way.
            activity.confirmButton.setTextColor(activity.getResources().getColor(
                    TextUtils.isEmpty(s.toString().trim()) ? R.color.white_0_7 : R.color.white));
        }
    }

    /**
     * 反馈同步结果, 只记日志
     */
    static class FeedbackSyncListener implements com.umeng.fb.model.Conversation.SyncListener {

        /**
         * The activity argument is not stored, so the listener holds no reference to it.
         */
        FeedbackSyncListener(YKFeedBackActivity activity) {
        }

        @Override
        public void onReceiveDevReply(List<DevReply> replies) {
            // A null list is logged as 0 replies, here and in onSendUserReply.
            LogUtils.debug("YKFeedBackActivity", "dev replies: " + (replies == null ? 0 : replies.size()));
        }

        @Override
        public void onSendUserReply(List<Reply> replies) {
            LogUtils.debug("YKFeedBackActivity", "user replies sent: " + (replies == null ? 0 : replies.size()));
        }
    }
}
