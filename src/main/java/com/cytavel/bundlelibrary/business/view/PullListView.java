package com.cytavel.bundlelibrary.business.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.hellobikeatlas.R;

/**
 * A list that asks for its next page when it is scrolled to its end (onPull), showing a loading
 * footer until the page is in (onPullFinish), and a "no more data" footer once the last page was
 * read (onPullNoMoreData). It also tells whether its top is in view, so an outer refresh may run.
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnPullToRefreshListener {

        /** The end of the list is in view: load the next page. */
        void onPull();

        /** True while the top of the list is in view. */
        void onRefreshEnabled(boolean enabled);
    }

    private final TextView footerView;
    private OnPullToRefreshListener onPullToRefreshListener;
    private boolean pulling;
    private boolean noMoreData;
    private boolean isOpenSingle = true;
    private boolean scrolled;
    private String noMoreDataDetail;

    public PullListView(Context context) {
        this(context, null);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footerView.setPadding(padding, padding, padding, padding);
        footerView.setVisibility(View.GONE);
        addFooterView(footerView, null, false);
        setOnScrollListener(this);
    }

    public void setOnPullToRefreshListener(OnPullToRefreshListener listener) {
        this.onPullToRefreshListener = listener;
    }

    /** With false, a list that fits on one screen asks for no next page until it is scrolled. */
    public void setIsOpenSingle(boolean isOpenSingle) {
        this.isOpenSingle = isOpenSingle;
    }

    /** The text of the "no more data" footer; empty keeps the default. */
    public void setNoMoreDataDetail(String detail) {
        this.noMoreDataDetail = detail;
    }

    public void onPullFinish() {
        pulling = false;
        if (!noMoreData) {
            footerView.setVisibility(View.GONE);
        }
    }

    public void onPullNoMoreData() {
        pulling = false;
        noMoreData = true;
        footerView.setText(TextUtils.isEmpty(noMoreDataDetail)
                ? getContext().getString(R.string.business_pull_no_more_data) : noMoreDataDetail);
        footerView.setVisibility(View.VISIBLE);
    }

    public boolean isPulling() {
        return pulling;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            scrolled = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onPullToRefreshListener == null) {
            return;
        }
        boolean atTop = firstVisibleItem == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
        onPullToRefreshListener.onRefreshEnabled(atTop);
        int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        boolean atEnd = firstVisibleItem + visibleItemCount >= totalItemCount;
        if (dataCount <= 0 || !atEnd || pulling || noMoreData || (!isOpenSingle && !scrolled)) {
            return;
        }
        pulling = true;
        footerView.setText(R.string.loading_msg);
        footerView.setVisibility(View.VISIBLE);
        onPullToRefreshListener.onPull();
    }
}
