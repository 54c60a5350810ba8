/*
 * Login by card number, phone and SMS code. The get-code button checks the card and phone, locks
 * itself, starts a countdown task on a new thread and sends the register request. The login button
 * checks all three fields, stores the account in AppSession, sends the login request and saves the
 * entered values to AppPrefs. Both requests share one LoginCallback and register their ids for
 * cancelling. onDestroy clears the countdown handler so no queued message reaches the closed page.
 */
package com.peldatro.fulado.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.a.a.task.TaskHandler;
import com.umeng.update.UmengUpdateAgent;
import com.peldatro.fulado.R;
import com.peldatro.fulado.config.AppSession;
import com.peldatro.fulado.config.RequestManager;
import com.peldatro.fulado.prefs.AppPrefs;
import com.peldatro.fulado.util.ActivityNavigator;
import com.peldatro.fulado.util.PhoneValidator;
import com.peldatro.fulado.view.LockableButton;

/**
 * 登录页面
 * 
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Two ids are kept apart so the shared callback can tell the code request from the login
	 * request.
	 */
	int authCodeRequestId;// 验证码获取请求id
	int loginRequestId;// 登录请求id
	LockableButton authCodeButton;
	private LockableButton loginButton;
	private EditText cardNoEdit;
	private EditText phoneEdit;
	private EditText authCodeEdit;
	private TaskHandler taskHandler;
	/**
	 * The countdown handler is created with the activity and bound to it; each "get code" starts
	 * a fresh countdown task, so a cancelled one does not cut the next short.
	 */
	Handler handler = new LoginCountdownHandler(this);

	/**
	 * Replaced by a new instance on each get-code click before its thread starts.
	 */
	LoginCountdownTask countdownTask = new LoginCountdownTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Asks the update agent to check for updates on any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);

		// No back area on this page; back shows the exit confirmation instead.
		setLeftLayoutVisibility(View.GONE);
		enableExitConfirm();
		setTitleText(R.string.login);
		setContentView(R.layout.page_login);

		authCodeButton = (LockableButton) findViewById(R.id.btn_get_authcode);
		loginButton = (LockableButton) findViewById(R.id.btn_login);
		cardNoEdit = (EditText) findViewById(R.id.et_card_no);
		phoneEdit = (EditText) findViewById(R.id.et_mobile_phone);
		authCodeEdit = (EditText) findViewById(R.id.et_auth_code);
		authCodeButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);

		// Card number and phone are filled in from the last saved login.
		String account = AppPrefs.getCardNo(this);
		String phone = AppPrefs.getPhone(this);
		cardNoEdit.setText(account);
		phoneEdit.setText(phone);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null removes every pending message and callback on the countdown handler.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Created lazily so that both requests share one callback instance.
	 */
	private TaskHandler getTaskHandler() {
		if (taskHandler == null) {
			taskHandler = new LoginCallback(this, this);
		}
		return taskHandler;
	}

	/** 登录成功后进入主页面 */
	static void goToMain(LoginActivity activity) {
		ActivityNavigator.startActivityWithSlide(activity, MainActivity.class);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		int viewId = view.getId();
		// Read on every click, including clicks handled only by the base class.
		String cardNo = cardNoEdit.getText().toString().trim();
		String phoneNum = phoneEdit.getText().toString().trim();
		if (viewId == R.id.btn_login) {
			String authCode = authCodeEdit.getText().toString().trim();
			// && stops at the first failed check, so only one toast is shown, and the card number
			// is checked first.
			if (checkCardNo(cardNo) && checkPhone(phoneNum)) {
				boolean click = false;
				if (!TextUtils.isEmpty(authCode)) {
					click = true;
				} else {
					showToastRes(R.string.toast_unlegal_auth_code);
				}
				if (click) {
					// The account goes into the session before the request is sent, whatever the
					// result.
					AppSession.getInstance().setAccount(cardNo);
					RequestManager rm = RequestManager.getInstance(this);
					loginRequestId = rm.login(getTaskHandler(), cardNo, phoneNum, authCode);
					addRequestId(loginRequestId);
					showSavingDialog(R.string.login_ing);

					// Saved as soon as the request is sent, before the login result is known.
					AppPrefs.setCardNo(this, cardNo);
					AppPrefs.setPhone(this, phoneNum);
					AppPrefs.setAuthCode(this, authCode);
				}
			}

		} else if (viewId == R.id.btn_get_authcode) {
			if (checkCardNo(cardNo) && checkPhone(phoneNum)) {
				// The button is locked before the countdown thread starts, and stays locked only
				// as the countdown code allows.
				authCodeButton.lock();
				countdownTask = new LoginCountdownTask(this);
				new Thread(countdownTask).start();

				RequestManager rm = RequestManager.getInstance(this);
				authCodeRequestId = rm.register(getTaskHandler(), cardNo, phoneNum);
				addRequestId(authCodeRequestId);
			}
		}
	}

	/**
	 * Shows a toast and returns false for an empty card number; any other text passes.
	 */
	private boolean checkCardNo(String cardNo) {
		boolean click = false;
		if (!TextUtils.isEmpty(cardNo)) {
			click = true;
		} else {
			showToastRes(R.string.toast_unlegal_card_no);
		}
		return click;
	}

	/**
	 * The rule for a valid phone number is left to PhoneValidator.isValid; a failure shows a
	 * toast.
	 */
	private boolean checkPhone(String phone) {
		boolean click = false;
		if (PhoneValidator.isValid(phone)) {
			click = true;
		} else {
			showToastRes(R.string.toast_unlegal_phone_num);
		}
		return click;
	}
}
