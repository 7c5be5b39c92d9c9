/*
 * Shows a bottom-sheet dialog in which the driver picks which of two passengers to serve first:
 * the auto-route passenger (otherPaxOrderInfo) or the currently invited one (currentPaxOrderInfo).
 * newInstance stores the navigation entity and a sendType flag in the fragment arguments, and
 * onCreate reads them back. onViewCreated then fills the views, calls register() and logs the page
 * view; onDismiss calls unregister() and logs the page exit, so the two are paired. sendType
 * chooses between drop-off wording with end positions and pick-up wording with start positions.
 * orderDetail is filled by onEvent and checked when a row is tapped, before the choice goes to
 * SelectCallBack.
 */
package com.cytavel.hitch.business.order.navigation.dialog

import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.event.OrderDriverDetailEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.unregister
import kotlinx.android.synthetic.main.dialog_auto_route_passenger.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AutoRoutePassengerDialog : HitchBaseDialog() {

    /**
     * Read from the arguments in onCreate; it stays null if the argument is missing or of another
     * type, and every read below falls back to "".
     */
    private var navigationEntity: HitchMapNavigationEntity?=null
    private var callBack: SelectCallBack? = null
    /**
     * True selects the drop-off texts, end addresses and send tracking values; false selects the
     * pick-up texts, start addresses and pick tracking values.
     */
    private var sendType = false
    /**
     * Stays null until an OrderDriverDetailEvent arrives; a null value does not block the
     * selection in the click handlers.
     */
    private var orderDetail: DriverOrderDetail? = null

    companion object {
        private const val PASSENGER_DATA_KEY = "key_map_passenger_data"
        private const val SEND_TYPE_KEY = "key_send_type"

        /**
         * The entity must be Serializable to go into the Bundle; passing null is allowed and
         * leaves every passenger text empty.
         */
        fun newInstance(entity: HitchMapNavigationEntity?, sendType: Boolean): AutoRoutePassengerDialog {
            return AutoRoutePassengerDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(PASSENGER_DATA_KEY, entity)
                    putBoolean(SEND_TYPE_KEY, sendType)
                }
            }
        }
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun getContentViewId(): Int = R.layout.dialog_auto_route_passenger

    private fun bindViews() {
        // The synthetic view references are accessed null-safely, so a view missing from the
        // layout is skipped instead of throwing.
        ivClose?.setOnClickListener { onCloseClick(this,it) }

        //自动线路乘客信息
        val otherOrderInfo = navigationEntity?.otherPaxOrderInfo
        //当前乘客信息
        val currentOrderInfo = navigationEntity?.currentPaxOrderInfo

        // Drop-off branch: each address shown is the passenger's end position.
        if (sendType) {
            tvRecommendPassengers?.text = getString(
                R.string.hitch_recommend_send,
                otherOrderInfo?.endPosition?.shortAddr ?: "",
                otherOrderInfo?.name ?: ""
            )

            tvRecomend?.text = getString(
                R.string.hitch_recommend_send_passengers_convenient,
                otherOrderInfo?.name ?: "",
                currentOrderInfo?.name ?: ""
            )

            //自动线路乘客地址
            if (TextUtils.equals(
                    otherOrderInfo?.endPosition?.cityCode,
                    otherOrderInfo?.startPosition?.cityCode
                )
            ) {
                // Same city code at both ends gives the short address alone; if both codes are
                // null, TextUtils.equals treats them as equal, so no city name is added.
                tvRecomendStartAddress?.text = otherOrderInfo?.endPosition?.shortAddr ?: ""
            } else {
                // For a cross-city trip the end city name is placed in the format string with the
                // short address, for example a city name plus a street short address.
                tvRecomendStartAddress?.text = getString(R.string.hitch_format_city_with_address, otherOrderInfo?.endPosition?.cityName ?: "", otherOrderInfo?.endPosition?.shortAddr ?: "")
            }
            val otherName = otherOrderInfo?.name
            // The name row is hidden for a null or empty name rather than showing the format
            // string with a blank name.
            if (otherName.isNullOrEmpty()) {
                tvRecomendStartPassengerName?.visibility = View.GONE
            } else {
                tvRecomendStartPassengerName?.visibility = View.VISIBLE
                tvRecomendStartPassengerName?.text =
                    getString(R.string.hitch_recommend_send_first,otherOrderInfo?.name ?:""
                    )
            }
            //当前邀约乘客地址
            if (TextUtils.equals(
                    currentOrderInfo?.endPosition?.cityCode,
                    currentOrderInfo?.startPosition?.cityCode
                )
            ) {
                tvOtherAddress?.text = currentOrderInfo?.endPosition?.shortAddr ?: ""
            } else {
                tvOtherAddress?.text = getString(
                    R.string.hitch_format_city_with_address,
                    currentOrderInfo?.endPosition?.cityName ?: "",
                    currentOrderInfo?.endPosition?.shortAddr ?: ""
                )
            }

            val currentName = currentOrderInfo?.name
            if (currentName.isNullOrEmpty()) {
                tvOtherPassengerName?.visibility = View.GONE
            } else {
                tvOtherPassengerName?.visibility = View.VISIBLE
                tvOtherPassengerName?.text =
                    getString(
                        R.string.hitch_recommend_send_second,currentOrderInfo?.name ?: ""
                    )
            }
            //自动线路乘客目的地
            tvRecommendFirst?.text = Spanny().append(getString(R.string.hitch_recommend_first), StyleSpan(Typeface.NORMAL))
                .append(" ")
                .append(otherOrderInfo?.endPosition?.shortAddr ?: "", StyleSpan(Typeface.BOLD))
            //当前邀约乘客目的地
            tvRecommendSecond?.text = Spanny().append(getString(R.string.hitch_recommend_second), StyleSpan(Typeface.NORMAL))
                .append(" ")
                .append(currentOrderInfo?.endPosition?.shortAddr ?: "", StyleSpan(Typeface.BOLD))
        }else{
            // Pick-up branch: it mirrors the drop-off branch but uses start positions and the pick
            // string resources.
            tvRecommendPassengers?.text = getString(
                R.string.hitch_recommend_pick_passengers,
                otherOrderInfo?.startPosition?.shortAddr ?: "",
                otherOrderInfo?.name ?: ""
            )

            tvRecomend?.text = getString(
                R.string.hitch_recommend_pick_passengers_convenient,
                otherOrderInfo?.name ?: "",
                currentOrderInfo?.name ?: ""
            )

            //自动线路乘客地址
            if (TextUtils.equals(
                    otherOrderInfo?.endPosition?.cityCode,
                    otherOrderInfo?.startPosition?.cityCode
                )
            ) {
                tvRecomendStartAddress?.text = otherOrderInfo?.startPosition?.shortAddr ?: ""
            } else {
                tvRecomendStartAddress?.text = getString(R.string.hitch_format_city_with_address, otherOrderInfo?.startPosition?.cityName ?: "", otherOrderInfo?.startPosition?.shortAddr ?: "")
            }
            val otherName = otherOrderInfo?.name
            if (otherName.isNullOrEmpty()) {
                tvRecomendStartPassengerName?.visibility = View.GONE
            } else {
                tvRecomendStartPassengerName?.visibility = View.VISIBLE
                tvRecomendStartPassengerName?.text =
                    getString(R.string.hitch_recommend_pick_first,otherOrderInfo?.name ?:""
                    )
            }
            //当前邀约乘客地址
            if (TextUtils.equals(
                    currentOrderInfo?.endPosition?.cityCode,
                    currentOrderInfo?.startPosition?.cityCode
                )
            ) {
                tvOtherAddress?.text = currentOrderInfo?.startPosition?.shortAddr ?: ""
            } else {
                tvOtherAddress?.text = getString(
                    R.string.hitch_format_city_with_address,
                    currentOrderInfo?.startPosition?.cityName ?: "",
                    currentOrderInfo?.startPosition?.shortAddr ?: ""
                )
            }
            val currentName = currentOrderInfo?.name
            if (currentName.isNullOrEmpty()) {
                tvOtherPassengerName?.visibility = View.GONE
            } else {
                tvOtherPassengerName?.visibility = View.VISIBLE
                tvOtherPassengerName?.text =
                    getString(
                        R.string.hitch_recommend_pick_second,currentOrderInfo?.name ?: ""
                    )
            }
            //自动线路乘客起点
            tvRecommendFirst?.text = Spanny().append(getString(R.string.hitch_recommend_first), StyleSpan(Typeface.NORMAL))
                .append(" ")
                .append(otherOrderInfo?.startPosition?.shortAddr ?: "", StyleSpan(Typeface.BOLD))
            //当前邀约乘客起点
            tvRecommendSecond?.text = Spanny().append(getString(R.string.hitch_recommend_second), StyleSpan(Typeface.NORMAL))
                .append(" ")
                .append(currentOrderInfo?.startPosition?.shortAddr ?: "", StyleSpan(Typeface.BOLD))
        }
        // The first row stands for the auto-route passenger and the second for the current one;
        // both listeners are attached in either mode.
        tvRecommendFirst?.setOnClickListener {
            onFirstRecommendClick(this,it)
        }

        tvRecommendSecond?.setOnClickListener {
            onSecondRecommendClick(this,it)
        }
    }

    /**
     * Called from onViewCreated; it pairs with trackPageExit, which runs from onDismiss with the
     * matching send or pick value.
     */
    private fun trackPageView() {
        if (sendType) {
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_RECOMMEND_PRIORITY_SEND_PAX)
        } else {
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_RECOMMEND_PRIORITY_PICK_PAX)
        }
    }

    private fun trackPageExit() {
        if (sendType) {
            HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_DRIV_RECOMMEND_PRIORITY_SEND_PAX_OUT)
        } else {
            HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_DRIV_RECOMMEND_PRIORITY_PICK_PAX_OUT)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast returns null instead of throwing when the stored value is not a
        // HitchMapNavigationEntity.
        navigationEntity = arguments?.getSerializable(PASSENGER_DATA_KEY) as? HitchMapNavigationEntity
        // getBoolean returns false when the key is absent, and the elvis operator covers missing
        // arguments, so the default mode is pick-up.
        sendType = arguments?.getBoolean(SEND_TYPE_KEY) ?: false
    }

    fun setCallBack(callBack: SelectCallBack) {
        this.callBack = callBack
    }

    /**
     * Every dismissal path, whether the close icon, an outside tap or a successful selection, runs
     * this and logs the page exit once.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        unregister()
        trackPageExit()
    }

    /**
     * Delivered on the main thread, so this write and the reads in the click handlers happen on
     * the same thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderDriverDetailEvent) {
        orderDetail = event.orderDetail
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Touching outside the sheet dismisses it through onDismiss, without calling the selection
        // callback.
        setCanceledOnTouchOutside(true)
        // The views are filled before register() and page tracking, using the navigation entity
        // and sendType already read in onCreate.
        bindViews()
        register()
        trackPageView()
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    private fun onCloseClick(dialog: AutoRoutePassengerDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * Logs the click first, then decides. Example: paxJourneys of size 1 shows the cancellation
     * toast and keeps the dialog open. Size 2 or more, or a null orderDetail or list, reports true
     * and dismisses.
     */
    private fun onFirstRecommendClick(dialog: AutoRoutePassengerDialog, view: View){
        if (sendType) {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_SEND_RECOMMEND_PAX_MAIN)
        } else {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_PICK_RECOMMEND_PAX_MAIN)
        }
        val paxJourneys = orderDetail?.paxJourneys
        if (paxJourneys != null && paxJourneys.size < 2) {
            toast(getString(R.string.hitch_pool_order_cancel))
        } else {
            // callBack is optional; without setCallBack the dialog still dismisses but nobody is
            // told which row was picked.
            callBack?.onSelect(true)
            dismiss()
        }
    }

    /**
     * Same check as onFirstRecommendClick, but it logs the SUB click value and reports false,
     * meaning the current passenger was chosen.
     */
    private fun onSecondRecommendClick(dialog: AutoRoutePassengerDialog, view: View) {
        if (sendType) {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_SEND_RECOMMEND_PAX_SUB)
        } else {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_PICK_RECOMMEND_PAX_SUB)
        }
        val paxJourneys = orderDetail?.paxJourneys
        if (paxJourneys != null && paxJourneys.size < 2) {
            toast(getString(R.string.hitch_pool_order_cancel))
        } else {
            callBack?.onSelect(false)
            dismiss()
        }
    }

    /**
     * Receives true when the first (auto-route) passenger row is tapped and false for the second
     * (current) passenger row.
     */
    interface SelectCallBack {
        fun onSelect(isSelected: Boolean)
    }
}
