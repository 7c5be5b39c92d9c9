// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): the view shown below the content when it is pulled up.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** Returns whether the footer shows the no-more-data state. */
    boolean setNoMoreData(boolean noMoreData);
}
