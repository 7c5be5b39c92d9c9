/*
 * Draws a pull-to-refresh header for the SmartRefresh layout: a pull arrow, a Lottie loading
 * animation and a status label that change with drag progress and refresh state. The layout drives
 * it through the RefreshHeader callbacks. onMoving picks the label from the drag percent, measured
 * against thresholds read from an attached HitchTwoLevelHeader. onStateChanged and onFinish set
 * the label and view visibility when the state changes. Both read the isJustEnterTwoLevel flag,
 * which is set from outside; it pins most labels to the pull-into-second-floor text and makes
 * onFinish return with no delay.
 */
package com.cytavel.hitch.business.main.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.cytavel.hellobikeatlas.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class HitchSmartRefreshHeader extends FrameLayout implements RefreshHeader {

    private final ImageView mArrowView;
    private final LottieAnimationView mAnimView;
    private final LinearLayout mSmartRefreshHeaderLayout;
    private final TextView mTextStatusView;
    private View mRootView;
    /**
     * Stays null until setTwoLevelHeader is called; while null, onMoving changes no label and
     * ReleaseToRefresh falls back to the release text.
     */
    private HitchTwoLevelHeader mTwoLevelHeader;
    //刷新动画长度
    protected int mFinishDuration = 500;
    //顶部是否在二楼
    private boolean isJustEnterTwoLevel = false;

    public HitchSmartRefreshHeader(Context context) {
        this(context, null);
    }

    public HitchSmartRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        final View
                root = inflate(context, R.layout.hitch_view_smart_refresh_header, this);
        mArrowView = (ImageView) root.findViewById(R.id.ivPullArrow);
        mAnimView = (LottieAnimationView) root.findViewById(R.id.animView);
        mSmartRefreshHeaderLayout = (LinearLayout) root.findViewById(R.id.smartRefreshHeaderLayout);
        mTextStatusView = (TextView) root.findViewById(R.id.tvTextStatusView);
    }


    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        //Alpha渐变 下滑过程
        if (mSmartRefreshHeaderLayout.getBackground() != null) {
            // Percent is capped at 1, so the header fades in while dragging up to its full height
            // and stays opaque beyond it; with no background the alpha is left alone.
            mSmartRefreshHeaderLayout.setAlpha(Math.min(percent, 1));
        }

        // 如果不用拖动 或 mTwoLevelHeader置空 或 状态为进入二楼状态 则直接return
        if (!isDragging || mTwoLevelHeader == null || !mTwoLevelHeader.enableTwoLevel() || isJustEnterTwoLevel) {
            return;
        }

        boolean isDragReleaseToRefresh = false;
        boolean isDragToRefresh = false;
        boolean isDragToSecond = false;

        // Example with refresh rage 1.0 and floor rage 2.5: percent 0.8 gives the pulling text,
        // 1.5 (between 1.2 and 1.8) gives release, 1.9 (between 1.8 and 2.3) gives
        // pull-into-second-floor, and 1.1 or 2.4 match no band, so the label keeps its last text.
        if (percent <= mTwoLevelHeader.getRefreshRage()) {
            isDragToRefresh = true;
        }
        else if (percent > mTwoLevelHeader.getRefreshRage() + 0.2f && (percent < mTwoLevelHeader.getRefreshRage() + 0.8f)) {
            isDragReleaseToRefresh = true;
        }
        else if (percent > mTwoLevelHeader.getRefreshRage() + 0.8f && (percent < mTwoLevelHeader.getFloorRage() - 0.2f)) {
            isDragToSecond = true;
        }

        if (isDragToRefresh) {
            //下拉刷新
            mArrowView.setVisibility(View.VISIBLE);
            mTextStatusView.setText(REFRESH_HEADER_PULLING);

        } else if (isDragReleaseToRefresh) {
            //释放刷新
            mArrowView.setVisibility(View.VISIBLE);
            mTextStatusView.setText(REFRESH_HEADER_RELEASE);
        } else if (isDragToSecond) {
            //下拉进入二楼
            mArrowView.setVisibility(View.VISIBLE);
            mTextStatusView.setText(REFRESH_HEADER_PULLING_SECONDARY);
        }
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if (!isJustEnterTwoLevel) {
            mTextStatusView.setText(success ? REFRESH_HEADER_FINISH : REFRESH_HEADER_FAILED);
            mAnimView.setVisibility(View.GONE);
        }
        // The layout waits the returned milliseconds before closing the header, so once the second
        // floor is entered there is no wait.
        return isJustEnterTwoLevel ? 0 : mFinishDuration;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move down together with the dragged content.
        return SpinnerStyle.Translate;
    }


    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:
            // None and PullDownToRefresh share this branch; inside the second floor it only
            // restores the pull-into-second-floor text and leaves the arrow as it is.
            case PullDownToRefresh:
                if (isJustEnterTwoLevel) {
                    mTextStatusView.setText(REFRESH_HEADER_PULLING_SECONDARY);
                    break;
                }
                // 拉下刷新
                mTextStatusView.setText(REFRESH_HEADER_PULLING);
                mArrowView.setVisibility(View.VISIBLE);
                break;
            case Refreshing:
            case RefreshReleased:
                if (isJustEnterTwoLevel) {
                    mTextStatusView.setText(REFRESH_HEADER_PULLING_SECONDARY);
                    break;
                }
                mTextStatusView.setText(REFRESH_HEADER_REFRESHING);
                mAnimView.setVisibility(View.VISIBLE);
                // The loading animation takes the arrow's place, and GONE removes the arrow from
                // the layout.
                mArrowView.setVisibility(GONE);
                break;
            case ReleaseToRefresh:
                if (isJustEnterTwoLevel) {
                    mTextStatusView.setText(REFRESH_HEADER_PULLING_SECONDARY);
                }
                // Release text is set when there is no two-level header or two-level is off, and
                // it overrides the second-floor text above. Otherwise the text from onMoving
                // stays.
                if (mTwoLevelHeader == null || !mTwoLevelHeader.enableTwoLevel()) {
                    mTextStatusView.setText(REFRESH_HEADER_RELEASE);
                    break;
                }
                break;
            case ReleaseToTwoLevel:
                mTextStatusView.setText(REFRESH_HEADER_SECONDARY);
                // Animates the arrow's rotation back to 0 degrees before showing it.
                mArrowView.animate().rotation(0);
                mArrowView.setVisibility(View.VISIBLE);
                break;
            case Loading:
                if (isJustEnterTwoLevel) {
                    mTextStatusView.setText(REFRESH_HEADER_PULLING_SECONDARY);
                    break;
                }
                // INVISIBLE, unlike GONE in the refreshing branch, keeps the arrow's space in the
                // layout.
                mArrowView.setVisibility(View.INVISIBLE);
                mAnimView.setVisibility(View.VISIBLE);
                mTextStatusView.setText(REFRESH_HEADER_LOADING);
                break;
            default:
                break;
        }
    }

    public void setTwoLevelHeader(HitchTwoLevelHeader twoLevelHeader) {
        mTwoLevelHeader = twoLevelHeader;
    }

    @Override
    public View getView() {
        return this;
    }

    public boolean getJustEnterTwoLevel() {
        return isJustEnterTwoLevel;
    }

    public void setJustEnterTwoLevel(boolean justEnterTwoLevel) {
        // The flag is only ever changed here, and the label switches to the pull-into-second-floor
        // text on every call, whatever value is passed.
        this.isJustEnterTwoLevel = justEnterTwoLevel;
        mTextStatusView.setText(REFRESH_HEADER_PULLING_SECONDARY);
    }

    //==============================================文案配置区=====START==========================================//
    public static String REFRESH_HEADER_PULLING = "下拉刷新";
    /**
     * These labels are public, static and not final, so reassigning one changes the text that
     * every header sets from its next update on.
     */
    public static String REFRESH_HEADER_REFRESHING = "正在刷新";
    public static String REFRESH_HEADER_LOADING = "正在加载";
    public static String REFRESH_HEADER_RELEASE = "释放刷新";
    public static String REFRESH_HEADER_FINISH = "刷新完成";
    public static String REFRESH_HEADER_FAILED = "刷新失败";
    public static String REFRESH_HEADER_SECONDARY = "释放进入二楼";
    public static String REFRESH_HEADER_PULLING_SECONDARY = "下拉进入二楼";
    //==============================================文案配置区=====END==========================================//

}
