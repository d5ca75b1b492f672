/*
 * Declares what a phone sign-up presenter drives on its screen: reading and clearing the nickname
 * and phone fields, showing their delete buttons and backgrounds, turning verify on and off,
 * showing and dismissing loading text, and closing the screen.
 */
package net.brilano.funvideo.login.views;

import android.app.Activity;
import android.view.View;

/**
 * What PhoneNumberPresenter needs from the phone sign-up screen.
 */
public interface IPhoneNumberView {

    void finishScreen();

    String getNickName();

    String getPhoneNumber();

    void setPhoneNumber(String phoneNumber);

    Activity getActivity();

    void setNickNameDeleteVisibility(int visibility);

    void setPhoneDeleteVisibility(int visibility);

    void clearNickName();

    void clearPhoneNumber();

    void disableVerify();

    void enableVerify();

    void setNickNameBackground(int res);

    void setPhoneBackground(int res);

    View getFocusedView();

    void showLoadingMessage(int resId);

    void dismissLoading();

    int getGenderId();
}
