/*
 * Lets the user write a feedback message with an optional email address and send it as a user
 * reply on the feedback agent's default conversation. The draft is restored from preferences when
 * the view is created and written back, or emptied, in onPause, so unsent text survives leaving
 * the screen. Sending starts from the action bar's right text action. That action checks the
 * network, the email format and that the content is not empty, appends the email, adds the reply,
 * starts a sync and finishes the activity. The conversation is created in onActivityCreated, which
 * therefore has to run before a send.
 */
package com.norbetro.android.ui.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.support.storage.PrefKey;
import com.norbetro.android.support.storage.PrefsFile;
import com.norbetro.android.support.storage.PrefsHelper;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.util.AppUtils;

import java.util.List;

/**
 *问题反馈
 * 用于用户反馈问题
 */
public class FeedbackFragment extends BaseFragment {
    public static final String TAG19 = FeedbackFragment.class.getSimpleName();
    private FeedbackAgent feedbackAgent;
    private Conversation conversation;
    private YKActionBar actionBar;
    private EditText contentEdit, emailEdit;
    private SharedPreferences preferences;

    /**
     * 创建实例
     * @return FeedbackFragment
     */
    public static Fragment newInstance() {
        return new FeedbackFragment();
    }

    /**
     * 初始化
     * @param savedInstanceState 保存的属性
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Declares that this fragment takes part in the options menu; onPrepareOptionsMenu only
        // defers to the base class.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);

    }

    /**
     * 创建View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.feedback_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentEdit = (EditText) view.findViewById(R.id.feedback_et_content);
        // Restores the draft that onPause saved last time.
        contentEdit.setText(PrefsHelper.getStringValue(PrefKey.FEEDBACK));
        emailEdit = (EditText) view.findViewById(R.id.feedback_et_email);
        initActionBar();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The conversation the send action writes to is obtained here.
        feedbackAgent = new FeedbackAgent(getActivity());
        conversation = feedbackAgent.getDefaultConversation();
    }

    /**
     * 设置显示内容
     */
    private void initActionBar() {
        actionBar = ((BaseActivity) getActivity()).getYKActionBar();
        actionBar.setTitle(getString(R.string.feedback_title));
        actionBar.setLeftAction(new YKActionBar.Action() {

            @Override
            public int getBackgroundRes() {
                return R.drawable.ic_action_back;
            }

            @Override
            public void perform() {
                // Back is handled by the activity's own back handling.
                getActivity().onBackPressed();
            }
        });
        actionBar.setRightTextAction(new YKActionBar.TextAction() {

            @Override
            public String getText() {
                return getString(R.string.feedback_action_send);
            }

            @Override
            public int getBackgroundRes() {
                return 0;
            }

            @Override
            public void perform() {
                // Checks run in this order: network, then email format, then blank content. Each
                // failure shows a toast and leaves the text in place.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    String email = emailEdit.getEditableText().toString().trim();
                    // An empty email is accepted; only a non-empty one must pass AppUtils.isEmail.
                    if(!TextUtils.isEmpty(email) && !AppUtils.isEmail(email)){
                        Toast.makeText(YKApp.getInstance(), getString(R.string.error_email), Toast.LENGTH_SHORT).show();
                    }else{
                        String content = contentEdit.getEditableText().toString().trim();
                        if (null != content && !"".equals(content)) {
                            // The editor is cleared before finish(), so the onPause that follows
                            // stores an empty draft instead of the sent text.
                            contentEdit.getEditableText().clear();
                            if (!TextUtils.isEmpty(email)) {
                                content = content + "email:" + email;
                            }
                            conversation.addUserReply(content);
                            // The success toast and finish() do not wait for the sync, whose
                            // listener ignores both callbacks.
                            syncConversation();
                            Toast.makeText(YKApp.getInstance(), getString(R.string.feedback_send_success), Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.feedback_blank), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        // Saves the trimmed text as the draft, or an empty string when nothing but whitespace is
        // left.
        if (!TextUtils.isEmpty(contentEdit.getEditableText().toString().trim())) {
            PrefsHelper.putValue(PrefsFile.YKAndroid, PrefKey.FEEDBACK, contentEdit.getEditableText().toString().trim());
        } else {
            PrefsHelper.putValue(PrefsFile.YKAndroid, PrefKey.FEEDBACK, "");
        }
        super.onPause();
    }

    /**
     * Sends pending replies and fetches developer replies. Neither result is acted on, because
     * both listener methods are empty.
     */
    void syncConversation() {
        Conversation.SyncListener listener = new Conversation.SyncListener() {
            @Override
            public void onReceiveDevReply(List<DevReply> arg0) {
            }

            @Override
            public void onSendUserReply(List<Reply> arg0) {
            }
        };
        conversation.sync(listener);
    }


}
