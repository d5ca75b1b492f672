/*
 * Shows a small screen for setting the user name. It is prefilled from the session profile and
 * capped at 50 characters while typing. Confirm sends the name through PerfectUserNamePresenter,
 * and the answer arrives as a PerfectUserNameEvent on the Bus. The screen returns 600 on success
 * and 500 when left through cancel or back, which are the codes LoginActivity checks under request
 * 400.
 */
package net.brilano.funvideo.login.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.india.joyshare.R;
import com.zenjoy.events.Bus;

import java.net.HttpURLConnection;

import net.brilano.funvideo.base.BaseActivity;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.login.d.PerfectUserNamePresenter;
import net.brilano.funvideo.utils.feedback.ToastUtils;

public class PerfectUserNameActivity extends BaseActivity {

    private TextView cancelButton;
    private TextView confirmButton;
    private EditText usernameEditText;
    /**
     * Truncates input longer than 50 characters, so pasting 55 keeps the first 50 and shows a
     * toast. The setText call fires this watcher again, but the text is then exactly 50 long, so
     * it does not loop. The cursor is moved to the end.
     */
    private TextWatcher usernameWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String username = String.valueOf(s);
            if (!TextUtils.isEmpty(username)) {
                if (username.length() > 50) {
                    ToastUtils.showToast(R.string.perfect_username_longer_than_error);
                    String changed = username.substring(0, 50);
                    usernameEditText.setText(changed);
                    usernameEditText.setSelection(changed.length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    onBackPressed();
                    break;
                case R.id.confirm:
                    submitUsername();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews() {
        setUpViews();
        loadCurrentName();
    }

    private void setUpViews() {
        setContentView(R.layout.activity_perfect_username);

        // Taps outside do not close the screen, so leaving only happens through cancel, back or a
        // successful save.
        setFinishOnTouchOutside(false);

        usernameEditText = findViewById(R.id.username);
        usernameEditText.addTextChangedListener(usernameWatcher);
        cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(buttonClickListener);
        confirmButton = findViewById(R.id.confirm);
        confirmButton.setOnClickListener(buttonClickListener);
    }

    /**
     * Register before the request can be sent. Setting the profile name runs the watcher, so an
     * over-long stored name is trimmed to 50, and the cursor is then placed at the end.
     */
    private void loadCurrentName() {
        Bus.register(this);

        String name = SessionManager.getInstance().getProfile().getName();
        usernameEditText.setText(name);
        usernameEditText.setSelection(usernameEditText.length());
    }

    /**
     * Enter key events are not passed to super, so the edit text never receives them.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_ENTER:
                return false;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // The result is set before the default back handling finishes, so both the cancel button
        // and the back key report 500.
        setResult(500);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Bus.unregister(this);
    }

    /**
     * A success returns 600 and closes. A 409 conflict shows the duplicate-name toast, and any
     * other failure shows a general error. In both failure cases the screen stays open for another
     * try.
     */
    public void onEventMainThread(PerfectUserNamePresenter.PerfectUserNameEvent event) {

        if (event.response.isSuccessful()) {
            setResult(600);
            finish();
        } else {
            switch (event.response.getStatusCode()) {
                case HttpURLConnection.HTTP_CONFLICT:
                    ToastUtils.showToast(R.string.perfect_username_double_error);
                    break;
                default:
                    ToastUtils.showToast(R.string.perfect_username_error);
                    break;
            }
        }
    }

    /**
     * Names that are empty after trimming are ignored without a message. The length checks use the
     * untrimmed text, allowing 2 to 50 characters, so " a" counts as length 2 and is sent. Each
     * submit makes a new presenter, and the outcome comes back through the Bus.
     */
    private void submitUsername() {
        String username = String.valueOf(usernameEditText.getText());
        if (!TextUtils.isEmpty(username.trim())) {
            if (username.length() < 2) {
                ToastUtils
                        .showToast(R.string.perfect_username_less_than_error);
            } else if (username.length() > 50) {
                ToastUtils.showToast(R.string.perfect_username_longer_than_error);
            } else {
                PerfectUserNamePresenter presenter = new PerfectUserNamePresenter();
                presenter.setNickName(username);
            }
        }
    }

    /**
     * No extras are passed; the caller's request code is the one LoginActivity matches, 400.
     */
    public static void startForResult(Activity from, int requestCode) {
        Intent intent = new Intent(from, PerfectUserNameActivity.class);
        from.startActivityForResult(intent, requestCode);
    }


    public static void startForResult(Fragment from, int requestCode) {
        Intent intent = new Intent(from.getActivity(), PerfectUserNameActivity.class);
        from.startActivityForResult(intent, requestCode);
    }
}
