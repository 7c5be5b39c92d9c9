package com.cytavel.hitch.business.match

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenter
import com.cytavel.hitch.business.match.utils.PreCheckOrderDetailManager
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchHeaderDetailView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.setVisibleOrGone

class HitchMatchDriverActivity : BaseActivity(), HitchImMessageListener,
    HitchMatchDriverPresenter.View, HitchMatchAddressListView.SelectAddressCallBack, HitchMatchDateView.Callback,
    HitchMatchOrderView.Callback, HitchMatchSortView.SortCallback {

    companion object {
        const val KEY_END_ADDRESS = "key_end_address"
        const val KEY_JOURNEY_DRIVER_GUID = "key_journey_driver_guid"
        const val KEY_SELECTED_WEEKS = "key_selected_weeks"
        const val DEFAULT_PAGE_SIZE = 5
        const val DEFAULT_SIX_COUNT = 6
    }

    private var currentPage = 0

    // Shows the header, address, date and filter areas that fit the page type and the order state
    private fun refreshMatchHeader(
        orderId: String?,
        startAddr: HitchRouteAddr?,
        endAddr: HitchRouteAddr?,
        seats: Int,
        count: Int,
        startTime: String?,
        price: String?,
        desc: String?,
        passengerTagList: List<Int>?
    ) {
        // The header is bound only for fromType 1 or 4 with both addresses. For 1 or 4 with a
        // missing address, neither branch runs and the header keeps its previous visibility.
        if (startAddr != null && endAddr != null && (fromType == 1 || fromType == 4)) {
            val llMatchHeader = findViewById<View>(R.id.llMatchHeader)
            if (fromType == 4) {
                llMatchHeader.makeVisible()
                findViewById<Space>(R.id.spaceFilterTop)?.makeVisible()
                findViewById<Space>(R.id.spaceFilterBottom)?.makeVisible()
                findViewById<TextView>(R.id.tvCommonAutoTakeOrder).makeVisible()
                bindRouteInfo(
                    orderId ?: "",
                    startAddr,
                    endAddr,
                    seats,
                    passengerTagList
                )
            } else {
                llMatchHeader.setVisibleOrGone(!presenter.isPoolingOrder())
                findViewById<Space>(R.id.spaceFilterTop)?.setVisibleOrGone(!presenter.isPoolingOrder())
                findViewById<Space>(R.id.spaceFilterBottom)?.setVisibleOrGone(!presenter.isPoolingOrder())
                // A null orderId becomes 0L. A non-empty, non-numeric orderId throws
                // NumberFormatException from toLong().
                findViewById<HitchMatchHeaderDetailView>(R.id.headerDetail).setDriverHeaderData(
                    orderId?.toLong() ?: 0L,
                    startAddr,
                    endAddr,
                    count,
                    startTime,
                    price,
                    desc
                )
                bindOrderInfo(
                    orderId?.toLong() ?: 0L,
                    startAddr,
                    endAddr,
                    count,
                    startTime,
                    price,
                    desc
                )
            }
        } else if (fromType != 1 && fromType != 4) {
            findViewById<View>(R.id.llMatchHeader).makeGone()
            findViewById<Space>(R.id.spaceFilterTop)?.makeGone()
            findViewById<Space>(R.id.spaceFilterBottom)?.makeGone()
            findViewById<View>(R.id.rlHeaderSort).setBackgroundColor(getContextColor(R.color.hitch_color_ffffff))
        }
        // A pooling order hides both the address row and the date row, whatever fromType is.
        if (presenter.isPoolingOrder()) {
            findViewById<RelativeLayout>(R.id.rlAllAddress).makeGone()
            findViewById<RelativeLayout>(R.id.rlDateTime).makeGone()
        } else {
            // fromType 1 and unlisted values are not matched, so both rows keep their current
            // visibility.
            when (fromType) {
                2, 3 -> {
                    findViewById<RelativeLayout>(R.id.rlAllAddress).makeVisible()
                    findViewById<RelativeLayout>(R.id.rlDateTime).makeGone()
                }
                4 -> {
                    findViewById<RelativeLayout>(R.id.rlAllAddress).makeGone()
                    findViewById<RelativeLayout>(R.id.rlDateTime).makeVisible()
                }
                5 -> {
                    // The address row is never hidden on this path, so a row shown earlier stays
                    // shown when isShowDes() turns false.
                    if (presenter.isShowDes()) {
                        findViewById<RelativeLayout>(R.id.rlAllAddress).makeVisible()
                    }
                    findViewById<RelativeLayout>(R.id.rlDateTime).makeGone()
                }
            }
        }
        findViewById<View>(R.id.headerView).makeVisible()
        // This covers an order being modified in the city, other than pooling. It swaps in the
        // second filter bar, so the order and sort views sit 40dp down instead of the 45dp used
        // with the first bar.
        if (presenter.isModifyOrderCase() && !presenter.isPoolingOrder() && discoverInCity) {
            findViewById<LinearLayout>(R.id.llFilter1)?.makeGone()
            findViewById<ConstraintLayout>(R.id.clFilter2)?.makeVisible()
            if (findViewById<HitchMatchOrderView>(R.id.orderTypeView) != null) {
                findViewById<HitchMatchOrderView>(R.id.orderTypeView).apply {
                    // If the parent is not a FrameLayout, the cast yields null and the margin is
                    // left as it is.
                    val flp = layoutParams as? FrameLayout.LayoutParams
                    if (flp != null) {
                        flp.topMargin = (40).dpToPxInt()
                        // Assigning layoutParams back makes the view lay itself out again.
                        // Changing topMargin alone would not.
                        layoutParams = flp
                    }
                }
            }
            findViewById<HitchMatchSortView>(R.id.sortView)?.apply {
                val flp = layoutParams as? FrameLayout.LayoutParams
                if (flp != null) {
                    flp.topMargin = (40).dpToPxInt()
                    layoutParams = flp
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.llFilter1)?.makeVisible()
            findViewById<ConstraintLayout>(R.id.clFilter2)?.makeGone()
            if (findViewById<HitchMatchOrderView>(R.id.orderTypeView) != null) {
                findViewById<HitchMatchOrderView>(R.id.orderTypeView).apply {
                    val flp = layoutParams as? FrameLayout.LayoutParams
                    if (flp != null) {
                        flp.topMargin = (45).dpToPxInt()
                        layoutParams = flp
                    }
                }
            }
            findViewById<HitchMatchSortView>(R.id.sortView)?.apply {
                val flp = layoutParams as? FrameLayout.LayoutParams
                if (flp != null) {
                    flp.topMargin = (45).dpToPxInt()
                    layoutParams = flp
                }
            }
        }

    }

    private fun onReCreateOrderClick(view: View) {
        presenter.reCreateOrder()
    }

    // Shows the header and the sort bar for the driver side
    private fun refreshMatchHeaderForDriver(
        orderId: String?,
        startAddr: HitchRouteAddr?,
        endAddr: HitchRouteAddr?,
        seats: Int,
        count: Int,
        startTime: String?,
        price: String?,
        desc: String?,
        passengerTagList: List<Int>?
    ) {
        if (startAddr != null && endAddr != null && (fromType == 1 || fromType == 4)) {
            if (fromType == 4) {
                findViewById<View>(R.id.llMatchHeader).makeVisible()
                findViewById<Space>(R.id.spaceFilterTop)?.makeVisible()
                findViewById<Space>(R.id.spaceFilterBottom)?.makeVisible()
                bindRouteInfo(
                    orderId ?: "",
                    startAddr,
                    endAddr,
                    count,
                    passengerTagList
                )
            } else {
                findViewById<HitchMatchHeaderDetailView>(R.id.headerDetail).setDriverHeaderData(
                    orderId?.toLong() ?: 0L,
                    startAddr,
                    endAddr,
                    count,
                    startTime,
                    price,
                    desc
                )
                bindOrderInfo(
                    orderId?.toLong() ?: 0L,
                    startAddr,
                    endAddr,
                    count,
                    startTime,
                    price,
                    desc
                )
                // Unlike refreshMatchHeader, visibility is set here after binding, and only for
                // fromType 1.
                findViewById<View>(R.id.llMatchHeader).setVisibleOrGone(!presenter.isPoolingOrder())
                findViewById<Space>(R.id.spaceFilterTop)?.setVisibleOrGone(!presenter.isPoolingOrder())
                findViewById<Space>(R.id.spaceFilterBottom)?.setVisibleOrGone(!presenter.isPoolingOrder())
            }
            // The sort bar is shown whenever the header branch runs. With fromType 1 or 4 and a
            // missing address, it is left untouched.
            findViewById<View>(R.id.rlHeaderSort).makeVisible()
        } else if (fromType != 1 && fromType != 4) {
            findViewById<View>(R.id.rlHeaderSort).makeVisible()
            findViewById<View>(R.id.llMatchHeader).makeGone()
            findViewById<Space>(R.id.spaceFilterTop)?.makeGone()
            findViewById<Space>(R.id.spaceFilterBottom)?.makeGone()
            // The white background is applied only outside pooling, so pooling keeps the layout's
            // own background.
            if (!presenter.isPoolingOrder()) {
                findViewById<View>(R.id.rlHeaderSort).setBackgroundColor(getContextColor(R.color.hitch_color_ffffff))
            }
        }
    }


    // Checks the journeys of the tapped package order before its detail is opened
    private fun onPackageOrderItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // getOrNull ignores a position that no longer exists in the adapter data, such as a tap
        // that lands after the list has changed.
        val data = packageOrderAdapter.data.getOrNull(position)
        if (data == null) {
            return
        }

        val journeyIdList = arrayListOf<String>()
        // Passengers without a journeyId are skipped. A null passengers list leaves journeyIdList
        // empty, and the pre-check still runs with it.
        data.passengers?.forEach {
            val journeyId = it.journeyId
            if (journeyId == null) {
                return@forEach
            }
            journeyIdList.add(journeyId)
        }

        // The detail opens only from the success callback. A failed pre-check calls
        // onPackageOrderPreCheckFailed instead and never opens the detail.
        PreCheckOrderDetailManager().preCheckOrderDetail(
            this,
            journeyIdList,
            { openPackageOrderDetail(data, position) },
            { onPackageOrderPreCheckFailed() }
        )

    }
}
