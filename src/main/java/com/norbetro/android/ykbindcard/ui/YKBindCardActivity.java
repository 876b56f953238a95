/*
 * Screen for adding a bank card. onCreate reads the entry extras, sets up the views, and builds a
 * side panel whose bank list is fetched from the server right away. A response tagged 517 is
 * decompressed if needed, parsed, and shown in the list; tapping a bank stores it in selectedBank
 * and shows its name. Every text change and bank pick recomputes whether Next is enabled. On Next
 * the form is validated, then submitBindCard opens a web view whose tag depends on the entry type.
 */
package com.norbetro.android.ykbindcard.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetro.android.R;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkCallback;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkError;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkRequest;
import com.norbetro.android.ykbaselib.ykutils.AmountFormat;
import com.norbetro.android.ykbaselib.ykutils.UrlUtils;
import com.norbetro.android.ykbaselib.ykutils.CompressUtil;
import com.norbetro.android.ykbaselib.ykutils.DialogUtils;
import com.norbetro.android.ykbaselib.ykutils.EventStatUtils;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaselib.ykutils.ScreenUtil;
import com.norbetro.android.ykbaseui.YKBaseSwipBackActivity;
import com.norbetro.android.ykbaseui.widget.YKDivisionEditText;
import com.norbetro.android.ykbaseui.widget.YKSlideView;
import com.norbetro.android.ykbindcard.adapter.BankCardAdapter;
import com.norbetro.android.ykbindcard.model.YKBankCard;
import com.norbetro.android.ykbindcard.model.YKBankCardListBuilder;
import com.norbetro.android.ykbindcard.model.YKBankCardListParser;
import com.norbetro.android.ykbindcard.model.YKBindCardBuilder;
import com.norbetro.android.ykwebview.ui.YKShowWebViewActivity;

import io.github.bunnyblue.droidfix.AntilazyLoad;

/**
 * 绑定银行卡
 */
