/*
 * Feeds a RecyclerView a fixed ten rows inflated from tag_item_list. The framework calls
 * onCreateViewHolder and onBindViewHolder, which cast to TagViewHolder and pass the work to the
 * public createHolder and bindHolder methods.
 */
package net.brilano.funvideo.main.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.india.joyshare.R;

import net.brilano.funvideo.FunVideoApplication;

public class TagAdapter extends RecyclerView.Adapter {

    public TagAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TagViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflates with the application context rather than the parent's context. Passing false
        // for attachToRoot is required because RecyclerView adds the item view itself.
        return new TagViewHolder(LayoutInflater.from(FunVideoApplication.getAppContext()).inflate(R.layout.tag_item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TagViewHolder) holder, position);
    }

    public void bindHolder(TagViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // The count is a constant and does not depend on any data held by the adapter.
        return 10;
    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        public TagViewHolder(View itemView) {
            super(itemView);
        }
    }
}
