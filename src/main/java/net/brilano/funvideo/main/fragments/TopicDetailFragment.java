/*
 * Shows a tab strip bound to a ViewPager whose pages come from a SortPagerAdapter on the child
 * fragment manager. The view is inflated in onCreateView and wired in onActivityCreated, once
 * getView() can return it. The tab strip gets a divider drawn only between neighbouring tabs.
 */
package net.brilano.funvideo.main.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.india.joyshare.R;

import net.brilano.funvideo.main.adapters.SortPagerAdapter;

public class TopicDetailFragment extends Fragment{

    private TabLayout tabLayout;
    private ViewPager viewPager;
    public static TopicDetailFragment newInstance() {
        return new TopicDetailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.topic_detail_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because setupViews reads from getView(), which is
        // only set after onCreateView returns.
        setupViews();
    }

    private void setupViews() {
        tabLayout = getView().findViewById(R.id.topic_tabLayout);
        viewPager = getView().findViewById(R.id.topic_pager);

        SortPagerAdapter pagerAdapter = new SortPagerAdapter(getChildFragmentManager());
        // Keeps up to two pages on each side of the current one alive, so switching between nearby
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // Creates one tab per adapter page and keeps the tab selection and the page position in
        // step both ways.
        tabLayout.setupWithViewPager(viewPager);
        // The cast relies on the first child of the TabLayout being the LinearLayout that holds
        // the tabs; SHOW_DIVIDER_MIDDLE draws the divider only between tabs, not at either end.
        LinearLayout linearLayout = (LinearLayout)tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.topic_divider));
    }
}
