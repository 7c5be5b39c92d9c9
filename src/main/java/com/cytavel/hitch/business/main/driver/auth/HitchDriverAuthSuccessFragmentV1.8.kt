package com.cytavel.hitch.business.main.driver.auth

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.LocationSource
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.advertbundle.AdvertAgent
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.home.mergeinterface.VehicleConfigCenter
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.driver.advert.HitchDriverSpringAwardDialog
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.driver.view.HitchDriverPublishViewNew
import com.cytavel.hitch.business.main.view.HitchNewHomeNoticeView
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.cytavel.hitch.business.main.view.HitchNewSwitchSearchView
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.userbundle.receiver.ChangeMobileReceiver
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(), HitchDriverSuccessPresenterNew.View {

    private var changeMobileReceiver: ChangeMobileReceiver? = null

    private var locationChangedListener: LocationSource.OnLocationChangedListener? = null

    private var isManualRefresh = false
    private var isAnimating = false
    private var filterAnimating = false
    private var pendingFlag = false

    private var currentStatus: Int = 0

    private var noticeContainer: View? = null

    private var lastAuditStatus: Int? = null
    private var auditStatus: Int? = null
    private var driverAudit: DriverAudit? = null

    private var refreshJob: Job? = null

    private var switchSearchView: HitchNewSwitchSearchView? = null
    private var paxTabType = 0
    private var areaName: String? = null
    private var areaSelected = false
    private var hasPendingRefresh = false
    private var authSuccessShown = false
    private var entranceType: Int? = null

    // Inserts the current-location card at the top of the list
    private fun addLocationEntry() {
        // Only tabs 0 and 1 get the location card. Every other tab type returns here.
        if (paxTabType != 0 && paxTabType != 1) {
            return
        }
        val home = presenter.getCurrentAddress()
        // Falls back to the fixed label when there is no current address or it has no short
        // address.
        val start = home?.shortAddress ?: "当前位置"
        val end = if (paxTabType == 1 && presenter.isAreaFilterEnabled()) {
            // The area is appended only on tab 1 with area filtering enabled, and only when the
            // label differs from the default text that resetArea restores.
            if (view?.findViewById<TextView>(R.id.tvArea)?.text != getString(R.string.hitch_driver_main_area)) {
                "${view?.findViewById<TextView>(R.id.tvDestination)!!.text}${view?.findViewById<TextView>(R.id.tvArea)?.text}"
            } else {
                view?.findViewById<TextView>(R.id.tvDestination)!!.text.toString()
            }
        } else {
            view?.findViewById<TextView>(R.id.tvDestination)!!.text.toString()
        }
        val entity = HitchMatchDriverEntity(14)
        entity.journeyCurAddress = start
        entity.journeyDesAddress = end
        // Index 0 keeps the card above every existing item.
        adapter.addData(0, entity)
    }

    private fun loadDiscoverAd() {
        // The listener is attached before loadAd, so the view is shown only after a successful
        // load and hidden after a failure.
        view?.findViewById<HBContainerAdView>(R.id.discoverAdView)?.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener {
            override fun onAdFailedToLoad(errorCode: Int, failedMsg: String?) {
                view?.findViewById<HBContainerAdView>(R.id.discoverAdView)?.hide()
            }

            override fun onAdLoaded() {
                view?.findViewById<HBContainerAdView>(R.id.discoverAdView)?.show()
            }
        })?.loadAd()
    }

    private fun loadDriverFloatAd() {
        // The float ad is loaded only while currentStatus is 0.
        if (currentStatus == 0) {
            view?.findViewById<HBContainerAdView>(R.id.driverFloatView)?.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener {
                override fun onAdFailedToLoad(errorCode: Int, failedMsg: String?) {
                    view?.findViewById<HBContainerAdView>(R.id.driverFloatView)?.hide()
                }

                override fun onAdLoaded() {
                    view?.findViewById<HBContainerAdView>(R.id.driverFloatView)?.show()
                }
            })?.loadAd()
        }
    }

    private fun showRedPacketDialog() {
        val context = context ?: return
        AdvertAgent.loadOperationDialog(
            context,
            AdvertDialogTypeEnum.FALL_RED_PACKET_DIALOG,
            UbtPage(
                "driv_homepage",
                "market",
                "示例顺风车车主首页"
            ),
            Bundle().apply {
                putString("visit", "50")
                putString("scene", "3")
            },
            object : LoadDialogCallBack {
                override fun onLoadFailed(code: Int, message: String?) {
                    // The callback can arrive after the activity has finished. In that case no
                    // dialog is queued.
                    if (!isActivityFinished()) {
                        // If the red packet dialog fails to load, the spring award dialog is run
                        // through the priority chain instead.
                        priorityTaskChain.addTask(HitchDriverSpringAwardDialog(this@HitchDriverAuthSuccessFragmentV1))
                        priorityTaskChain.start()
                    }
                }

                override fun onLoadSuccess(operationDialog: OperationDialog) {
                    // The loaded dialog is shown only while the activity is still alive.
                    if (!isActivityFinished()) {
                        operationDialog.getActionDialog()?.show()
                    }
                }
            },
            6
        )
    }

    private fun updateAuditNotice() {
        // A change of audit status since the last call drops the stored notice container before
        // clearAuditNotice runs.
        if (lastAuditStatus != null && auditStatus != null && lastAuditStatus != auditStatus) {
            noticeContainer = null
        }
        clearAuditNotice()
        // Recorded after the comparison above, so the next call compares against this call's
        // status.
        lastAuditStatus = auditStatus
        // A null status falls into the else branch, which shows the publish view with no notice.
        // Statuses 1 and 5 show neither a notice nor the publish view.
        when (auditStatus) {
            4 -> {
                // Passes 4 only when the auth tip is enabled; otherwise -1.
                presenter.updateAuthStatus(if (presenter.isAuthTipEnabled()) 4 else -1)
                hideNoticeView()
                noticeContainer = view?.findViewById(R.id.flNoticeNew)
                val notice = MainMarketAnnounceItem()
                notice.announce = getString(R.string.hitch_driver_unsupplementary_materials_tip)
                notice.butDesc = getString(R.string.hitch_driver_supplementary_materials_rightnow)
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_MAIN_ADD_INFO)
                view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.showNotice(1, notice)
            }
            1, 5 -> {
                presenter.updateAuthStatus(-1)
            }
            else -> {
                view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.show()
                presenter.updateAuthStatus(if (presenter.isAuthTipEnabled()) 0 else -1)
                if (auditStatus == 0) {
                    hideNoticeView()
                    noticeContainer = view?.findViewById(R.id.flNoticeNew)
                    val notice = MainMarketAnnounceItem()
                    notice.announce = getString(if (presenter.isSupplementaryAuthing()) R.string.hitch_driver_supplementary_materials_authing else R.string.hitch_driver_platform_authing_tip)
                    view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.showNotice(2, notice)
                }
                if (auditStatus == 2) {
                    // Overrides the 0 or -1 set above, so status 2 always reports 2 whatever the
                    // auth tip setting is.
                    presenter.updateAuthStatus(2)
                    hideNoticeView()
                    noticeContainer = view?.findViewById(R.id.flNoticeNew)
                    val notice = MainMarketAnnounceItem()
                    notice.announce = getString(R.string.hitch_driver_auth_fail)
                    view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.showNotice(0, notice)
                }
            }
        }
    }

    private fun resetArea() {
        // Null clears the presenter's area selection.
        presenter.setSelectedAreas(null)
        areaSelected = false
        view?.findViewById<TextView>(R.id.tvArea)?.text = getString(R.string.hitch_driver_main_area)
        setFilterActive(true)
    }

    private fun buildUbtParams(): java.util.HashMap<String, String> {
        // Tab 0 maps to the city label and tab 1 to the intercity label. Any other tab sends an
        // empty string.
        return hashMapOf(
            "tab" to when (paxTabType) {
                0 -> "市内路线"
                else -> if (paxTabType == 1) "城际路线" else ""
            },
            "pageEntry" to if (getEntrance() == 6) "1" else "2"
        )
    }

    private fun showWelfareTab() {
        // Cancelling the previous fetch keeps an older, slower response from overwriting the tab
        // state set by a newer one.
        refreshJob?.cancel()
        refreshJob = lifecycleScope.launch {
            val config = VehicleConfigCenter.instance.fetchMainConfig()
            // A missing config or red packet entry counts as no welfare tab, and the tab text is
            // empty.
            val redPacketFlag = config?.redPacketOrder?.flag ?: false
            val tabText = config?.redPacketOrder?.tabText ?: ""
            // Without the welfare tab, fall back to the nearby passengers filter
            if (isQuickFilterEnabled() && !redPacketFlag && selectedPaxFilter == 2) {
                // The same click goes to both header copies so their selected filter stays in
                // step.
                view?.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)?.findViewById<View>(R.id.tvNearPaxClick)?.performClick()
                getHeaderView()?.findViewById<View>(R.id.tvNearPaxClick)?.performClick()
            }
            setCanShowRedPacket(redPacketFlag)
            // Both header copies receive the same flag and text.
            view?.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)?.showWelfarePaxTab(redPacketFlag, tabText)
            getHeaderView()?.showWelfarePaxTab(redPacketFlag, tabText)
        }
    }

    private fun bitmapToDrawable(bitmap: Bitmap, matrix: Matrix): Drawable {
        return BitmapDrawable(resources, Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true))
    }

    private fun onRefreshClicked(view: View) {
        presenter.onRefreshTab(paxTabType)
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_HITCH_DRIV_REFRESH, "page_id" to "driv_homepage")
        updateFilterLayout()
        // The flag is set before the tab-specific reload below is issued.
        isManualRefresh = true
        // Tab values other than 0, 1 and 2 trigger no reload here.
        when (paxTabType) {
            2 -> presenter.requestMatchData(2, withQuickFilter = true)
            0 -> presenter.refreshCity(true)
            1 -> presenter.loadDriverOrders(isRefresh = true)
        }
    }
}
