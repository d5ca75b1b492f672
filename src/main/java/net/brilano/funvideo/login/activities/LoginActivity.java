/*
 * Runs the login screen, which offers phone, Facebook and Google sign-in plus a skip button, all
 * gated by the policy checkbox. When Facebook or Google reports success, the screen marks a login
 * as in progress, which disables the buttons and blocks back, and hands the token to LoginSession.
 * The SessionEvent that comes back over the Bus ends that state. It then either opens
 * PerfectUserNameActivity with request code 400 or finishes with result 200. Results 600 and 500
 * from that name screen are handled in onActivityResult. Bus registration is done in initLogins
 * and undone in onDestroy.
 */
package net.brilano.funvideo.login.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.india.joyshare.R;
import com.zenjoy.events.Bus;

import net.brilano.funvideo.base.BaseActivity;
import net.brilano.funvideo.data.events.SessionEvent;
import net.brilano.funvideo.loading.support.TermClickableSpan;
import net.brilano.funvideo.login.auth.FacebookLoginHelper;
import net.brilano.funvideo.login.auth.GoogleLoginHelper;
import net.brilano.funvideo.login.auth.LoginSession;
import net.brilano.funvideo.login.b.FacebookLogin;
import net.brilano.funvideo.login.b.GoogleLogin;
import net.brilano.funvideo.login.e.PhoneUtils;
import net.brilano.funvideo.main.activities.MainActivity;
import net.brilano.funvideo.tracking.login.FacebookLoginEvents;
import net.brilano.funvideo.tracking.login.GoogleLoginEvents;
import net.brilano.funvideo.tracking.login.LoginPageEvents;
import net.brilano.funvideo.tracking.login.PhoneLoginEvents;
import net.brilano.funvideo.utils.feedback.ToastUtils;

public class LoginActivity extends BaseActivity {

    private LinearLayout phoneNumberButton, facebookButton, googleButton;
    private TextView laterButton;
    private CheckBox policyCheckBox;
    private TextView policyTextView;
    /**
     * Mirrors the policy checkbox through policyCheckListener. It starts true, so the buttons work
     * before the checkbox is ever touched.
     */
    private boolean policyAccepted = true;
    /**
     * Read from the IS_USER_CLICK_LOGIN extra. When true, the skip button is hidden, MainActivity
     * is not started after success, and leaving the name screen signs the user out.
     */
    private boolean userClickedLogin = false;

    private FacebookLoginHelper facebookLogin;
    private GoogleLoginHelper googleLogin;

    /**
     * True from the moment a token is sent until the SessionEvent arrives. While set, back does
     * nothing and further provider successes only show a toast.
     */
    private boolean loginInProgress = false;

    /**
     * Every button goes through the policy flag first. When it is false, none of the four actions
     * run and only the tip toast is shown. Unknown ids are ignored.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (policyAccepted) {
                switch (v.getId()) {
                    case R.id.phone_number_button:
                        openPhoneNumber();
                        break;
                    case R.id.facebook_button:
                        loginWithFacebook();
                        break;
                    case R.id.google_button:
                        loginWithGoogle();
                        break;
                    case R.id.later_button:
                        continueWithoutLogin();
                        break;
                    default:
                        break;
                }
            } else {
                ToastUtils.showToast(R.string.login_policy_select_tip);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener policyCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            policyAccepted = isChecked;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Instance state is deliberately not saved.
    }

    /**
     * Views must exist before initLogins, because it sets the later button's visibility.
     */
    private void initViews() {
        setUpViews();
        initLogins();
    }

