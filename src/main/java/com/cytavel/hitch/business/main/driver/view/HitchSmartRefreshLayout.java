/*
 * Extends SmartRefreshLayout only to make a public moveSpinner available.
 */
package com.cytavel.hitch.business.main.driver.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HitchSmartRefreshLayout extends SmartRefreshLayout{

    public HitchSmartRefreshLayout(Context context) {
        this(context, null);
    }

    public HitchSmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HitchSmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 移动Header或Footer
     */
    public void moveSpinner(int spinner) {
        // Hands the offset straight to the layout's kernel, passing false as its second argument.
        mKernel.moveSpinner(spinner, false);
    }
}
