/*
 * Feeds a list a fixed four rows inflated from topic_item_list, and passes a tap on any row to a
 * TopicClickListener. getView inflates a row only when no recycled view is given, and keeps a
 * TopicViewHolder with the preview, title and count views in the view's tag so that later binds
 * skip the lookups.
 */
package net.brilano.funvideo.main.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.india.joyshare.R;

public class TopicAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private TopicClickListener listener;

    public TopicAdapter(final Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count is constant, independent of any data.
        return 4;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setListener(TopicClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.topic_item_list, parent, false);
            holder = new TopicViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TopicViewHolder) convertView.getTag();
        }

        // The click listener is attached again on each bind and reads the listener field when
        // tapped. onTopicClick takes no arguments, so the receiver cannot tell which of the rows
        // was tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTopicClick();
                }
            }
        });
        return convertView;
    }

    class TopicViewHolder {
        ImageView previewView;
        TextView titleView;
        TextView countView;

        public TopicViewHolder(View view) {
            previewView = view.findViewById(R.id.preview);
            titleView = view.findViewById(R.id.title);
            countView = view.findViewById(R.id.post_counts);
        }
    }

    public interface TopicClickListener {
        void onTopicClick();
    }
}
