/*
 * Shows a pull-to-refresh list backed by a TopicAdapter and opens the topic detail screen when the
 * adapter reports a topic click. The layout is inflated in onCreateView. The list and adapter are
 * wired in onActivityCreated, once getView() returns the inflated tree.
 */
package net.brilano.funvideo.main.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.india.joyshare.R;

import net.brilano.funvideo.main.adapters.TopicAdapter;
import net.brilano.funvideo.main.activities.TopicDetailActivity;

public class TopicFragment extends Fragment {
    private PullToRefreshListView listView;
    private TopicAdapter adapter;

    public static TopicFragment newInstance() {
        return new TopicFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.topic_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run after onCreateView because it looks up the list inside getView().
        initView();
        initListeners();
    }

    private void initView() {
        listView = getView().findViewById(R.id.pull_to_refresh_list_view);
        adapter = new TopicAdapter(getContext());
        // The click callback carries no topic data, so every click starts the same detail screen.
        adapter.setListener(new TopicAdapter.TopicClickListener() {
            @Override
            public void onTopicClick() {
                TopicDetailActivity.start(getContext());
            }
        });
        listView.setAdapter(adapter);
    }

    private void initListeners() {

    }
}
