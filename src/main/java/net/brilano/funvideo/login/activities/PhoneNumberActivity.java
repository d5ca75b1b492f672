/*
 * Acts as the passive view for phone sign-in. Clicks, focus changes and each text change are
 * forwarded to PhoneNumberPresenter. The presenter then drives the screen back through the
 * IPhoneNumberView methods: verify button state, delete icons, field backgrounds and the loading
 * dialog. Views are built before the presenter is created, and both happen in onCreate. The
 * session outcome comes as a SessionEvent on the Bus, which closes the loading dialog and finishes
 * the screen on success.
 */
package net.brilano.funvideo.login.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.digits.sdk.android.DigitsAuthButton;
import com.digits.sdk.android.ab;
import com.india.joyshare.R;
import com.zenjoy.events.Bus;

import net.brilano.funvideo.base.BaseActivity;
import net.brilano.funvideo.data.events.SessionEvent;
import net.brilano.funvideo.login.phone.PhoneNumberPresenter;
import net.brilano.funvideo.login.views.IPhoneNumberView;
import net.brilano.funvideo.login.widgets.VerifyLoadingDialog;
import net.brilano.funvideo.tracking.login.PhoneLoginEvents;

public class PhoneNumberActivity extends BaseActivity implements IPhoneNumberView {

	private PhoneNumberPresenter presenter;

	private ImageView backButton;
	private EditText nickNameEditText;
	private EditText phoneNumberEditText;
	private ImageView deleteNickNameButton;
	private ImageView deletePhoneNumberButton;
	private RadioGroup genderGroup;
	private Button verifyButton;

	private VerifyLoadingDialog verifyLoadingDialog;

	/**
	 * A single listener for the back, delete and verify buttons. The presenter receives the view
	 * and tells them apart.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			presenter.onClick(v);
		}
	};

	private View.OnFocusChangeListener nickNameFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Focus changes are reported per field, so the presenter can restyle each one through
			// setNickNameBackground or setPhoneBackground.
			presenter.onNickNameFocusChanged(hasFocus);
		}
	};

	private View.OnFocusChangeListener phoneNumberFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			presenter.onPhoneNumberFocusChanged(hasFocus);
		}
	};

	/**
	 * Each edit sends the whole current text, not the changed range, so the presenter can recheck
	 * the verify state on every keystroke.
	 */
	private TextWatcher nickNameWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			presenter.onNickNameChanged(s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private TextWatcher phoneNumberWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			presenter.onPhoneNumberChanged(s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		initAll();
	}

	private void initAll() {
		initViews();
		initPresenter();
	}

	private void initViews() {
		setContentView(R.layout.activity_phone_number);
		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(clickListener);
		nickNameEditText = findViewById(R.id.nike_name);
		nickNameEditText.setOnFocusChangeListener(nickNameFocusListener);
		nickNameEditText.addTextChangedListener(nickNameWatcher);
		deleteNickNameButton = findViewById(R.id.delete_nick_name);
		deleteNickNameButton.setOnClickListener(clickListener);
		phoneNumberEditText = findViewById(R.id.phone_number);
		phoneNumberEditText.setOnFocusChangeListener(phoneNumberFocusListener);
		phoneNumberEditText.addTextChangedListener(phoneNumberWatcher);
		deletePhoneNumberButton = findViewById(R.id.delete_phone_number);
		deletePhoneNumberButton.setOnClickListener(clickListener);
		genderGroup = findViewById(R.id.gender);
		verifyButton = findViewById(R.id.verify);
		verifyButton.setOnClickListener(clickListener);
		// Verify starts disabled. disableVerify and enableVerify always change the enabled flag
		// and the background together.
		disableVerify();

		DigitsAuthButton digitsButton = new DigitsAuthButton(this);
		digitsButton.setAuthTheme(R.style.CustomDigitsTheme);
		ab.d();
	}

	private void initPresenter() {
		// Registered before presenter.start() and unregistered in onDestroy.
		Bus.register(this);

		presenter = new PhoneNumberPresenter(this);
		presenter.start();
	}

	@Override
	protected void onResume() {
		super.onResume();

		PhoneLoginEvents.trackSignWithPhonePageView();
	}

	/**
	 * The loading dialog is closed on any result. Only success closes the screen, so after a
	 * failure the user can try again.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(SessionEvent event) {
		dismissLoading();
		if (event.request.isSuccessful()) {
			finishScreen();
		}
	}

	@Override
	public void finishScreen() {
		PhoneNumberActivity.this.finish();
	}

	/**
	 * Returns the live field text as typed, without trimming.
	 */
	@Override
	public String getNickName() {
		return nickNameEditText.getText().toString();
	}

	@Override
	public String getPhoneNumber() {
		return phoneNumberEditText.getText().toString();
	}

	@Override
	public void setPhoneNumber(String phoneNumber) {
		phoneNumberEditText.setText(phoneNumber);
	}

	/**
	 * Lets the presenter use this activity as its host, for example to start intents.
	 */
	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void setNickNameDeleteVisibility(int visibility) {
		deleteNickNameButton.setVisibility(visibility);
	}

	@Override
	public void setPhoneDeleteVisibility(int visibility) {
		deletePhoneNumberButton.setVisibility(visibility);
	}

	@Override
	public void clearNickName() {
		nickNameEditText.setText("");
	}

	@Override
	public void clearPhoneNumber() {
		phoneNumberEditText.setText("");
	}

	@Override
	public void disableVerify() {
		verifyButton.setEnabled(false);
		verifyButton.setBackgroundResource(R.drawable.phone_number_verify_normal_bg);
	}

	@Override
	public void enableVerify() {
		verifyButton.setEnabled(true);
		verifyButton.setBackgroundResource(R.drawable.phone_number_verify_selected_bg);
	}

	@Override
	public void setNickNameBackground(int res) {
		nickNameEditText.setBackgroundResource(res);
	}

	@Override
	public void setPhoneBackground(int res) {
		phoneNumberEditText.setBackgroundResource(res);
	}

	/**
	 * Returns null when no view in the window has focus.
	 */
	@Override
	public View getFocusedView() {
		return getCurrentFocus();
	}

	/**
	 * Only builds a dialog when none is showing, so a second call keeps the first message. The
	 * dialog cannot be cancelled, so only dismissLoading closes it.
	 */
	@Override
	public void showLoadingMessage(int resId) {
		if (verifyLoadingDialog == null) {
			verifyLoadingDialog = new VerifyLoadingDialog(this);
			verifyLoadingDialog.setMessage(resId);
			verifyLoadingDialog.setCancelable(false);
			verifyLoadingDialog.show();
		}
	}

	/**
	 * Clearing the field lets the next showLoadingMessage create a fresh dialog; calling this
	 * again does nothing.
	 */
	@Override
	public void dismissLoading() {
		if (verifyLoadingDialog != null) {
			verifyLoadingDialog.dismiss();
			verifyLoadingDialog = null;
		}
	}

	@Override
	public int getGenderId() {
		// Returns -1 when no gender button is checked.
		return genderGroup.getCheckedRadioButtonId();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Closes any open loading dialog so it does not outlive the activity's window.
		dismissLoading();

		Bus.unregister(this);
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, PhoneNumberActivity.class);
		context.startActivity(intent);
	}
}
