/*
 * Groups four NavigationSwitchView toggles and reports any change to a single listener with the
 * state of all four. Each switch's change callback passes its own new value from the callback
 * argument and reads the other three with isOpen. The order is always road condition, smart
 * scaling, default open navi, show finish line. The setters and setDisable just forward to the
 * switches; whether setOpen fires the change callback depends on NavigationSwitchView.
 */
package com.cytavel.vehiclemap.business.setting.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.cytavel.hellobikeatlas.R

class NavigationSettingSwitchLayout : FrameLayout {

    /**
     * Arguments come in the fixed order road condition, smart scaling, default open navi, show
     * finish line. The listener is null until setOnNavigationSettingListener is called, so changes
     * made before then are not reported.
     */
    private var listener: ((Boolean, Boolean,Boolean,Boolean) -> Unit)? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.map_navi_item_navigation_setting_switch, this, true)

        // The changed switch's value comes from the callback argument rather than isOpen; the
        // other three are read at the moment of the change.
        findViewById<NavigationSwitchView>(R.id.switchRoadCondition).setOnNavigationChangeListener {
            listener?.invoke(it,
                findViewById<NavigationSwitchView>(R.id.switchScaleSmartScaling).isOpen(),
                findViewById<NavigationSwitchView>(R.id.switchDefaultOpenNavi).isOpen(),
                findViewById<NavigationSwitchView>(R.id.switchShowFinishLine).isOpen()
            )
        }

        findViewById<NavigationSwitchView>(R.id.switchScaleSmartScaling).setOnNavigationChangeListener {
            listener?.invoke(findViewById<NavigationSwitchView>(R.id.switchRoadCondition).isOpen(),
                it,
                findViewById<NavigationSwitchView>(R.id.switchDefaultOpenNavi).isOpen(),
                findViewById<NavigationSwitchView>(R.id.switchShowFinishLine).isOpen()
            )
        }

        findViewById<NavigationSwitchView>(R.id.switchDefaultOpenNavi).setOnNavigationChangeListener {
            listener?.invoke(findViewById<NavigationSwitchView>(R.id.switchRoadCondition).isOpen(),
                findViewById<NavigationSwitchView>(R.id.switchScaleSmartScaling).isOpen(),
                it,
                findViewById<NavigationSwitchView>(R.id.switchShowFinishLine).isOpen()
            )
        }

        findViewById<NavigationSwitchView>(R.id.switchShowFinishLine).setOnNavigationChangeListener {
            listener?.invoke(findViewById<NavigationSwitchView>(R.id.switchRoadCondition).isOpen(),
                findViewById<NavigationSwitchView>(R.id.switchScaleSmartScaling).isOpen(),
                findViewById<NavigationSwitchView>(R.id.switchDefaultOpenNavi).isOpen(),
                it
            )
        }
    }

     fun setDefaultOpenNavi(select: Boolean) {
        findViewById<NavigationSwitchView>(R.id.switchDefaultOpenNavi).setOpen(select)
    }

    /**
     * Applies the same flag to all four switches; no method disables a single switch.
     */
    fun setDisable(disable: Boolean) {
        findViewById<NavigationSwitchView>(R.id.switchRoadCondition).setDisable(disable)
        findViewById<NavigationSwitchView>(R.id.switchScaleSmartScaling).setDisable(disable)
        findViewById<NavigationSwitchView>(R.id.switchDefaultOpenNavi).setDisable(disable)
        findViewById<NavigationSwitchView>(R.id.switchShowFinishLine).setDisable(disable)
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    fun setOnNavigationSettingListener(listener: (Boolean, Boolean,Boolean,Boolean) -> Unit) {
        this.listener = listener
    }

     fun setRoadCondition(select: Boolean) {
        findViewById<NavigationSwitchView>(R.id.switchRoadCondition).setOpen(select)
    }

     fun setScaleSmartScaling(select: Boolean) {
        findViewById<NavigationSwitchView>(R.id.switchScaleSmartScaling).setOpen(select)
    }

    fun setShowFinishLine(select: Boolean) {
        findViewById<NavigationSwitchView>(R.id.switchShowFinishLine).setOpen(select)
    }
}
