// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): both listeners at once.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
