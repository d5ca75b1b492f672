package net.brilano.funvideo.base;

import android.app.Activity;
import android.widget.Toast;

import com.india.joyshare.R;

import net.brilano.funvideo.FunVideoApplication;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.data.events.UnauthorizedEvent;
import net.brilano.funvideo.login.activities.LoginActivity;

public class LoginRedirectSubscriber {

    private final Activity activity;

    public LoginRedirectSubscriber(Activity activity) {
        this.activity = activity;
    }


    /**
     * Any UnauthorizedEvent is treated as an auth failure. The session is cleared, a note is shown and
     * login opens.
     */
    public void onEventMainThread(UnauthorizedEvent event) {
        SessionManager.getInstance().clearSession();
        Toast.makeText(FunVideoApplication.getAppInstance(), R.string.auth_error_note, Toast.LENGTH_LONG).show();
        LoginActivity.start(activity);
    }
}
