/*
 * Keeps the signed-in user's session as JSON in a "session" file under the app's files directory,
 * and keeps the sign-in type and avatar URL in preferences. Sign-in, anonymous sign-in, the
 * sign-in after logout and profile refresh are each started through ApiRequests and held in a
 * field. onComplete tells their responses apart by comparing the request with those fields, then
 * clears the field that matched. Outcomes go out as SessionEvent, LogoutEvent and ProfileEvent
 * broadcasts. Video removal, file deletion and media scans arrive as bus events that call private
 * helpers.
 */
package net.brilano.funvideo.data;

import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.facebook.Profile;
import com.zenjoy.events.Bus;
import com.zenjoy.events.TargetEvent;
import com.zenjoy.events.slot.EventBusSlot;

import java.io.File;
import java.net.HttpURLConnection;

import net.brilano.funvideo.FunVideoApplication;
import net.brilano.funvideo.ProcessInfo;
import net.brilano.funvideo.api.beans.v2.CredentialType;
import net.brilano.funvideo.api.beans.v2.UserProfile2;
import net.brilano.funvideo.api.beans.v2.UserSession2;
import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.data.events.ProfileEvent;
import net.brilano.funvideo.data.events.LogoutEvent;
import net.brilano.funvideo.data.events.VideoDetailEvent;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiRequests;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.DelayedRequest;
import net.brilano.funvideo.http.HttpError;
import net.brilano.funvideo.login.auth.FacebookLoginHelper;
import net.brilano.funvideo.login.auth.GoogleLoginHelper;
import net.brilano.funvideo.login.auth.LoginSession;
import net.brilano.funvideo.messaging.push.MessagingHandler;
import net.brilano.funvideo.preference.AppPreferences;
import net.brilano.funvideo.utils.FileUtils;
import net.brilano.funvideo.utils.GsonHolder;
import net.brilano.funvideo.utils.IoUtils;
import net.brilano.funvideo.utils.NetWorkReceiver;
import net.brilano.funvideo.utils.ThreadHelper;

public class SessionManager implements ApiRequest.Callback {

    /*
     * Session Events
     */

    public static abstract class SessionEvent extends TargetEvent<SessionManager> {
    }

    /**
     * Sent by VideoManager.removeVideo and delivered through onEventMainThread(SessionEvent),
     * which lets this event reach the private deleteVideo.
     */
    public static class VideoRemoveEvent extends SessionEvent {

        public final Video2 video;

        public VideoRemoveEvent(Video2 video) {
            this.video = video;
        }

        @Override
        public void handle(SessionManager sender) {
            sender.deleteVideo(video);
        }
    }

    /**
     * The sender sets filePath before sending; onEventBackgroundThread receives it and deleteFile
     * posts the actual deletion to a background task.
     */
    public static class DeleteFileEvent extends SessionEvent {
        public String filePath;

        @Override
        public void handle(SessionManager sender) {
            sender.deleteFile(filePath);
        }
    }

    /**
     * The sender sets filePath before sending; the path is passed on unchanged to the system media
     * scanner.
     */
    public static class MediaScanEvent extends SessionEvent {
        public String filePath;

        @Override
        public void handle(SessionManager sender) {
            sender.scanFile(filePath);
        }
    }

    /**
     * Each field tracks at most one request of its kind, and onComplete matches a response to its
     * kind by reference identity against these fields before setting the field back to null.
     */
    private DelayedRequest loginRequest;
    private DelayedRequest anonymousRequest;
    private DelayedRequest logoutRequest;

    /**
     * In-memory copy of the session file; when it is null, refreshSession and the network handler
     * respond with an anonymous sign-in.
     */
    private UserSession2 session;
    /**
     * Set by login before its request is sent, so that onComplete can store this type's name once
     * the sign-in succeeds; it is restored from preferences at construction.
     */
    private CredentialType credentialType;
    private String savedAvatarUrl;

    /**
     * Declared volatile so that readers on other threads see the latest value; it is set true
     * after a profile request starts and false when onComplete handles the reply.
     */
    private volatile boolean profileUpdating = false;
    private DelayedRequest profileRequest;

