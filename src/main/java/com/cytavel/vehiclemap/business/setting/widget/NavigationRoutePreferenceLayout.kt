/*
 * Keeps a list of selected route-preference ids and mirrors it onto four
 * NavigationRoutePreferenceView items and an intelligent-route row; that row counts as selected
 * exactly when the list is empty. A click calls the item's check method with true, which toggles
 * the id, drops ids that conflict with it and updates icons. setData calls the same methods with
 * false, which only repaint from the list. Every item method ends by calling
 * checkIntelligentRoute(false) and then styling its own item by list membership.
 */
package com.cytavel.vehiclemap.business.setting.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.recommend.extension.makeGone
import com.cytavel.recommend.extension.makeVisible

class NavigationRoutePreferenceLayout : FrameLayout {

    /**
     * Selected preference ids; empty means the intelligent route is selected. It is a private
     * empty list until setData replaces it with the caller's list.
     */
    private var list: MutableList<Int> = arrayListOf()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both shorter constructors delegate here, so inflation and listener setup run once, whichever
     * constructor the inflater or caller uses.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * With enAble true this toggles AvoidCongestion, which conflicts with no other preference.
     * With false it only picks the icon that matches the current list. Example: list [] and a
     * click gives [0] with the selected icon, and the intelligent route loses its selection
     * because the list is no longer empty.
     */
    private fun checkAvoidCongestion(enAble: Boolean) {
        if (enAble) {

            if (list.contains(AvoidCongestion)) {
                // remove takes the element, not an index, and drops only one occurrence, so an id
                // listed twice stays in the list after a toggle.
                list.remove(AvoidCongestion)
                findViewById<NavigationRoutePreferenceView>(R.id.avoidCongestionLayout)
                    .setIcon(
                        ContextCompat.getDrawable(context,
                            R.drawable.navi_setting_avoid_congestion_white)
                    )
            } else {
                list.add(AvoidCongestion)
                findViewById<NavigationRoutePreferenceView>(R.id.avoidCongestionLayout)
                    .setIcon(
                        ContextCompat.getDrawable(context,
                            R.drawable.navi_setting_avoid_congestion_white_select)
                    )
            }

        } else {
            if (!list.contains(AvoidCongestion)) {
                findViewById<NavigationRoutePreferenceView>(R.id.avoidCongestionLayout)
                    .setIcon(
                        ContextCompat.getDrawable(context,
                            R.drawable.navi_setting_avoid_congestion_white)
                    )
            } else {
                findViewById<NavigationRoutePreferenceView>(R.id.avoidCongestionLayout)
                    .setIcon(
                        ContextCompat.getDrawable(context,
                            R.drawable.navi_setting_avoid_congestion_white_select)
                    )
            }
        }

        // The intelligent-route row is refreshed first, because the add or remove above may have
        // emptied or filled the list.
        checkIntelligentRoute(false)
        findViewById<NavigationRoutePreferenceView>(R.id.avoidCongestionLayout)
            .setSelect(list.contains(AvoidCongestion))
    }

    /**
     * Toggles AvoidHighway. Selecting it removes HighSpeedPriority, so a click never leaves both
     * selected; deselecting leaves other ids alone. Example: [2] and a click gives [3], with the
     * high-speed item reset to its unselected icon and style.
     */
    private fun checkAvoidHighway(enAble: Boolean) {
        if (enAble) {

            if (list.contains(AvoidHighway)) {
                list.remove(AvoidHighway)
                findViewById<NavigationRoutePreferenceView>(R.id.avoidHighwayLayout)
                    .setIcon(
                        ContextCompat.getDrawable(context,
                            R.drawable.navi_setting_avoid_the_highway_white)
                    )
            } else {

                if (list.contains(HighSpeedPriority)) {
                    list.remove(HighSpeedPriority)
                    findViewById<NavigationRoutePreferenceView>(R.id.highSpeedPriorityLayout)
                        .setIcon(
                            ContextCompat.getDrawable(context,
                                R.drawable.navi_setting_high_speed_priority_white)
                        )
                    // The other item's style must be reset here, because the setSelect at the end
                    // of this method only restyles the avoid-highway item.
                    findViewById<NavigationRoutePreferenceView>(R.id.highSpeedPriorityLayout)
                        .setSelect(false)
                }

                list.add(AvoidHighway)
                findViewById<NavigationRoutePreferenceView>(R.id.avoidHighwayLayout)
                    .setIcon(
                        ContextCompat.getDrawable(context,
                            R.drawable.navi_setting_avoid_the_highway_white_select)
                    )
            }

        } else {
            if (!list.contains(AvoidHighway)) {
                findViewById<NavigationRoutePreferenceView>(R.id.avoidHighwayLayout)
                    .setIcon(ContextCompat.getDrawable(context,
                        R.drawable.navi_setting_avoid_the_highway_white))

            } else {
                findViewById<NavigationRoutePreferenceView>(R.id.avoidHighwayLayout)
                    .setIcon(
                        ContextCompat.getDrawable(context,
                            R.drawable.navi_setting_avoid_the_highway_white_select)
                    )
            }
        }

        checkIntelligentRoute(false)
        findViewById<NavigationRoutePreferenceView>(R.id.avoidHighwayLayout)
            .setSelect(list.contains(AvoidHighway))
    }

