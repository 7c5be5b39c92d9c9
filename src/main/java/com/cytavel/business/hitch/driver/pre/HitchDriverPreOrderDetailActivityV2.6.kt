package com.cytavel.business.hitch.driver.pre

import android.content.DialogInterface
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.cytavel.business.hitch.common.ext.gone
import com.cytavel.business.hitch.common.ext.visible
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityLayoutPreOrderDetailBinding
import com.cytavel.business.hitch.driver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.business.hitch.driver.pre.ui.state.HitchDriverPreBottomButtonUIState
import com.cytavel.business.hitch.driver.pre.ui.state.HitchDriverPreConsoleUIState
import com.cytavel.business.hitch.driver.pre.ui.state.HitchDriverPreMainUIState
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchPKDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.utils.dp2px
import com.cytavel.hlph.map.order.driver.HitchDriverOrderDetailMapFragment
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

@RouterUri(path = ["/hitch_driver_pre_detail"])
class HitchDriverPreOrderDetailActivityV2 : HitchBaseActivity(), CTICommonFunctionPageProtocol {
    private lateinit var consoleVmLazy: Lazy<*>
    private lateinit var actionViewModel: Lazy<*>
    private var currentStatus: String = ""
    private var lastSource: String = ""
    private lateinit var mHitchDriverOrderDetailMapFragment: HitchDriverOrderDetailMapFragment
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    private lateinit var binding: HitchdriverActivityLayoutPreOrderDetailBinding
    private var cachedDirectReceiveFlag: Boolean? = null
    private var cachedFlag: Boolean? = null

    private var dynamicDialog: HLPHDynamicDialog?=null
    private var dialogFragmentRef: WeakReference<DialogFragment>? = null
    private var bubbleClicked = false
    private var hasPendingUpdate: Boolean = false
    private var countDownJob: Job? = null
    private var countDownRunning = false
    private var pendingRunnable: java.lang.Runnable? = null
    private var isCanceled = false
    private var secondaryDynamicDialog: HLPHDynamicDialog? = null
    private var pkDialog: HitchPKDialog? = null

