package com.cytavel.hitch.business.match

import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.match.dialog.HitchMatchMoreHelpDialog
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenter
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.order.complain.dialog.HitchPreOrderComplaintDialog
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible

class HitchMatchDriverActivity : BaseActivity(),
        HitchMatchDriverPresenter.View,
        HitchMatchSortView.SortCallback,
        HitchMatchDateView.Callback,
        HitchMatchAddressListView.SelectAddressCallBack,
        HitchImMessageListener,
        HitchMatchOrderView.Callback {

    companion object {
        const val DATA_SELECTED = "data_selected"
        const val KEY_JOURNEY_DRIVER_GUID = "key_journey_driver_guid"
        const val KEY_JOURNEY_LINE_ID = "key_journey_line_id"
        const val KEY_JOURNEY_DISCOVER_ID = "key_journey_discover_id"
        const val KEY_POOLING_FROM = "key_pooling_from"
        const val EXTRA_FROM_PUBLISH = "key_from_publish"
        const val KEY_IN_CITY = "key_in_city"
        const val KEY_END_ADDRESS = "key_end_address"
        const val KEY_SELECTED_WEEKS = "key_selected_weeks"
        const val KEY_LINE_START_TIME = "key_line_start_time"
        const val DEFAULT_SIX_COUNT = 6
    }

    private val handler = Handler()
    /**
     * Lazy, so info is read on first use rather than at construction, when it may not be set yet.
     */
    private val infoGuid by lazy { info.routeGuid }
    private val handler2 = Handler()
    private var fromPublish: Boolean = false
    private var defaultSortText = ""

    /**
     * Retries the match list 2000 ms later on the handler's thread, passing this activity as the
     * callback.
     */
    private fun refreshDelayed(index: Int) {
        handler.postDelayed({ retryMatchList(index, this) }, 2000L)
    }

    private fun updateAllOrdersStyle(isFilterHolded: Boolean) {
        if (isFilterHolded) {
            findViewById<TextView>(R.id.tvDriverMatchAllOrders).apply {
                setTextColor(getContextColor(this@HitchMatchDriverActivity, R.color.hitch_color_0b82f1))
                setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@HitchMatchDriverActivity, R.drawable.hitch_arrow_up_gray), null)
            }
            findViewById<TextView>(R.id.tvAllOrder2)?.run {
                typeface = Typeface.DEFAULT_BOLD
                setTextColor(ContextCompat.getColor(this@HitchMatchDriverActivity, R.color.hitch_color_242629))
            }

            findViewById<ImageView>(R.id.ivAllOrderArrow2)?.apply {
                setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_up_black)
            }

        } else {
            // The highlight is cleared only while the header still shows the default "all orders"
            // label. A header that shows a chosen filter keeps its current color.
            if (TextUtils.equals(findViewById<TextView>(R.id.tvDriverMatchAllOrders).text, getString(R.string.hitch_match_drivers_all_order)))
                findViewById<TextView>(R.id.tvDriverMatchAllOrders).apply {
                    setTextColor(getContextColor(this@HitchMatchDriverActivity, R.color.hitch_color_333333))
                }
            // Same rule for the second header: a non-default label keeps its bold typeface and
            // dark color.
            if (TextUtils.equals(findViewById<TextView>(R.id.tvAllOrder2).text, getString(R.string.hitch_match_drivers_all_order))) {
                findViewById<TextView>(R.id.tvAllOrder2)?.run {
                    typeface = Typeface.DEFAULT
                    setTextColor(ContextCompat.getColor(this@HitchMatchDriverActivity, R.color.hitch_color_5A6066))
                }
            }
            findViewById<TextView>(R.id.tvDriverMatchAllOrders)
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@HitchMatchDriverActivity, R.drawable.hitch_arrow_down_gray), null)
            // The arrow follows the current text color of the second header
            try {
                val color = Color.parseColor("#5A6066")
                findViewById<TextView>(R.id.tvAllOrder2)?.run {
                    if (color == currentTextColor) {
                        this@HitchMatchDriverActivity.findViewById<ImageView>(R.id.ivAllOrderArrow2)?.apply {
                            setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_grey)
                        }
                    } else {
                        // If the second header's text color matches neither fixed color, the arrow
                        // image is left as it was. Any exception from the lookups is swallowed, so
                        // the header update never fails.
                        val color2 = Color.parseColor("#242629")
                        this@HitchMatchDriverActivity.findViewById<TextView>(R.id.tvAllOrder2)?.run {
                            if (color2 == currentTextColor) {
                                this@HitchMatchDriverActivity.findViewById<ImageView>(R.id.ivAllOrderArrow2)?.apply {
                                    setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_black)
                                }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * Shows the total row with the fixed header tip and hides the refresh action. The pagingTips
     * argument does not change the text.
     */
    private fun showEmptyHeader(pagingTips: Int) {
        findViewById<LinearLayout>(R.id.llTotal).makeVisible()
        findViewById<TextView>(R.id.tvRefresh).makeGone()
        findViewById<TextView>(R.id.tvTotal).text =
                getString(R.string.hitch_match_driver_header_tips)
    }

    private fun updateSortIcon(isSortHolding: Boolean) {
        if (isSortHolding) {
            findViewById<TextView>(R.id.tvSort).apply {
                setTextColor(getContextColor(this@HitchMatchDriverActivity, R.color.hitch_color_0b82f1))
                setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@HitchMatchDriverActivity, R.drawable.hitch_ic_sort_blue), null)
            }
        } else {
            findViewById<TextView>(R.id.tvSort).apply {
                setTextColor(getContextColor(this@HitchMatchDriverActivity, R.color.hitch_color_666666))
                setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@HitchMatchDriverActivity, R.drawable.hitch_ic_sort_gray), null)
            }
        }
    }

    private fun updateAllSortStyle(isSortHolding: Boolean) {
        if (isSortHolding) {
            findViewById<TextView>(R.id.tvDriverMatchAllSort).apply {
                setTextColor(getContextColor(this@HitchMatchDriverActivity, R.color.hitch_color_0b82f1))
            }
            findViewById<TextView>(R.id.tvSort2)?.run {
                typeface = Typeface.DEFAULT_BOLD
                setTextColor(ContextCompat.getColor(this@HitchMatchDriverActivity, R.color.hitch_color_242629))
            }
        } else if (TextUtils.equals(findViewById<TextView>(R.id.tvDriverMatchAllSort).text, defaultSortText)) {
            findViewById<TextView>(R.id.tvDriverMatchAllSort).apply {
                setTextColor(getContextColor(this@HitchMatchDriverActivity, R.color.hitch_color_333333))
            }
        }
        // The arrow image follows the typeface of tvSort2. This method only ever sets it to bold,
        // so the arrow turns black while holding and switches back to grey only after something
        // else restores Typeface.DEFAULT.
        findViewById<TextView>(R.id.tvSort2)?.run {
            if (typeface == Typeface.DEFAULT) {
                this@HitchMatchDriverActivity.findViewById<ImageView>(R.id.ivSortArrow2)?.apply {
                    setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_grey)
                }

            } else if (typeface == Typeface.DEFAULT_BOLD) {
                this@HitchMatchDriverActivity.findViewById<ImageView>(R.id.ivSortArrow2)?.apply {
                    setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_black)
                }
            }
        }
        findViewById<TextView>(R.id.tvDriverMatchAllSort).apply {
            setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@HitchMatchDriverActivity, R.drawable.hitch_match_driver_header_sort), null)
        }
    }

    private fun updateAddressIcon(isAddressHolding: Boolean) {
        if (isAddressHolding) {
            findViewById<TextView>(R.id.tvAddress).apply {
                setTextColor(getContextColor(this@HitchMatchDriverActivity, R.color.hitch_color_0b82f1))
                setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@HitchMatchDriverActivity, R.drawable.hitch_ic_match_triangle_up_blue), null)

            }
        } else {
            findViewById<TextView>(R.id.tvAddress).apply {
                setTextColor(getContextColor(this@HitchMatchDriverActivity, R.color.hitch_color_666666))
                setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@HitchMatchDriverActivity, R.drawable.hitch_ic_match_triangle_down), null)
            }
        }
    }

    private fun showMoreHelp(position: Int) {
        // The callback captures position, so the complaint is raised for the item whose dialog was
        // opened.
        HitchMatchMoreHelpDialog.newInstance(2).apply {
            setCallback(object : HitchPreOrderComplaintDialog.Callback {
                override fun onComplaintClick() {
                    presenter.onComplaintClick(position)
                }
            })
        }.show(supportFragmentManager)
    }

    /**
     * Only paging codes 5 and 6 have their own message. Every other value, including unknown ones,
     * gets the general empty tip.
     */
    private fun getEmptyTips(pagingTips: Int): String = when (pagingTips) {
        5 -> getString(R.string.hitch_match_empty_tips_near)
        6 -> getString(R.string.hitch_match_empty_tips_end)
        else -> getString(R.string.hitch_match_empty_tips)
    }

    /**
     * The sort panel and the address list are exclusive, so the address list is closed and its
     * icon reset before the sort panel toggles.
     */
    private fun onSortClick(v: View) {
        findViewById<HitchMatchAddressListView>(R.id.addressList).makeGone()
        updateAddressIcon(false)
        if (findViewById<HitchMatchSortView>(R.id.sortView).isShown) {
            findViewById<HitchMatchSortView>(R.id.sortView).makeGone()
        } else {
            findViewById<HitchMatchSortView>(R.id.sortView).makeVisible()
            findViewById<HitchMatchSortView>(R.id.sortView).startTranslation()
        }
        // isShown is read after the toggle, so the icon reflects the new state. It is also false
        // if an ancestor is hidden.
        updateSortIcon(findViewById<HitchMatchSortView>(R.id.sortView).isShown)

        // The header sort style is synced only for fromType 1 or 4, or for pooling orders. Other
        // sources leave the header untouched.
        if (fromType == 1 ||
                fromType == 4 ||
                presenter.isPoolingOrder()) updateHeaderSortVisibility(findViewById<HitchMatchSortView>(R.id.sortView).isShown)

        // When orderList is null, orderList?.size.toString() sends the string "null" rather than
        // zero.
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_SORT,
                "source" to poolingSource,
                "driv_journey_guid" to presenter.journeyId,
                "driv_route_guid" to presenter.lineId,
                "time_filter" to presenter.lastTimeOptionSelected,
                "pax_journey_num" to orderList?.size.toString(),
                "rank_type" to presenter.getUbtRankSort().toString(),
                "destination_label" to (presenter.selectedAddressItem?.text ?: ""))
    }


    private fun onTimeFilterClick(v: View) {
        presenter.showTimeFilterDialog()
    }

    /**
     * Mirrors onSortClick: the sort panel is closed first so only one dropdown is open at a time.
     */
    private fun onAddressClick(v: View) {
        findViewById<HitchMatchSortView>(R.id.sortView).makeGone()
        updateSortIcon(false)
        // The current selection is pushed before toggling, so the list opens with the presenter's
        // choice marked.
        findViewById<HitchMatchAddressListView>(R.id.addressList).setSelectedData(presenter.selectedAddressItem)
        if (findViewById<HitchMatchAddressListView>(R.id.addressList).isShown) findViewById<HitchMatchAddressListView>(R.id.addressList).makeGone()
        else findViewById<HitchMatchAddressListView>(R.id.addressList).makeVisible()
        updateAddressIcon(findViewById<HitchMatchAddressListView>(R.id.addressList).isShown)
    }

    private fun onTemporaryDialogClick(v: View) {
        presenter.showTemporaryDialog()
    }

    private fun onItemClick(position: Int) {
        // A null item or any type other than 1 or 3 does nothing. Type 1 reads getOrderInfo and
        // type 3 reads getRecommendOrderInfo for the same position.
        val type = orderAdapter.getItem(position)?.type
        when (type) {
            1 -> {
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_CLICK_PAX_AVATAR,
                        "source" to poolingSource,
                        "driv_journey_guid" to presenter.journeyId,
                        "driv_route_guid" to presenter.lineId,
                        "rank_type" to presenter.getUbtRankSort().toString())
                // Missing ids are sent as empty strings instead of null.
                UserPageStarter.from(this@HitchMatchDriverActivity)
                        .setUserType(1)
                        .setUserId(orderAdapter.getOrderInfo(position)?.passengerId.orEmpty())
                        .setOrderGuid(orderAdapter.getOrderInfo(position)?.journeyId.orEmpty())
                        .setExtraId(10)
                        .setUserGuid(orderAdapter.getOrderInfo(position)?.passengerGuid.orEmpty())
                        .setSourceType(0)
                        .setChannelType(orderAdapter.getOrderInfo(position)?.journeyType ?: 1)
                        .openViewDetails()
            }

            3 -> {
                UserPageStarter.from(this@HitchMatchDriverActivity)
                        .setUserType(1)
                        .setUserId(orderAdapter.getRecommendOrderInfo(position)?.passengerId.orEmpty())
                        .setOrderGuid(orderAdapter.getRecommendOrderInfo(position)?.orderId.orEmpty())
                        .setExtraId(10)
                        .setSourceType(0)
                        .openViewDetails()
            }
        }
    }

}