public class YKBindCardActivity extends YKBaseSwipBackActivity implements
		NetworkCallback, DialogUtils.DialogCallback {
	private static final String TAG = "YKBindCardActivity";

	public static final String ENTRY_EXTRA = "entry";
	public static final String WITHDRAW_FROM = "withdraw";        // 提现入口
	public static final String RECHARGE_FROM = "recharge";        // 充值入口
    public static final String PROJECT_DETAIL_FROM = "project_detail";// 投资入口
	/**
	 * When true, the name and ID fields are filled from the account's auth data and locked.
	 */
	public static final String TO_BIND_CARD_EXTRA = "to_bind_card"; // 直接绑卡

    /** 是否直接绑卡 */
    private boolean toBindCard = false;

	/**
	 * Null when the extra is absent; submitBindCard compares with constant.equals(entryType), so
	 * null or an unknown value opens nothing.
	 */
	private String entryType = "";// 入口类型

	// 用户身份证姓名
	private String realName = "";
	// 用户身份证号码
	private String idCardNo = "";
	// 用户银行预留手机号码
	private String phone = "";
	// 用户银行卡号
	private String bankCardNo = "";
	// 用户选择的银行的信息
	YKBankCard selectedBank = new YKBankCard();

	private Button nextButton;
    /** 持卡人姓名 */
	private EditText cardHolderEdit;
    /** 身份证 */
	private EditText idCardEdit;
    /** 银行卡号 */
	private YKDivisionEditText bankCardNoEdit;
	/** 银行预留手机号码 */
	private EditText phoneEdit;
	// 清除按钮
	private ImageView cardHolderClearIcon;
	private ImageView idCardClearIcon;
	private ImageView bankCardClearIcon;
	private ImageView phoneClearIcon;
	// 选择银行
	private RelativeLayout selectBankLayout;

    /** 侧拉列表 */
    YKSlideView bankSlideView;
	// 显示选择的银行
	TextView selectedBankNameView;

	private ListView bankListView;
	private BankCardAdapter bankCardAdapter;

	public YKBindCardActivity() {
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_bank_card);
		// Must run before initViews, which reads toBindCard; bindListeners comes last because it
		// needs the views found in initViews.
		loadIntentExtras();
		initViews();
		bindListeners();
	}

	private void loadIntentExtras() {
		entryType = getIntent().getStringExtra(ENTRY_EXTRA);
        toBindCard = getIntent().getBooleanExtra(TO_BIND_CARD_EXTRA, false);
	}

	private void initViews() {
		setTitleText("添加银行卡");

		// 持卡人姓名
		cardHolderEdit = (EditText) findViewById(R.id.bind_card_card_holder_et);
		// 身份证
		idCardEdit = (EditText) findViewById(R.id.bind_card_idcard_et);
		// 银行卡号
		bankCardNoEdit = (YKDivisionEditText) findViewById(R.id.bind_card_bank_no_et);
		// 银行预留手机号
		phoneEdit = (EditText) findViewById(R.id.bind_card_phone_et);
		// 银行列表
		selectBankLayout = (RelativeLayout) findViewById(R.id.select_bank_rl);
		selectedBankNameView = (TextView) findViewById(R.id.bank_selected_name_tv);
		// 下一步
		nextButton = (Button) findViewById(R.id.bank_card_next_btn);
		// 清除按钮
		cardHolderClearIcon = (ImageView) findViewById(R.id.bind_card_user_clear_iv);
		idCardClearIcon = (ImageView) findViewById(R.id.bind_card_ID_clear_iv);
		bankCardClearIcon = (ImageView) findViewById(R.id.bind_card_clear_iv);
		phoneClearIcon = (ImageView) findViewById(R.id.bind_card_phone_clear_iv);

        AuthData authData = AccountManager.getInstance().getAuthData();
        if (toBindCard) {
            idCardEdit.setEnabled(false);
            cardHolderEdit.setEnabled(false);
            // The watcher is attached later in bindListeners, so these setText calls do not run it
            // or change the Next button.
            cardHolderEdit.setText(authData.getUserRealName());
            idCardEdit.setText(authData.getUserIdCard());
        } else {
            idCardEdit.setEnabled(true);
            cardHolderEdit.setEnabled(true);
        }
        // This also sends the bank-list request, so the list starts loading as soon as the screen
        // is created.
        initBankSlideView();
    }

	/**
	 * Field initializers run before the constructor body, but the watcher only stores the
	 * reference and uses it on later edits.
	 */
	private TextWatcher inputWatcher = new BindCardTextWatcher(this);

	private void bindListeners() {
		nextButton.setOnClickListener(this);
		selectBankLayout.setOnClickListener(this);
		cardHolderClearIcon.setOnClickListener(this);
		idCardClearIcon.setOnClickListener(this);
		bankCardClearIcon.setOnClickListener(this);
		phoneClearIcon.setOnClickListener(this);
		phoneEdit.addTextChangedListener(inputWatcher);
		cardHolderEdit.addTextChangedListener(inputWatcher);
		idCardEdit.addTextChangedListener(inputWatcher);
		bankCardNoEdit.addTextChangedListener(inputWatcher);
	}


    private AdapterView.OnItemClickListener itemClickListener = new BankItemClickListener(this);

    /**
     * 初始化侧拉展示的列表
     */
    private void initBankSlideView() {
        int width = ScreenUtil.getScreenWidth();
        // The list view is built and its request sent before setMenu; the adapter is attached
        // later in parseBankList when the response arrives.
        bankSlideView = YKSlideView.create(this, YKSlideView.Positon.RIGHT);
        LayoutInflater inflater = LayoutInflater.from(YKBindCardActivity.this);
        View bankView = inflater.inflate(
                R.layout.bank_card_listview, null);
        bankListView = (ListView) bankView.findViewById(R.id.bank_card_list_lv);
        bankListView.setOnItemClickListener(itemClickListener);
        // 显示列表需要实时从后台获取数据
        requestBankList();
        bankSlideView.setMenu(YKBindCardActivity.this, bankView);
        // Integer arithmetic, for example a width of 1080 gives 1080 * 7 / 9 = 840 pixels.
        bankSlideView.setMenuWidth(width * 7 / 9);
    }

	/** 显示提示信息 */
	private void showNoticeDialog() {
        DialogUtils.showDialog(this, "绑卡提示",
                getResources().getString(R.string.bind_card_notice), "知道了", null);
    }

    /**
     * 更新清除按钮
     */
    final void updateClearIcons() {
		// A field with only whitespace counts as empty, so its clear icon is hidden.
		if (TextUtils.isEmpty(cardHolderEdit.getText().toString().trim())) {
			cardHolderClearIcon.setVisibility(View.GONE);
		} else {
			cardHolderClearIcon.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(idCardEdit.getText().toString().trim())) {
			idCardClearIcon.setVisibility(View.GONE);
		} else {
			idCardClearIcon.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(bankCardNoEdit.getText().toString().trim())) {
			bankCardClearIcon.setVisibility(View.GONE);
		} else {
			bankCardClearIcon.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
			phoneClearIcon.setVisibility(View.GONE);
		} else {
			phoneClearIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 判断所有栏目是否有空的
	 */
	final boolean isAnyFieldEmpty() {
		// Besides the four inputs, this needs the selected-bank label to have text, which the item
		// click listener sets.
		if (TextUtils.isEmpty(cardHolderEdit.getText().toString().trim())
				|| TextUtils.isEmpty(selectedBankNameView.getText().toString()
						.trim())
				|| TextUtils
						.isEmpty(idCardEdit.getText().toString().trim())
				|| TextUtils
						.isEmpty(bankCardNoEdit.getText().toString().trim())
				|| TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
			return true;
		}
		return false;
	}

	/**
	 * 判断表格栏目是否填齐
	 */
	final boolean isFormComplete() {
		String cardNo = idCardEdit.getText().toString().trim();
		String bankCardID = bankCardNoEdit.getText().toString().trim();
		String mobile = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(cardNo)) {
			return false;
		}
		if (TextUtils.isEmpty(bankCardID)) {
			return false;
		}
		// Exactly 11 characters after trimming; a 10-digit "1380013800" keeps Next disabled.
		// Format is checked only later, in validateForm.
		if (mobile.length() != 11) {
			return false;
		}
		return true;
    }

	private boolean validateForm() {
		String cardNo = idCardEdit.getText().toString().trim();
		String bankCardID = bankCardNoEdit.getText().toString().trim();
		String mobile = phoneEdit.getText().toString().trim();

        // Checks stop at the first failure, which shows a toast: ID format first, then age from
        // the ID, then bank card and phone together under one message.
        if (!AmountFormat.isValidIdCard(cardNo)) {
            Toast.makeText(this, "您输入的身份证号码有误，请重新输入",
                        Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!AmountFormat.isAdult(cardNo)) {
            Toast.makeText(this, "您必须年满18岁才能使用", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!AmountFormat.isValidBankCardNo(bankCardID) || !UrlUtils.isPhoneNumber(mobile)) {
            Toast.makeText(this, "您输入的手机号/银行卡号有误，请重新输入",
                        Toast.LENGTH_SHORT).show();
            return false;
        }

		return true;

	}

	private void setNextButtonEnabled(boolean isEnabled) {
        if (isEnabled) {
            nextButton.setEnabled(true);
            nextButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            nextButton.setEnabled(false);
            // A disabled button keeps its text but shows it in a half-transparent white.
            nextButton.setTextColor(getResources().getColor(R.color.white_0_5));
        }
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bind_card_user_clear_iv:
			// Clearing the text fires the watcher, which hides this icon and disables Next.
			cardHolderEdit.setText("");
			break;
		case R.id.bind_card_ID_clear_iv:
			idCardEdit.setText("");
			break;
		case R.id.select_bank_rl:
			toggleBankSlide();
			break;
		case R.id.bind_card_clear_iv:
			bankCardNoEdit.setText("");
			break;
		case R.id.bind_card_phone_clear_iv:
			phoneEdit.setText("");
			break;
		case R.id.bank_card_next_btn:
			// The event is recorded on every tap, even when validation then fails.
			EventStatUtils.onEvent(this, "account002");
			if (validateForm()) {
				submitBindCard();
			}
			break;
		default:
			break;
		}
	}


	@Override
	protected void showExitDialog() {
		super.showExitDialog();
        DialogUtils.showDialog(this, "", "是", "否",
				"您还没有完成绑卡，确认要退出么？", this);
	}


    /**
     * 关闭侧滑返回功能
     *
     * @return true：能返回，false：不能返回
     */
    @Override
    protected boolean isSwipeBackEnabled() {
        // Swipe-back is off, so leaving goes through onBackPressed and its confirm dialog.
        return false;
    }

	@Override
	public void onConfirm() {
		// Both exit dialogs pass this activity as the callback, so "是" closes the screen and "否"
		// does nothing.
		finish();
	}

	@Override
	public void onCancel() {
	}

	public void submitBindCard() {
		// 用户姓名
		realName = cardHolderEdit.getText().toString().trim();
		idCardNo = idCardEdit.getText().toString().trim();
		phone = phoneEdit.getText().toString().trim();
		// Internal spaces are removed before sending, for example "6222 0000 1111" becomes
		// "622200001111".
		bankCardNo = bankCardNoEdit.getText().toString().trim()
				.replaceAll(" ", "");

		// 绑卡
		YKBindCardBuilder builder = new YKBindCardBuilder();

		// The chosen bank's bankShortName is sent as the incomeWay parameter. The three branches
		// differ only in the tag given to the web view.
		if (RECHARGE_FROM.equals(entryType)) {
			YKShowWebViewActivity.launch(
					this,
					builder.getRequestURL()
							+ builder.buildPostData(realName, idCardNo, phone,
									bankCardNo, selectedBank.bankShortName),
                    "", "recharge_bindcard");
        } else if (WITHDRAW_FROM.equals(entryType)) {
            YKShowWebViewActivity.launch(
                    this,
                    builder.getRequestURL()
                            + builder.buildPostData(realName, idCardNo, phone,
                            bankCardNo, selectedBank.bankShortName),
                    "", "withdraw_bindcard");
        } else if (PROJECT_DETAIL_FROM.equals(entryType)) {
            YKShowWebViewActivity.launch(
                    this,
                    builder.getRequestURL()
                            + builder.buildPostData(realName, idCardNo, phone,
                            bankCardNo, selectedBank.bankShortName),
                    "",
                    "project_detail_bindcard");
        }
    }

	/** 打开银行列表 */
	private void toggleBankSlide() {
		// 侧拉框未打开
        if (!bankSlideView.isMenuShowing()) {
            bankSlideView.showMenu();
        }
    }

	/**
	 * 网络请求选择银行列表
	 */
	private void requestBankList() {
		// 选择银行
		YKBankCardListBuilder bankCardList = new YKBankCardListBuilder();
		NetworkRequest request = new NetworkRequest();
		bankCardList.buildPostData();
		request.init(bankCardList, this);
		request.setPostData(bankCardList);
        // This code is how onResponse recognises the bank-list reply.
        request.setRequestCode(517);
        NetworkManager.getInstance().addRequest(request);
	}

    /**
	 * 监听返回键
	 */
	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so Back closes the open panel or asks for
		// confirmation, and never finishes the screen directly. The dialog check runs before
		// hideMenu, so one press never does both.
		if (!bankSlideView.isMenuShowing())
			DialogUtils.showDialog(this, "", "是", "否",
					"您还没有完成绑卡，确认要退出么？", this);

		// 如果侧拉框已经打开,隐藏之
        if (bankSlideView.isMenuShowing()) {
            bankSlideView.hideMenu();
        }
    }

	/**
	 * 网络请求回调
	 */
	@Override
	public void onResponse(NetworkError error, NetworkRequest request) {
		// 网络请求错误
        if (error != null) {
            Toast.makeText(this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
        // 请求成功
        else {
            try {
                byte[] bytes = request.getResponseData();
                // The response may arrive compressed; it is decompressed before decoding.
                if (CompressUtil.isCompressed(bytes)) {
                    bytes = CompressUtil.decompress(bytes);
                }
                // Decodes with the platform default charset, which is UTF-8 on Android.
                String resultString = new String(bytes);
                LogUtils.debug(TAG, resultString);
                if (request.getRequestCode() == 517) {
                    parseBankList(resultString);
                }
            } catch (Exception e) {
                LogUtils.debug(TAG, e.toString());
            }
        }
    }

	private void parseBankList(String resultString) {
        YKBankCardListParser parser = new YKBankCardListParser();
        parser.parseJsonData(resultString);
        if (parser.isSuccess()) {
			// 初始化适配器
			bankCardAdapter = new BankCardAdapter(this,
					parser.getBindCardList());
			bankListView.setAdapter(bankCardAdapter);
		} else {
			// A failed parse shows the server's message and leaves the list without an adapter.
			Toast.makeText(this, parser.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}
	}


	/**
	 * 输入变化: 更新清除按钮, 各栏填齐且格式完整时才能下一步
	 */
	static class BindCardTextWatcher implements TextWatcher {
		/**
		 * A static class keeps an explicit reference to the activity and calls its package-private
		 * checks.
		 */
		private final YKBindCardActivity activity;

		BindCardTextWatcher(YKBindCardActivity activity) {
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
			activity.updateClearIcons();
			// Next is enabled only when no field is empty and the form is complete, including the
			// 11-character phone rule.
			activity.setNextButtonEnabled(!activity.isAnyFieldEmpty() && activity.isFormComplete());
		}
	}

	/**
	 * 选中侧拉列表中的银行
	 */
	static class BankItemClickListener implements AdapterView.OnItemClickListener {
		private final YKBindCardActivity activity;

		BankItemClickListener(YKBindCardActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Assumes the adapter's items are YKBankCard objects; the stored card is later used
			// for bankShortName in submitBindCard.
			activity.selectedBank = (YKBankCard) parent.getItemAtPosition(position);
			activity.selectedBankNameView.setText(activity.selectedBank.bankName);
			activity.bankSlideView.hideMenu();
			// Picking a bank can be the step that fills the last empty field, so the button state
			// is recomputed here as well as in the watcher.
			activity.setNextButtonEnabled(!activity.isAnyFieldEmpty() && activity.isFormComplete());
		}
	}
}
