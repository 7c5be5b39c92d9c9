// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): a header that holds another header (its first child
// that is one) and passes every callback on to it; pulled past mFloorRage times its height while
// mEnableTwoLevel is on, it puts the layout in ReleaseToTwoLevel, and below that back to the refresh
// states, which start at mRefreshRage.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class TwoLevelHeader extends InternalAbstract implements RefreshHeader {
    protected boolean mEnableTwoLevel = true;
    protected float mRefreshRage = 1f;
    protected float mFloorRage = 1.9f;
    protected RefreshHeader mRefreshHeader;
    protected RefreshKernel mKernel;

    public TwoLevelHeader(Context context) {
        this(context, null);
    }

    public TwoLevelHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoLevelHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount() && mRefreshHeader == null; i++) {
            if (getChildAt(i) instanceof RefreshHeader) mRefreshHeader = (RefreshHeader) getChildAt(i);
        }
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
        mKernel = kernel;
        if (mRefreshHeader != null) mRefreshHeader.onInitialized(kernel, height, maxDragHeight);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (mRefreshHeader != null) mRefreshHeader.onMoving(isDragging, percent, offset, height, maxDragHeight);
        if (!isDragging || !mEnableTwoLevel || mKernel == null) return;
        RefreshState state = mKernel.getRefreshLayout().getState();
        if (percent >= mFloorRage && state != RefreshState.ReleaseToTwoLevel) {
            mKernel.setState(RefreshState.ReleaseToTwoLevel);
        } else if (percent < mFloorRage && state == RefreshState.ReleaseToTwoLevel) {
            mKernel.setState(percent >= mRefreshRage ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        }
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (mRefreshHeader != null) mRefreshHeader.onReleased(refreshLayout, height, maxDragHeight);
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (mRefreshHeader != null) mRefreshHeader.onStartAnimator(refreshLayout, height, maxDragHeight);
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        return mRefreshHeader != null ? mRefreshHeader.onFinish(refreshLayout, success) : super.onFinish(refreshLayout, success);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (mRefreshHeader != null) mRefreshHeader.onStateChanged(refreshLayout, oldState, newState);
    }
}
