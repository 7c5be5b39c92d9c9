// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): what a header may do to the layout that holds it.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();

    /** Moves header, content and footer by spinner pixels (positive shows the header). */
    RefreshKernel moveSpinner(int spinner, boolean isDragging);

    RefreshKernel setState(RefreshState state);
}
