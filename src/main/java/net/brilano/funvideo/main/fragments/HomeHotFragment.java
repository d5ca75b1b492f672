/*
 * Builds the home screen as a ViewPager fed by MainTabPagerAdapter, with a fixed row of VideoTab
 * headers. A header click moves the pager, and the pager's page-selected callback marks the
 * matching header, so both directions run through the pager. Header order in TAB_IDS must match
 * the adapter's page order, because a header's index is also its page position.
 */
package net.brilano.funvideo.main.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.india.joyshare.R;

import net.brilano.funvideo.main.adapters.MainTabPagerAdapter;
import net.brilano.funvideo.main.ui.VideoTab;

/**
 * The home tab: a pager over the Hot, Video, Pic and Gif feeds with a VideoTab header for each.
 */
public class HomeHotFragment extends Fragment {

    /**
     * Index i is both the header and its pager position; four entries give positions 0 to 3.
     */
    private static final int[] TAB_IDS = {R.id.tab_hot, R.id.tab_video, R.id.tab_pic, R.id.tab_gif};
    private final VideoTab[] tabs = new VideoTab[TAB_IDS.length];
    private ViewPager pager;

    public static HomeHotFragment newInstance() {
        return new HomeHotFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_home_hot_fragment, container, false);
        pager = view.findViewById(R.id.home_pager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        pager.setAdapter(new MainTabPagerAdapter(getChildFragmentManager(), getContext()));
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Copied to a final local so each anonymous listener keeps its own header's index.
            final int position = i;
            tabs[i] = view.findViewById(TAB_IDS[i]);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Adding the listener does not report the page already showing, so the starting selection
        // is applied by hand.
        selectTab(pager.getCurrentItem());
        return view;
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
    }
}
