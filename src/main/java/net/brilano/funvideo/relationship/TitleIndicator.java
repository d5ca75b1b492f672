/*
 * Draws a title row for a ViewPager and keeps it in step through calls the owner makes: init once
 * with the tabs and the pager, onScrolled as the pager scrolls, and onSwitched when a page is
 * selected. The titles have equal widths, so a child's index is its page position and clicks map
 * back through indexOfChild. onDraw paints the underline by scaling the page scroll to the row
 * width.
 */
package net.brilano.funvideo.relationship;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.india.joyshare.R;

import java.util.List;

/**
 * A row of tab titles over a ViewPager with an underline that follows the pager's scroll. Tapping
 * a title selects its page.
 */
public class TitleIndicator extends LinearLayout implements View.OnClickListener {

    /**
     * One tab: its title and the fragment class built with args for its page. fragment holds the
     * live page once the pager has made it.
     */
    public static class TabInfo {
        public final int id;
        public final String title;
        public Fragment fragment;
        private final Class<? extends Fragment> cls;
        private final Bundle args;

        public TabInfo(int id, String title, Class<? extends Fragment> cls, Bundle args) {
            this.id = id;
            this.title = title;
            this.cls = cls;
            this.args = args;
        }

        /**
         * Makes a fresh instance by reflection on each call and replaces fragment with it. The
         * class needs a public no-argument constructor; any failure surfaces as
         * IllegalStateException.
         */
        public Fragment createFragment() {
            try {
                fragment = cls.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            fragment.setArguments(args);
            return fragment;
        }
    }

    private final Paint linePaint = new Paint();
    private final int lineHeight;
    private ViewPager pager;
    private int scrollX;

    public TitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A LinearLayout skips onDraw by default; this turns drawing on so the underline appears.
        setWillNotDraw(false);
        linePaint.setColor(ContextCompat.getColor(context, R.color.title_indicator_line));
        lineHeight = getResources().getDimensionPixelSize(R.dimen.title_indicator_line_height);
    }

    public void init(int currentTab, List<TabInfo> tabs, ViewPager pager) {
        this.pager = pager;
        // Clears the titles from any earlier init, so a second call rebuilds the row instead of
        // adding to it.
        removeAllViews();
        for (TabInfo tab : tabs) {
            TextView title = new TextView(getContext());
            title.setText(tab.title);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.title_indicator_text));
            title.setOnClickListener(this);
            addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        onSwitched(currentTab);
        // Places the underline before any scroll event arrives: for tab 2 on a 1080-px pager with
        // no margin, scrollX starts at 2160.
        onScrolled((pager.getWidth() + pager.getPageMargin()) * currentTab);
    }

    /** scrollX is the pager's absolute scroll position in pixels. */
    public void onScrolled(int scrollX) {
        this.scrollX = scrollX;
        invalidate();
    }

    public void onSwitched(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onClick(View v) {
        pager.setCurrentItem(indexOfChild(v));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getChildCount();
        // One page step in scroll pixels; a pager not yet set, or not yet laid out, gives 0 and
        // nothing is drawn.
        int pageWidth = pager == null ? 0 : pager.getWidth() + pager.getPageMargin();
        if (count == 0 || pageWidth <= 0) {
            return;
        }
        float tabWidth = getWidth() / (float) count;
        // With 3 titles on a 900-px row and 1080-px pages, scrollX 1620 (halfway from page 1 to
        // page 2) gives left = 1620 × 300 / 1080 = 450.
        float left = scrollX * tabWidth / pageWidth;
        canvas.drawRect(left, getHeight() - lineHeight, left + tabWidth, getHeight(), linePaint);
    }
}
