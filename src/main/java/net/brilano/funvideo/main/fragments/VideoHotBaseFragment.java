/*
 * Base class for the video list fragments. It stays registered on the event bus from onCreate to
 * onDestroy. On the first lazy load it builds the pull-to-refresh list, the loading, error and
 * empty layouts and a load-more footer, then asks the subclass for a data provider and an adapter
 * and starts a refresh. The provider reports to loadListener, which switches between the list, the
 * empty layout and the network-error layout and clears the load-more flag. Subclasses supply
 * createDataProvider, createAdapter and requestData, and set category and listType, which change
 * how an empty result and the footer are shown.
 */
package net.brilano.funvideo.main.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.MyListView;
import com.india.joyshare.R;
import com.zenjoy.events.Bus;
import com.zenjoy.events.slot.EventBusSlot;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.brilano.funvideo.SimpleBaseFragmentV4;
import net.brilano.funvideo.base.ListController;
import net.brilano.funvideo.http.HttpError;
import net.brilano.funvideo.main.activities.MainActivity;
import net.brilano.funvideo.main.adapters.VideoBaseAdapter;
import net.brilano.funvideo.main.b.BackToHotEvent;
import net.brilano.funvideo.main.c.VideoListBase;
import net.brilano.funvideo.preview.util.ListHeightUtils;
import net.brilano.funvideo.utils.feedback.ToastUtils;

public abstract class VideoHotBaseFragment extends SimpleBaseFragmentV4 implements View.OnClickListener, AdapterView.OnItemClickListener, BackToHotListener {

    /**
     * Slot that postBackToHotEvent uses to publish BackToHotEvent through the bus.
     */
    public final EventBusSlot<BackToHotEvent> backToHotSlot = EventBusSlot.create(this, "backToHotEvent");

    protected LinearLayout loadingLayout;
    protected LinearLayout networkErrorLayout;
    protected LinearLayout emptyLayout;

