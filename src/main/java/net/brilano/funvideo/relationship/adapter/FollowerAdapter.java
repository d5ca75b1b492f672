/*
 * Binds one list row per follower: each row shows an avatar, a name and a follow toggle, with data
 * read by position from a FollowerListRequest attached through setDataSource. getView fills rows
 * and reuses inflated layouts through a tagged ViewHolder. It routes the toggle to
 * onFollowClicked, which sends logged-out users to login and otherwise flips the follow state
 * through the FollowManager singleton. updateFollowButton paints the toggle from the session and
 * the follow state, both when a row is bound and right after a click, so the row and the state
 * stay in step.
 */
package net.brilano.funvideo.relationship.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.india.joyshare.R;

import de.hdodenhof.circleimageview.CircleImageView;

import net.brilano.funvideo.api.beans.v2.FollowerItem;
import net.brilano.funvideo.api.beans.v2.TypedData2;
import net.brilano.funvideo.api.beans.v2.UserProfile2;
import net.brilano.funvideo.api.beans.v2.UserSession2;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.login.auth.LoginSession;
import net.brilano.funvideo.login.activities.LoginActivity;
import net.brilano.funvideo.relationship.FollowManager;
import net.brilano.funvideo.relationship.request.FollowerListRequest;

public class FollowerAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * Null until setDataSource runs, and getCount and getItem read it, so the source must be set
     * before the adapter is given to a list.
     */
    private FollowerListRequest dataSource;
    private LayoutInflater inflater;

    public FollowerAdapter(Activity activity){
        this.activity=activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Also hands this adapter to the request via setAdapter, linking the two in both directions.
     */
    public void setDataSource(FollowerListRequest request) {
        dataSource = request;
        request.setAdapter(this);
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return getFollowerItem(position);
    }

    public FollowerItem getFollowerItem(int position) {
        return dataSource.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift whenever the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.follow_list_item, parent, false);
            holder.avatarView = convertView.findViewById(R.id.avatar);
            holder.nameView = convertView.findViewById(R.id.user_name);
            holder.followButton = convertView.findViewById(R.id.follow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FollowerItem item = getFollowerItem(position);
        // Resets to the default avatar first because a recycled row still shows the previous
        // follower's image; the default stays when the avatar URL is null or empty.
        holder.avatarView.setImageResource(R.drawable.main_default_avatar);
        String avatarUrl = item.getFollower().getAvatar();
        if (!TextUtils.isEmpty(avatarUrl)) {
            SessionManager.loadAvatar(item.getFollower().getUri(), avatarUrl, holder.avatarView);
        }

        String name = item.getFollower().getName();
        // Clears the text on a null or empty name, so a recycled row does not keep the earlier
        // name.
        if (TextUtils.isEmpty(name)) {
            holder.nameView.setText("");
        } else {
            holder.nameView.setText(name);
        }

        holder.followButton.setTag(item);
        // A new listener on each bind ties the button to this row's current item; without it, a
        // recycled button would act for the follower it showed before.
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFollowClicked(v, item.getFollower());
            }
        });
        updateFollowButton(item.getFollower().getUri(),holder.followButton);
        return convertView;
    }

    /**
     * Chooses unfollow or follow from the state read before the call, then repaints from whatever
     * state FollowManager reports afterwards. Logged-out users only get the login screen, and no
     * state changes.
     */
    protected void onFollowClicked(View view, TypedData2 user) {
        if (!LoginSession.isLoggedIn()) {
            LoginActivity.start(activity);
        } else {
            // state 1 means the user is already followed
            if (FollowManager.getInstance().getFollowState(user.getUri())==FollowManager.FOLLOWING) {
                FollowManager.getInstance().unfollow(user);
            } else {
                FollowManager.getInstance().follow(user);
            }
            updateFollowButton(user.getUri(),view);
        }
    }

    /**
     * Checks run in this order: the user's own row hides the button whatever the login state; a
     * logged-out user sees the follow look; otherwise the FollowManager state picks both the
     * visibility and the look, and any state other than FOLLOWING draws follow_selector.
     */
    private void updateFollowButton(String uri, View followButton){
        //for self user hide the follow button.
        if (isSelfUser(uri)) {
            followButton.setVisibility(View.GONE);
        } else {
            // when not login, show not follow.
            if (!LoginSession.isLoggedIn()) {
                followButton.setVisibility(View.VISIBLE);
                followButton.setBackgroundResource(R.drawable.follow_selector);
            } else {
                // -1 hides the button, 1 means already followed
                int state = FollowManager.getInstance().getFollowState(uri);
                if (state == FollowManager.FOLLOW_DISABLED) {
                    followButton.setVisibility(View.GONE);
                } else {
                    followButton.setVisibility(View.VISIBLE);
                }
                if(state==FollowManager.FOLLOWING) {
                    followButton.setBackgroundResource(R.drawable.following_selector);
                } else {
                    followButton.setBackgroundResource(R.drawable.follow_selector);
                }
            }
        }
    }

    /**
     * True only when a session with a profile exists and its uri equals the given one; no session
     * or no profile gives false, so the button stays visible.
     */
    private boolean isSelfUser(String uri) {
        UserSession2 session = SessionManager.getInstance().getSession();
        if (session != null) {
            UserProfile2 profile = session.getProfile();
            if(profile!=null){
                return profile.getUri().equals(uri);
            }
        }
        return false;
    }


    private class ViewHolder {
        private ImageView followButton;
        private CircleImageView avatarView;
        private TextView nameView;
    }
}