    private void setUpViews() {

        setContentView(R.layout.activity_login);

        phoneNumberButton = findViewById(R.id.phone_number_button);
        phoneNumberButton.setOnClickListener(buttonClickListener);
        facebookButton = findViewById(R.id.facebook_button);
        facebookButton.setOnClickListener(buttonClickListener);
        googleButton = findViewById(R.id.google_button);
        googleButton.setOnClickListener(buttonClickListener);
        // The Google button keeps its listener but is hidden when Play Services are not available,
        // so it cannot be tapped then.
        if (GoogleLoginHelper.isPlayServicesAvailable(this)) {
            googleButton.setVisibility(View.VISIBLE);
        } else {
            googleButton.setVisibility(View.GONE);
        }
        laterButton = findViewById(R.id.later_button);
        laterButton.setOnClickListener(buttonClickListener);
        SpannableString spannableString = new SpannableString(laterButton.getText().toString());
        // Underlines the whole existing label of the later button by wrapping it in a
        // SpannableString.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        laterButton.setText(spannableString);

        policyCheckBox = findViewById(R.id.policy_checkbox);
        policyCheckBox.setOnCheckedChangeListener(policyCheckListener);

        policyTextView = findViewById(R.id.policy_text_view);
        // A transparent highlight stops a tapped link from flashing a colored background.
        policyTextView.setHighlightColor(Color.TRANSPARENT);
        String agree = getString(R.string.login_agree);
        SpannableString tip = new SpannableString(agree);
        String terms = getString(R.string.login_terms);
        TermClickableSpan termsSpan = new TermClickableSpan() {

            @Override
            public void onClick(View widget) {
                openUrl("http://app.example/#terms-and-service");
            }
        };
        // The terms text must appear inside the agree text; otherwise indexOf returns -1 and the
        // span range is invalid. The same holds for the privacy text below.
        int termStart = agree.indexOf(terms);
        tip.setSpan(termsSpan, termStart, termStart + terms.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String privacy = getString(R.string.login_privacy_policy);
        TermClickableSpan privacySpan = new TermClickableSpan() {

            @Override
            public void onClick(View widget) {
                openUrl("http://app.example/#privacy-policy");
            }
        };
        int privacyStart = agree.indexOf(privacy);
        tip.setSpan(privacySpan, privacyStart, privacyStart + privacy.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyTextView.setText(tip);
        // LinkMovementMethod is what routes taps to the TermClickableSpan onClick handlers.
        policyTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initLogins() {
        // Registering here means SessionEvent delivery only starts once the views and helpers are
        // set up.
        Bus.register(this);

        facebookLogin = new FacebookLoginHelper(this);
        facebookLogin.setCallback(new FacebookLogin.FacebookLoginListener() {
            @Override
            public void onLoginSuccess() {
                // A success while a session request is already running is rejected with a toast
                // and is not tracked.
                if (loginInProgress) {
                    ToastUtils.showToast(R.string.login_facebook_ongoing);
                } else {
                    // When the activity is closing, no token is sent, but the success is still
                    // tracked.
                    if (!isFinishing()) {
                        // Buttons are disabled before sending; onEventMainThread turns them back
                        // on when the session result arrives.
                        setLoginEnded(false);
                        new LoginSession().sendFacebookToken();
                    }
                    FacebookLoginEvents.trackFacebookLoginSucceed();
                }
            }

            @Override
            public void onLoginCancel() {
                ToastUtils.showToast(R.string.login_cancelled);
            }

            @Override
            public void onLoginError() {
                ToastUtils.showToast(R.string.login_failed);
            }
        });

        googleLogin = new GoogleLoginHelper(this, new GoogleLogin.GoogleLoginListener() {

            @Override
            public void onSignInSuccess(final String token) {
                // Same gating as the Facebook callback: a second success while a request runs only
                // shows a toast.
                if (loginInProgress) {
                    ToastUtils.showToast(R.string.login_google_ongoing);
                } else {
                    if (!isFinishing()) {
                        // The view changes in setLoginEnded are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setLoginEnded(false);
                                new LoginSession().sendGoogleToken(token);
                            }
                        });
                    }
                    GoogleLoginEvents.trackGoogleLoginSucceed();
                }
            }

            @Override
            public void onSignInFailed() {
                ToastUtils.showToast(R.string.login_failed);
            }
        });

        // Defaults to false when the extra is absent. createIntent always writes true, so the skip
        // button only shows when this screen is launched some other way.
        userClickedLogin = getIntent().getBooleanExtra("IS_USER_CLICK_LOGIN", false);
        if (!userClickedLogin) {
            laterButton.setVisibility(View.VISIBLE);
        } else {
            laterButton.setVisibility(View.GONE);
        }
    }

