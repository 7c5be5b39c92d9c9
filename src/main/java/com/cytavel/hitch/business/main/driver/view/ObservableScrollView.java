/*
 * Extends ScrollView to report each scroll change, and a scroll state of idle, touch scroll or
 * fling, to one listener. Touch events set mIsTouched, and onScrollChanged reads it to choose
 * between touch scroll and fling. Idle never comes from a scroll event. It comes from a
 * main-thread message sent 80 ms after the finger lifts or after each untouched scroll, and that
 * message reschedules itself until the offset stops changing.
 */
package com.cytavel.hitch.business.main.driver.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    public interface OnScrollListener {
        int SCROLL_STATE_FLING = 2;
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;

        void onScroll(ObservableScrollView view, boolean isTouched, int l, int t, int oldl, int oldt);

        void onScrollStateChanged(ObservableScrollView view, int scrollState);
    }

    private static final boolean DEBUG = false;

    private static final int MSG_SCROLL = 1;
    private static final int CHECK_SCROLL_STOP_DELAY_MILLIS = 80;

    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        // Kept across messages and reset to MIN_VALUE after each idle, so the next check first
        // records the offset; for example, a lift at scrollY 300 stores 300 at 80 ms, and at 160
        // ms the value matches and idle is sent.
        private int mLastY = Integer.MIN_VALUE;

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_SCROLL: {
                    final int scrollY = getScrollY();

                    // Still touched or still moving: check again later
                    if (mIsTouched || mLastY != scrollY) {
                        mLastY = scrollY;
                        restartCheckStopTiming();
                    } else {
                        mLastY = Integer.MIN_VALUE;
                        setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                    }
                }
                return true;
            }
            return false;
        }
    });

    private boolean mIsTouched = false;

    private OnScrollListener mOnScrollListener;

    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void handleDownEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Set only here, from a down seen in onInterceptTouchEvent, and cleared in
            // handleUpEvent.
            mIsTouched = true;
        }
    }

    private void handleUpEvent(MotionEvent ev) {
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            mIsTouched = false;
            // Starts the idle check, since a fling may keep scrolling after the finger lifts.
            restartCheckStopTiming();
        }
    }

    private void restartCheckStopTiming() {
        // Removing first keeps at most one check pending, so each call pushes idle 80 ms past the
        // latest call.
        mHandler.removeMessages(MSG_SCROLL);
        mHandler.sendEmptyMessageDelayed(MSG_SCROLL, CHECK_SCROLL_STOP_DELAY_MILLIS);
    }

    private void setScrollState(int scrollState) {
        // The listener hears only real changes, so a run of fling frames reports fling once.
        if (mScrollState != scrollState) {
            mScrollState = scrollState;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, scrollState);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleDownEvent(ev);
        handleUpEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (mIsTouched) {
            setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        } else {
            setScrollState(OnScrollListener.SCROLL_STATE_FLING);
            // Each untouched scroll frame postpones the idle check, so idle comes only after
            // scrolling stops.
            restartCheckStopTiming();
        }

        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(this, mIsTouched, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Up or cancel arrives here rather than through onInterceptTouchEvent once this view has
        // taken the gesture, so both paths check for it.
        handleUpEvent(ev);
        return super.onTouchEvent(ev);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

}
