/*
 * Swaps in its own index scroller for CityListView: preview is off, letters are blue at 10sp, and
 * the scroller is attached through setScroller.
 */
package com.cytavel.hitch.business.searchaddress.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import com.cytavel.hitch.business.searchaddress.citywidget.CityListView
import com.cytavel.hitch.business.searchaddress.citywidget.IndexScroller
import com.cytavel.publicbundle.utils.DeviceUtil

class HitchCityListView constructor(
        context: Context,
        attrs: AttributeSet) : CityListView(context, attrs) {

    override fun createScroller() {
        val scroller = IndexScroller(context, this)
        scroller.setAutoHide(autoHide)
        scroller.setShowPreview(false)
        scroller.setIndexTextColor(Color.parseColor("#0B82F1"))
        scroller.setIndexTextSize(DeviceUtil.sp2px(scroller.getContext(), 10.0F))
        // The scroller starts hidden or shown according to the inherited autoHide flag. This keeps
        // its first state in line with the auto-hide setting it was given.
        if (autoHide) {
            scroller.hide()
        } else {
            scroller.show()
        }
        setScroller(scroller)
    }
}
