package com.cytavel.business.hitch.driver.pre

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.TimeUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.cytavel.business.hitch.common.sp.HitchSp
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityLayoutPreOrderDetailBinding
import com.cytavel.business.hitch.driver.pre.HitchDriverPreMainVM
import com.cytavel.business.hitch.driver.pre.HitchPKFailWithARGuideViewModel
import com.cytavel.business.hitch.driver.pre.dialog.ui.action.HitchAutoReceiveGuideUIAction
import com.cytavel.business.hitch.driver.pre.dialog.ui.event.HitchAutoReceiveGuideUISingleEvent
import com.cytavel.business.hitch.driver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.business.hitch.driver.pre.ui.event.HitchDriverPreUIEvent
import com.cytavel.business.hitch.driver.pre.utils.MultiCategoryExperimentHelper
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.model.details.model.entity.DriverLateWarningEntity
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchPKDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchPKDialogUtil
import com.cytavel.hitch.business.order.dialog.HitchDriverStartTimeDialog
import com.cytavel.hitch.utils.dpToPx
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.router.HelloRouter
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import java.util.HashMap

@RouterUri(path = ["/hitch_driver_pre_detail"])
class HitchDriverPreOrderDetailActivityV2 : HitchBaseActivity(), CTICommonFunctionPageProtocol {

    lateinit var binding: HitchdriverActivityLayoutPreOrderDetailBinding
    val mainViewModel by lazy { HitchDriverPreMainVM(this) }
    var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    var pkDialog: HitchPKDialog? = null

    val pkFailGuideVm by lazy { ViewModelProvider(this).get(HitchPKFailWithARGuideViewModel::class.java) }

    fun showPkResultDialog(alertDslUrl: String?, dslData: HashMap<String, Any>?, pkImproveGray: Boolean) {
        // Dismiss whatever pkDialog holds so a new result never stacks on an earlier dialog.
        pkDialog?.dismiss()

        val alternateV2Gray = mainViewModel.getMatchDriverInfo()?.matchOrder?.alternateV2Gray

        // Only an explicit true takes the auto-receive guide path. Null or false falls back to the
        // DSL dialog.
        if (alternateV2Gray == true) {
            showPkFailAutoReceiveGuideDialog(alertDslUrl, dslData, pkImproveGray)
        } else {
            HitchPKDialogUtil.showPkDialog(
                this,
                alertDslUrl,
                dslData,
                {
                    val params = it
                    val action = params["action"] as? String
                    // navigateBack only closes the page. closeAndJump opens the url when it is
                    // non-empty and closes the page either way. Other actions are ignored.
                    if (action == "navigateBack") {
                        finish()
                    } else if (action == "closeAndJump") {
                        val url = params["url"] as? String
                        if (!url.isNullOrEmpty()) {
                            HitchWebStarter.start(this, url)
                        }
                        finish()
                    }
                },
                ShowPkResultCallback(pkImproveGray, this),
            )
        }
    }

    fun onMatchOrderUpdated(matchOrder: DriverMatchOrderInfo) {
        bindCategorySelectViewFromState()
    }

    fun checkHighMatchBackJump() {
        if (HitchSp.getGreyConfig().highMatchIsBackList) {
            if (mainViewModel.getMatchDriverInfo()?.jumpType == 2) {
                // Skip the back jump while the navigation page is up, and when there is no
                // driverGuid.
                if (isNavigationPageShowing()) return
                if (mainViewModel.getMatchDriverInfo()?.driverGuid.orEmpty().isNotEmpty()) {
                    handleDriverOrderStatus(mainViewModel.getDriverOrderStatus())
                }
            }
        }
    }

    fun openAutoReceiveGuide() {
        HelloRouter.build(this, "/no_order_auto_receive_page")
            .putExtra("key_receive_open", true)
            .putExtra("key_new_style_city_county_ab", HitchSp.getGreyConfig().noOrderCityDistrictGrey)
            .start()
    }

