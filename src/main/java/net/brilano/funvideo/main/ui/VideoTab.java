/*
 * A custom tab view that inflates its own label and selection dot, takes its label from a required
 * tabName XML attribute, and restyles both when its selected state changes.
 */
package net.brilano.funvideo.main.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.india.joyshare.R;

public class VideoTab extends RelativeLayout {

    private TextView nameView;
    private View pointView;

    public VideoTab(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // attachToRoot is true, so the layout's children are added to this tab and contentView is
        // the tab itself.
        View contentView = LayoutInflater.from(context).inflate(R.layout.main_home_tab, this, true);
        nameView = contentView.findViewById(R.id.name);
        pointView = contentView.findViewById(R.id.point);

        TypedArray typedArray =  context.obtainStyledAttributes(attrs, R.styleable.VideoTab);
        // Inflating a tab without tabName fails with IllegalStateException, so every XML use must
        // set the attribute.
        if (typedArray.hasValue(R.styleable.VideoTab_tabName)) {
            String tabName = typedArray.getString(R.styleable.VideoTab_tabName);
            nameView.setText(tabName);
        } else {
            throw new IllegalStateException(); // The tab name attribute is required
        }
        typedArray.recycle();
    }

    @Override
    public void setSelected(boolean selected) {
        // When selected, the dot shows and the text is 20sp, bold and in the primary colour. When
        // not selected, the dot is GONE, freeing its space, and the text is 14sp and regular in
        // the tab text colour.
        pointView.setVisibility(selected ? VISIBLE : GONE);
        nameView.setTextColor(getResources().getColor(selected ? R.color.primary_color : R.color.main_home_tab_text_color));
        nameView.setTextSize(selected ? 20f : 14f);
        nameView.getPaint().setFakeBoldText(selected);
    }
}
