/*
 * Stacks a fixed header view above a content view and lets a vertical drag slide the content up
 * over the header, or back down once the header is hidden. Touch interception decides when a move
 * becomes a drag. moveBy shifts the content within the header's height. On release, settleAnimated
 * runs a 250 ms translate and a shade fade toward the hidden or shown state, ending in hideFixed
 * or showFixed. The flags dragging, scrolling, animating and fixedHidden are shared by measure,
 * layout, draw and touch code, and they choose which path each one takes.
 */
package net.brilano.funvideo.relationship;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.india.joyshare.R;

import net.brilano.funvideo.main.fragments.VideoHotBaseFragment;

public class ScrollAnimateLayout extends FrameLayout {
	/**
	 * The handler routes this message to advanceAnimation, which posts the next one on a 16 ms
	 * grid.
	 */
	private static final int MSG_ADVANCE = 1000;

	private View scrollView, fixedView;

	private ViewPager viewPager;

	/**
	 * dragging is set once a move passes the slop in an allowed direction, and scrolling lasts
	 * from drag start until endDrag. animating is true while a settle animation runs.
	 * touchDisabled makes interception return false and onTouchEvent consume events without
	 * acting.
	 */
	private boolean dragging, scrolling, animating, touchDisabled;
	/**
	 * Set by hideFixed, when the header is GONE and the content fills the layout; showFixed clears
	 * it.
	 */
	private boolean fixedHidden;

	private final int flingVelocityX;
	private final int flingThreshold;

	private final int maxFlingVelocity;
	private final int velocityUnits;
	private final int touchSlop;

	/**
	 * State for stepPhysics: each frame advances position and velocity by acceleration over the
	 * time since lastFrameTime. nextFrameTime is the absolute uptime of the next scheduled frame.
	 */
	private float acceleration, velocity, position;
	private long lastFrameTime, nextFrameTime;

	/**
	 * Reused on every touch and move so no rectangles are allocated per event.
	 */
	private final Rect hitRect = new Rect(), dirtyRect = new Rect();
	private final Handler handler = new MessageHandler();

	/**
	 * lastTouchY is the y of the last down or accepted move, and deltas are measured from it.
	 * fixedHeight is the header height and bounds every content offset.
	 */
	private int lastTouchY;
	private int fixedHeight;
	/**
	 * fixedDirty is set by prepareDrag; at rest dispatchDraw then draws only the header once and
	 * clears it. listPending makes the first measure after inflation post a redraw.
	 */
	private boolean fixedDirty = false, listPending = false;
	/**
	 * Shade alpha used while the settle animation runs, driven by its alpha animator.
	 */
	private int shadeAlpha;

	private VelocityTracker velocityTracker;

	public ScrollAnimateLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public ScrollAnimateLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		float density = getResources().getDisplayMetrics().density;
		// Pixel thresholds scale with density. At density 2 they are 300, 400 and 4000.
		flingVelocityX = (int) (150 * density + 0.5f);
		flingThreshold = (int) (200 * density + 0.5f);
		maxFlingVelocity = (int) (2000 * density + 0.5f);
		velocityUnits = 1000;

		setAlwaysDrawnWithCacheEnabled(false);
		setDrawingCacheEnabled(false);

