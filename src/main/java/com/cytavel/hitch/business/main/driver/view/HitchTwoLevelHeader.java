/*
 * Subclasses the library's TwoLevelHeader to expose three protected fields, the enable flag and
 * two percent thresholds, which HitchSmartRefreshHeader reads to pick its pull labels.
 */
package com.cytavel.hitch.business.main.driver.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.header.TwoLevelHeader;

public class HitchTwoLevelHeader extends TwoLevelHeader {

    public HitchTwoLevelHeader(Context context) {
        super(context);
    }

    public HitchTwoLevelHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HitchTwoLevelHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean enableTwoLevel() {
        return mEnableTwoLevel;
    }

    public float getRefreshRage() {
        return mRefreshRage;
    }

    /**
     * The header stops its second-floor band 0.2 below this value.
     */
    public float getFloorRage() {
        return mFloorRage;
    }
}
