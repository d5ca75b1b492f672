/*
 * Shows the accounts a user follows as a paged list with a spinning footer. A FollowingListRequest
 * built from the profile's followings uri feeds the adapter. It reports through the
 * ListController.Listener callbacks, which switch between the loading, error and list layouts.
 * Reaching the footer while the list is idle loads the next page under the loading flag, and
 * tapping a row opens that account's profile. The request's lifetime is split: onDestroyView only
 * detaches it from the torn-down view, while onDestroy or the next loadProfile destroys it.
 */
package net.brilano.funvideo.relationship.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.india.joyshare.R;
import com.zenjoy.events.Bus;

import net.brilano.funvideo.api.beans.v2.UserProfile2;
import net.brilano.funvideo.base.ListController;
import net.brilano.funvideo.data.events.FeedRequestEvent;
import net.brilano.funvideo.http.HttpError;
import net.brilano.funvideo.relationship.UserProfileActivity;
import net.brilano.funvideo.relationship.adapter.FollowingAdapter;
import net.brilano.funvideo.relationship.request.FollowingListRequest;

public class FollowingFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ListController.Listener {
    private ListView listView;
    private FollowingAdapter adapter;
    /**
     * Set while a footer-triggered page is loading and cleared by resetLoading; it stops repeated
     * idle scroll events from starting a second load.
     */
    private boolean loading;
    private RelativeLayout loadMoreLayout;
    private Animation rotateAnimation;
    private ImageView rotateIcon;
    /**
     * Last visible row index, footer included, kept current by onScroll for the check made when
     * scrolling settles.
     */
    private int lastVisiblePosition;
    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;
    private TextView reloadButton;
    private UserProfile2 profile;
    private FollowingListRequest request;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.follow_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: loadProfile needs the adapter and the list view that initViews creates,
        // and Bus registration comes last.
        initViews();
        loadProfile();
        Bus.register(this);
    }

    private void initViews() {
        listView = getView().findViewById(R.id.follow_list);
        listView.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        View loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.main_staggered_grid_view_footer, listView, false);
        loadMoreLayout = loadMoreView.findViewById(R.id.load_more_layout);
        loadMoreLayout.setVisibility(View.INVISIBLE);
        rotateIcon = loadMoreView.findViewById(R.id.rotate);
        // Two full turns (0 to 720 degrees) about the icon's center every 1200 ms, repeated until
        // clearAnimation in resetLoading.
        rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
        // Attached before loadProfile sets the adapter on the list.
        listView.addFooterView(loadMoreView);
        adapter = new FollowingAdapter(getActivity());
        loadingLayout = getView().findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout = getView().findViewById(R.id.network_error_layout);
        reloadButton = getView().findViewById(R.id.reload_button);
        reloadButton.setOnClickListener(this);
    }

    private void loadProfile() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The profile is expected under this key; its followings uri is the first page token
            // of the new request.
            profile = (UserProfile2) arguments.getSerializable("DUCK_PROFILE");
            // A view created again replaces the request that its earlier view only detached.
            if (request != null) request.destroy();
            request = new FollowingListRequest(profile.getFollowings().getUri());
            request.addListener(this);
            request.setAdapter(adapter);
            // The adapter gets its source before the list receives the adapter, because getCount
            // reads the source at once.
            adapter.setDataSource(request);
            request.startLoad();
            listView.setAdapter(adapter);
        } else {
            showError();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding re-reads the login and follow state, so a change made on another screen shows
        // on return.
        adapter.notifyDataSetChanged();
    }

    /**
     * Delivered by Bus between register and unregister; only successful requests trigger a rebind
     * of the rows.
     */
    public void onEvent(FeedRequestEvent event) {
        if (event.request.isSuccess()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadStart(ListController controller) {

    }

    @Override
    public void onLoadFinish(ListController controller) {
        showList();
    }

    @Override
    public void onLoadError(ListController controller, HttpError error) {
        showError();
    }

    private void showList() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        resetLoading();
        // INVISIBLE keeps the footer's space so scrolling can still reach it and trigger the next
        // page; GONE collapses it when no page is left.
        if (request.isMoreAvailable()) {
            loadMoreLayout.setVisibility(View.INVISIBLE);
        } else {
            loadMoreLayout.setVisibility(View.GONE);
        }
        if (listView.getVisibility() == View.GONE) {
            listView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    private void resetLoading() {
        rotateIcon.clearAnimation();
        loadMoreLayout.setVisibility(View.INVISIBLE);
        loading = false;
    }

    /**
     * Resets the loading flag as well, so the next scroll or reload can try again.
     */
    private void showError() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        if (listView.getVisibility() == View.VISIBLE) {
            listView.setVisibility(View.GONE);
        }
        resetLoading();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reload_button: {
                // Retries the same request, showing the full-screen loading layout rather than the
                // footer spinner. Without arguments there is no request and the error stays.
                if (request == null) break;
                loadingLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                request.startLoad();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The footer row sits past the last item.
        if (position >= adapter.getCount()) return;
        UserProfileActivity.startFromFollowing(getActivity(), adapter.getFollowingItem(position));
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int state) {
        // The footer sits at index getCount(), so this fires only once the footer is on screen. The
        // loading flag blocks a second request until resetLoading runs.
        if (!loading && request.isMoreAvailable() && state == SCROLL_STATE_IDLE && lastVisiblePosition >= adapter.getCount()) {
            loading = true;
            loadMoreLayout.setVisibility(View.VISIBLE);
            rotateIcon.startAnimation(rotateAnimation);
            request.startLoad();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with 20 rows, firstVisibleItem 12 and visibleItemCount 9 give 20, the footer's
        // index.
        lastVisiblePosition = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onDestroy() {
        // Releases the request kept after onDestroyView; it is null when no arguments were
        // supplied.
        if (request != null) request.destroy();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Bus.unregister(this);
        if (request != null) {
            // Detaches the adapter, cancels pending work and drops this listener, so no callback
            // reaches views that are already torn down; the request object lives on until
            // onDestroy or the next loadProfile.
            request.setAdapter(null);
            request.cancelPending();
            request.removeListener(this);
        }
        super.onDestroyView();
    }
}
