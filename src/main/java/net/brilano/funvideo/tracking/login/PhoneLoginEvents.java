/*
 * Reports the phone sign-in flow to analytics: the login button click, the sign-in and verify
 * pages, a failure to send the verify code, and verification success or failure. Every method
 * sends a bare event name through Tracker.track except trackPhoneVerifyClick.
 */
package net.brilano.funvideo.tracking.login;

import com.torvonex.tracking.event.Event;

import net.brilano.funvideo.tracking.Tracker;

public class PhoneLoginEvents {

    public static void trackPhoneLoginClicked() {
        Tracker.track("loginPhoneClicked");
    }

    public static void trackSignWithPhonePageView() {
        Tracker.track("signWithPhonePageView");
    }

    public static void trackPhoneVerifyClick(String gender) {
        // This is the only event in the flow that carries a parameter, the gender passed in.
        Event event = Tracker.createEvent("phoneVerifyClick");
        event.getParams().put("gender", gender);
        Tracker.send(event);
    }

    public static void trackVerifyPhonePageView() {
        Tracker.track("verifyPhonePageView");
    }

    public static void trackSendVerifyCodeFailed() {
        Tracker.track("sendVerifyCodeFailed");
    }

    public static void trackPhoneNumberVerifySucceed() {
        Tracker.track("phoneNumberVerifySucceed");
    }


    public static void trackPhoneNumberVerifyFailed() {
        Tracker.track("phoneNumberVerifyFailed");
    }

}