    /**
     * Created in initListView and set to null by releaseDataProvider, so subclass event handlers
     * must check it for null.
     */
    protected VideoListBase dataProvider;
    protected VideoBaseAdapter adapter;
    /**
     * Set to true on a successful load and to false after an error. This class does not read it.
     */
    protected boolean dataLoaded;
    private TextView reloadButton;
    private TextView emptyTip;
    /**
     * Stops a second footer click from starting another page before loadListener reports finish or
     * error.
     */
    private boolean loadingMore;
    private View footerView;
    protected PullToRefreshListView listView;
    private MyListView refreshableList;
    protected String category;
    protected String listType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the list exists, so onEventMainThread handlers in subclasses
        // can run while listView and dataProvider are still null.
        Bus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_base_video_fragment, container, false);
    }

    /**
     * Called from onLazyLoad and assumes the view is already inflated. The footer is added before
     * setAdapter. The provider gets its listener before loadData runs, so the first result reaches
     * loadListener.
     */
    private void initListView() {
        listView = getView().findViewById(R.id.pull_to_refresh_list_view);
        refreshableList = (MyListView) listView.getRefreshableView();
        refreshableList.setNeedMeasure(false);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                emptyLayout.setVisibility(View.GONE);
                // hasMore returns true by default. A subclass that returns false turns a pull into
                // no fetch at all.
                if (hasMore()) {
                    refreshData();
                }
            }
        });

        // Pull stays enabled unless a subclass overrides isPullEnabled, as UserVideosFragment
        // does.
        if (!isPullEnabled()) {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        ILoadingLayout loadingLayoutProxy = listView.getLoadingLayoutProxy();
        loadingLayoutProxy.setPullLabel(getString(R.string.main_video_pull_to_refresh_pull_label));
        loadingLayoutProxy.setReleaseLabel(getString(R.string.main_video_pull_to_refresh_release_label));
        loadingLayoutProxy.setRefreshingLabel(getString(R.string.main_video_pull_to_refresh_refreshing_label));
        // The last-updated label uses an English day/month/year, 24-hour pattern, and only
        // onLoadFinish changes it again.
        loadingLayoutProxy.setLastUpdatedLabel(new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH).format(new Date()));

        listView.setOnItemClickListener(this);

        loadingLayout = getView().findViewById(R.id.loading_layout);
        // The loading view stays up until loadListener reports finish or error.
        loadingLayout.setVisibility(View.VISIBLE);
        networkErrorLayout = getView().findViewById(R.id.network_error_layout);
        reloadButton = networkErrorLayout.findViewById(R.id.reload_button);
        reloadButton.setOnClickListener(this);

        emptyLayout = getView().findViewById(R.id.empty_layout);
        emptyTip = emptyLayout.findViewById(R.id.empty_tip);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, listView.getRefreshableView(), false);
        footerView.findViewById(R.id.load_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The footer hides itself first. If the provider has no more data, a toast is
                // shown, and the footer comes back only when both canShowFooter and
                // shouldShowFooter are true.
                setFooterVisibility(View.GONE);
                if (dataProvider != null && !dataProvider.isMoreAvailable()){
                    ToastUtils.showToast(R.string.main_feed_no_more_data);
                    if (canShowFooter()){
                        if (shouldShowFooter()) {
                            setFooterVisibility(View.VISIBLE);
                        } else {
                            setFooterVisibility(View.GONE);
                        }
                    }
                }
                // A page is requested only while no load is running and the provider has more.
                // startLoad comes before requestData, and loadingMore stays true until
                // loadListener resets it.
                if (!loadingMore && hasMore() && dataProvider != null &&
                        dataProvider.isMoreAvailable() && adapter != null) {
                    loadingMore = true;
                    dataProvider.startLoad();
                    requestData();
                }
            }
        });

        listView.getRefreshableView().addFooterView(footerView);
        if (canShowFooter()) {
            setFooterVisibility(View.VISIBLE);
        } else {
            setFooterVisibility(View.GONE);
        }

        // The listener is attached before the adapter is created and before loadData, so even the
        // first response updates the layouts.
        dataProvider = createDataProvider();
        dataProvider.addListener(loadListener);
        adapter = createAdapter();
        adapter.setVideoList(dataProvider);
        listView.setAdapter(adapter);
        if (usesPreview()) {
            // preview lists drop the footer and size the list to its content
            refreshableList.removeFooterView(footerView);
            refreshableList.setNeedMeasure(true);

            ListHeightUtils.fitListViewHeight(listView.getRefreshableView());
        }
    }

    public AbsListView getListView() {
        return listView == null ? null : listView.getRefreshableView();
    }

    public boolean usesPreview() {
        return false;
    }

    protected boolean hasMore() {
        return true;
    }

    /**
     * Both refreshData and loadData reset the provider and then ask the subclass to fetch.
     * Pull-to-refresh uses refreshData, and the first lazy load uses loadData.
     */
    protected void refreshData() {
        dataProvider.refresh();
        requestData();
    }

    protected boolean isPullEnabled() {
        return true;
    }

    protected void loadData() {
        dataProvider.refresh();
        requestData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload_button:
                loadingLayout.setVisibility(View.VISIBLE);
                networkErrorLayout.setVisibility(View.GONE);
                // The loading layout shown above stays visible until loadListener hides it on
                // finish or error.
                dataProvider.refresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // releaseDataProvider runs in both onDestroyView and onDestroy. The null check makes the
        // second call do nothing.
        releaseDataProvider();
        super.onDestroyView();
    }

    protected void releaseDataProvider() {
        if (dataProvider != null) {
            dataProvider.destroy();
            dataProvider = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseDataProvider();
        Bus.unregister(this);
    }

    abstract protected VideoListBase createDataProvider();

    abstract protected VideoBaseAdapter createAdapter();

    @Override
    protected void onLazyLoad() {
        initListView();
        loadData();
    }

    @Override
    protected void onLazyUnload() {

    }

    /**
     * Receives provider results. Both finish and error hide the loading layout, clear loadingMore
     * and end the pull-to-refresh animation.
     */
    private ListController.Listener loadListener = new ListController.Listener() {
        @Override
        public void onLoadStart(ListController controller) {

        }

        @Override
        public void onLoadFinish(ListController controller) {
            dataLoaded = true;
            loadingLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);
            // size() decides between showing the list and showing the empty layout.
            if (controller.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // mutate keeps the alpha change on this list's background drawable instead of the
                // state it may share with other drawables.
                listView.getBackground().mutate().setAlpha(255);
                if (canShowFooter()) {
                    setFooterVisibility(View.VISIBLE);
                }
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyTip.setText(getEmptyTipRes());
                // feed tabs keep a transparent list behind the empty tip
                if ("Hot".equals(category)||"Gif".equals(category)||"Pic".equals(category)||"Video".equals(category)) {
                    listView.setVisibility(View.VISIBLE);
                    listView.getBackground().mutate().setAlpha(0);
                    setFooterVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                }
            }
            resetLoadingMore();
            // The refresh label changes only on success, so after an error it keeps the time of
            // the last good load.
            listView.getLoadingLayoutProxy().setLastUpdatedLabel(new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH).format(new Date()));
            listView.onRefreshComplete();
        }

        @Override
        public void onLoadError(ListController controller, HttpError error) {
            dataLoaded = false;
            loadingLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            // With no items, the error layout replaces the list. With items already shown, they
            // stay visible and only a toast reports the failure.
            if (controller.size() <= 0) {
                networkErrorLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                ToastUtils.showToast(R.string.main_feed_video_updata_failed);
                if (canShowFooter()) {
                    setFooterVisibility(View.VISIBLE);
                }
            }
            resetLoadingMore();
            listView.onRefreshComplete();
        }
    };

    protected int getEmptyTipRes() {
        return R.string.no_video_tip;
    }

    private void resetLoadingMore() {
        loadingMore = false;
    }

    abstract protected void requestData();

    /**
     * canShowFooter gates every footer show in this class. shouldShowFooter is consulted only on
     * the footer-click path after the provider runs out of data.
     */
    public boolean canShowFooter() {
        return true;
    }

    /**
     * footerView exists only after initListView. onResume checks it for null before calling this.
     */
    public void setFooterVisibility(int visibility) {
        footerView.setVisibility(visibility);
    }

    public boolean shouldShowFooter() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the list types "post" and "like" show the footer again on resume.
        if (canShowFooter() && footerView != null && ("post".equals(listType)||"like".equals(listType))) {
            setFooterVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a MainActivity host gets this fragment as its back-press handler, and onDetach
        // clears it again.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setBackPressHandler(this);
            ((MainActivity) activity).setBackPressIntercepted(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBackPressHandler(null);
            ((MainActivity) getActivity()).setBackPressIntercepted(false);
        }
    }

    @Override
    public void postBackToHotEvent() {
        // Publishes a new BackToHotEvent through backToHotSlot, passing this fragment as the first
        // argument.
        backToHotSlot.post(this, new BackToHotEvent(""));
    }
}