    /**
     * Toggles HighSpeedPriority, which conflicts with both UnderCharge and AvoidHighway; selecting
     * it removes either of them and resets their items. Example: [0, 1, 3] and a click first drops
     * 1, then 3, then adds 2, giving [0, 2].
     */
    private fun checkHighSpeedPriority(enAble: Boolean) {
        if (enAble) {

            if (list.contains(HighSpeedPriority)) {
                list.remove(HighSpeedPriority)

                findViewById<NavigationRoutePreferenceView>(R.id.highSpeedPriorityLayout)
                    .setIcon(
                        ContextCompat.getDrawable(context,
                            R.drawable.navi_setting_high_speed_priority_white)
                    )

            } else {

                if (list.contains(UnderCharge)) {
                    list.remove(UnderCharge)
                    findViewById<NavigationRoutePreferenceView>(R.id.underChargeLayout)
                        .setIcon(ContextCompat.getDrawable(context,
                            R.drawable.navi_setting_undercharge_white))
                    // The removed item is restyled here, since the setSelect at the end only
                    // touches the high-speed item.
                    findViewById<NavigationRoutePreferenceView>(R.id.underChargeLayout)
                        .setSelect(false)
                }

                if (list.contains(AvoidHighway)) {
                    list.remove(AvoidHighway)
                    findViewById<NavigationRoutePreferenceView>(R.id.avoidHighwayLayout)
                        .setIcon(ContextCompat.getDrawable(context,
                            R.drawable.navi_setting_avoid_the_highway_white))
                    findViewById<NavigationRoutePreferenceView>(R.id.avoidHighwayLayout)
                        .setSelect(false)
                }

                list.add(HighSpeedPriority)

                findViewById<NavigationRoutePreferenceView>(R.id.highSpeedPriorityLayout)
                    .setIcon(
                        ContextCompat.getDrawable(context,
                            R.drawable.navi_setting_high_speed_priority_white_select)
                    )

            }

        } else {
            if (!list.contains(HighSpeedPriority)) {
                findViewById<NavigationRoutePreferenceView>(R.id.highSpeedPriorityLayout)
                    .setIcon(ContextCompat.getDrawable(context,
                        R.drawable.navi_setting_high_speed_priority_white))
            } else {
                findViewById<NavigationRoutePreferenceView>(R.id.highSpeedPriorityLayout)
                    .setIcon(
                        ContextCompat.getDrawable(context,
                            R.drawable.navi_setting_high_speed_priority_white_select)
                    )
            }
        }

        checkIntelligentRoute(false)
        findViewById<NavigationRoutePreferenceView>(R.id.highSpeedPriorityLayout)
            .setSelect(list.contains(HighSpeedPriority))
    }

    /**
     * With false this only restyles the row from the list. A non-empty list hides the tips text,
     * sets the unselected icon and returns early; an empty list falls through to the selected
     * look. Any entry counts, even an id that no item uses. With true it clears every preference
     * and always ends selected.
     */
    private fun checkIntelligentRoute(enAble: Boolean) {

        if (enAble) {
            // Fill every preference so that each toggle below clears it again
            list.clear()
            list.add(AvoidCongestion)
            list.add(UnderCharge)
            list.add(HighSpeedPriority)
            list.add(AvoidHighway)

            // Every id is present, so each call takes its remove branch and none of the conflict
            // handling runs. Each nested checkIntelligentRoute(false) sees [1, 2, 3], then [2, 3],
            // then [3], and so deselects the row, until the last call leaves [] and selects it.
            checkAvoidCongestion(true)
            checkUnderCharge(true)
            checkHighSpeedPriority(true)
            checkAvoidHighway(true)
        } else {
            if (list.isNotEmpty()) {
                findViewById<TextView>(R.id.tvAiRouteDefaultTips).makeGone()
                findViewById<ImageView>(R.id.iconImg).setImageDrawable(ContextCompat.getDrawable(
                    context, R.drawable.navi_setting_ai_route_white))
                setSelect(select = false)
                return
            }
        }

        // Reached when the list is empty, or after the forced clear above, where the last nested
        // call has already drawn this state. Drawing it again keeps the row selected.
        findViewById<TextView>(R.id.tvAiRouteDefaultTips).makeVisible()
        findViewById<ImageView>(R.id.iconImg).setImageDrawable(ContextCompat.getDrawable(context,
            R.drawable.navi_setting_ai_route_white_select))
        setSelect(select = true)
    }

