/*
 * Keeps the settings and state of a guide overlay that highlights views over an anchor view, and
 * turns its events into Android messages for callbacks that callers supply. The constructor
 * registers a one-shot global layout listener on the anchor, and the first layout pass sends the
 * layout message. Each send method copies a template Message held in a public field and sends the
 * copy. ListenersHandler receives it, picks the callback in obj by its what code and invokes it.
 * The overlay view is found lazily in the activity and cached until removeHighLightView detaches
 * it.
 */
package com.cytavel.bundlelibrary.business.presenter.common.highlight;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cytavel.hellobikeatlas.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HighLight implements HighLightInterface, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Message what codes. ListenersHandler casts msg.obj to a different callback type for each
     * code, so a template's what and obj have to match.
     */
    public static final int ON_CLICK_CALLBACK_SHOW = 64;     //不同状态回调
    public static final int ON_CLICK_CALLBACK_REMOVE = 65;
    public static final int ON_CLICK_CALLBACK_NEXT = 67;
    public static final int ON_LAYOUT_CALLBACK_SHOW = 66;
    public static final int ON_LAYOUT_CALLBACK_REMOVE = 68;
    public boolean overlayEnabled = true;                  //显示类型
    public boolean fullScreen = false;
    public int maskColor = 0xc7000000;                     //蒙版颜色
    public boolean touchIntercept = true;
    public int borderColor = 0xc7000000;               //边框颜色（仅针对类型为LineType的边框方式）
    public int cornerRadius = 15;                        //圆角半径（仅针对类型为RECTANGULAR的要高亮的view）
    public int padding = 6;                              //指定高亮的View边框与要高亮的View之间的间距
    public MyType lineType = MyType.FULL_LINE;           //边框的类型，为FULL_LINE或者DASH_LINE
    public float lineWidth = 3f;                       //指定高亮的View边框的宽度（仅针对类型为LineType的边框方式）
    public float[] dashPattern = {4, 4};                 //边框是实线还是虚线相间的类型（仅针对类型为LineType的边框方式）
    public int offset = 0;                               //偏移（仅针对类型为LineType的边框方式）
    public boolean dismissOnTouch = true;                  //触摸是否消失
    /**
     * Must be true before sendNextMessage is called, otherwise that method throws.
     */
    public boolean nextMode = false;
    public View anchorView;
    public ViewUtils viewUtils;
    public List<ViewPosInfo> viewPosInfos;
    public HightLightView highLightView;
    public Activity activity;
    public ListenersHandler listenersHandler;
    public boolean highLightRemoved;
    /**
     * Templates that are copied on each send and never sent themselves. A null template means no
     * callback is wanted for that event.
     */
    public Message removeMessage;
    public Message layoutMessage;
    public Message clickMessage;
    public Message nextMessage;

    public HighLight(
        Activity activity,
        View view
    ) {
        this.activity = activity;
        this.viewUtils = new ViewUtils(activity);
        this.viewPosInfos = new ArrayList<>();
        this.anchorView = view;
        // Handler() with no Looper binds to the calling thread's Looper, so a HighLight has to be
        // built on a thread that has one. The layout listener is registered only after the fields
        // it uses are set.
        this.listenersHandler = new ListenersHandler(this);
        addLayoutListener();
    }

    //获取高亮view
    @Override
    public HightLightView getHighLightView() {
        // A null lookup is not cached, so a later call looks again once the overlay has been added
        // to the activity.
        if (highLightView != null) return highLightView;
        highLightView = (HightLightView) activity.findViewById(R.id.high_light_view);
        return highLightView;
    }

    public final void addLayoutListener() {
        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * remove highLightView
     *
     * @return HighLight
     */
    public HighLight removeHighLightView() {

        HightLightView highLightView = this.highLightView;
        if (highLightView == null) {
            return this;
        }
        ViewGroup parent = (ViewGroup) highLightView.getParent();
        // When the overlay sits directly in a RelativeLayout or FrameLayout, detaching it is all
        // that is done.
        if (parent instanceof RelativeLayout || parent instanceof FrameLayout) {
            parent.removeView(this.highLightView);
        } else {
            parent.removeView(this.highLightView);
            View childAt = parent.getChildAt(0);
            ViewGroup viewGroup = (ViewGroup) parent.getParent();
            viewGroup.removeView(parent);
            viewGroup.addView(childAt, parent.getLayoutParams());
        }
        // Clearing the cached field lets getHighLightView find a newly added overlay. The remove
        // message is sent before highLightRemoved is set.
        this.highLightView = null;
        sendRemoveMessage();
        highLightRemoved = true;
        return this;
    }

    public final void sendClickMessage() {
        if (clickMessage != null) {
            Message.obtain(clickMessage).sendToTarget();
        }
    }

    public final void sendLayoutMessage() {
        if (layoutMessage != null) {
            Message.obtain(layoutMessage).sendToTarget();
        }
    }

    @Override
    public View getAnchor() {
        return anchorView;
    }

    public void sendNextMessage() {
        if (!nextMode) {
            throw new IllegalArgumentException("only for isNext mode,please invoke enableNext() first");
        }
        if (getHighLightView() == null) {
            return;
        }
        ViewPosInfo currentViewPosInfo = getHighLightView().getCurentViewPosInfo();
        if (nextMessage != null && currentViewPosInfo != null) {
            // arg1 carries the real id of the highlighted view, or -1 when the view was given only
            // by viewId, and arg2 carries viewId. For example, a view with id 100 and the default
            // viewId gives arg1=100 and arg2=-1. The template is changed before it is copied, so
            // the copy carries these values.
            nextMessage.arg1 = currentViewPosInfo.view == null ? -1 : currentViewPosInfo.view.getId();
            nextMessage.arg2 = currentViewPosInfo.viewId;
            Message.obtain(nextMessage).sendToTarget();
        }
    }

    public final void sendRemoveMessage() {
        if (removeMessage != null) {
            Message.obtain(removeMessage).sendToTarget();
        }
    }

    public final void removeLayoutListener() {

        anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public void notifyPosCallbacks() {
        // Assumes the anchor is a ViewGroup and that every entry has a posCallback and a rectF. It
        // reports the space from each rect to the anchor's right and bottom edges: with a width of
        // 1080 and rectF.right of 900, the first argument is 180.
        ViewGroup decorView = (ViewGroup) anchorView;
        for (ViewPosInfo pos : viewPosInfos) {
            pos.posCallback.onPosition(decorView.getWidth() - pos.rectF.right,
                decorView.getHeight() - pos.rectF.bottom,
                pos.rectF,
                pos.marginInfo);
        }
    }

    @Override
    public void onGlobalLayout() {
        // Unregistering first makes this run only once, on the first layout after construction.
        removeLayoutListener();
        sendLayoutMessage();
    }

    public static class ViewPosInfo {
        public HighLightInterface.OnPosCallback posCallback;
        /**
         * -1 means no id was given. The value travels as arg2 of the next message.
         */
        public int viewId = -1;
        public MyShape shape;
        public View view;
        public MarginInfo marginInfo;
        public RectF rectF;
    }

    public static class MarginInfo {
        public float leftMargin;
        public float topMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    public enum MyType {

        FULL_LINE,

        DASH_LINE
    }

    public enum MyShape {
        CIRCULAR, RECTANGULAR
    }

    public static final class ListenersHandler extends Handler {
        /**
         * The HighLight is held only weakly, so a queued message does not keep it reachable. Once
         * it is collected, both looked-up views are null.
         */
        public WeakReference<HighLightInterface> highLightRef;
        public View anchorView;
        public HightLightView highLightView;

        public ListenersHandler(HighLight highLight) {
            highLightRef = new WeakReference<>(highLight);
        }

        @Override
        public void handleMessage(Message msg) {
            // Both views are read again on every message, so they reflect the current overlay.
            this.highLightView = highLightRef.get() == null ? null : highLightRef.get().getHighLightView();
            this.anchorView = highLightRef.get() == null ? null : highLightRef.get().getAnchor();
            switch (msg.what) {
            case ON_CLICK_CALLBACK_NEXT: {
                // The anchor resolves arg1 and the overlay resolves arg2. A missing parent gives
                // null, which onNext receives as is.
                View viewById = anchorView == null ? null : anchorView.findViewById(msg.arg1);
                View currentView = highLightView == null ? null : highLightView.findViewById(msg.arg2);
                ((HighLightInterface.OnNextCallback) msg.obj).onNext(highLightView, viewById, currentView);
                break;
            }
            case ON_CLICK_CALLBACK_REMOVE:
                ((OnRemoveCallback) msg.obj).onRemove();
                break;
            case ON_CLICK_CALLBACK_SHOW:
                ((OnClickCallback) msg.obj).onClick();
                break;
            case ON_LAYOUT_CALLBACK_REMOVE:
                ((OnLayoutCallback) msg.obj).onLayout();
                break;
            case ON_LAYOUT_CALLBACK_SHOW:
                ((OnShowCallback) msg.obj).onShow(highLightView);
                break;
            default:
                break;
            }
        }
    }
}
