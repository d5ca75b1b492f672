/*
 * The constructor builds a GoogleSignInClient that asks for an id token for the app's server
 * client id, plus the email. signIn starts the sign-in screen from the given activity, and that
 * activity must forward its onActivityResult calls here. The request code selects the sign-in
 * result, the account photo is saved if present, and the id token goes to the listener.
 */
package net.brilano.funvideo.login.b;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.india.joyshare.R;

import net.brilano.funvideo.data.SessionManager;

/**
 * Google sign-in: starts the sign-in screen for a result and hands the account's id token to the
 * listener. The account photo is kept as the user's avatar (SessionManager.getAvatarUrl).
 */
public class GoogleLogin {

    public interface GoogleLoginListener {
        void onSignInSuccess(String token);

        void onSignInFailed();
    }

    /**
     * The request code that marks the sign-in result; it must differ from the other request codes
     * this activity uses.
     */
    private static final int REQUEST_SIGN_IN = 9001;

    private final FragmentActivity activity;
    private final GoogleLoginListener listener;
    private final GoogleSignInClient client;

    public GoogleLogin(FragmentActivity activity, GoogleLoginListener listener) {
        this.activity = activity;
        this.listener = listener;
        // requestIdToken is what makes getIdToken return a token issued for that server client id.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.google_server_client_id))
                .requestEmail()
                .build();
        client = GoogleSignIn.getClient(activity, options);
    }

    public void signIn() {
        activity.startActivityForResult(client.getSignInIntent(), REQUEST_SIGN_IN);
    }

    public void signOut() {
        // Clears only the Google client's sign-in; the app's own session is not touched here.
        client.signOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes return early, so the activity can forward all of them.
        if (requestCode != REQUEST_SIGN_IN) {
            return;
        }
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        // A failed or cancelled sign-in both yield an unsuccessful task and report onSignInFailed
        // with no reason.
        if (!task.isSuccessful()) {
            listener.onSignInFailed();
            return;
        }
        GoogleSignInAccount account = task.getResult();
        // An account without a photo leaves any avatar saved earlier in place.
        if (account.getPhotoUrl() != null) {
            SessionManager.getInstance().saveAvatarUrl(account.getPhotoUrl().toString());
        }
        listener.onSignInSuccess(account.getIdToken());
    }
}
