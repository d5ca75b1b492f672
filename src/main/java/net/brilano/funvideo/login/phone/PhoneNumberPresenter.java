/*
 * The view forwards its clicks, focus changes and text changes here. Each focus change resets that
 * field's background and clear button, and each text change updates the clear button and
 * re-evaluates the verify button. verify tracks the click, shows a loading message and starts
 * Digits authentication. On success it builds a JSON payload from culture, nickname, gender, phone
 * number and Digits id and hands it to LoginSession. On failure, or on a thrown RuntimeException,
 * it dismisses the loading message and shows a toast. Call start once the view is ready, before
 * any input arrives.
 */
package net.brilano.funvideo.login.phone;

import android.text.TextUtils;
import android.view.View;

import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsSession;
import com.google.gson.JsonObject;
import com.india.joyshare.R;

import net.brilano.funvideo.FunVideoApplication;
import net.brilano.funvideo.login.auth.LoginSession;
import net.brilano.funvideo.login.views.IPhoneNumberView;
import net.brilano.funvideo.preference.AppPreferences;
import net.brilano.funvideo.tracking.login.PhoneLoginEvents;
import net.brilano.funvideo.utils.feedback.ToastUtils;

/**
 * Logic of the phone sign-up form: field decoration, the verify button's state, and the Digits
 * verification whose result is signed in through LoginSession.sendDigitsToken. The view closes
 * itself on the SessionEvent.
 */
public class PhoneNumberPresenter {

    private final IPhoneNumberView view;

    public PhoneNumberPresenter(IPhoneNumberView view) {
        this.view = view;
    }

    /**
     * Gives both fields the unfocused look and hides their clear buttons, then matches the verify
     * button to any text already filled in.
     */
    public void start() {
        view.setNickNameDeleteVisibility(View.GONE);
        view.setPhoneDeleteVisibility(View.GONE);
        view.setNickNameBackground(R.drawable.phone_number_edit_normal_bg);
        view.setPhoneBackground(R.drawable.phone_number_edit_normal_bg);
        updateVerify();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                view.finishScreen();
                break;
            case R.id.delete_nick_name:
                view.clearNickName();
                break;
            case R.id.delete_phone_number:
                view.clearPhoneNumber();
                break;
            case R.id.verify:
                verify();
                break;
            default:
                break;
        }
    }

    public void onNickNameFocusChanged(boolean hasFocus) {
        view.setNickNameBackground(hasFocus ? R.drawable.phone_number_edit_focused_bg : R.drawable.phone_number_edit_normal_bg);
        // The clear button shows only while the field is focused and holds text, so leaving a
        // non-empty field hides it.
        view.setNickNameDeleteVisibility(hasFocus && !TextUtils.isEmpty(view.getNickName()) ? View.VISIBLE : View.GONE);
    }

    public void onPhoneNumberFocusChanged(boolean hasFocus) {
        view.setPhoneBackground(hasFocus ? R.drawable.phone_number_edit_focused_bg : R.drawable.phone_number_edit_normal_bg);
        view.setPhoneDeleteVisibility(hasFocus && !TextUtils.isEmpty(view.getPhoneNumber()) ? View.VISIBLE : View.GONE);
    }

    public void onNickNameChanged(String nickName) {
        // Unlike a focus change, a text change shows the clear button whenever the field is
        // non-empty, even without focus.
        view.setNickNameDeleteVisibility(TextUtils.isEmpty(nickName) ? View.GONE : View.VISIBLE);
        updateVerify();
    }

    public void onPhoneNumberChanged(String phoneNumber) {
        view.setPhoneDeleteVisibility(TextUtils.isEmpty(phoneNumber) ? View.GONE : View.VISIBLE);
        updateVerify();
    }

    /** Verify is enabled only with a nickname and a phone number. */
    private void updateVerify() {
        // Because of trim, a field holding only spaces keeps verify disabled.
        if (TextUtils.isEmpty(view.getNickName().trim()) || TextUtils.isEmpty(view.getPhoneNumber().trim())) {
            view.disableVerify();
        } else {
            view.enableVerify();
        }
    }

    private String getGender() {
        switch (view.getGenderId()) {
            case R.id.male:
                return "male";
            case R.id.female:
                return "female";
            default:
                // With no gender selected, an empty string is used, and it is still sent in the
                // payload.
                return "";
        }
    }

    private void verify() {
        // Read before the asynchronous call and captured as finals, so edits made while Digits
        // runs do not change what is sent.
        final String gender = getGender();
        final String nickName = view.getNickName().trim();
        PhoneLoginEvents.trackPhoneVerifyClick(gender);
        view.showLoadingMessage(R.string.phone_number_verifying);
        PhoneLoginEvents.trackVerifyPhonePageView();
        try {
            Digits.authenticate(new AuthCallback() {
                @Override
                public void success(DigitsSession session, String phoneNumber) {
                    // The loading message stays up on success; the sign-in started through
                    // LoginSession carries on from here.
                    PhoneLoginEvents.trackPhoneNumberVerifySucceed();
                    JsonObject extra = new JsonObject();
                    // The culture is read from preferences when Digits succeeds, not when verify
                    // was pressed.
                    extra.addProperty("culture", new AppPreferences(FunVideoApplication.getAppContext()).getCulture().get());
                    extra.addProperty("nickname", nickName);
                    extra.addProperty("gender", gender);
                    // Uses the number that Digits reports, not the text of the field.
                    extra.addProperty("phoneNumber", phoneNumber);
                    extra.addProperty("digitsId", String.valueOf(session.getId()));
                    new LoginSession().sendDigitsToken(extra.toString());
                }

                @Override
                public void failure(DigitsException exception) {
                    view.dismissLoading();
                    ToastUtils.showToast(R.string.phone_number_verify_failed);
                    PhoneLoginEvents.trackPhoneNumberVerifyFailed();
                }
            }, view.getPhoneNumber().trim());
        } catch (RuntimeException e) {
            view.dismissLoading();
            ToastUtils.showToast(R.string.phone_number_verify_failed);
            PhoneLoginEvents.trackSendVerifyCodeFailed();
        }
    }
}
