/*
 * Collects a real name and an identity card number, checks them on the device, and hands them to a
 * web page that opens the account. onCreate builds the screen and wires a back action. It installs
 * a submit listener that validates the input, launches HFTXActivity with a URL, a method flag and
 * two event class names, and then finishes itself. It also colours a four-character substring of
 * the description text.
 */
package com.norbetro.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.support.Event.AccountChangedEvent;
import com.norbetro.android.support.Event.HFResultEvent;
import com.norbetro.android.ui.base.SwipeBackActivity;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.util.AppUtils;

public class ActivePnrActivity extends SwipeBackActivity {
	private Button submitButton;
	private EditText identityCardEdit;
	private EditText nameEdit;
	private YKActionBar actionBar2;
	private View activeView;
	private TextView descText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activation_fragment);
		activeView = findViewById(R.id.active);
		// The top padding equals the action bar height, so the form starts below the bar instead
		// of under it.
		activeView.setPadding(0,
				getResources().getDimensionPixelOffset(R.dimen.actionbar_height), 0, 0);
		actionBar2 = getYKActionBar();
		actionBar2.setLeftAction(new YKActionBar.Action() {

			@Override
			public int getBackgroundRes() {
				return R.drawable.ic_action_back;
			}

			@Override
			public void perform() {
				onBackPressed();
			}
		});
		actionBar2.setTitle("实名安全认证");
		nameEdit = (EditText) findViewById(R.id.activation_et_name);
		identityCardEdit = (EditText) findViewById(R.id.activation_et_indentity_card);
		submitButton = (Button) findViewById(R.id.activation_btn);
		descText = (TextView) findViewById(R.id.active_desc);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both inputs are trimmed first, so a name of only spaces counts as empty and
				// surrounding spaces never reach the URL.
				String name = nameEdit.getText().toString().trim();
				String identityCard = identityCardEdit.getText().toString().trim();
				// Checks run in order and stop at the first failure: an empty name first, then the
				// ID format via AppUtils.isIdCard. Only when both pass is anything launched.
				if (TextUtils.isEmpty(name)) {
					Toast.makeText(ActivePnrActivity.this,
							YKApp.getInstance().getString(R.string.please_enter_realName),
							Toast.LENGTH_SHORT).show();
				} else if (!AppUtils.isIdCard(identityCard)) {
					Toast.makeText(ActivePnrActivity.this,
							YKApp.getInstance().getString(R.string.please_enter_correct_idCard),
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(ActivePnrActivity.this, HFTXActivity.class);
					// The session's user id and token are inserted as they are. Name and ID number
					// pass through Uri.encode, so spaces and non-ASCII characters become percent
					// escapes and cannot break the query string.
					String
							url =
							String
									.format("https://www.lender.example/openService/v19/mobileApps/mobileopenUser?userId=%1$s&token=%2$s&realName=%3$s&idCardNo=%4$s",
											UserSession.getInstance().getAuthData().getUserid(),
											UserSession.getInstance().getAuthData().getToken(),
											Uri.encode(name), Uri.encode(identityCard));
					intent.putExtra(ParamName.URL.toString(), url);
					intent.putExtra(ParamName.METHOD.toString(), 1);
					// TYPE carries fully qualified event class names as plain strings, not class
					// objects or instances.
					intent.putExtra(ParamName.TYPE.toString(), new String[] { AccountChangedEvent.class.getName(), HFResultEvent.class.getName() });
					startActivity(intent);
					// Finishing right after the launch takes this form off the back stack, so
					// leaving the web page does not return here.
					finish();
				}
			}
		});
		// The highlight starts at the first occurrence of the fixed substring and covers the next
		// four characters. The description resource must therefore contain that substring for the
		// span range to be valid.
		int mieIndex = getResources().getString(R.string.hftx_desc).indexOf("民生银行");
		SpannableString numberSpannable = new SpannableString(getResources().getString(R.string.hftx_desc));
		numberSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.invest_red)), mieIndex, mieIndex + 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		descText.setText(numberSpannable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