    fun bindCategorySelectViewFromState() {
        // The binding field is nullable, so layouts without the selector end the bind here.
        val categorySelectView = binding.categorySelectView ?: return

        val state = consoleVm.uiState.value
        val items = state?.categoryCardItems.orEmpty()

        // An empty or missing card list hides the selector instead of drawing an empty row.
        if (items.isEmpty()) {
            categorySelectView.visibility = View.GONE
            return
        }

        val isCompactStyle = consoleVm.isCompactStyle()
        categorySelectView.visibility = View.VISIBLE

        // A tip counts as present once the banner is visible, or when a banner DSL URL is already
        // in state but not yet rendered.
        val hasAlternateTip = binding.pkBannerView.visibility == View.VISIBLE || !state?.pkState?.bannerDslUrl.isNullOrEmpty()
        val hasAlternateCard = state?.alternateTipState?.showAlternateTip ?: false

        categorySelectView.setPadding(0,0,0,0)

        // Anchor the selector above the PK banner barrier; add a gap only when something sits below it
        (categorySelectView.layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
            params.bottomToTop = R.id.pkBannerBarrier
            // Clear bottomToBottom so the barrier is the only bottom anchor. The gap is 10dp when
            // a tip or card sits below, otherwise 0.
            params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            params.bottomMargin = if (hasAlternateTip || hasAlternateCard) dpToPx(10) else 0
            categorySelectView.layoutParams = params
        }

        categorySelectView.bindData(
            items,
            state?.selectedProductCode ?: 0,
            isCompactStyle,
        )

        categorySelectView.setOnCategorySelected { productCode ->
            consoleVm.submitAction(
                HitchDriverPreUIAction.SwitchCategoryFromMultiSelector(productCode)
            )
        }

        categorySelectView.setOnLockedCategoryClick {
            // A null or blank experiment toast falls back to the string resource.
            val text = MultiCategoryExperimentHelper.getLockedCategoryToast().takeUnless { it.isNullOrBlank() }
                ?: getString(R.string.hitch_driver_category_locked_toast)
            forwardToast(text)
        }
    }

    fun handleShowPkResultDialog(event: HitchDriverPreUIEvent.ShowPkResultDialog) {
        // Only an explicit true routes through pkFailGuideVm. Otherwise the dialog is shown
        // directly from the event's DSL fields.
        if (event.pkResultInfo?.pkFailAutoReceiveGuideGrey == true) {
            pkFailGuideVm.submitAction(
                HitchAutoReceiveGuideUIAction.InitAction(
                    mainViewModel.getMatchDriverInfo(),
                    event.pkResultInfo,
                    event.pkImproveGray
                )
            )
        } else {
            showPkResultDialog(event.pkResultInfo?.alertDslUrl, event.pkResultInfo?.dslData, event.pkImproveGray)
        }
    }

    fun jumpToOrderArSettingPage(event: HitchAutoReceiveGuideUISingleEvent.JumpToOrderARSettingPageEvent) {
        // A null journey guid becomes an empty query value rather than the text "null".
        HelloRouter.build(this, "cytavel://cytavel.com/AutoReceiveOrderPage?driverJourneyGuid=${event.driverJourneyGuid.orEmpty()}").start()
    }

    fun showStartTimeDialog(
        timeStart: String?,
        timeEnd: String?,
        driverStartTime: String?,
        passengerStartTime: String?,
        showFriend: Boolean,
        driverLateWarningEntity: DriverLateWarningEntity?,
        hitchRouteAddr: HitchRouteAddr?,
        paxJourneyGuid: String?,
        driverJourneyGuid: String?,
        journeyLineId: String?,
        buttonText: String?,
    ) {
        HitchDriverStartTimeDialog.newInstance(
            timeStart,
            timeEnd,
            driverStartTime,
            passengerStartTime,
            showFriend = showFriend
        ).let { dialog ->

            dialog.setOnFriendCheckedListener {
                consoleVm.submitAction(HitchDriverPreUIAction.SetIsFriendChecked(it))
            }

            // Plan time is submitted before the receive action, so the order request is queued
            // after the chosen start time.
            dialog.setOnConfirmListener { _, _, _, startTime ->
                consoleVm.submitAction(HitchDriverPreUIAction.SetPlanTime(TimeUtils.date2String(startTime)))
                consoleVm.submitAction(HitchDriverPreUIAction.ReceiveOrderWithNewAddr(hitchRouteAddr))
            }

            dialog.setJourneyInfo(paxJourneyGuid, driverJourneyGuid, journeyLineId)

            dialog.setButtonText(buttonText)

            // When driverGrey and status are both 1, the dialog is not shown here; it is handed to
            // setStartLateWarningCallback along with the passenger journey and route.
            if (driverLateWarningEntity != null && driverLateWarningEntity.driverGrey == 1 && driverLateWarningEntity.status == 1
            ) {
                setStartLateWarningCallback(dialog, driverLateWarningEntity, paxJourneyGuid, hitchRouteAddr)
            } else if (driverLateWarningEntity != null && driverLateWarningEntity.greyVersion == 1 && driverLateWarningEntity.status == 3
            ) {
                dialog.setWarningTip(true, "乘客赶飞机/火车，请确保按时到达")
                dialog.show(supportFragmentManager)
            } else {
                dialog.show(supportFragmentManager)
            }
        }
    }

}
