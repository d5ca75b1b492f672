/*
 * Stacks a swappable bar layout above a content area inside one FrameLayout. After XML inflation,
 * findViews caches the content view and the bar group. setActionBarLayout then hides earlier bar
 * layouts, inflates a new one as the group's last child, and bindActionViews wires its left
 * button, right button and title. Button clicks reach the bound Activity's onOptionsItemSelected
 * as stub menu items that carry only an id. In LINEAR style an extra measure and layout pass moves
 * the content below the bar. setActivity must come before setActionBarLayout, because binding
 * reads the activity's title at once.
 */
package net.brilano.funvideo.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.SubMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.india.joyshare.R;

public class ActionBar extends FrameLayout {

  private int barHeight;
  private View contentView;
  /**
   * Holds the bar layouts; each setActionBarLayout call adds one child, and only the last child is
   * visible and bound.
   */
  private FrameLayout actionBarGroup;
  private Activity activity;

  /**
   * These three point into the most recent bar layout, and each is null when that layout lacks the
   * matching id.
   */
  private TextView titleView;
  private View leftView;
  private View rightView;


  /**
   * LINEAR re-measures the content and places it below the bar; COVER skips that pass, so the
   * content keeps the FrameLayout's own placement and can sit under the bar.
   */
  public static enum LayoutStyle {
    LINEAR,
    COVER
  }

  /**
   * Does nothing until a bar layout with an action_bar_right view has been bound.
   */
  public void setRightViewVisibility(int visibility) {
    if (rightView != null) {
      rightView.setVisibility(visibility);
    }
  }

  /**
   * Only takes effect when the bound left view is an ImageView; any other view type is left
   * unchanged.
   */
  public void setLeftIcon(int resId) {
    if (leftView != null && leftView instanceof ImageView) {
      ((ImageView) leftView).setImageResource(resId);
    }
  }

  public void setRightIcon(int resId) {
    if (rightView != null && rightView instanceof ImageView) {
      ((ImageView) rightView).setImageResource(resId);
    }
  }

  private LayoutStyle layoutStyle;

  private boolean layoutEnabled = true;

  public ActionBar(Context context) {
    super(context);
    initView(context);
  }

