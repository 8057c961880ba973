package com.ixraren.countdown.widget.menu;

import android.app.Activity;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Sliding menu that lies behind the activity's content. Opening it shrinks (and optionally tilts)
 * the content towards one side and shows that side's list of {@link MenuItem}s; a horizontal swipe
 * opens or closes it, a tap on the shrunken content closes it.
 */
public class CalendarController extends FrameLayout {

    /** Hears the menu opening and closing. */
    public interface SlidingMenuListener {
        void onDrawerOpened();

        void onDrawerClosed();
    }

    /** Share of the width the content moves aside when the menu opens. */
    private static final float OFFSET = 0.55f;
    /** Tilt in degrees of the content when 3D is on. */
    private static final float TILT = 10f;

    private static final int TARGET_CONTENT = 0;
    private static final int TARGET_MENU = 1;
    private static final int TARGET_CLOSE = 2;

    private final FrameLayout menuLayer;
    private final LinearLayout[] lists = new LinearLayout[2];
    private final boolean[] swipeDisabled = new boolean[2];
    private final int touchSlop;
    private final RectF contentRect = new RectF();
    private View content;
    private View boundView;
    private SlidingMenuListener listener;
    private float scale = 0.7f;
    private boolean use3D;
    private boolean opened;
    private int openedSide;

    // State of the current gesture.
    private float downX, downY;
    private int target;
    private boolean decided, swiping;

    public CalendarController(Activity activity) {
        super(activity);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        menuLayer = new FrameLayout(activity);
        menuLayer.setVisibility(GONE);
        addView(menuLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int side = 0; side < 2; side++) {
            lists[side] = new LinearLayout(activity);
            lists[side].setOrientation(LinearLayout.VERTICAL);
            menuLayer.addView(lists[side], new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL
                            | (side == 0 ? Gravity.LEFT : Gravity.RIGHT)));
        }
    }

    /** Moves the activity's content (the decor view's child) into this view, above the menu. */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeViewAt(0);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decor.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    /** Sets the drawable shown behind the menu items. */
    public void setBackground(int drawableRes) {
        menuLayer.setBackgroundResource(drawableRes);
    }

    /** Appends an item to the list of a side (0 left, 1 right). */
    public void addMenuItem(MenuItem item, int side) {
        lists[side].addView(item);
    }

    public void setMenuListener(SlidingMenuListener listener) {
        this.listener = listener;
    }

    /** Scale of the content while the menu is open. */
    public void setScaleValue(float scale) {
        this.scale = scale;
    }

    /** Whether the open content is also tilted around its vertical axis. */
    public void setUse3D(boolean use3D) {
        this.use3D = use3D;
    }

    /** Stops swipes from opening the menu of that side. */
    public void setSwipeDirectionDisable(int side) {
        swipeDisabled[side] = true;
    }

    /** Swipes that start on this view are left to it while the menu is closed. */
    public void bindCalendarView(View view) {
        boundView = view;
    }

    /** Opens the menu of a side (0 left, 1 right): shows its items and moves the content aside. */
    public void showMenu(int side) {
        openedSide = side;
        menuLayer.setVisibility(VISIBLE);
        lists[side].setVisibility(VISIBLE);
        lists[1 - side].setVisibility(GONE);

        float w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        float h = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        float pivotX = side == 0 ? 0 : w;
        float translationX = (side == 0 ? OFFSET : -OFFSET) * w;
        content.setPivotX(pivotX);
        content.setPivotY(h / 2);
        content.setScaleX(scale);
        content.setScaleY(scale);
        content.setTranslationX(translationX);
        content.setRotationY(use3D ? (side == 0 ? -TILT : TILT) : 0);
        float left = translationX + pivotX * (1 - scale);
        float top = h / 2 * (1 - scale);
        contentRect.set(left, top, left + w * scale, top + h * scale);

        if (!opened) {
            opened = true;
            if (listener != null) {
                listener.onDrawerOpened();
            }
        }
    }

    /** Closes the menu and puts the content back full size. */
    public void closeMenu() {
        content.setScaleX(1);
        content.setScaleY(1);
        content.setTranslationX(0);
        content.setRotationY(0);
        menuLayer.setVisibility(GONE);
        if (opened) {
            opened = false;
            if (listener != null) {
                listener.onDrawerClosed();
            }
        }
    }

    /**
     * Takes every touch of the activity: a clear horizontal swipe opens or closes the menu, a tap
     * on the shrunken content closes it, anything else goes to the content (closed) or the menu
     * items (open).
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            decided = !opened && startsOnBoundView(ev);
            if (!opened) {
                target = TARGET_CONTENT;
            } else {
                target = contentRect.contains(downX, downY) ? TARGET_CLOSE : TARGET_MENU;
            }
        } else if (!decided && (action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP)) {
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                decided = true;
                if (Math.abs(dx) > 2 * Math.abs(dy) && swipe(dx > 0)) {
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    deliver(cancel);
                    cancel.recycle();
                }
            }
        }
        if (swiping) {
            return true;
        }
        if (action == MotionEvent.ACTION_UP && target == TARGET_CLOSE && !decided) {
            closeMenu();
        }
        return deliver(ev);
    }

    /** Acts on a swipe to the right or left; false when it means nothing in the current state. */
    private boolean swipe(boolean toRight) {
        if (opened) {
            if (toRight != (openedSide == 0)) {
                closeMenu();
                return true;
            }
            return false;
        }
        int side = toRight ? 0 : 1;
        if (swipeDisabled[side]) {
            return false;
        }
        showMenu(side);
        return true;
    }

    private boolean deliver(MotionEvent ev) {
        if (target == TARGET_CONTENT) {
            return super.dispatchTouchEvent(ev);
        } else if (target == TARGET_MENU) {
            return menuLayer.dispatchTouchEvent(ev);
        }
        return true;
    }

    private boolean startsOnBoundView(MotionEvent ev) {
        if (boundView == null || !boundView.isShown()) {
            return false;
        }
        int[] location = new int[2];
        boundView.getLocationInWindow(location);
        float x = ev.getX() - location[0];
        float y = ev.getY() - location[1];
        return x >= 0 && y >= 0 && x < boundView.getWidth() && y < boundView.getHeight();
    }
}
