/*
 * Renders the driver-mode publish card, which lets the user toggle between in-city and cross-city
 * trips and opens an address search for the start or end point. Which tap path runs depends on
 * driver-audit fields that initView, reached through refresh, reads from shared preferences.
 * refreshDriveState runs on each resume and writes the server's audit status back into those
 * preferences. The presenter supplies the route addresses and calls showStartAddrTxt once the
 * start address is located. A coroutine scope exists only between onViewAttach and onViewDetach,
 * and search launches and audit page jumps depend on it.
 */
package com.cytavel.hitch.business.home.view

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.cytavel.adapter.compose.BaseSimpleView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.home.presenter.DriverModePublishPresenter
import com.cytavel.hitch.business.home.presenter.DriverModePublishPresenterImpl
import com.cytavel.hitch.business.main.driver.HitchAddDriverInfoPageStarter
import com.cytavel.hitch.business.main.driver.HitchDriverRegisterPageStarter
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.searchaddress.SearchAddressActivity
import com.cytavel.hitch.utils.HitchRipplePointHandlerValueView as HitchRipplePointView
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.showAddAuditDialog
import com.cytavel.hitch.utils.showAuditFailDialog
import com.cytavel.hitch.utils.showAuditingDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setCityAddressSbc
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DriverModePublishView : BaseSimpleView(), DriverModePublishPresenter.View {

    /**
     * Created in onViewAttach and destroyed and nulled in onViewDetach; while null, searches use
     * the activity fallback and checkAndJumpToEditAudit does nothing.
     */
    protected var coroutine: CoroutineSupport? = null

    /**
     * Inflated on first access without attaching to parent; every findViewById below runs against
     * this one instance.
     */
    private val contentView by lazy {
        LayoutInflater.from(context).inflate(
                R.layout.hitch_view_driver_mode_publish, parent, false
        )
    }

    /**
     * Built on first use with this view as its callback target, so the first presenter call in
     * onCreate creates it.
     */
    private val presenter by lazy {
        DriverModePublishPresenterImpl(
                context, this
        )
    }

    /**
     * These defaults match the fallbacks initView passes to shared preferences, so the fields mean
     * the same thing before and after the first refresh.
     */
    private var auditType = 0
    private var isInCity = true
    private var auditStatus = -1
    private var newDriver = true


    /**
     * Wires the two trip-type tabs and the two address rows; called once from onCreate.
     */
    private fun initListener() {
        contentView.findViewById<TextView>(R.id.tvInCity).setOnClickListener {
            isInCity = true

            contentView.findViewById<TextView>(R.id.tvInCity).run {
                background = this@DriverModePublishView.context?.getDrawable(R.drawable.hitch_driver_mode_citytype_bg)
            }

            contentView.findViewById<TextView>(R.id.tvCrossCity).run {
                background = null
            }

            // Re-renders the start text in the new trip mode only when the presenter already holds
            // a start address; otherwise the label keeps its old text.
            presenter.startRouteAddress?.let { address ->
                contentView.findViewById<TextView>(R.id.tvStartAddress).run {
                    setCityAddressSbc(this, !isInCity, address.cityName, address.shortAddress)
                }
            }

            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_MODE_VIEW_INCITY)
        }

        contentView.findViewById<TextView>(R.id.tvCrossCity).setOnClickListener {
            isInCity = false

            contentView.findViewById<TextView>(R.id.tvInCity).run {
                background = null
            }

            contentView.findViewById<TextView>(R.id.tvCrossCity).run {
                background = this@DriverModePublishView.context?.getDrawable(R.drawable.hitch_driver_mode_citytype_bg)
            }

            presenter.startRouteAddress?.let { address ->
                contentView.findViewById<TextView>(R.id.tvStartAddress).run {
                    setCityAddressSbc(this, !isInCity, address.cityName, address.shortAddress)
                }
            }

            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_MODE_VIEW_CROSS)
        }

        contentView.findViewById<RelativeLayout>(R.id.rlStartAddress).setOnClickListener {
            runNoQuickClick {
                // Status 2 takes priority over newDriver, so a stored 2 always shows the failure
                // dialog, whose action opens the register page (urlType 0).
                if (auditStatus == 2) {
                    showAuditFailDialog(contentView.context, auditType = auditType == 3) {
                        checkAndJumpToEditAudit(0)
                    }
                } else {
                    // Search opens only for a new driver or status 1; any other case falls through
                    // to the status dialogs.
                    if (newDriver || auditStatus == 1) {
                        val routeAddress = presenter.routeAddress
                        val defaultText = routeAddress?.shortAddress ?: ""
                        // Example: with no route address, openSearch is true and noGPS is true;
                        // with isOpenSfc false, both block search off and noGPS true; only
                        // isOpenSfc true gives noGPS false.
                        val openSearch = routeAddress?.isOpenSfc ?: true
                        val noGPS = routeAddress == null || !openSearch
                        context?.let {
                            // falls back to the search activity when no coroutine scope is attached
                            coroutine?.launch {
                                SearchAddressManager.startSearch(it, SearchType.START.type, defaultText, !isInCity,
                                        2, null, null, 5, noGPS, openSearch, 5, null, 0L, 0L, 0, false, 1)
                            } ?: SearchAddressActivity.launchSearch(
                                    it,
                                    SearchType.START.type,
                                    defaultText, 2,
                                    !isInCity,
                                    2,
                                    null, null, 5,
                                    noGPS,
                                    openSearch,
                                    5, null, 0L, 0L, 0, false, 1)

                        }
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_MODE_VIEW_START)
                    } else {
                        // Only statuses 0 and 4 react here; for example, newDriver false with
                        // status -1 or 3 does nothing on tap.
                        when (auditStatus) {
                            0 -> {
                                showAuditingDialog(contentView.context, auditType = auditType == 3)
                            }
                            4 -> {
                                // The add-audit dialog's action opens the add-driver-info page
                                // (urlType 1).
                                showAddAuditDialog(contentView.context) {
                                    checkAndJumpToEditAudit(1)

                                }
                            }
                        }
                    }
                }
            }
        }

        contentView.findViewById<RelativeLayout>(R.id.rlEndAddress).setOnClickListener {
            runNoQuickClick {
                if (auditStatus == 2) {
                    showAuditFailDialog(contentView.context, auditType = auditType == 3) {
                        checkAndJumpToEditAudit(0)
                    }
                } else {
                    // Same gating as the start row: status 2 first, then newDriver or status 1,
                    // then the status dialogs.
                    if (newDriver || auditStatus == 1) {
                        val routeAddress = presenter.routeAddress
                        val openSearch = routeAddress?.isOpenSfc ?: true
                        // Prefills the search with the presenter's route address; when it is null
                        // the fields stay null and the coordinates become 0.0, recommend false and
                        // addrType -1.
                        val historyInfo = SearchHisInfo().apply {
                            name = routeAddress?.shortAddress
                            address = routeAddress?.longAddress
                            lat = routeAddress?.lat?.toDouble() ?: 0.0
                            lng = routeAddress?.lon?.toDouble() ?: 0.0
                            cityCode = routeAddress?.cityCode
                            cityName = routeAddress?.cityName
                            adCode = routeAddress?.adCode
                            recommend = routeAddress?.recommend ?: false
                            poiId = routeAddress?.poiId
                            addrType = routeAddress?.addrType ?: -1
                        }

                        context?.let {
                            // falls back to the search activity when no coroutine scope is attached
                            coroutine?.launch {
                                // Unlike the start search, the default text is empty and the
                                // no-GPS flag is always true.
                                SearchAddressManager.startSearch(it, SearchType.END.type, "", !isInCity,
                                        2, historyInfo, null, 5, true, openSearch, 5, null, 0L, 0L, 0, false, 1)
                            } ?: SearchAddressActivity.launchSearch(
                                    it,
                                    SearchType.END.type,
                                    "", 2,
                                    !isInCity,
                                    2,
                                    historyInfo, null, 5,
                                    true,
                                    openSearch,
                                    5, null, 0L, 0L, 0, false, 1)

                        }
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_MODE_VIEW_END)
                    } else {
                        when (auditStatus) {
                            0 -> {
                                showAuditingDialog(contentView.context, auditType = auditType == 3)
                            }
                            4 -> {
                                showAddAuditDialog(contentView.context) {
                                    checkAndJumpToEditAudit(1)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the ripple animation, which showStartAddrTxt stops once the presenter reports the
     * start address, then reloads the audit fields from shared preferences.
     */
    private fun initView() {
        contentView.findViewById<HitchRipplePointView>(R.id.startPoint).startAnim()
        presenter.locateStartAddress()

        // The value refreshDriveState stores is only picked up here, so the tap gating sees a new
        // server status after the next refresh, not immediately.
        auditStatus = HitchSPConfig.instance.getSpHandle(context).getInt(
                HitchSPConfig.instance.driverAuthStatusKey(),
                -1
        )

        auditType = HitchSPConfig.instance.getSpHandle(context).getInt(
                HitchSPConfig.instance.driverAuthTypeKey(),
                0
        )

        newDriver = HitchSPConfig.instance.getSpHandle(context).getBoolean(
                HitchSPConfig.instance.driverNewDriverKey(),
                true
        )
    }

    /**
     * initListener must run after presenter.onCreate and showView so the listeners are wired on
     * the inflated content.
     */
    override fun onCreate() {
        super.onCreate()
        presenter.onCreate()
        simpleAdapter.showView = true
        initListener()
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_MODE_PUBLISH_VIEW)
    }

    override fun onPause() {
        super.onPause()
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_OUT_DRIV_MODE_PUBLISH_VIEW)
    }

    override fun onResume() {
        super.onResume()
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_MODE_PUBLISH_VIEW)
        // Each resume re-queries the audit status from the server.
        refreshDriveState()
    }

    override fun onViewAttach() {
        super.onViewAttach()
        coroutine = CoroutineSupport()
    }

    override fun onViewCreate(): View {
        return contentView
    }

    override fun onViewDetach() {
        super.onViewDetach()
        coroutine?.destroy()
        coroutine = null
    }

    override fun refresh() {
        initView()
    }

    /**
     * A null message shows an empty toast; nothing is shown when the context is null.
     */
    override fun showError(error: String?) {
        context?.let {
            Toast.makeText(it, error ?: "", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Called by the presenter with the located start address; also ends the ripple started in
     * initView.
     */
    override fun showStartAddrTxt(startAddr: String, isNotOpenTipShow: Boolean) {
        contentView.findViewById<TextView>(R.id.tvStartAddress).run {
            text = startAddr
        }

        contentView.findViewById<TextView>(R.id.tvNotOpenTips).run {
            setVisibleOrGone(this, isNotOpenTipShow)
        }

        contentView.findViewById<HitchRipplePointView>(R.id.startPoint).run {
            stopAnim()
        }
    }

    /**
     * urlType 0 opens the register page with auth source "8"; any other value opens the
     * add-driver-info page. Both start with an empty user name.
     */
    private fun checkAndJumpToEditAudit(urlType: Int) {
        coroutine?.launch {
            if (urlType == 0) {
                HitchDriverRegisterPageStarter.create(contentView.context).run {
                    setUserName("")
                    setZmxyFreeResult("0")
                    setAuthSource("8")
                    start()
                }
            } else {
                HitchAddDriverInfoPageStarter.create(contentView.context).run {
                    setUserName("")
                    setZmxyFreeResult("0")
                    start()
                }
            }

        }
    }

    /**
     * Runs on the IO dispatcher in its own scope, so it is not cancelled by onViewDetach.
     */
    private fun refreshDriveState() {
        CoroutineScope(Dispatchers.IO).launch {
            val result = HitchDriverRepo.getDriverAuditStatus()
            // The data is used only when the call succeeded and its payload is a DriverAudit;
            // otherwise nothing is written.
            val hitchDriverAudit = (if (result.isSuccess) result else null)?.data as? DriverAudit

            // Stores only the audit status; type and new-driver flag are left as they were in
            // preferences.
            hitchDriverAudit?.hitchAuditInfo?.let {
                context?.let { ctx ->
                    HitchSPConfig.instance.getSpHandle(ctx)
                            .set(HitchSPConfig.instance.driverAuthStatusKey(), it.auditStatus)
                }
            }

        }
    }

}
