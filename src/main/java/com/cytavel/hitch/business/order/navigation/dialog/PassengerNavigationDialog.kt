/*
 * Shows a bottom-sheet dialog that recommends the order in which to drop off two passengers, lets
 * the driver swap that order, and reports the chosen order through CallBack. newInstance puts the
 * navigation entity into the arguments, onCreate reads it back, and setupViews uses it to choose
 * the first passenger and fill both rows. The swap and navigation handlers share the currentFirst
 * and sequenceChanged flags, which together decide the order that is shown and reported. An
 * OrderDriverDetailEvent received between onViewCreated and onDismiss lets the navigation click
 * refuse to continue once the order has fewer than two passenger journeys.
 */
package com.cytavel.hitch.business.order.navigation.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.event.OrderDriverDetailEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.unregister
import kotlinx.android.synthetic.main.hitch_passenger_navigation.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PassengerNavigationDialog : HitchBaseDialog() {

    companion object {

        /**
         * Key that newInstance uses to store the entity and onCreate uses to read it back.
         */
        private const val ARG_PASSENGER_DATA = "key_map_passenger_data"

        /**
         * The entity travels in the fragment arguments rather than a field, so onCreate can read
         * it again when the fragment is recreated; a null entity leaves both rows with empty text.
         */
        fun newInstance(
            navigationEntity: HitchMapNavigationEntity?
        ): PassengerNavigationDialog {
            val dialog = PassengerNavigationDialog()
            val arg = Bundle()
            arg.putSerializable(ARG_PASSENGER_DATA, navigationEntity)
            dialog.arguments = arg
            return dialog
        }
    }

    override fun getContentViewId(): Int = R.layout.hitch_passenger_navigation

    override fun useBottomSheet() = true

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    /**
     * Null when the argument is missing or is not this type, because of the safe cast in onCreate.
     */
    private var navigationEntity: HitchMapNavigationEntity? = null

    private var currentJourney: DriverPaxJourney? = null
    private var otherJourney: DriverPaxJourney? = null
    /**
     * Together with sequenceChanged, this decides the order: the current passenger is shown first
     * exactly when currentFirst differs from sequenceChanged.
     */
    private var currentFirst = true
    private var sequenceChanged = false

    /**
     * Optional; without it a navigation click still dismisses the dialog but reports no order.
     */
    private var callBack: CallBack? = null

    /**
     * Null until an event arrives, and a null value skips the passenger-count check in
     * onNavigationClick.
     */
    private var orderDetail: DriverOrderDetail? = null

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        navigationEntity =
            arguments?.getSerializable(ARG_PASSENGER_DATA) as? HitchMapNavigationEntity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        setupViews()
        // Paired with unregister in onDismiss, so events are received only while the dialog is
        // shown.
        register(this)
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_RECOMMEND_SEND_PAX)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        unregister(this)
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_DRIV_RECOMMEND_SEND_PAX_OUT)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderDriverDetailEvent) {
        orderDetail = event.orderDetail
    }

    private fun setupViews() {
        ivClose.setOnClickListener(::onCloseClick)

        // Has to run before showRecommendation, since its result picks which journey fills the
        // first row.
        currentFirst = computeCurrentFirst()

        currentJourney = navigationEntity?.currentPaxOrderInfo
        otherJourney = navigationEntity?.otherPaxOrderInfo

        if (currentFirst) {
            showRecommendation(currentJourney, otherJourney)
        } else {
            showRecommendation(otherJourney, currentJourney)
        }
        // The recommendation hint shows only for the initial order; onChangeSequenceClick hides it
        // while the order is swapped.
        tvRecomendView.isVisible = true
        llChangeSequence.setOnClickListener(::onChangeSequenceClick)
        tvNavigation.setOnClickListener(::onNavigationClick)
    }

    /**
     * Puts one in the first row and other in the second; an address gets a city prefix only when
     * its end city code differs from its start city code.
     */
    private fun showRecommendation(one: DriverPaxJourney?, other: DriverPaxJourney?) {
        // 第一个乘客
        tvRecomend.text = getString(
            R.string.hitch_recommend_send_passengers,
            one?.name ?: "",
            other?.name ?: ""
        )
        // When one is null, both sides of the comparison are null and equal, so the short-address
        // branch sets empty text.
        if (one?.endPosition?.cityCode == one?.startPosition?.cityCode) {
            tvRecomendStartAddress.text = one?.endPosition?.shortAddr ?: ""
        } else {
            tvRecomendStartAddress.text =
                getString(
                    R.string.hitch_format_city_with_address,
                    one?.endPosition?.cityName ?: "",
                    one?.endPosition?.shortAddr ?: ""
                )
        }
        val firstPassengerName = one?.name
        // Hides the name view instead of showing an empty label.
        if (firstPassengerName.isNullOrEmpty()) {
            tvRecomendStartPassengerName.isVisible = false
        } else {
            tvRecomendStartPassengerName.isVisible = true
            tvRecomendStartPassengerName.text = firstPassengerName
        }
        // 第二个乘客
        if (other?.endPosition?.cityCode == other?.startPosition?.cityCode) {
            tvOtherAddress.text = other?.endPosition?.shortAddr ?: ""
        } else {
            tvOtherAddress.text = getString(
                R.string.hitch_format_city_with_address,
                other?.endPosition?.cityName ?: "",
                other?.endPosition?.shortAddr ?: ""
            )
        }
        val secondPassengerName = other?.name
        if (secondPassengerName.isNullOrEmpty()) {
            tvOtherPassengerName.isVisible = false
        } else {
            tvOtherPassengerName.isVisible = true
            tvOtherPassengerName.text = secondPassengerName
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onChangeSequenceClick(view: View) {
        runNoQuickClick {
            // Example: with currentFirst true, the first click sets sequenceChanged to true, the
            // two flags are equal, and the other passenger moves to the first row; a second click
            // restores the original order.
            sequenceChanged = !sequenceChanged
            if (currentFirst == sequenceChanged) {
                showRecommendation(otherJourney, currentJourney)
            } else {
                showRecommendation(currentJourney, otherJourney)
            }
            tvRecomendView.isVisible = !sequenceChanged
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_SEND_RECOMMEND_PAX_CHANGE_SEQ)
        }
    }

    private fun onNavigationClick(view: View) {
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_SEND_RECOMMEND_PAX_NAVI)
        val paxJourneys = orderDetail?.paxJourneys
        // A null list (no event yet) skips this check; a list with fewer than two journeys shows a
        // toast and keeps the dialog open without calling back.
        if (paxJourneys != null && paxJourneys.size < 2) {
            toast(getString(R.string.hitch_pool_order_cancel))
            return
        }
        // The condition equals currentFirst != sequenceChanged, meaning the current passenger is
        // shown first; newSequence is true only when the other passenger leads.
        if (currentFirst && !sequenceChanged || !currentFirst && sequenceChanged) {
            callBack?.onSequenceChosen(false, currentJourney, otherJourney)
        } else {
            callBack?.onSequenceChosen(true, otherJourney, currentJourney)
        }

        dismiss()
    }

    private fun computeCurrentFirst(): Boolean {
        // A missing list is treated as empty, which gives the default of true.
        val paxPointList = navigationEntity?.paxPointTypeList ?: emptyList<Int>()

        // Any size other than four keeps the current passenger first. Example: [1,3,4,2] has 2 at
        // index 3, the last index, so the result is false; [1,2,3,4] and a list without 2 (indexOf
        // returns -1) both give true.
        if (paxPointList.size != 4) {
            return true
        }
        // 四个点时，类型 2 位于末尾则当前乘客不在前
        return paxPointList.indexOf(2) != paxPointList.size - 1
    }

    /**
     * Receives the two journeys in the order the driver confirmed, first drop-off first.
     */
    interface CallBack {
        fun onSequenceChosen(
            newSequence: Boolean,
            firstPosition: DriverPaxJourney?,
            secondPosition: DriverPaxJourney?
        )
    }

}