		// Distance a finger must travel before a move counts as a drag.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		scrollView = findViewById(R.id.scrollLayout);
		if (scrollView == null) {
			throw new IllegalArgumentException("The content attribute is must refer to an existing child.");
		}
		fixedView = findViewById(R.id.fixedLayout);
		viewPager = findViewById(R.id.pager);
		AbsListView list = getCurrentList();
		if (list != null) {
			listPending = true;
			list.setDrawingCacheEnabled(false);
			list.setAlwaysDrawnWithCacheEnabled(false);
		}
	}

	/**
	 * Returns the list of the page the pager shows, but only when the adapter is a
	 * FragmentPagerAdapter and that page's fragment is a VideoHotBaseFragment; otherwise it
	 * returns null.
	 */
	private AbsListView getCurrentList() {
		AbsListView list = null;
		PagerAdapter pagerAdapter = viewPager.getAdapter();
		if (pagerAdapter != null && pagerAdapter instanceof FragmentPagerAdapter) {
			FragmentPagerAdapter adapter = (FragmentPagerAdapter) pagerAdapter;
			Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
			if (fragment instanceof VideoHotBaseFragment) {
				list = ((VideoHotBaseFragment) fragment).getListView();
			}
		}
		return list;
	}

	@SuppressLint("Override")
	protected void dispatchDraw(Canvas canvas) {
		final long drawingTime = getDrawingTime();

		// At rest, a hidden header means only the content is drawn. A dirty header is drawn alone
		// once. Otherwise both are drawn, since they sit side by side and do not overlap.
		if (!scrolling && !animating) {
			if (fixedHidden) {
				drawChild(canvas, scrollView, drawingTime);
			} else if (fixedDirty) {
				fixedDirty = false;
				drawChild(canvas, fixedView, drawingTime);
			} else {
				drawChild(canvas, scrollView, drawingTime);
				drawChild(canvas, fixedView, drawingTime);
			}
		} else {
			drawChild(canvas, fixedView, drawingTime);

			// shade over the fixed part, darker the further the content has moved
			int alpha = 0;
			// Example: fixedHeight 300 and content top -150 give 51*150/300 = 25; when hidden this
			// flips to 26.
			alpha = (int) (51 * (1.0 * (Math.abs(scrollView.getTop()) * 1.0) / fixedHeight));
			if (fixedHidden)
				alpha = 51 - alpha;
			// A TranslateAnimation moves the drawn content without changing getTop, so during a
			// settle the shade comes from shadeAlpha instead of the offset.
			if (animating)
				canvas.drawARGB(shadeAlpha, 0x00, 0x00, 0x00);
			else
				canvas.drawARGB(alpha, 0x00, 0x00, 0x00);
			if (fixedHidden) {
				drawChild(canvas, scrollView, drawingTime);
			} else {
				// When shown, the content's layout top does not include the header, so it is drawn
				// from its cache at its top or with the canvas shifted down by fixedHeight.
				Bitmap cache = scrollView.getDrawingCache();
				if (cache != null) {
					canvas.drawBitmap(cache, 0.0f, scrollView.getTop(), null);
				} else {
					canvas.save();
					canvas.translate(0.0f, fixedHeight);
					drawChild(canvas, scrollView, drawingTime);
					canvas.restore();
				}
			}
			// Requests another frame, so motion keeps redrawing until scrolling and animating both
			// clear.
			invalidate();
		}
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (!hasWindowFocus) {
			AbsListView list = getCurrentList();
			if (list != null) {
			}
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();

		// At rest the dirty mark is dropped; otherwise a pending list redraw is posted once.
		if (!scrolling && !animating && !dragging && !fixedHidden && !listPending) {
			fixedDirty = false;
		} else if (listPending) {
			listPending = false;
			postInvalidate();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getHeight is the header's last laid-out height, not the size just measured.
		fixedHeight = fixedView.getHeight();
	}

	private int contentTop;

	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// While moving or hidden, contentTop is the full height; at rest it is where the content
		// starts below the header.
		if (scrolling || animating || dragging || fixedHidden) {
			contentTop = getHeight();
		} else {
			contentTop = getHeight() - fixedHeight;
		}
		// Moving, hidden or not-yet-sized states use plain FrameLayout placement. Otherwise the
		// header takes the top fixedHeight pixels and the content starts below it.
		if (scrolling || animating || dragging || fixedHidden || fixedHeight < 1) {
			super.onLayout(changed, l, t, r, b);
		} else {
			fixedView.layout(0, 0, getRight() - getLeft(), fixedHeight);

			scrollView.layout(0, fixedHeight, scrollView.getMeasuredWidth(), scrollView.getMeasuredHeight());
		}

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = false;
		if (touchDisabled) {
			return false;
		}

		final Rect hitRect = this.hitRect;
		scrollView.getHitRect(hitRect);

		// Only touches on the content are considered, except during a scroll, when every event is.
		if (scrolling || hitRect.contains((int) ev.getX(), (int) ev.getY())) {

			AbsListView list = getCurrentList();
			// hitRect now holds the list bounds for the hidden-state check below; with no list it
			// keeps the content bounds.
			if (list != null)
				list.getHitRect(hitRect);

			final int action = ev.getAction();

			// Once dragging, every move is taken without checking again.
			if (action == MotionEvent.ACTION_MOVE && dragging) {
				intercepted = true;
			} else {
				final float y = ev.getY();

				switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: {
					lastTouchY = (int) y;

					break;
				}

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: {
					dragging = false;
					break;
				}

				case MotionEvent.ACTION_MOVE: {
					final int yDiff = (int) y - lastTouchY;

					if (Math.abs(yDiff) > touchSlop) {

						boolean shouldDrag;
						if (fixedHidden) {
							// only when moving down and the list is at its top or not touched
							shouldDrag = !(y < lastTouchY);

							if (shouldDrag) {
								if (list != null && list.getFirstVisiblePosition() != 0
										&& hitRect.contains((int) ev.getX(), (int) ev.getY())) {
									shouldDrag = false;
								}
							}
						} else {
							// When shown, only an upward or level move may start a drag.
							shouldDrag = !(y > lastTouchY);
						}

						if (shouldDrag) {
							dragging = true;
							// Resets the origin so onTouchEvent measures its first delta from
							// where the drag began.
							lastTouchY = (int) y;

							scrolling = true;
							prepareDrag();
							final int top = scrollView.getTop();
							// startScroll takes the current top when hidden, or top plus
							// fixedHeight when shown.
							startScroll(fixedHidden ? top : top + fixedHeight);
							getVelocityTracker().addMovement(ev);
						}
					}

					break;
				}
				}
				intercepted = dragging;
			}
		}
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean consumed = true;

		if (touchDisabled) {
			return consumed;
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// A drag already under way keeps ancestors from stealing the gesture.
			if (dragging) {
				final ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
			}

			lastTouchY = (int) ev.getY();
			break;
		}

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			// computeCurrentVelocity takes its units in milliseconds, so velocities are pixels per
			// second, the unit of the thresholds.
			getVelocityTracker().computeCurrentVelocity(velocityUnits);
			float velocityY = getVelocityTracker().getYVelocity();
			float velocityX = getVelocityTracker().getXVelocity();
			// Horizontal speed is capped at flingVelocityX and merged with vertical speed, keeping
			// the vertical sign. Example with cap 300: vx -500 and vy -1000 give hypot(300, 1000)
			// ≈ 1044, so -1044.
			boolean negativeY = velocityY < 0.0f;
			if (velocityX < 0.0f) {
				velocityX = -velocityX;
			}

			if (velocityX > flingVelocityX) {
				velocityX = flingVelocityX;
			}
			float velocity = (float) Math.hypot(velocityX, velocityY);
			if (negativeY) {
				velocity = -velocity;
			}
			settleAnimated(scrollView.getTop(), velocity, false);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			final int y = (int) ev.getY();
			int yDiff = lastTouchY - y;

			// On the first move past the slop, the slop is taken off so the content does not jump;
			// with slop 16, a delta of 20 moves 4.
			if (!dragging && Math.abs(yDiff) > touchSlop) {
				final ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}

				dragging = true;
				if (yDiff > 0) {
					yDiff -= touchSlop;
				} else {
					yDiff += touchSlop;
				}
			}

			if (dragging) {
				lastTouchY = y;
				moveBy(yDiff);
				getVelocityTracker().addMovement(ev);
			}

			break;
		}
		}

		// Events reach FrameLayout only when nothing is moving; otherwise they are consumed here.
		if (!scrolling && !animating && !dragging) {
			consumed = super.onTouchEvent(ev);
		}
		return consumed;
	}

	/**
	 * Obtains a tracker lazily; endDrag recycles it and sets it to null.
	 */
	private VelocityTracker getVelocityTracker() {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		return velocityTracker;
	}

	/**
	 * Always obtains a new tracker. When shown, it seeds the physics state, moves by position,
	 * drops pending frames and starts the 16 ms frame clock. When hidden, it cancels frames of a
	 * running animation and moves by startY.
	 */
	private void startScroll(int startY) {
		scrolling = true;
		velocityTracker = VelocityTracker.obtain();

		if (!fixedHidden) {
			acceleration = maxFlingVelocity;
			velocity = flingThreshold;
			position = getHeight() - contentTop;
			moveBy((int) position);
			handler.removeMessages(MSG_ADVANCE);
			lastFrameTime = SystemClock.uptimeMillis();
			nextFrameTime = lastFrameTime + 16;

		} else {
			if (animating)
				handler.removeMessages(MSG_ADVANCE);
			moveBy(startY);
		}
	}

	/**
	 * A positive dy moves the content up. When shown, top is clamped to [-fixedHeight, 0]; when
	 * hidden, to [0, fixedHeight]. A top already outside its range is left in place. Example,
	 * shown, fixedHeight 300: top -100 and dy 250 would reach -350, so diff is -200 and top stops
	 * at -300.
	 */
	private void moveBy(int dy) {
		final int top = scrollView.getTop();
		int diff = -dy;

		if (!fixedHidden) {
			if (top - dy > 0)
				diff = -top;
			else if (top - dy < -fixedHeight)
				diff = -(fixedHeight + top);

			if (top > 0 || top < -fixedHeight)
				diff = 0;
		} else {
			if (top < dy)
				diff = -top;
			else if (top - dy > fixedHeight)
				diff = fixedHeight - top;

			if (top < 0 || top > fixedHeight)
				diff = 0;
		}

		scrollView.offsetTopAndBottom(diff);

		final Rect hitRect = this.hitRect;
		final Rect dirtyRect = this.dirtyRect;
		scrollView.getHitRect(hitRect);
		dirtyRect.set(hitRect);

		// Invalidates only the content's new bounds.
		invalidate(dirtyRect);
	}

	/**
	 * Skipped while animating. It marks the header for a single redraw and re-lays-out when shown.
	 * A content view with layout pending is measured to exact width and to the height from
	 * contentTop to the bottom, then placed at contentTop. Pre-draw listeners run before the first
	 * drag frame.
	 */
	private void prepareDrag() {
		if (!animating) {
			fixedDirty = true;
			if (!fixedHidden)
				requestLayout();

			final View child = scrollView;
			if (child.isLayoutRequested()) {
				final int top = contentTop;
				final int wms = MeasureSpec.makeMeasureSpec(getRight() - getLeft(), MeasureSpec.EXACTLY);
				final int hms = MeasureSpec.makeMeasureSpec(getBottom() - getTop() - top + 0, MeasureSpec.EXACTLY);

				child.measure(wms, hms);
				child.layout(0, top + 0, child.getMeasuredWidth(), top + 0 + child.getMeasuredHeight());
			}

			child.getViewTreeObserver().dispatchOnPreDraw();
		}
	}

	/**
	 * Clears both movement flags and frees the tracker so the next drag obtains a new one.
	 */
	private void endDrag() {
		scrolling = dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	@SuppressLint("NewApi")
	private void settleAnimated(int start, float velocity, boolean forceHide) {
		Animation a = new TranslateAnimation(0.0f, 0.0f, 0.0f, -fixedHeight - scrollView.getTop());
		if (fixedHidden) {
			// Hidden: the header is revealed if forceHide is set, or the start is past half with
			// velocity above -flingVelocityX, or velocity exceeds flingThreshold. Example,
			// fixedHeight 300 and cap 300: start 200 with velocity 0 reveals.
			if (!forceHide && (!(start > fixedHeight / 2) || !(velocity > -flingVelocityX)) && !(velocity > flingThreshold)) {
				a = new TranslateAnimation(0.0f, 0.0f, 0.0f, -scrollView.getTop());
				finishHidden = true;
			} else {
				a = new TranslateAnimation(0.0f, 0.0f, 0.0f, fixedHeight - scrollView.getTop());
				finishHidden = false;
			}
		} else {
			// Shown: the header is hidden if forceHide is set, or the start is above
			// -fixedHeight/2 with velocity under flingVelocityX, or velocity is below
			// -flingThreshold. Otherwise the content returns to top 0.
			if (!forceHide && (!(start < -fixedHeight / 2) || !(velocity < flingVelocityX)) && !(velocity < -flingThreshold)) {
				a = new TranslateAnimation(0.0f, 0.0f, 0.0f, -scrollView.getTop());
				finishHidden = false;
			} else {
				a = new TranslateAnimation(0.0f, 0.0f, 0.0f, -fixedHeight - scrollView.getTop());
				finishHidden = true;
			}
		}
		a.setDuration(250L);
		a.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.decelerate_interpolator));
		a.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Ending the drag here leaves only animating set, so dispatchDraw keeps the moving
				// path and uses shadeAlpha.
				animating = true;
				endDrag();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Replaces the finished translate with a zero one so the content is drawn at its
				// laid-out place before the state switch re-lays it out.
				scrollView.setAnimation(new TranslateAnimation(0.0f, 0.0f, 0.0f, 0));
				animating = false;
				if (finishHidden)
					hideFixed();
				else
					showFixed();
			}
		});

		// The shade starts from the current offset, as dispatchDraw computes it, and fades over
		// the same 250 ms toward 51 when ending hidden or 0 when ending shown. shadeAlpha is
		// seeded so the first frame matches.
		int alpha = (int) (51 * (1.0 * (Math.abs(scrollView.getTop()) * 1.0) / fixedHeight));
		if (fixedHidden)
			alpha = 51 - alpha;
		ValueAnimator alphaAnimator;
		if (finishHidden)
			alphaAnimator = ObjectAnimator.ofFloat(alpha, 51);
		else
			alphaAnimator = ObjectAnimator.ofFloat(alpha, 0);
		shadeAlpha = alpha;
		alphaAnimator.setDuration(250);
		alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				shadeAlpha = value.intValue();
			}
		});
		alphaAnimator.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.decelerate_interpolator));
		alphaAnimator.start();
		scrollView.startAnimation(a);
	}

	// Advances position and velocity under constant acceleration; returns the distance moved.
	private float stepPhysics() {
		long now = SystemClock.uptimeMillis();
		float deltaT = (now - lastFrameTime) / 1000.0f;

		float position = this.position;
		final float velocity = this.velocity;
		final float acceleration = this.acceleration;

		// Example: deltaT 0.016, velocity 400 and acceleration 4000 advance position by 6.4 +
		// 0.512 = 6.912.
		this.position = position + velocity * deltaT + 0.5f * acceleration * deltaT * deltaT;
		this.velocity = velocity + acceleration * deltaT;
		lastFrameTime = now;

		// Old minus new, so a growing position yields a negative distance.
		return position - this.position;
	}

	private void advanceAnimation() {
		if (animating) {
			final float delta = stepPhysics();
			// Truncated to whole pixels for moveBy.
			final int value = (int) delta;

			// Once position leaves the allowed range, the animation stops and the matching end
			// state is applied. Otherwise it moves and schedules the next frame at an absolute
			// time, so a late frame does not shift later ones.
			if (fixedHidden) {
				if (this.position > fixedHeight) {
					animating = false;
					showFixed();
				} else if (this.position <= 0) {
					animating = false;
					hideFixed();
				} else {
					moveBy(value);
					nextFrameTime += 16;
					handler.sendMessageAtTime(handler.obtainMessage(MSG_ADVANCE), nextFrameTime);
				}
			} else {
				if (this.position >= 0) {
					animating = false;
					showFixed();
				} else if (this.position < -fixedHeight) {
					animating = false;
					hideFixed();
				} else {
					moveBy(value);
					nextFrameTime += 16;
					handler.sendMessageAtTime(handler.obtainMessage(MSG_ADVANCE), nextFrameTime);
				}
			}
		}
	}

	/**
	 * Resets motion state, drops the content cache and re-lays-out, which puts the header and
	 * content back in their resting places.
	 */
	public void showFixed() {
		endDrag();
		scrollView.destroyDrawingCache();
		requestLayout();
		if (fixedHidden) {
			fixedHidden = false;
			fixedView.setVisibility(View.VISIBLE);
			fixedView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The layout request lets onLayout use the hidden-state placement once the header is GONE.
	 */
	private void hideFixed() {
		scrollView.setVisibility(View.VISIBLE);
		requestLayout();
		if (!fixedHidden) {
			fixedHidden = true;

			fixedView.setVisibility(View.GONE);
			fixedView.setVisibility(View.GONE);
		}
	}

	/**
	 * Outcome chosen by settleAnimated and applied by its animation end listener.
	 */
	private boolean finishHidden = false;

	/**
	 * Built with the looper of the thread that constructs the layout, so frame steps run on that
	 * thread.
	 */
	private class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_ADVANCE: {
				advanceAnimation();
				break;
			}
			}
		}
	}
}
