/*
 * Builds the settings screen from activity_setting. Back, language and logout clicks go to one
 * onClick switch, and each toggle writes its new state straight to AppPreferences. The toggles get
 * their stored values before their listeners are attached, so that first setChecked writes nothing
 * back. Logout visibility is set again in onResume, so it follows the login state after returning
 * from other screens.
 */
package net.brilano.funvideo.setting.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.india.joyshare.R;

import net.brilano.funvideo.base.BaseActivity;
import net.brilano.funvideo.language.view.LanguageActivity;
import net.brilano.funvideo.login.auth.FacebookLoginHelper;
import net.brilano.funvideo.login.auth.LoginSession;
import net.brilano.funvideo.preference.AppPreferences;
import net.brilano.funvideo.tracking.profile.UserProfileEvents;
import net.brilano.funvideo.utils.feedback.ToastUtils;

/**
 * Settings: the language picker in setting mode, the autoDownload and eighteenPlusPosts
 * preferences, and logout (shown only when logged in).
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created once in onCreate and shared by both toggle listeners.
     */
    private AppPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        preferences = new AppPreferences(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.language).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        CompoundButton autoDownload = findViewById(R.id.auto_download);
        autoDownload.setChecked(preferences.getAutoDownload().get());
        // Writes on every change, with no save button; the preference already holds the new value
        // when the screen closes.
        autoDownload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.getAutoDownload().put(isChecked);
            }
        });
        CompoundButton eighteenPlus = findViewById(R.id.eighteen_plus_posts);
        eighteenPlus.setChecked(preferences.getEighteenPlusPosts().get());
        eighteenPlus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.getEighteenPlusPosts().put(isChecked);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        findViewById(R.id.logout).setVisibility(LoginSession.isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Resource ids are used as case labels, which needs them to be compile-time constants.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.language:
                LanguageActivity.startWithSetting(this, "setting");
                break;
            // Clears both the Facebook login and the app session, confirms with a toast, records
            // the click, and then closes the screen.
            case R.id.logout:
                FacebookLoginHelper.logOut();
                LoginSession.logout();
                ToastUtils.showToast(R.string.login_logout_successful);
                UserProfileEvents.trackLogOutClicked();
                finish();
                break;
            default:
                break;
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }
}
