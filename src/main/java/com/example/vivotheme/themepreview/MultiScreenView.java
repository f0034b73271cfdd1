/*
 * A horizontal pager ViewGroup. It wraps each added view in a LinearLayout and lays these out side
 * by side, one pageWidth apart. While a finger drags, the scroll eases toward the finger position
 * frame by frame in computeScroll; on release a Scroller animates to a snapped page. When that
 * animation ends, currentScreen is committed and the change listeners get the page count and
 * index. On every draw, the indicator gets the scroll offset, and a tap reports the page under the
 * finger to the click listener.
 */
package com.example.vivotheme.themepreview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.example.vivotest.R;

import java.util.ArrayList;

public class MultiScreenView extends ViewGroup {
	private static String logTag = "MultiScreenView";
	private final int noScreen = -1;
	// the velocity below which we will not snap to the next screen
	private int minFlingVelocity = 100;
	private int totalScreen = 0;
	private int extraIndex = 0;
	private int unusedIndex = -1;
	/**
	 * noScreen (-1) means no page has been settled yet, as after removeAllScreens.
	 */
	private int currentScreen = noScreen;
	/**
	 * The page a running snap animation is heading for; computeScroll commits it to currentScreen
	 * once the Scroller finishes.
	 */
	private int targetScreen = noScreen;
	private int pageWidth = 0;
	/**
	 * Distance in pixels between page starts; it is used to turn a scroll offset into a page
	 * index.
	 */
	private int pageStride = 0;
	private int screenWidth = 0;
	private int marginLeft = 0;
	private int activePointerId = -1;
	/**
	 * The last x of the tracked pointer, in view coordinates; each move measures its delta from
	 * this value.
	 */
	private float lastTouchX;

	private ArrayList<OnScreenChangeListener> scrollListeners;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	
	private boolean hasDragged = false;
	private boolean paused = false;
	/**
	 * The page under the finger at ACTION_DOWN, reported as the click index on release.
	 */
	private int touchPage;
	private final int zeroIndex = 0;
	private final int oneIndex = 1; 
	
	/**
	 * 0 while idle and 1 while a drag or a running fling owns the touch stream.
	 */
	private int dragState = 0;
	private int touchSlop;
	private int maxFlingVelocity;

	// extra handling of scroll animation
	private final float nanosPerSecond = 1000000000f;
	private final float friction = 0.75f;
	/**
	 * The value is negative, about -0.0556, so the easing factor in computeScroll is 0.75 after
	 * one 16 ms frame and shrinks as more time passes.
	 */
	private final float scrollDecay = (float) (0.016 / Math.log(friction));
	/**
	 * The scroll position the drag is easing toward; touch moves change it and computeScroll
	 * follows it.
	 */
	private float targetScrollX;
	private float lastFrameTime;

	private IndicatorListener indicator = null;
	private OnImageItemClickListener imageItemClickListener;

	public interface OnScreenChangeListener {
		void onScreenChanged(MultiScreenView multiScreenView, int total,
				int index);
	}

	public interface OnImageItemClickListener {
		void onItemClick(int index);
	}

