package com.cytavel.magiccube.widget.wheelview.view

import android.content.Context

/**
 * The card's date wheel: the Android-PickerView wheel, with full-width divider lines above and
 * below the centre item.
 */
class WheelView(context: Context) : com.contrarywind.view.WheelView(context) {

    enum class DividerType {
        FILL
    }
}