    /**
     * Carries the VideoDetailEvent that deleteVideo produces to subscribers of this slot.
     */
    public final EventBusSlot<VideoDetailEvent> events = EventBusSlot.create(this,
            "deleteVideoEvent");

    /**
     * Registers for bus events, listens for connectivity changes through NetWorkReceiver, and
     * restores the saved sign-in type and avatar URL; the session itself is loaded later, by
     * refreshSession.
     */
    protected SessionManager() {
        Bus.register(this);
        FunVideoApplication.getAppInstance().registerReceiver(new NetWorkReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        credentialType = loadCredentialType();
        savedAvatarUrl = loadAvatarUrl();
    }

    /**
     * Always returns the shared AppSessionManager, creating it on the first call.
     */
    public static SessionManager getInstance() {
        return AppSessionManager.getInstanceFor(FunVideoApplication.getAppInstance());
    }

    /**
     * Reloads the session file in any process, but only the main process goes on: a session whose
     * profile has a non-empty URI is re-announced as a SessionEvent with status 200, a session
     * without one sends nothing, and no session at all starts an anonymous sign-in.
     */
    public void refreshSession() {
        loadSession(FunVideoApplication.getAppInstance());
        if (!ProcessInfo.isMainProcess()) return;

        if (session != null) {
            if (session.getProfile() != null && !TextUtils.isEmpty(session.getProfile().getUri())) {
                new net.brilano.funvideo.data.events.SessionEvent(new HttpError(HttpURLConnection.HTTP_OK, "OK"), session).send();
            }
        } else {
            loginAnonymously();
        }
    }

    public void refreshProfile() {
        // Skipped while a profile request is outstanding or when LoginSession reports no login;
        // otherwise it expects the session and its profile to be present, and the flag is cleared
        // again in onComplete.
        if (!isProfileUpdating() && LoginSession.isLoggedIn()) {
            profileRequest = ApiRequests.getUserProfile(getSession().getProfile().getUri(), this);
            profileRequest.execute();
            profileUpdating = true;
        }
    }

    /**
     * Replaces the profile in the current session and rewrites the file; it is ignored when no
     * session exists.
     */
    public void updateProfile(UserProfile2 profile) {
        if (getSession() != null) {
            getSession().setProfile(profile);
            saveSession();
        }
    }

    private void setSession(UserSession2 session) {
        this.session = session;
        saveSession();
    }

    public boolean isProfileUpdating() {
        return profileUpdating;
    }

    public boolean hasProfile() {
        UserSession2 session = getSession();
        return session != null && session.getProfile() != null && session.getProfile().getUri() != null;
    }

    /**
     * Reads the file as UTF-8 JSON. A missing file, or a read or parse failure, leaves the current
     * session as it was; an empty file, as saveSession writes for a null session, parses to null.
     */
    private void loadSession(FunVideoApplication app) {
        File filesDir = app.getFilesDir();
        File file = new File(filesDir, "session");
        if (file.exists()) {
            try {
                byte[] bytes = IoUtils.readFileBytes(file);
                session = GsonHolder.getGson().fromJson(new String(bytes, "UTF-8"),
                        UserSession2.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null session is written as an empty file rather than deleting it; errors are only printed,
     * so the copies in memory and on disk can then differ.
     */
    public void saveSession() {
        try {
            byte[] bytes = session != null ? GsonHolder.getGson().toJson(session)
                    .getBytes("UTF-8") : new byte[0];
            File filesDir = FunVideoApplication.getAppInstance().getFilesDir();
            IoUtils.writeFileBytes(new File(filesDir, "session"), bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the signed-in profile's URI with profileUri, and gives false when no one is signed
     * in.
     */
    public boolean isCurrentUser(String profileUri) {
        UserProfile2 currentUser = getProfile();
        return currentUser != null && currentUser.getUri().equals(profileUri);
    }

    /**
     * Gives true only when both the session profile and the video's profile exist and have equal
     * URIs, with the session URI non-null; any missing piece gives false.
     */
    public boolean isOwnVideo(Video2 video) {
        UserSession2 session = getInstance().getSession();
        if (session != null && video != null) {
            UserProfile2 profile = session.getProfile();
            UserProfile2 videoProfile = video.getProfile();
            return profile != null && videoProfile != null
                    && profile.getUri() != null
                    && profile.getUri().equals(videoProfile.getUri());
        }

        return false;
    }

    /**
     * Get the profile of the logged in user.
     *
     * @return Profile or <code>null</code>.
     */
    public UserProfile2 getProfile() {
        UserSession2 session = getInstance().getSession();
        UserProfile2 profile = null;
        if (session != null) {
            profile = session.getProfile();
        }
        return profile;
    }

    /**
     * A second call while one is in flight does nothing, because anonymousRequest is cleared only
     * in onComplete.
     */
    public void loginAnonymously() {
        if (anonymousRequest == null) {
            anonymousRequest = ApiRequests.signIn(null,
                    CredentialType.ANONYMITY, null, this);
            anonymousRequest.execute();
        }
    }

    public void login(String credential, CredentialType credentialType,
                      String socialToken) {

        this.credentialType = credentialType;

        // Cancelling the pending sign-in and replacing the field means that any late response to
        // the old request no longer equals loginRequest and goes unhandled in onComplete.
        if (loginRequest != null) {
            loginRequest.cancel();
        }
        loginRequest = ApiRequests.signIn(credential, credentialType,
                socialToken, this);
        loginRequest.execute();
    }

    /**
     * Cancels a running profile refresh, removes the push token and wipes local state, then starts
     * an anonymous sign-in whose result becomes the new session in onComplete; LogoutEvent is sent
     * at once, without waiting for that result.
     */
    public void logout() {
        if (profileRequest != null && isProfileUpdating()) {
            profileRequest.cancel();
        }

        MessagingHandler.getInstance().removeFirebaseToken();
        clearSession();

        logoutRequest = ApiRequests.signInAnonymously(this);
        logoutRequest.execute();
        new LogoutEvent(new HttpError(HttpURLConnection.HTTP_OK, "OK")).send();
    }

    /**
     * Wipes the session, sign-in type and avatar, both in memory and in storage; the empty type
     * stored here makes loadCredentialType fail at valueOf("") and return null.
     */
    public void clearSession() {
        session = null;
        saveSession();
        credentialType = null;
        saveLoginType("");
        savedAvatarUrl = "";
        saveAvatarUrl("");
    }

    /**
     * Any failure, including an empty, unknown or absent stored name, is printed and yields null.
     */
    public static CredentialType loadCredentialType() {
        CredentialType type = null;
        try {
            AppPreferences pref = new AppPreferences(FunVideoApplication.getAppContext());
            String name = pref.getSignInType().get();
            type = CredentialType.valueOf(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    public CredentialType getCredentialType() {
        return credentialType;
    }

    /**
     * Updates both the cached value returned by getAvatarUrl and the stored preference.
     */
    public void saveAvatarUrl(String url) {
        savedAvatarUrl = url;
        AppPreferences pref = new AppPreferences(FunVideoApplication.getAppInstance());
        pref.getAvatarUrl().put(url);
    }

    /**
     * Falls back to an empty string when the preference cannot be read.
     */
    private String loadAvatarUrl() {
        String value = "";
        try {
            AppPreferences pref = new AppPreferences(FunVideoApplication.getAppContext());
            value = pref.getAvatarUrl().get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public String getAvatarUrl() {
        return savedAvatarUrl;
    }

    /**
     * The default size of 120 only affects the Facebook picture URL chosen in loadAvatarSized.
     */
    public static void loadAvatar(String profileUri, String avatarUrl,
                                  ImageView target) {
        loadAvatarSized(profileUri, avatarUrl, target, 120);
    }

    /**
     * For the signed-in user, avatarUrl is replaced by the saved Google avatar when that is
     * non-empty, or by the Facebook profile picture at size by size pixels; other users keep the
     * URL they were given. When the final URL is empty nothing is loaded, and target keeps its
     * current image.
     */
    public static void loadAvatarSized(String profileUri, String avatarUrl,
                                       ImageView target, int size) {
        if (getInstance().isCurrentUser(profileUri)) {
            if (GoogleLoginHelper.isGoogleLogin()) {
                String uri = getInstance().getAvatarUrl();
                if (!TextUtils.isEmpty(uri)) {
                    avatarUrl = uri;
                }
            } else if (FacebookLoginHelper.isLoggedIn()) {
                Profile profile = FacebookLoginHelper.getCurrentProfile();
                if (profile != null) {
                    avatarUrl = profile.getProfilePictureUri(size, size)
                            .toString();
                }
            }
        }

        if (!TextUtils.isEmpty(avatarUrl)) {
            Glide.with(FunVideoApplication.getAppContext()).load(avatarUrl).into(target);
        }
    }

    public UserSession2 getSession() {
        return session;
    }

    /**
     * Posts a VideoDetailEvent holding the video and the response status whether or not the delete
     * succeeded.
     */
    private void deleteVideo(final Video2 video) {
        ApiRequests.deleteVideo(video.getUri(), new ApiRequest.Callback() {
            @Override
            public void onComplete(ApiRequest request, ApiResponse response) {
                events.post(this, new VideoDetailEvent(video, response.getStatus()));
            }
        }).execute();
    }

    private void deleteFile(final String filePath) {
        ThreadHelper.postBackground(new Runnable() {
            @Override
            public void run() {
                FileUtils.delete(new File(filePath));
            }
        });
    }

    private void scanFile(String filePath) {
        String[] paths = new String[]{filePath};
        // Passes no MIME types and no completion listener, so nobody learns when the scan ends.
        MediaScannerConnection.scanFile(FunVideoApplication.getAppContext(), paths, null, null);
    }

    /**
     * Each SessionEvent carries its own action and runs it against this manager through handle.
     */
    public void onEventMainThread(SessionEvent event) {
        event.handle(this);
    }

    public void onEventBackgroundThread(DeleteFileEvent event) {
        event.handle(this);
    }

    public void onEventBackgroundThread(MediaScanEvent event) {
        event.handle(this);
    }

    /**
     * Reconnecting without a session starts an anonymous sign-in; loginAnonymously ignores repeats
     * while one is running.
     */
    public void onEventMainThread(NetWorkReceiver.NetworkStateEvent event) {
        if (event.connected && session == null) {
            loginAnonymously();
        }
    }

    @Override
    public void onComplete(ApiRequest request, ApiResponse response) {
        // A successful sign-in stores the body and the sign-in type's name, and a failed one wipes
        // everything; either way a SessionEvent with the status and the resulting session, null
        // after a failure, is sent.
        if (request == loginRequest) {
            if (response.isSuccessful()) {
                setSession(response.getBody());
                saveLoginType(credentialType.name());
            } else {
                clearSession();
            }
            loginRequest = null;

            new net.brilano.funvideo.data.events.SessionEvent(
                    response.getStatus(), session).send();
        } else if (request == anonymousRequest) {
            // The anonymous result is kept only if no session exists yet, so it cannot overwrite a
            // sign-in that finished first.
            if (response.isSuccessful() && session == null) {
                setSession(response.getBody());
            }
            anonymousRequest = null;
        } else if (request == logoutRequest) {
            if (response.isSuccessful()) {
                setSession(response.getBody());
            }
            logoutRequest = null;
        } else if (request == profileRequest) {
            // A ProfileEvent goes out with the new profile, or with null when the request failed
            // or there is no session, and only after that is the refresh flag cleared.
            UserProfile2 profile = null;

            if (response.isSuccessful() && getSession() != null) {
                profile = response.getBody();
                updateProfile(profile);
            }
            new ProfileEvent(profile).send();

            profileUpdating = false;
            profileRequest = null;

        }
    }

    /**
     * Stores the given name as is; clearSession passes an empty string, which later reads back as
     * a null type.
     */
    public static void saveLoginType(String loginType) {
        AppPreferences pref = new AppPreferences(FunVideoApplication.getAppInstance());
        pref.getSignInType().put(loginType);
    }

}