    /**
     * Toggles UnderCharge; selecting it drops HighSpeedPriority and resets that item. Example: [2]
     * and a click gives [1].
     */
    private fun checkUnderCharge(enAble: Boolean) {
        if (enAble) {

            if (list.contains(UnderCharge)) {
                list.remove(UnderCharge)
                findViewById<NavigationRoutePreferenceView>(R.id.underChargeLayout)
                    .setIcon(ContextCompat.getDrawable(context,
                        R.drawable.navi_setting_undercharge_white))
            } else {

                if (list.contains(HighSpeedPriority)) {
                    list.remove(HighSpeedPriority)
                    findViewById<NavigationRoutePreferenceView>(R.id.highSpeedPriorityLayout)
                        .setIcon(
                            ContextCompat.getDrawable(context,
                                R.drawable.navi_setting_high_speed_priority_white)
                        )
                    findViewById<NavigationRoutePreferenceView>(R.id.highSpeedPriorityLayout)
                        .setSelect(false)
                }

                list.add(UnderCharge)
                findViewById<NavigationRoutePreferenceView>(R.id.underChargeLayout)
                    .setIcon(ContextCompat.getDrawable(context,
                        R.drawable.navi_setting_undercharge_white_select))
            }

        } else {
            if (!list.contains(UnderCharge)) {
                findViewById<NavigationRoutePreferenceView>(R.id.underChargeLayout)
                    .setIcon(ContextCompat.getDrawable(context,
                        R.drawable.navi_setting_undercharge_white))
            } else {
                findViewById<NavigationRoutePreferenceView>(R.id.underChargeLayout)
                    .setIcon(ContextCompat.getDrawable(context,
                        R.drawable.navi_setting_undercharge_white_select))
            }
        }

        checkIntelligentRoute(false)
        findViewById<NavigationRoutePreferenceView>(R.id.underChargeLayout)
            .setSelect(list.contains(UnderCharge))
    }

    /**
     * Inflation must come before initListener, because every findViewById in this class looks up
     * views in the layout attached to this FrameLayout.
     */
    private fun init(context: Context) {

        LayoutInflater.from(context)
            .inflate(R.layout.map_navi_item_navigation_route_preference, this, true)

        initListener()
    }

    /**
     * Each click passes true, which turns the check methods into toggles. The intelligent-route
     * row always resets to an empty list rather than toggling.
     */
    private fun initListener() {
        findViewById<RelativeLayout>(R.id.intelligentRouteLayout).setOnClickListener {
            checkIntelligentRoute(true)
        }

        findViewById<NavigationRoutePreferenceView>(R.id.avoidCongestionLayout).setOnClickListener {
            checkAvoidCongestion(true)
        }

        findViewById<NavigationRoutePreferenceView>(R.id.underChargeLayout).setOnClickListener {
            checkUnderCharge(true)
        }

        findViewById<NavigationRoutePreferenceView>(R.id.highSpeedPriorityLayout).setOnClickListener {
            checkHighSpeedPriority(true)
        }

        findViewById<NavigationRoutePreferenceView>(R.id.avoidHighwayLayout).setOnClickListener {
            checkAvoidHighway(true)
        }
    }

    /**
     * Styles only the intelligent-route row: text colour, typeface weight and background switch
     * together, using the same resources the item views use for their selected and unselected
     * states.
     */
    private fun setSelect(select: Boolean) {
        if (select) {
            findViewById<TextView>(R.id.tvAiRoute)
                .setTextColor(ContextCompat.getColor(context, R.color.navi_color_0083ff))
            findViewById<TextView>(R.id.tvAiRoute).setTypeface(null, Typeface.BOLD)
            findViewById<RelativeLayout>(R.id.intelligentRouteLayout)
                .background = ContextCompat.getDrawable(context,
                R.drawable.bg_navi_setting_color_0083fff_radius_8)
        } else {
            findViewById<TextView>(R.id.tvAiRoute)
                .setTextColor(ContextCompat.getColor(context, R.color.navi_color_5a6066))
            findViewById<TextView>(R.id.tvAiRoute).setTypeface(null, Typeface.NORMAL)
            findViewById<RelativeLayout>(R.id.intelligentRouteLayout)
                .background = ContextCompat.getDrawable(context,
                R.drawable.bg_navi_setting_color_e5e9ed_radius_8)
        }
    }

    /**
     * Stores the given list itself, not a copy, so later clicks add to and remove from the
     * caller's list. The false calls only repaint and never change the list, so conflicting ids
     * passed in, such as [2, 3], both show as selected.
     */
    fun setData(list: MutableList<Int>) {
        this.list = list
        checkIntelligentRoute(false)
        checkAvoidCongestion(false)
        checkUnderCharge(false)
        checkHighSpeedPriority(false)
        checkAvoidHighway(false)
    }

}