    private var createTimeMillis = 0L
    private fun onStartingRemindCancel(
        isClickOkDismiss: Ref.BooleanRef,
        paxJourneyGuid: String,
        di: DialogInterface
    ) {
        // The cancel click, with buttonname "0", is logged only when the dialog was not closed
        // through OK.
        if (!isClickOkDismiss.element) {
            HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_HITCH_RECEIVE_CONFIRM_FLOAT,
                hashMapOf(
                    "pax_journey_guid" to paxJourneyGuid,
                    "buttonname" to "0"
                )
            )
        }
    }

    private fun onStartingRemindDismissed(
        di: DialogInterface
    ) {
        HitchUbt.trackExposeReplacePageOutHash(
            HitchPageOutUbtLogValues.PAGE_OUT_HITCH_STARTING_REMIND,
            getConsoleVm().pageOutUbtParams()
        )
    }

    private fun onNavigationClick(
        v: android.view.View
    ) {
        mainViewModel().newUbtBaseParams.apply {
            put("pageVersion", "2")
            put("is_group", "0")
        }.let {
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_NAVIGATION, it)
        }
        mainViewModel().submitAction(HitchDriverPreUIAction.MapNavigationPreOrder)
    }

    private fun onSelfLocationClick(
        v: android.view.View
    ) {
        val guid = mainViewModel().newUbtBaseParams
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_SELF_LOCATION,
            guid
        )
        mainViewModel().submitAction(HitchDriverPreUIAction.SetZoomAndEnd)
    }

    private fun onBackButtonClick(
        v: android.view.View
    ) {
        checkQuitDetainment()
    }

    private fun onBottomSheetToggle(
        v: android.view.View
    ) {
        val state = bottomSheetBehavior?.state
        // Only fully expanded or collapsed sheets toggle. Dragging, settling and hidden states
        // ignore the tap.
        when (state) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }

            BottomSheetBehavior.STATE_COLLAPSED -> {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    private fun onBottomButtonStateChanged(
        state: HitchDriverPreBottomButtonUIState
    ) {
        val bubbleText = state.bubbleText
        if (bubbleText != null) {
            binding.llBubbleLayout.visible()
            binding.tvBubbleText.setRichText(bubbleText)
        } else {
            binding.llBubbleLayout.gone()
        }
        updateBottomMargin()
        binding.bottomButton?.refresh(state)
        val direct = getConsoleVm().isDirectReceive()
        // The category view is rebound only when the direct-receive flag changes. The cache starts
        // as null, so the first non-null value always rebinds.
        if (direct != cachedDirectReceiveFlag) {
            cachedDirectReceiveFlag = direct
            bindCategorySelectViewFromState()
        }
    }

    private fun onMainStateChanged(
        state: HitchDriverPreMainUIState?
    ) {
        // A null state or map model skips both the map refresh and the zoom reset.
        val model = state?.mapModel ?: return
        mHitchDriverOrderDetailMapFragment.orderRefresh(model)
        mainViewModel().submitAction(HitchDriverPreUIAction.SetZoom(false))
    }

    private fun onProductCodeChanged(
        productCode: Int
    ) {
        binding.categorySelectView?.updateSelectedProductCode(productCode)
    }

    private fun onPkStateChanged(
        pkData: HitchDriverPreConsoleUIState.PkState?
    ) {
        if (pkData != null) {
            binding.pkBanner.loadByUrl(
                pkData.bannerDslUrl,
                pkData.dslData,
                magicInfo(),
                pkBannerOnLoadStateListener(),
                null
            )
            if (getConsoleVm().isPkBannerCardStyle()) {
                binding.pkBanner?.run {
                    (layoutParams as? ConstraintLayout.LayoutParams)?.let {
                        it.marginStart = 10.dp2px()
                        it.marginEnd = 10.dp2px()
                        // -1 clears a constraint. In card style the banner hangs above
                        // spacePlaceholder with 10dp side margins. In the other style it is full
                        // width and its bottom aligns with the placeholder's bottom.
                        it.topToTop = -1
                        it.topToBottom = -1
                        it.bottomToTop = R.id.spacePlaceholder
                        it.bottomToBottom = -1
                        layoutParams = it
                    }
                }
            } else {
                binding.pkBanner?.run {
                    (layoutParams as? ConstraintLayout.LayoutParams)?.let {
                        it.marginStart = 0
                        it.marginEnd = 0
                        it.bottomToTop = -1
                        it.bottomToBottom = R.id.spacePlaceholder
                        layoutParams = it
                    }
                }
            }
            // The PK alert is loaded only when a pkDialog instance exists.
            pkDialog?.loadAlertByUrl(pkData.alertDslUrl, pkData.dslData, initConsoleDslListener(pkData))
        }
        // Rebinding runs even when the PK state is null, so the category view also reflects the PK
        // state being removed.
        bindCategorySelectViewFromState()
    }

    private fun onPassengerListChanged(
        paxList: List<*>
    ) {
        bindCategorySelectViewFromState()
        // Passengers count as loaded only when the list is non-empty.
        if (paxList.isNotEmpty()) {
            getConsoleVm().onPassengersLoaded()
        }
    }

    private fun onTagLayoutChange(
        v: android.view.View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Hidden tag rows are not measured and never trigger compaction.
        if (v.visibility != android.view.View.VISIBLE) {
            return
        }
        // Once the info container has been shrunk to the compact size, stop here. Setting
        // layoutParams below triggers another layout pass, which calls this listener again.
        if (getDetailLayoutBinding().vRootInfoContainer.layoutParams?.width == COMPACT_ICON_SIZE) {
            return
        }
        var childTotalWidth = 0
        val childCount = getDetailLayoutBinding().vInfoTagContainer.childCount
        for (i in 0 until childCount) {
            val childView = getDetailLayoutBinding().vInfoTagContainer.getChildAt(i)
            // UNSPECIFIED measures each tag at its natural width, ignoring the container's current
            // constraints, so overflow can be detected.
            childView.measure(
                android.view.View.MeasureSpec.UNSPECIFIED,
                android.view.View.MeasureSpec.UNSPECIFIED
            )
            childTotalWidth += childView.measuredWidth
        }
        // If the tags together are wider than the container's laid-out width, the info and phone
        // icons switch to the compact size to give the tags room.
        if (childTotalWidth > right - left) {
            getDetailLayoutBinding().vRootInfoContainer.layoutParams?.let {
                if (it is ConstraintLayout.LayoutParams) {
                    it.width = COMPACT_ICON_SIZE
                    it.height = COMPACT_ICON_SIZE
                    it.marginEnd = COMPACT_ICON_MARGIN_END
                    getDetailLayoutBinding().vRootInfoContainer.layoutParams = it
                }
            }
            getDetailLayoutBinding().vInfoPhone.layoutParams?.let {
                if (it is ConstraintLayout.LayoutParams) {
                    it.width = COMPACT_ICON_SIZE
                    it.height = COMPACT_ICON_SIZE
                    getDetailLayoutBinding().vInfoPhone.layoutParams = it
                }
            }
        }
    }

    private fun initLayoutRunnableListener() =
        ViewTreeObserver.OnGlobalLayoutListener {
            // The pending runnable runs at most once, on the next global layout, and is cleared so
            // later layouts do not repeat it.
            val runnable = pendingRunnable
            if (runnable != null) {
                runnable.run()
                pendingRunnable = null
            }
        }

    companion object {
        private fun HitchDriverPreOrderDetailActivityV2.delayedRefresh() {
            // The detainment dialog is shown only while the countdown is running and the activity
            // is neither finishing nor destroyed.
            if (countDownRunning && !isDestroyed && !isFinishing) {
                showDetainmentDialog()
            }
        }

        private fun HitchDriverPreOrderDetailActivityV2.requestLayoutRefresh() {
            // The listener is registered before requestLayout so the layout pass this causes is
            // observed.
            binding.rootContainer.viewTreeObserver?.addOnGlobalLayoutListener(initLayoutRunnableListener())
            binding.rootContainer.requestLayout()
        }

        private fun adjustTextWeights(firstTv: TextView, first: String, secondTv: TextView, second: String) {
            val firstTextWidth = firstTv.paint.measureText(first)
            val secondTextWidth = secondTv.paint.measureText(second)
            // Available width comes from the views' current widths, so before layout it is 0 and
            // the proportional branch only applies when both texts are empty.
            val availableWidth = firstTv.width + secondTv.width

            var weight1 = 1f
            var weight2 = 1f

            // When both texts fit in the combined width, weights follow each text's measured
            // width, so the free space is shared in proportion. For example, widths 60 and 20 in
            // 200px give weights 60 and 20, a 3:1 split. Otherwise both keep 1f and split evenly.
            // coerceAtLeast(1f) keeps an empty text from getting a zero weight.
            if (firstTextWidth + secondTextWidth <= availableWidth) {
                // 文本可以完全显示在可用空间内
                // 分配权重，使文本尽可能靠拢
                weight1 = firstTextWidth.coerceAtLeast(1f)
                weight2 = secondTextWidth.coerceAtLeast(1f)
            }

            // 更新我们的权重
            (firstTv.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.horizontalWeight = weight1
                firstTv.layoutParams = it
            }

            (secondTv.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.horizontalWeight = weight2
                secondTv.layoutParams = it
            }
        }
    }
}