  public ActionBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public ActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  @TargetApi(21)
  public ActionBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView(context);
  }

  /**
   * requestLayout makes the new style apply on the next measure and layout pass.
   */
  public void setLayoutStyle(LayoutStyle layoutStyle) {

    this.layoutStyle = layoutStyle;
    requestLayout();
  }


  public void setActivity(Activity activity) {
    this.activity = activity;
  }

  /**
   * Shared by every constructor: it reads the bar height and defaults the style to LINEAR.
   */
  private void initView(Context context) {
    barHeight = context.getResources().getDimensionPixelSize(R.dimen.action_bar_height);
    layoutStyle = LayoutStyle.LINEAR;
  }

  /**
   * Children declared in XML exist only once inflation finishes, so their references are cached
   * here, before any bar layout can be set.
   */
  @Override
  protected void onFinishInflate() {
    findViews();
    super.onFinishInflate();
  }

  private void findViews() {
    if (actionBarGroup == null) {
      contentView = findViewById(R.id.fun_action_bar_content);
      actionBarGroup = findViewById(R.id.fun_action_bar_group);
    }
  }

  public View getContentView() {
    return contentView;
  }

  /**
   * Needs the group found in onFinishInflate; before that actionBarGroup is null and this throws.
   * Earlier bar layouts are set to GONE rather than removed, so three calls leave two hidden
   * layouts and one visible one.
   */
  public void setActionBarLayout(int layoutResId) {

    int childCount = actionBarGroup.getChildCount();
    for (int i = 0; i < childCount; i++) {
      actionBarGroup.getChildAt(i).setVisibility(GONE);
    }

    // Passing the group as root attaches the new layout as its last child, which bindActionViews
    // and getTitleContainer both rely on.
    inflate(getContext(), layoutResId, actionBarGroup);

    bindActionViews();

  }

  /**
   * Each lookup reassigns its field, so a view absent from the new layout becomes null and the
   * matching setters then ignore it. The left view sends android.R.id.home and the right view
   * sends its own id. The activity must already be set, because a present title view reads its
   * title here and the click handlers call it when tapped.
   */
  protected void bindActionViews() {
    View rootActionContainer = actionBarGroup.getChildAt(actionBarGroup.getChildCount() - 1);

    leftView = rootActionContainer.findViewById(R.id.action_bar_left);
    if (leftView != null) {
      leftView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          activity.onOptionsItemSelected(new FakeMenuItem(android.R.id.home));
        }
      });
    }
    rightView = rootActionContainer.findViewById(R.id.action_bar_right);
    if (rightView != null) {
      rightView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          activity.onOptionsItemSelected(new FakeMenuItem(R.id.action_bar_right));
        }
      });
    }
    titleView = rootActionContainer.findViewById(R.id.action_bar_title);
    if (titleView != null) {
      titleView.setText(activity.getTitle());
    }
  }

  /**
   * Returns the most recently inflated bar layout, the same child that bindActionViews searched.
   */
  public View getTitleContainer() {
    return actionBarGroup.getChildAt(actionBarGroup.getChildCount() - 1);
  }

  public boolean isLayoutEnabled() {
    return layoutEnabled;
  }

  /**
   * Goes through the Activity, so the change comes back through its onTitleChanged, which
   * FunActionBarActivity forwards to setTitleText.
   */
  public void setTitle(CharSequence title) {
    activity.setTitle(title);
  }

  protected void setTitleText(CharSequence title) {
    if (titleView != null) {
      titleView.setText(title);
    }
  }

  /**
   * FrameLayout measures all children first. The content is then measured again at its measured
   * width and at its height minus the bar's height, so content measured at 1920 pixels under a
   * 168-pixel bar becomes exactly 1752 pixels tall.
   */
  @Override
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (isLayoutEnabled()) {
      if (layoutStyle == LayoutStyle.LINEAR) {
        contentView.measure(MeasureSpec.makeMeasureSpec(contentView.getMeasuredWidth(),
          MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(contentView.getMeasuredHeight()
          - actionBarGroup.getMeasuredHeight(), MeasureSpec.EXACTLY));
      }
    }
  }

  /**
   * After FrameLayout places the children, the content is moved to start just below the bar and to
   * span this view's full width. With a 168-pixel bar and 1752-pixel content, it runs from y 168
   * to 1920.
   */
  @Override
  protected void onLayout(final boolean changed, final int left, final int top, final int right,
                          final int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (isLayoutEnabled()) {
      if (layoutStyle == LayoutStyle.LINEAR) {
        contentView.layout(0, actionBarGroup.getMeasuredHeight(), right - left,
          actionBarGroup.getMeasuredHeight() + contentView.getMeasuredHeight());
      }
    }
  }

  /**
   * Carries only an id for onOptionsItemSelected; its getters return zero, false or null, and its
   * setters return this without storing anything.
   */
  private static class FakeMenuItem implements android.view.MenuItem {

    private final int itemId;

    public FakeMenuItem(int i) {
      itemId = i;
    }

    @Override
    public int getItemId() {
      return this.itemId;
    }

    @Override
    public int getGroupId() {
      return 0;
    }

    @Override
    public int getOrder() {
      return 0;
    }

    @Override
    public android.view.MenuItem setTitle(CharSequence charSequence) {
      return this;
    }

    @Override
    public android.view.MenuItem setTitle(int i) {
      return this;
    }

    @Override
    public CharSequence getTitle() {
      return null;
    }

    @Override
    public android.view.MenuItem setTitleCondensed(CharSequence charSequence) {
      return this;
    }

    @Override
    public CharSequence getTitleCondensed() {
      return null;
    }

    @Override
    public android.view.MenuItem setIcon(Drawable drawable) {
      return this;
    }

    @Override
    public android.view.MenuItem setIcon(int i) {
      return this;
    }

    @Override
    public Drawable getIcon() {
      return null;
    }

    @Override
    public android.view.MenuItem setIntent(Intent intent) {
      return this;
    }

    @Override
    public Intent getIntent() {
      return null;
    }

    @Override
    public android.view.MenuItem setShortcut(char c, char c1) {
      return this;
    }

    @Override
    public android.view.MenuItem setNumericShortcut(char c) {
      return this;
    }

    @Override
    public char getNumericShortcut() {
      return 0;
    }

    @Override
    public android.view.MenuItem setAlphabeticShortcut(char c) {
      return this;
    }

    @Override
    public char getAlphabeticShortcut() {
      return 0;
    }

    @Override
    public android.view.MenuItem setCheckable(boolean b) {
      return this;
    }

    @Override
    public boolean isCheckable() {
      return false;
    }

    @Override
    public android.view.MenuItem setChecked(boolean b) {
      return this;
    }

    @Override
    public boolean isChecked() {
      return false;
    }

    @Override
    public android.view.MenuItem setVisible(boolean b) {
      return this;
    }

    @Override
    public boolean isVisible() {
      return false;
    }

    @Override
    public android.view.MenuItem setEnabled(boolean b) {
      return this;
    }

    @Override
    public boolean isEnabled() {
      return false;
    }

    @Override
    public boolean hasSubMenu() {
      return false;
    }

    @Override
    public SubMenu getSubMenu() {
      return null;
    }

    @Override
    public android.view.MenuItem setOnMenuItemClickListener(
      OnMenuItemClickListener onMenuItemClickListener) {
      return this;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
      return null;
    }

    @Override
    public void setShowAsAction(int i) {

    }

    @Override
    public android.view.MenuItem setShowAsActionFlags(int i) {
      return this;
    }

    @Override
    public android.view.MenuItem setActionView(View view) {
      return this;
    }

    @Override
    public android.view.MenuItem setActionView(int i) {
      return this;
    }

    @Override
    public View getActionView() {
      return null;
    }

    @Override
    public android.view.MenuItem setActionProvider(ActionProvider actionProvider) {
      return this;
    }

    @Override
    public ActionProvider getActionProvider() {
      return null;
    }

    @Override
    public boolean expandActionView() {
      return false;
    }

    @Override
    public boolean collapseActionView() {
      return false;
    }

    @Override
    public boolean isActionViewExpanded() {
      return false;
    }

    @Override
    public android.view.MenuItem setOnActionExpandListener(OnActionExpandListener onActionExpandListener) {
      return this;
    }
  }
}
