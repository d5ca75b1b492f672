/*
 * Base for list adapters whose rows come from a VideoListBase: the count, the items and the ids
 * all read that list by position. The constructor caches the inflater, the resources and a Random
 * generator for subclasses. setVideoList also passes the adapter to the list through setAdapter,
 * which links the two in both directions.
 */
package net.brilano.funvideo.main.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.india.joyshare.R;

import java.util.Random;

import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.main.c.VideoListBase;

/**
 * Base adapter whose items are taken from a {@link VideoListBase}.
 */

public abstract class VideoBaseAdapter extends BaseAdapter {

    protected VideoListBase videoList;
    /**
     * Maps int keys to Double values for subclasses. SparseArray avoids boxing the keys that a
     * HashMap would need.
     */
    protected SparseArray<Double> ratioCache = new SparseArray<>();
    protected LayoutInflater inflater;
    protected Context context;
    protected Resources resources;
    protected Random random;
    /**
     * Twelve background drawable ids that subclasses can choose from, for example with the random
     * field.
     */
    protected int[] bgColors = new int[]{
            R.drawable.main_video_item_bg_color_one,
            R.drawable.main_video_item_bg_color_two,
            R.drawable.main_video_item_bg_color_three,
            R.drawable.main_video_item_bg_color_four,
            R.drawable.main_video_item_bg_color_five,
            R.drawable.main_video_item_bg_color_six,
            R.drawable.main_video_item_bg_color_seven,
            R.drawable.main_video_item_bg_color_eight,
            R.drawable.main_video_item_bg_color_nine,
            R.drawable.main_video_item_bg_color_ten,
            R.drawable.main_video_item_bg_color_eleven,
            R.drawable.main_video_item_bg_color_twelve};

    public VideoBaseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
        random = new Random();
    }

    /**
     * Update the data for the adapter
     *
     * @param videoList {@link VideoListBase}
     */
    public void setVideoList(VideoListBase videoList) {
        // getCount and getVideo dereference videoList directly, so this must be called before the
        // adapter is attached to a list.
        this.videoList = videoList;
        videoList.setAdapter(this);
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return getVideo(position);
    }

    public Video2 getVideo(int position) {
        return videoList.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are only stable while the list order does not
        // change.
        return position;
    }
}
