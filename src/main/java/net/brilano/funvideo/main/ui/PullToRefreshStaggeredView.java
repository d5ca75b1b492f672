/*
 * Adapts a staggered grid to the pull-to-refresh base so it can be pulled vertically to refresh.
 * The base asks createRefreshableView for the inner view. On API 9 and up that grid also passes
 * its overscroll to the library's helper. Below API 9 the grid only routes its empty view.
 * setAdapter hands the adapter straight to the inner grid.
 */
package net.brilano.funvideo.main.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;
import com.india.joyshare.R;

public class PullToRefreshStaggeredView extends PullToRefreshAdapterViewBase {

  public PullToRefreshStaggeredView(Context context) {
    super(context);
  }

  public PullToRefreshStaggeredView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PullToRefreshStaggeredView(Context context, PullToRefreshBase.Mode mode) {
    super(context, mode);
  }

  public PullToRefreshStaggeredView(Context context, PullToRefreshBase.Mode mode,
                                    PullToRefreshBase.AnimationStyle style) {
    super(context, mode, style);
  }

  @Override
  public final PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
    // Fixed to vertical; the method is final so subclasses cannot change the pull axis.
    return PullToRefreshBase.Orientation.VERTICAL;
  }
  /**
   * The cast holds because createGridView only returns StaggeredGridView subclasses.
   */
  @Override
  public void setAdapter(ListAdapter adapter) {
    ((StaggeredGridView) getRefreshableView()).setAdapter(adapter);
  }
  @Override
  protected View createRefreshableView(Context context, AttributeSet attrs) {
    return createGridView(context, attrs);
  }

  protected final StaggeredGridView createGridView(Context context, AttributeSet attrs) {
    final StaggeredGridView gv;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      gv = new Api9GridView(context, attrs);
    } else {
      gv = new EmptyAwareGridView(context, attrs);
    }

    // Gives the inner grid a fixed resource id, so it can be found by that id and its view state
    // is stored under it.
    gv.setId(R.id.gridview);
    return gv;
  }

  /**
   * A non-static inner class, so it can call back into the outer view.
   */
  class EmptyAwareGridView extends StaggeredGridView implements EmptyViewMethodAccessor {

    public EmptyAwareGridView(Context context, AttributeSet attrs) {
      super(context, attrs);
    }

    @Override
    public void setEmptyView(View emptyView) {
      // The public setter sends the empty view to the outer view, while setEmptyViewInternal is
      // the path that reaches the grid's own implementation.
      PullToRefreshStaggeredView.this.setEmptyView(emptyView);
    }

    @Override
    public void setEmptyViewInternal(View emptyView) {
      super.setEmptyView(emptyView);
    }

  }

  @TargetApi(9)
  final class Api9GridView extends EmptyAwareGridView {

    public Api9GridView(Context context, AttributeSet attrs) {
      super(context, attrs);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
            int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
      // The grid's own result is returned unchanged; the helper gets the same deltas, scroll
      // positions and touch flag so the outer view can respond to overscroll at the edges.
      final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
              scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

      // Does all of the hard work...
      OverscrollHelper.overScrollBy(PullToRefreshStaggeredView.this, deltaX, scrollX, deltaY, scrollY,
              isTouchEvent);

      return returnValue;
    }
  }
}
