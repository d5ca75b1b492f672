/*
 * Shows a list of Message rows, each with a time, an unread dot, an optional name and a title, and
 * forwards taps on the row or on the name to a MessageActionListener. setMessages swaps in the
 * data and triggers a redraw. getView inflates message_item_list only when no recycled view is
 * given, and caches the row's child views in a MessageViewHolder stored as the view's tag.
 */
package net.brilano.funvideo.main.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.india.joyshare.R;

import java.util.List;

import net.brilano.funvideo.messaging.bean.Message;

public class MessageAdapter extends BaseAdapter {

    /**
     * Stays null until setMessages runs, and getCount calls size() on it, so the list has to be
     * supplied before the adapter is attached to a view.
     */
    private List<Message> messages;
    private LayoutInflater inflater;
    private MessageActionListener listener;

    public MessageAdapter(final Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself, so later changes to that list only show after
     * notifyDataSetChanged is called again.
     */
    public void setMessages(final List<Message> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    public void setListener(MessageActionListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return messages.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final Message message = messages.get(position);
        MessageViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_item_list, parent, false);
            holder = new MessageViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        holder.timeView.setText(message.formatNotifyTime());

        // Unread messages show the dot. INVISIBLE rather than GONE keeps the dot's space, so the
        // row layout does not shift when a message is read.
        holder.redDotView.setVisibility(message.isRead() ? View.INVISIBLE : View.VISIBLE);
        // When a name is present it gets its own view and is cut out of the title: name "Ann" and
        // title "Ann liked your post" give the title "liked your post" after trim.
        if (!TextUtils.isEmpty(message.getName())) {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(message.getName());
            String title = message.getTitle();
            title = title.replace(message.getName(), "").trim();
            holder.titleView.setText(title);
        } else {
            holder.nameView.setVisibility(View.GONE);
            holder.titleView.setText(message.getTitle());
        }

        // Both listeners are set again on every bind, so a recycled row reports its current
        // message. The listener field is read at tap time, so a later setListener call also
        // applies to rows already on screen.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMessageClick(message);
                }
            }
        });

        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNameClick(message);
                }
            }
        });

        return convertView;
    }

    class MessageViewHolder {
        private TextView nameView;
        private TextView timeView;
        private TextView titleView;
        private View redDotView;

        public MessageViewHolder(View convertView) {
            nameView = convertView.findViewById(R.id.name);
            timeView = convertView.findViewById(R.id.time);
            titleView = convertView.findViewById(R.id.title);
            redDotView = convertView.findViewById(R.id.redDot);
        }
    }

    public interface MessageActionListener {

        void onNameClick(Message message);

        void onMessageClick(Message message);

    }
}
