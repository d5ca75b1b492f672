/*
 * Feeds a list widget with comment rows drawn from a CommentLoader, which is given this adapter at
 * construction. Each row shows an avatar, the author name, a relative publish time and the
 * content, with an "@name " reply prefix tinted orange. Avatar clicks go to one shared listener,
 * and the row position is stored as the avatar's tag so the listener can tell which comment was
 * tapped.
 */
package net.brilano.funvideo.preview.comment;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.india.joyshare.R;

import de.hdodenhof.circleimageview.CircleImageView;

import net.brilano.funvideo.api.beans.v2.Comment2;
import net.brilano.funvideo.api.beans.v2.UserProfile2;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.preview.request.CommentLoader;
import net.brilano.funvideo.preview.util.TimeFormatter;

public class CommentAdapter extends BaseAdapter {

    private Context context;
    private CommentLoader commentList;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;

    public CommentAdapter(Context context, View.OnClickListener clickListener, CommentLoader commentList) {
        this.context = context;
        this.clickListener = clickListener;
        this.commentList = commentList;
        // Registers this adapter with the loader, so the loader keeps a reference to it.
        commentList.setAdapter(this);
        inflater = LayoutInflater.from(context);

    }

    public void addComment(Comment2 comment) {
        // Inserts at index 0 so the newest comment shows first. No notifyDataSetChanged is called
        // here, so the list redraws only when it is notified elsewhere.
        commentList.getItems().add(0, comment);
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    @Override
    public int getCount() {
        return commentList.size();
    }

    public Comment2 getComment(int position) {
        return commentList.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when a comment is inserted at the front.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        // A null view means nothing can be reused, so a new row is inflated and its child views
        // are cached in a holder. Recycled rows take the holder back from the view's tag.
        if (v == null) {
            v = inflater.inflate(R.layout.video_preview_comment_list_item, parent, false);
            holder = new ViewHolder();
            holder.avatarView = v.findViewById(R.id.avatar);
            holder.userNameView = v.findViewById(R.id.user_name);
            holder.publishTimeView = v.findViewById(R.id.publish_time);
            holder.contentView = v.findViewById(R.id.content);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        Comment2 comment = getComment(position);

        // The default avatar is set first, so a recycled row never keeps the previous comment's
        // picture while loading or when the author has no avatar URL.
        holder.avatarView.setImageResource(R.drawable.main_default_avatar);
        // The position tag lets the shared click listener find the comment behind a tapped avatar.
        holder.avatarView.setTag(position);
        holder.avatarView.setOnClickListener(clickListener);

        // Stays empty when the author is missing or there is no reply target, which makes the
        // orange span zero-length.
        String replyToName = "";
        UserProfile2 author = comment.getAuthor();
        if (author == null) {
            holder.userNameView.setText("");
        } else {
            String avatarUrl = author.getAvatar();
            if (!TextUtils.isEmpty(avatarUrl)) {
                SessionManager.loadAvatar(author.getUri(), avatarUrl, holder.avatarView);
            }
            holder.userNameView.setText(author.getName());
            UserProfile2 replyTo = comment.getReplyTo();
            if (replyTo != null) {
                replyToName = "@" + replyTo.getName() + " ";
            }
        }

        holder.publishTimeView.setText(TimeFormatter.formatAgo(context, comment.getCommentDateTime()));

        String content = replyToName + comment.getContent();
        SpannableString str = new SpannableString(content);
        // Colors only the prefix. For replyToName "@abc ", the span covers characters 0 to 5 and
        // leaves the comment text in its normal color.
        str.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange_color)), 0, replyToName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.contentView.setText(str);

        return v;
    }

    private class ViewHolder {
        CircleImageView avatarView;
        TextView userNameView;
        TextView publishTimeView;
        TextView contentView;
    }

}