    /**
     * Always ends the in-progress state first, so the buttons come back on for both success and
     * failure. A successful session with an empty user name goes to the name screen under request
     * code 400 instead of finishing.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(SessionEvent event) {
        setLoginEnded(true);
        if (event.request.isSuccessful()) {
            if (PhoneUtils.isUserNameEmpty()) {
                PerfectUserNameActivity.startForResult(this, 400);
            } else {
                onLoginSucceeded();
            }
        } else {
            ToastUtils.showToast(R.string.login_failed);
        }
    }

    /**
     * Reached only after setLoginEnded(true), so loginInProgress is false and the onBackPressed
     * call really finishes. When not user-initiated, MainActivity is started with this screen's
     * extras forwarded.
     */
    private void onLoginSucceeded() {
        ToastUtils.showToast(R.string.login_successful);
        if (!userClickedLogin) {
            MainActivity.start(LoginActivity.this, getIntent().getExtras());
        }
        setResult(200);
        onBackPressed();
    }

    /**
     * Toggles the in-progress flag together with clickability of the Facebook, Google and later
     * buttons. The phone button is left as it is.
     */
    private void setLoginEnded(boolean ended) {
        if (ended) {
            loginInProgress = false;
            facebookButton.setClickable(true);
            googleButton.setClickable(true);
            laterButton.setClickable(true);
        } else {
            loginInProgress = true;
            facebookButton.setClickable(false);
            googleButton.setClickable(false);
            laterButton.setClickable(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        LoginPageEvents.trackLoginPageView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both helpers see every result before the local switch runs.
        facebookLogin.onActivityResult(requestCode, resultCode, data);
        googleLogin.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 400:
                switch (resultCode) {
                    case 600:
                        // This happens when the perfect user info request succeed
                        onLoginSucceeded();
                        break;
                    case 500:
                        // This happens when the user leaves the perfect user info screen
                        if (userClickedLogin) {
                            // Signing out of Facebook, Google and the session happens only for
                            // user-initiated logins; otherwise leaving the name screen just closes
                            // this one.
                            FacebookLoginHelper.logOut();
                            googleLogin.logout();
                            LoginSession.logout();
                        }
                        onBackPressed();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while a login runs. This also governs the onBackPressed calls made
        // from onLoginSucceeded and continueWithoutLogin.
        if (!loginInProgress) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Bus.unregister(this);
    }

    private void openPhoneNumber() {
        PhoneNumberActivity.start(this);

        PhoneLoginEvents.trackPhoneLoginClicked();
    }

    private void loginWithFacebook() {
        facebookLogin.login();

        FacebookLoginEvents.trackFacebookLoginClicked();
    }

    private void loginWithGoogle() {
        googleLogin.login();

        GoogleLoginEvents.trackGoogleLoginClicked();
    }

    private void continueWithoutLogin() {
        // The later button is unclickable while a login runs, so loginInProgress is false here and
        // onBackPressed finishes.
        MainActivity.start(this, getIntent().getExtras());

        onBackPressed();
    }

    private void openUrl(String url) {
        // Any failure to start the view intent, such as no app able to open the link, is printed
        // and ignored.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void start(Activity from) {
        from.startActivity(createIntent(from, true));
    }

    public static void startForResult(Activity from, int requestCode) {
        from.startActivityForResult(createIntent(from, true), requestCode);
    }

    /**
     * The intent is built from the host activity, but the result is delivered to the fragment.
     */
    public static void startForResult(Fragment from, int requestCode) {
        from.startActivityForResult(createIntent(from.getActivity(), true), requestCode);
    }

    /**
     * Both start paths pass true, so screens opened through them hide the skip button.
     */
    private static Intent createIntent(Activity context, boolean userClickLogin) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("IS_USER_CLICK_LOGIN", userClickLogin);
        return intent;
    }
}
