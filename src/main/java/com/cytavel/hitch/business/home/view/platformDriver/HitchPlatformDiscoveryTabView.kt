/*
 * Provides a row of three selectable tabs (common line, nearby in-city, cross-city), each with a
 * title and a count label. Clicks go through refreshViewAndCallBack, which records the chosen key
 * in chooseType, reports it to discoveryTabCallBack along with the current multiOrderType, and
 * then restyles all six labels. Callers push data through setDiscoveryTabNumView or showTabView.
 * Both set multiOrderType, where -1 switches the titles to passenger wording and the counts to
 * unit-formatted text; any other value gives order titles and bare numbers. Only
 * setDiscoveryTabNumView can select a default tab, which it does by simulating a click.
 */
package com.cytavel.hitch.business.home.view.platformDriver

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DriverDiscoveryTabEntity
import com.cytavel.hitchplatform.utils.getColorValue
import com.cytavel.hitchplatform.utils.makeVisible

class HitchPlatformDiscoveryTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        // Passing this as the root attaches the inflated children to this LinearLayout.
        // initListener must run afterwards, because its findViewById lookups need those children.
        LayoutInflater.from(context).inflate(R.layout.hitch_platform_discovery_tab_view, this)
        initListener()
    }

    /**
     * The keys are compared as strings against chooseType, mTabType and
     * entity.defaultTab.toString(), so all three must use these exact values.
     */
    companion object {
        // 常用路线
        const val KEY_COMMON_LINE = "1"
        // 同城附近
        const val KEY_NEAR_PAX = "2"
        // 跨城
        const val KEY_CROSS_PAX = "3"
    }

    interface DiscoveryTabCallBack {
        fun clickDiscoveryTab(type: String, multiOrderType: Int)
    }

    /**
     * This is optional. When it is null, a click still updates chooseType and the styling, but
     * nobody is notified.
     */
    var discoveryTabCallBack: DiscoveryTabCallBack? = null
    /**
     * This affects only how the common-line count is formatted while multiOrderType is -1, and
     * only in setDiscoveryTabNumView.
     */
    var isCommonAddressOpen = false
    /**
     * It starts empty, so the first click on any tab gets past the equality guard. Nothing resets
     * it, so later clicks on the already selected tab are ignored.
     */
    private var chooseType: String = ""
    /**
     * Both public setters overwrite this before any click they trigger, so the callback sees the
     * value just passed in.
     */
    var multiOrderType: Int = 1//-1乘客，其余为订单

    private fun initListener() {
        findViewById<LinearLayout>(R.id.llCommonLineContainer).setOnClickListener {
            refreshViewAndCallBack(KEY_COMMON_LINE)
        }
        findViewById<LinearLayout>(R.id.llNearPaxContainer).setOnClickListener {
            refreshViewAndCallBack(KEY_NEAR_PAX)
        }
        findViewById<LinearLayout>(R.id.llCrossPaxContainer).setOnClickListener {
            refreshViewAndCallBack(KEY_CROSS_PAX)
        }
    }

    /**
     * Returns early when the tab is already selected, so the callback never fires twice in a row
     * for the same key. For example, a click on the near tab after the near tab is ignored, while
     * a click on the cross tab after the near tab fires with "3".
     */
    private fun refreshViewAndCallBack(type: String) {
        if (chooseType == type) return
        chooseType = type
        // The callback runs before the restyle, so a listener that reads the labels at this point
        // still sees the previous selection's styling.
        discoveryTabCallBack?.clickDiscoveryTab(type, multiOrderType)

        // Each branch writes all three titles and all three counts. This clears the previous
        // selection's bold text, colour and badge background without needing to know which tab it
        // was.
        when (type) {
            KEY_COMMON_LINE -> {
                findViewById<TextView>(R.id.tvCommonLineTitle).setTextColor(getColorValue(R.color.hitch_color_333333))
                findViewById<TextView>(R.id.tvCommonLineTitle).paint.isFakeBoldText = true
                findViewById<TextView>(R.id.tvNearPaxTitle).setTextColor(getColorValue(R.color.hitch_color_999999))
                findViewById<TextView>(R.id.tvNearPaxTitle).paint.isFakeBoldText = false
                findViewById<TextView>(R.id.tvCrossPaxTitle).setTextColor(getColorValue(R.color.hitch_color_999999))
                findViewById<TextView>(R.id.tvCrossPaxTitle).paint.isFakeBoldText = false

                findViewById<TextView>(R.id.tvCommonLineNum).setTextColor(getColorValue(R.color.hitch_color_ffffff))
                findViewById<TextView>(R.id.tvCommonLineNum)
                    .background = ContextCompat.getDrawable(context, R.drawable.hitch_shape_radius_8dp_0b82f1)
                findViewById<TextView>(R.id.tvNearPaxNum).setTextColor(getColorValue(R.color.hitch_color_bdbdbd))
                findViewById<TextView>(R.id.tvNearPaxNum).background = null
                findViewById<TextView>(R.id.tvCrossPaxNum).setTextColor(getColorValue(R.color.hitch_color_bdbdbd))
                findViewById<TextView>(R.id.tvCrossPaxNum).background = null
            }
            KEY_NEAR_PAX -> {
                findViewById<TextView>(R.id.tvCommonLineTitle).setTextColor(getColorValue(R.color.hitch_color_999999))
                findViewById<TextView>(R.id.tvCommonLineTitle).paint.isFakeBoldText = false
                findViewById<TextView>(R.id.tvNearPaxTitle).setTextColor(getColorValue(R.color.hitch_color_333333))
                findViewById<TextView>(R.id.tvNearPaxTitle).paint.isFakeBoldText = true
                findViewById<TextView>(R.id.tvCrossPaxTitle).setTextColor(getColorValue(R.color.hitch_color_999999))
                findViewById<TextView>(R.id.tvCrossPaxTitle).paint.isFakeBoldText = false

                findViewById<TextView>(R.id.tvCommonLineNum).setTextColor(getColorValue(R.color.hitch_color_bdbdbd))
                findViewById<TextView>(R.id.tvCommonLineNum).background = null
                findViewById<TextView>(R.id.tvNearPaxNum).setTextColor(getColorValue(R.color.hitch_color_ffffff))
                findViewById<TextView>(R.id.tvNearPaxNum)
                    .background = ContextCompat.getDrawable(context, R.drawable.hitch_shape_radius_8dp_0b82f1)
                findViewById<TextView>(R.id.tvCrossPaxNum).setTextColor(getColorValue(R.color.hitch_color_bdbdbd))
                findViewById<TextView>(R.id.tvCrossPaxNum).background = null
            }
            KEY_CROSS_PAX -> {
                findViewById<TextView>(R.id.tvCommonLineTitle).setTextColor(getColorValue(R.color.hitch_color_999999))
                findViewById<TextView>(R.id.tvCommonLineTitle).paint.isFakeBoldText = false
                findViewById<TextView>(R.id.tvNearPaxTitle).setTextColor(getColorValue(R.color.hitch_color_999999))
                findViewById<TextView>(R.id.tvNearPaxTitle).paint.isFakeBoldText = false
                findViewById<TextView>(R.id.tvCrossPaxTitle).setTextColor(getColorValue(R.color.hitch_color_333333))
                findViewById<TextView>(R.id.tvCrossPaxTitle).paint.isFakeBoldText = true

                findViewById<TextView>(R.id.tvCommonLineNum).setTextColor(getColorValue(R.color.hitch_color_bdbdbd))
                findViewById<TextView>(R.id.tvCommonLineNum).background = null
                findViewById<TextView>(R.id.tvNearPaxNum).setTextColor(getColorValue(R.color.hitch_color_bdbdbd))
                findViewById<TextView>(R.id.tvNearPaxNum).background = null
                findViewById<TextView>(R.id.tvCrossPaxNum).setTextColor(getColorValue(R.color.hitch_color_ffffff))
                findViewById<TextView>(R.id.tvCrossPaxNum)
                    .background = ContextCompat.getDrawable(context, R.drawable.hitch_shape_radius_8dp_0b82f1)
            }
        }
    }

    /**
     * Titles are set even when entity is null; a null entity leaves the counts and selection
     * untouched. An empty or null mTabType refreshes every count and then selects the default tab.
     * Any other mTabType updates only that tab's count, and an unrecognised value updates nothing.
     */
    fun setDiscoveryTabNumView(entity: DriverDiscoveryTabEntity?, mTabType: String?, multiOrderType: Int) {
        this.multiOrderType = multiOrderType
        if (multiOrderType != -1) {
            findViewById<TextView>(R.id.tvNearPaxTitle).text = context.getString(R.string.hitch_discover_incity_orders)
            findViewById<TextView>(R.id.tvCrossPaxTitle).text = context.getString(R.string.hitch_discover_outcity_orders)
        } else {
            findViewById<TextView>(R.id.tvNearPaxTitle).text = context.getString(R.string.hitch_discover_incity_passengers)
            findViewById<TextView>(R.id.tvCrossPaxTitle).text =
                context.getString(R.string.hitch_discover_outcity_passengers)
        }
        entity?.let {
            if (mTabType.isNullOrEmpty()) {
                //未指定tab：刷新全部数字，再选中默认tab
                if (multiOrderType != -1) {
                    // In order mode the total is shown as a bare number, and "0" is used when
                    // nearbyPassengers or its total is null.
                    findViewById<TextView>(R.id.tvNearPaxNum).text =
                        entity.nearbyPassengers?.total?.toString() ?: "0"
                    findViewById<TextView>(R.id.tvCrossPaxNum).text =
                        entity.citywidePassengers?.total?.toString() ?: "0"
                } else {
                    // In passenger mode the total, or the string "0" when it is missing, becomes
                    // the format argument of the unit string, so both cases render with the unit.
                    findViewById<TextView>(R.id.tvNearPaxNum).text =
                        context.getString(R.string.hitch_people_count_with_unit, entity.nearbyPassengers?.total ?: "0")
                    findViewById<TextView>(R.id.tvCrossPaxNum).text =
                        context.getString(R.string.hitch_people_count_with_unit, entity.citywidePassengers?.total ?: "0")
                }
                // The common-line count uses the unit text only in passenger mode with the common
                // address closed. For example, multiOrderType -1 with isCommonAddressOpen true and
                // a total of 5 shows a bare "5".
                if (multiOrderType == -1 && !isCommonAddressOpen) {
                    findViewById<TextView>(R.id.tvCommonLineNum).text = context.getString(
                        R.string.hitch_people_count_with_unit,
                        entity.journeyLinePassengers?.total ?: "0"
                    )
                } else {
                    findViewById<TextView>(R.id.tvCommonLineNum).text =
                        entity.journeyLinePassengers?.total?.toString() ?: "0"
                }
                findViewById<TextView>(R.id.tvCommonLineNum).makeVisible()
                findViewById<TextView>(R.id.tvNearPaxNum).makeVisible()
                findViewById<TextView>(R.id.tvCrossPaxNum).makeVisible()
                // defaultTab is turned into a string, so a null value becomes "null" and falls to
                // the else branch. Anything other than "2" or "3" selects the common-line tab.
                // Because the selection goes through performClick, the equality guard applies: if
                // that tab is already chosen, no callback fires.
                when (entity.defaultTab.toString()) {
                    KEY_NEAR_PAX -> findViewById<LinearLayout>(R.id.llNearPaxContainer)
                    KEY_CROSS_PAX -> findViewById<LinearLayout>(R.id.llCrossPaxContainer)
                    else -> findViewById<LinearLayout>(R.id.llCommonLineContainer)
                }.performClick()
            } else {
                //只刷新指定tab的数字
                when (mTabType) {
                    // Only the tab named by mTabType has its count rewritten, and the selection is
                    // left unchanged.
                    KEY_COMMON_LINE -> {
                        // This is the same rule as the full refresh: bare number unless in
                        // passenger mode with the common address closed.
                        if (multiOrderType != -1 || isCommonAddressOpen) {
                            findViewById<TextView>(R.id.tvCommonLineNum).text =
                                entity.journeyLinePassengers?.total?.toString() ?: "0"
                        } else {
                            findViewById<TextView>(R.id.tvCommonLineNum).text = context.getString(
                                R.string.hitch_people_count_with_unit,
                                entity.journeyLinePassengers?.total ?: "0"
                            )
                        }
                    }
                    // The near count follows multiOrderType alone, with bare numbers for orders
                    // and unit text for passengers.
                    KEY_NEAR_PAX -> {
                        if (multiOrderType != -1) {
                            findViewById<TextView>(R.id.tvNearPaxNum).text =
                                entity.nearbyPassengers?.total?.toString() ?: "0"
                        } else {
                            findViewById<TextView>(R.id.tvNearPaxNum).text = context.getString(
                                R.string.hitch_people_count_with_unit,
                                entity.nearbyPassengers?.total ?: "0"
                            )
                        }
                    }
                    // The cross count is formatted the same way as the near count, using
                    // citywidePassengers.
                    KEY_CROSS_PAX -> {
                        if (multiOrderType != -1) {
                            findViewById<TextView>(R.id.tvCrossPaxNum).text =
                                entity.citywidePassengers?.total?.toString() ?: "0"
                        } else {
                            findViewById<TextView>(R.id.tvCrossPaxNum).text = context.getString(
                                R.string.hitch_people_count_with_unit,
                                entity.citywidePassengers?.total ?: "0"
                            )
                        }
                    }
                }
            }
        }

    }

    /**
     * This is like a full refresh in setDiscoveryTabNumView, but it never selects a tab or calls
     * the callback. Its common-line count ignores isCommonAddressOpen, so in passenger mode it
     * always carries the unit.
     */
    fun showTabView(entity: DriverDiscoveryTabEntity?, multiOrderType: Int) {
        this.multiOrderType = multiOrderType
        if (multiOrderType != -1) {
            findViewById<TextView>(R.id.tvNearPaxTitle).text = context.getString(R.string.hitch_discover_incity_orders)
            findViewById<TextView>(R.id.tvCrossPaxTitle).text = context.getString(R.string.hitch_discover_outcity_orders)
        } else {
            findViewById<TextView>(R.id.tvNearPaxTitle).text = context.getString(R.string.hitch_discover_incity_passengers)
            findViewById<TextView>(R.id.tvCrossPaxTitle).text =
                context.getString(R.string.hitch_discover_outcity_passengers)
        }
        entity?.let {
            if (multiOrderType != -1) {
                // In order mode all three counts are bare numbers, with "0" when a group or its
                // total is null.
                findViewById<TextView>(R.id.tvCommonLineNum).text = entity.journeyLinePassengers?.total?.toString() ?: "0"
                findViewById<TextView>(R.id.tvNearPaxNum).text = entity.nearbyPassengers?.total?.toString() ?: "0"
                findViewById<TextView>(R.id.tvCrossPaxNum).text = entity.citywidePassengers?.total?.toString() ?: "0"
            } else {
                // In passenger mode all three counts, the common line included, go through the
                // unit string.
                findViewById<TextView>(R.id.tvCommonLineNum).text =
                    context.getString(
                        R.string.hitch_people_count_with_unit,
                        entity.journeyLinePassengers?.total ?: "0"
                    )
                findViewById<TextView>(R.id.tvNearPaxNum).text =
                    context.getString(R.string.hitch_people_count_with_unit, entity.nearbyPassengers?.total ?: "0")
                findViewById<TextView>(R.id.tvCrossPaxNum).text =
                    context.getString(R.string.hitch_people_count_with_unit, entity.citywidePassengers?.total ?: "0")
            }
            // This is reached only for a non-null entity, after all three counts have been
            // written.
            findViewById<TextView>(R.id.tvCommonLineNum).makeVisible()
            findViewById<TextView>(R.id.tvNearPaxNum).makeVisible()
            findViewById<TextView>(R.id.tvCrossPaxNum).makeVisible()
        }
    }


}