	public MultiScreenView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiScreenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scrollListeners = new ArrayList<OnScreenChangeListener>();
		init();
	}

	private void init() {
		final Context ctx = getContext();
		scroller = new Scroller(ctx);
		final ViewConfiguration config = ViewConfiguration.get(getContext());
		touchSlop = config.getScaledTouchSlop();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
		screenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
		marginLeft = (int) ctx.getResources().getDimension(R.dimen.multi_screen_margin_left);
		int marginHorizontal = (int) ctx.getResources().getDimension(R.dimen.multi_screen_horizontal_padding);
		// Without full-screen mode, a page is the preview width plus horizontal padding on both
		// sides, so it can be narrower than the display.
		pageWidth = (int) ctx.getResources().getDimension(R.dimen.theme_preview_width) + 2 * marginHorizontal;
		pageStride = pageWidth;
	}
	
	/**
	 * Replaces the sizes set in init so that each page is exactly the display width with no left
	 * margin; call it before pages are added so that layout and snapping use these values.
	 */
	public void setFullScreen(boolean isFullScreen) {
		if(!isFullScreen){
			return;
		}
		final Context ctx = getContext();
		scroller = new Scroller(ctx);
		final ViewConfiguration config = ViewConfiguration.get(getContext());
		touchSlop = config.getScaledTouchSlop();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
		screenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
		pageWidth =  screenWidth;
		pageStride = screenWidth;
		marginLeft = 0;
	}
	
	public void setIndicator(IndicatorListener ind) {
		indicator = ind;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (getChildCount() != 0) {
			final long drawingTime = getDrawingTime();
			// Only three pages from the one at the left edge are drawn; for example, scrollX 1500
			// with pageWidth 1080 draws pages 1 to 3.
			int startIndex = (int) ((float) getScrollX() / pageWidth);
			int finishIndex = startIndex + 3;
			for (int i = startIndex; i < finishIndex; i++) {
				// ensure we only draw views that are in range
				if (i >= 0 && i < getChildCount()) {
					final View child = getChildAt(i);
					if (child != null) {
						try {
							drawChild(canvas, child, drawingTime);
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
					}
				}
			}

			// notifs current scroll position
			int currentScroll = getScrollX();
			// Past the second-to-last page, the overshoot is rescaled by pageWidth/(2*pageWidth -
			// screenWidth). In full screen that factor is 1, so the indicator gets the raw scroll.
			int lastScroll = (getChildCount() - 2) * pageWidth;

			if (currentScroll > lastScroll) {
				currentScroll = lastScroll
						+ (currentScroll - lastScroll)
						* pageWidth / (2 * pageWidth - screenWidth);
			}

			if (indicator != null) {
				indicator.onIndicatorChanged(currentScroll, pageWidth);
			}
		} else {
			super.dispatchDraw(canvas);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		computeScroll();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = measureSize(widthMeasureSpec);
		int height = measureSize(heightMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			// Each child gets the parent's own specs, so every page wrapper can take up to the
			// full size of this view.
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	private int measureSize(int measureSpec) {
		final int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		switch (mode) {
		case MeasureSpec.EXACTLY:
		case MeasureSpec.AT_MOST:
			break;
		case MeasureSpec.UNSPECIFIED:
		default:
			// An unspecified spec measures as 0 instead of asking the children.
			size = 0;
			break;
		}
		return size;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		int childLeft = 0;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			// Gone children take no slot, so the pages after them move left by one page.
			if (child.getVisibility() != View.GONE) {
				child.layout(childLeft, 0, childLeft + pageWidth, height);
				childLeft += pageWidth;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once a drag is under way, every later move goes straight to onTouchEvent.
		if(ev.getAction() == MotionEvent.ACTION_MOVE && dragState != 0){
			return true;
		}
		
		if(velocityTracker == null){
			velocityTracker = VelocityTracker.obtain();
		}
		
		velocityTracker.addMovement(ev);
		
		final int action = ev.getAction();
		switch(action & MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_DOWN:
			lastTouchX = ev.getX();
			activePointerId = ev.getPointerId(0);
			// The page is found from the scroller's x plus the touch x; for example, 1080 + 500
			// over a pageWidth of 1080 gives page 1.
			touchPage = (scroller.getCurrX() + (int)lastTouchX) / pageWidth;
			// A touch that lands while a snap animation is still running counts as a drag at once,
			// so the pager takes the gesture.
			dragState = scroller.isFinished() ? 0 : 1;
			break;
		case MotionEvent.ACTION_MOVE:
            final int pointerIndex = ev.findPointerIndex(activePointerId);
            // A missing or out-of-range pointer index falls back to index 0.
            final int index = (pointerIndex < 0 || pointerIndex > 32767) ? zeroIndex : pointerIndex;
            try {
            	
	            final float x = ev.getX(index);
	            final int deltaX = (int) Math.abs(x - lastTouchX);
	            final boolean xMoved = deltaX > touchSlop;
	            if (xMoved) {
	            	hasDragged = true;
	                dragState = 1;
	                lastTouchX = x;
	                // Easing starts from the current scroll, so taking over the drag does not make
	                // the page jump.
	                targetScrollX = getScrollX();
	            }
            } catch (ArrayIndexOutOfBoundsException e) {
            	e.printStackTrace(); //getX may cause ArrayIndexOutOfBoundsException 
            }
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragState = 0;
			activePointerId = -1;
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			// Reports a click on ACTION_UP, not on ACTION_CANCEL, using the page from ACTION_DOWN.
			if (imageItemClickListener != null && (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
				imageItemClickListener.onItemClick(touchPage);
			}
			break;
		}
		return dragState != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(event);
		final int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			/*
			 * If being flinged and user touches, stop the fling. isFinished
			 * will be false if being flinged.
			 */
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}

			// Remember where the motion event started
			lastTouchX = event.getX();
			activePointerId = event.getPointerId(0);
			break;
		case MotionEvent.ACTION_MOVE:
			// While paused, moves are taken but do not scroll, and hasDragged is cleared.
			if(paused){
				hasDragged = false;
				return true;
			}
			if (dragState == 1) {
				// Scroll to follow the motion event
				if (activePointerId < 0) {
					activePointerId = zeroIndex;
				}
				final int activeIndex = event.findPointerIndex(activePointerId);
				final int index = activeIndex < 0 ? zeroIndex : activeIndex;
				final float x = event.getX(index);
				// A positive delta means the finger moved left, so the content scrolls toward
				// later pages.
				float deltaX = lastTouchX - x;
				lastTouchX = x;
				if (deltaX < 0) {
					targetScrollX += deltaX;
					if (targetScrollX <= 0) {
						// At the left end the target can overscroll by at most half the view
						// width.
						targetScrollX = Math.max(-(getWidth() / 2), targetScrollX);
					}
					lastFrameTime = System.nanoTime() / nanosPerSecond;
					invalidate();
				} else if (deltaX > 0) {
					targetScrollX += deltaX;
					final View lastChild = getChildAt(getChildCount() - 1);
					if(lastChild == null) {
						return true;
					}
					final float availableToScroll = lastChild.getRight()
							- getWidth();

					if (targetScrollX >= availableToScroll) {
						// At the right end the target is capped so the last page's right edge can
						// come in by at most half the view width.
						targetScrollX = Math.min(lastChild.getRight()	- getWidth() / 2, targetScrollX);
					}

					lastFrameTime = System.nanoTime() / nanosPerSecond;
					invalidate();
				} else {
					awakenScrollBars();
				}
			} else {
                try {
                	final float x = event.getX(zeroIndex);
    	            final int deltaX = (int) Math.abs(x - lastTouchX);
    	            final boolean xMoved = deltaX > touchSlop;
    	            if (xMoved) {
    	            	hasDragged = true;
    	                dragState = 1;
    	                lastTouchX = x;
    	                targetScrollX = getScrollX();
    	                lastFrameTime = System.nanoTime() / nanosPerSecond;
    	            }
                } catch (ArrayIndexOutOfBoundsException e) {
                	e.printStackTrace(); //getX may cause ArrayIndexOutOfBoundsException 
                }
			}
			break;
		case MotionEvent.ACTION_UP:
			if(dragState == 1) {
				hasDragged = true;
				// The velocity is in pixels per second and capped at the system maximum; a
				// positive x velocity means the finger moved right, toward earlier pages.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocityX = (int) velocityTracker.getXVelocity(activePointerId);
				// Rounds to the nearest page; for example, scrollX 1700 with a stride of 1080
				// gives (1700 + 540) / 1080 = 2.
				final int whichScreen = (getScrollX() + (pageStride / 2))
						/ pageStride;
				float scrolledPct = (float) getScrollX() / pageStride;

				if (currentScreen == noScreen) {
					currentScreen = 0;
				}
				if (velocityX > minFlingVelocity && currentScreen > 0) {
					int finalScreen;
					// For example, with currentScreen 2, scrollX 1900 and a stride of 1080:
					// whichScreen is 2 and scrolledPct is about 1.76, so finalScreen becomes
					// min(2, 1) = 1.
					if (scrolledPct < whichScreen) {
						finalScreen = currentScreen - 1;
					} else {
						finalScreen = currentScreen;
					}
					finalScreen = Math.min(whichScreen, finalScreen);
					scrollToScreen(finalScreen, true);
				} else if (velocityX < -minFlingVelocity
						&& currentScreen < getChildCount() - 1) {
					int finalScreen;
					if (scrolledPct > whichScreen) {
						finalScreen = currentScreen + 1;
					} else {
						finalScreen = currentScreen;
					}
					finalScreen = Math.max(whichScreen, finalScreen);
					scrollToScreen(finalScreen, true);
				} else {
					scrollToScreen(whichScreen, true);
				}

				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
			}
			// A release without a drag counts as a tap on the page from ACTION_DOWN.
			if(!hasDragged && imageItemClickListener != null){
				imageItemClickListener.onItemClick(touchPage);
			}
			dragState = 0;
			activePointerId = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			dragState = 0;
			activePointerId = -1;
			// A cancelled gesture jumps straight back to the settled page without animation, or to
			// page 0 when none is settled.
			scrollTo(Math.max(0, currentScreen) * pageStride, 0);
			postInvalidate();
			break;
		}
		return true;
	}

	public int getTotalScreen() {
		return totalScreen;
	}

	public void addScreen(int index, View view) {
		int totalCount = getChildCount();
		final Context ctx = getContext();
		LinearLayout layout = new LinearLayout(ctx);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.addView(view);
		// An index outside 0..childCount appends the page without scrolling; an index in range
		// inserts it and re-scrolls to keep the view steady.
		if (index < 0 || index > totalCount) {
			addView(layout);
			totalScreen++;
			notifyListeners();
			invalidate();
		} else {
			addView(layout, index);
			totalScreen++;
			int scrollTo = currentScreen;
			// Inserting at or before the current screen shifts the scroll and the current screen by
			// one page so the same page stays in view. With currentScreen at noScreen, the result
			// clamps to 0.
			if (index <= currentScreen) {
				scrollTo = currentScreen + 1;
				currentScreen = scrollTo;
			}
			if (scrollTo < 0) {
				scrollTo = 0;
			}
			if (scrollTo >= totalScreen) {
				scrollTo = totalScreen - 1;
			}
			notifyListeners();
			if (!paused) {
				if (scrollTo == 0) {
					scrollTo(-marginLeft, 0);
				} else {
					scrollTo(scrollTo * pageStride, 0);
				}
			}
		}
	}

	/**
	 * Resets the page count and the settled page, and tells the listeners, which then get total 0
	 * and index -1.
	 */
	public void removeAllScreens() {
		removeAllViews();
		totalScreen = 0;
		currentScreen = noScreen;
		notifyListeners();
	}

	private void scrollToScreen(int whichScreen, boolean animate) {
		final int screen = Math.max(0,
				Math.min(whichScreen, getChildCount() - 1));
		targetScreen = screen;

		int newX;
		// When pages are narrower than the screen, the first page is offset by the left margin.
		if (screen == zeroIndex && pageWidth < screenWidth) {
			newX = -marginLeft;
		} else if (screen == getChildCount() - oneIndex && pageWidth < screenWidth) {
			// The last page is scrolled so that its right edge meets the screen's right edge:
			// (screen + 1) * pageWidth - screenWidth, written as shown.
			newX = (2 * pageWidth - screenWidth) + (screen - 1)
					* pageWidth;
		} else {
			newX = screen * pageWidth;
		}
		int delta = newX - getScrollX();
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		awakenScrollBars(450);
		// Every snap takes 450 ms, whatever the distance.
		scroller.startScroll(getScrollX(), 0, delta, 0,
				450);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			targetScrollX = scroller.getCurrX();
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		} else if (targetScreen != noScreen) {
			currentScreen = Math.max(0,
					Math.min(targetScreen, getChildCount() - 1));
			hasDragged = false;
			notifyListeners();
			targetScreen = noScreen;
		} else if (dragState == 1) {
			float now = System.nanoTime() / nanosPerSecond;
			// The scale falls with elapsed time; for example, after 0.016 s it is 0.75, so the
			// scroll moves 75% of the way to targetScrollX.
			final float scale = (float) Math.exp((now - lastFrameTime) / scrollDecay);
			final float delta = targetScrollX - getScrollX();
			final int dx = (int) (getScrollX() + scale * delta);
			scrollTo(dx, 0);
			lastFrameTime = now;

			// Keep on drawing until the animation has finished.
			if (delta > 1 || delta < -1) {
				postInvalidate();
			}
		}
	}

	/**
	 * Reports the current totalScreen and currentScreen to every listener in the order they were
	 * added.
	 */
	private void notifyListeners() {
		for (int i = 0, count = scrollListeners.size(); i < count; i++) {
			scrollListeners.get(i).onScreenChanged(MultiScreenView.this,
					totalScreen, currentScreen);
		}
	}

	public void addOnScreenChangeListener(OnScreenChangeListener l) {
		scrollListeners.add(l);
	}

	public void setOnImageItemClickListener(OnImageItemClickListener listener){
		imageItemClickListener = listener;
	}
}
