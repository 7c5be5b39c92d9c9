package com.cytavel.hitch.business.main.driver.auth

import android.view.View
import android.widget.ImageButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplV1
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.driver.v2.ubt.HitchV1DriverFilterUbtHelper
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossPaxDetailView
import com.cytavel.hitch.business.main.driver.view.HitchDriverMainSortView
import com.cytavel.hitch.business.main.driver.view.HitchDriverPublishViewNew
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.cytavel.hitch.business.main.view.HitchNewSwitchSearchView
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.platform.FreeCommissionData
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.slideInAfterLayout
import com.cytavel.hitch.utils.slideOutLeft
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import kotlinx.coroutines.launch

class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(),
    HitchDriverSuccessPresenterNew.View {
    private var quickFilterList2: ArrayList<QuickFilterInfo>? = null
    private var switchHeaderView: HitchNewSwitchHeaderView? = null
    private var switchSearchView: HitchNewSwitchSearchView? = null
    private var driverAudit: DriverAudit? = null
    private var entranceType: Int? = null
    private var auditStatus: Int? = null
    private var authSuccessShown = false
    private var isReceiverRegistered = false
    private var selectedTab = 0
    private var hasAreaFilter = false
    private var hasAcrossFilter = false
    private var bottomVisible = false
    private var auditStatusChanged = false

    private val presenter by lazy { HitchDriverSuccessPresenterImplV1(this) }

    private fun updateBottomPanel(visible: Boolean) {
        // Toggle bottom panel visibility
        if (visible) {
            setMoveInterrupted(false)
            val bottomView = requireView().findViewById<View>(R.id.bottomView)
            bottomView.hide()
            trackExposeWhenVisible()
        } else {
            setMoveInterrupted(true)
            val bottomView = requireView().findViewById<View>(R.id.bottomView)
            bottomView.show()
            hideTransientViews()
        }

        context?.let { ctx ->
            val filterActive: Boolean? = when (selectedTab) {
                0 -> hasAreaFilter
                1 -> hasAcrossFilter
                else -> null
            }
            if (filterActive != null) {
                if (filterActive) {
                    requireView().findViewById<TextView>(R.id.tvSort)
                        .setTextColor(getContextColor(ctx, R.color.hitch_color_0b82f1))
                    // The arrow points down when visible is true and up otherwise; the selected
                    // icons and blue text mark an active filter on the current tab.
                    val iconRes = if (visible)
                        R.drawable.hitch_icon_small_arrow_selected_down
                    else
                        R.drawable.hitch_icon_small_arrow_selected_up
                    requireView().findViewById<TextView>(R.id.tvSort)
                        .setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(ctx, iconRes), null)
                } else {
                    requireView().findViewById<TextView>(R.id.tvSort)
                        .setTextColor(getContextColor(ctx, R.color.hitch_color_242729))
                    val iconRes = if (visible)
                        R.drawable.hitch_icon_small_arrow_down
                    else
                        R.drawable.hitch_icon_small_arrow_up
                    requireView().findViewById<TextView>(R.id.tvSort)
                        .setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(ctx, iconRes), null)
                }
            }
        }
    }

    private fun onNearestFilterClick(v: View) {
        // Handle nearest filter select
        if (selectedTab == 1) {
            view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
            view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
            return
        }
        context?.let { ctx ->
            view?.findViewById<TextView>(R.id.tvMinDistance)
                ?.setTextColor(getContextColor(ctx, R.color.hitch_color_0b82f1))
            // Sort type 3 is requested before the sort panel is reset below. hasAreaFilter is
            // cleared afterwards, so the next updateBottomPanel draws tvSort in the default color.
            presenter.changeSortType(3, true)
            view?.findViewById<TextView>(R.id.tvSort)
                ?.setTextColor(getContextColor(ctx, R.color.hitch_color_242729))
            view?.findViewById<TextView>(R.id.tvSort)
                ?.text = getString(R.string.hitch_match_sort_default)
            val sortView = requireView().findViewById<View>(R.id.sortView)
            if (sortView.isVisible()) {
                view?.findViewById<TextView>(R.id.tvSort)
                    ?.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(ctx, R.drawable.hitch_icon_small_arrow_up), null)
            } else {
                view?.findViewById<TextView>(R.id.tvSort)
                    ?.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(ctx, R.drawable.hitch_icon_small_arrow_down), null)
            }
            view?.findViewById<HitchDriverMainSortView>(R.id.sortView)
                ?.findViewById<RadioGroup>(R.id.rgSort)?.clearCheck()
            val sortView2 = view?.findViewById<HitchDriverMainSortView>(R.id.sortView)
            // A sort panel on tab 0 is switched to tab 1 before reset() runs.
            if (sortView2?.currentTab == 0) {
                view?.findViewById<HitchDriverMainSortView>(R.id.sortView)?.currentTab = 1
            }
            view?.findViewById<HitchDriverMainSortView>(R.id.sortView)?.reset()
            hasAreaFilter = false
            bottomVisible = true
        }
        // Logged whenever the click gets past the tab 1 check, even if context is null.
        HitchV1DriverFilterUbtHelper.cityFilterBarClick("距我最近")
    }

    private fun updateQuickFilterBar(visible: Boolean) {
        // Refresh quick filter bar visibility
        authSuccessShown = visible
        if (visible) {
            presenter.refreshQuickFilter(selectedTab)
            val newUserGuide = requireView().findViewById<View>(R.id.newUserGuide)
            // Exposure is not tracked while the new-user guide is showing.
            if (!newUserGuide.isVisible()) {
                trackExposeWhenVisible()
            }
            // Shown state uses a 0.4 alpha shadow with 6dp elevation; the hidden branch sets both
            // to zero.
            requireView().findViewById<ShadowLinearLayout>(R.id.sllQuickFilter).setShadowAlpha(0.4f)
            requireView().findViewById<ShadowLinearLayout>(R.id.sllQuickFilter).setShadowElevation(6.dpToPxInt())
            // The search view arrow is only updated when the search view is in use and
            // getTaskParams() is not 6; state 1 when shown, 0 when hidden.
            if (isUseSearchView() && getTaskParams() != 6) {
                switchSearchView?.setArrowState(1)
            }
        } else {
            requireView().findViewById<View>(R.id.flSnackViewNew).show()
            requireView().findViewById<View>(R.id.btnRefresh).hide()
            view?.findViewById<ImageButton>(R.id.btnBackTop)?.hide()
            requireView().findViewById<ShadowLinearLayout>(R.id.sllQuickFilter).setShadowAlpha(0f)
            requireView().findViewById<ShadowLinearLayout>(R.id.sllQuickFilter).setShadowElevation(0)
            if (isUseSearchView() && getTaskParams() != 6) {
                switchSearchView?.setArrowState(0)
            }
        }
    }

    // Debounced click that passes the clicked view on
    private fun onAnchorClick(view: View) {
        runNoQuickClick { handleAnchorClick(view) }
    }

    // Debounced click
    private fun onDebouncedClick() {
        runNoQuickClick { handleDebouncedClick() }
    }

    override fun onPageReady() {}

    override fun showAcrossPaxZone(type: Int, cityData: HitchDriverMainAddress, data: ArrayList<HitchDriverMainAddress>) {
        // Movement is interrupted before the zone view slides in over the destination view; its
        // data is filled after the animation starts.
        setMoveInterrupted(true)
        requireView().findViewById<View>(R.id.acrossPaxZoneView).slideInAfterLayout()
        requireView().findViewById<View>(R.id.acrossPaxDestinationView).slideOutLeft()
        requireView().findViewById<HitchDriverAcrossPaxDetailView>(R.id.acrossPaxZoneView)
            .refreshData(type, cityData, data)
    }

    override fun setPublishStartAddress(type: Int, text: String) {
        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.setStartAddress(type, text)
    }

    fun updateDriverAudit(audit: DriverAudit?) {
        // Update driver audit state
        driverAudit = audit
        // A null audit clears driverAudit but keeps the cached auditStatus.
        audit?.let { info ->
            info.hitchAuditInfo?.let { auditInfo ->
                auditStatus?.let { cached ->
                    if (cached != auditInfo.auditStatus) {
                        auditStatusChanged = true
                        auditStatus = auditInfo.auditStatus
                    }
                } ?: run {
                    auditStatusChanged = true
                    auditStatus = auditInfo.auditStatus
                }
                isReceiverRegistered = auditInfo.isAuditingOrFailed
            }
        }
        // The banner chain runs on every call, including a null audit.
        getAdvertBannerTaskChain().execute()
    }

    override fun showMatchDriverDetail(matchInfo: MatchDriverInfo) {
        // Open driver order detail when matched
        HitchOrderDetailDriverActivity.startFromFragment(this, matchInfo, requestCode = 201)
    }

    override fun showFreeCommissionCard(data: FreeCommissionData?) {
        if (data != null) {
            view?.findViewById<MagicBoxLayout>(R.id.freeCommissionCard)?.apply {
                // The whole data object is passed as the template data; a missing or non-String
                // dslUrl is passed as null.
                loadByUrl(data["dslUrl"] as? String, data as Map<String, Any?>,
                    MagicInfo.Builder().build(),
                    object : OnLoadStateListener {
                        override fun onLoadSuccess() {
                            // The card is looked up again at callback time, so nothing is shown if
                            // the fragment's view is gone by then.
                            this@HitchDriverAuthSuccessFragmentV1.view
                                ?.findViewById<MagicBoxLayout>(R.id.freeCommissionCard)?.show()
                            // Runs in lifecycleScope, so it is cancelled when the fragment's
                            // lifecycle is destroyed.
                            lifecycleScope.launch {
                                showFreeCommissionLoaded(data)
                            }
                        }

                        // A failed load hides the card, the same as null data.
                        override fun onLoadFailed(code: Int, msg: String?) {
                            this@HitchDriverAuthSuccessFragmentV1.view
                                ?.findViewById<MagicBoxLayout>(R.id.freeCommissionCard)?.hide()
                        }
                    }, null)
            }
        } else {
            view?.findViewById<MagicBoxLayout>(R.id.freeCommissionCard)?.hide()
        }
    }
}
