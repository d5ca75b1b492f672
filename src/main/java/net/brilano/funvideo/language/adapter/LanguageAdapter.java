/*
 * Feeds a grid of Language entries to an Android adapter view. Each cell shows the language's icon
 * and name string, plus a mask image when the entry is selected. Items arrive through setItems or
 * addItem, and each of these notifies the view to redraw. Cells are recycled, with a ViewHolder
 * kept in each view's tag.
 */
package net.brilano.funvideo.language.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.india.joyshare.R;

import java.util.List;

import net.brilano.funvideo.language.model.Language;

public class LanguageAdapter extends BaseAdapter {

    private List<Language> items;
    private LayoutInflater inflater;

    public LanguageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<Language> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Adds to the list passed to setItems, so setItems must have been called first with a list
     * that supports add.
     */
    public void addItem(Language item) {
        items.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Language getItemAt(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs shift whenever items are added or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.language_grid_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries its ViewHolder, which avoids repeating the
            // findViewById lookups.
            holder = (ViewHolder) convertView.getTag();
        }

        final Language item = getItemAt(position);
        holder.icon.setImageResource(item.getIconRes());
        // Visibility is set in both branches because a recycled view may still show the previous
        // item's mask.
        if (item.isSelected()) {
            holder.mask.setVisibility(View.VISIBLE);
        } else {
            holder.mask.setVisibility(View.GONE);
        }
        holder.label.setText(item.getNameRes());

        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        ImageView mask;
        TextView label;

        public ViewHolder(View parent) {
            icon = parent.findViewById(R.id.icon);
            mask = parent.findViewById(R.id.mask);
            label = parent.findViewById(R.id.name);
        }
    }
}
