/*
 * Shows a driver-mode publish card with start and end address rows, and sends taps on those rows
 * either to an audit dialog or to address search. onCreate builds the coroutine helper, the
 * presenter and the click listeners. Each refresh then restarts the ripple animations, asks the
 * presenter to locate the start address, and reloads the driver audit type, audit status and
 * new-driver flag from shared preferences. The presenter reports back through showStartAddrTxt and
 * showError. The click handlers read the three cached fields at tap time, so they act on whatever
 * the last refresh stored; before any refresh the defaults -1, 0 and true send every tap to
 * address search.
 */
package com.cytavel.hitch.business.home.view.platformDriver

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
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
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.searchaddress.SearchAddressActivity
import com.cytavel.hitch.utils.HitchRipplePointHandlerValueView as HitchRipplePointView
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.hitch.utils.showAddAuditDialog
import com.cytavel.hitch.utils.showAuditFailDialog
import com.cytavel.hitch.utils.showAuditingDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import kotlinx.coroutines.launch

class DriverRecModePublishView : BaseSimpleView(),
    DriverModePublishPresenter.View {
    /**
     * Inflated once, on first access, against the adapter's parent without being attached to it;
     * every findViewById in this class goes through this single instance.
     */
    private val contentView: View by lazy {
        LayoutInflater.from(context)
            .inflate(
                R.layout.hitch_view_driver_situation_publish,
                parent,
                false
            )
    }
    /**
     * Created on first use and given this view, so it can call back through the
     * DriverModePublishPresenter.View methods.
     */
    private val presenter by lazy { DriverModePublishPresenterImpl(context, this) }
    /**
     * Null until onCreate; while it is null, checkAndJumpToEditAudit does nothing and the address
     * rows start SearchAddressActivity directly.
     */
    private var coroutineSupport: CoroutineSupport? = null
    /**
     * Filled from shared preferences in initView; -1 is also the preference default when no status
     * is stored.
     */
    private var auditStatus = -1
    /**
     * Only the value 3 matters here: it sets isSfcAccount on the fail and auditing dialogs.
     */
    private var auditType = 0
    /**
     * When true, a tap opens address search for any auditStatus except 2.
     */
    private var newDriver = true

    override fun onCreate() {
        // coroutineSupport is created before the listeners are attached, so taps handled after
        // onCreate go through its launch.
        super.onCreate()
        coroutineSupport = CoroutineSupport()
        presenter.onCreate()
        simpleAdapter.isShowView = true
        // Listeners are registered only here; refresh never registers them again.
        initListener()
    }

    override fun onViewCreate(): View {
        return contentView
    }

    override fun refresh() {
        // Runs the whole of initView, so the preferences are re-read on every refresh.
        initView()
    }

    override fun showStartAddrTxt(startAddr: String, isNotOpenTipShow: Boolean) {
        contentView.findViewById<TextView>(R.id.tvStartAddress).text = startAddr
        val tvNotOpenTips = contentView.findViewById<TextView>(R.id.tvNotOpenTips)
        // The tip is shown only when isNotOpenTipShow is true and is gone otherwise.
        setVisibleOrGone(tvNotOpenTips, isNotOpenTipShow)

        // Stops the start-point ripple that initView started, once a start address text is shown.
        contentView.findViewById<HitchRipplePointView>(R.id.startPoint).stopAnim()
    }

    override fun showError(error: String?) {
        // A toast appears only when a context exists, and a null error gives an empty toast.
        context?.let { c ->
            Toast.makeText(c, error ?: "", Toast.LENGTH_SHORT).show()
        }
    }

    private fun initView() {
        contentView.findViewById<HitchRipplePointView>(R.id.startPoint)?.startAnim()
        contentView.findViewById<HitchRipplePointView>(R.id.endPoint)?.startAnim()
        // The three audit fields below are read right after this call, in the same refresh.
        presenter.locateStartAddress()

        auditType =
            HitchSPConfig.getSpHandle(context)
                .getInt(HitchSPConfig.driverAuthTypeKey, 0)
        auditStatus =
            HitchSPConfig.getSpHandle(context)
                .getInt(HitchSPConfig.driverAuthStatusKey, -1)
        newDriver =
            HitchSPConfig.getSpHandle(context)
                .getBoolean(HitchSPConfig.driverNewDriverKey, true)
    }

    private fun initListener() {
        // Any Throwable from sizing or loading the background is swallowed, so the row listeners
        // below are still attached.
        try {
            contentView.findViewById<ImageView>(R.id.ivBg)?.let { ivBg ->
                val params = ivBg.layoutParams
                // The fixed size is applied only when the parent uses RelativeLayout params; other
                // params keep their layout size.
                if (params is RelativeLayout.LayoutParams) {
                    params.width = 645
                    params.height = 228
                    ivBg.layoutParams = params
                }

                ivBg.loadImageUrl("https://resource.example/hitch_ic_driver_mode_home_order_card.webp")
            }
        } catch (e: Throwable) {
            // 背景图设置失败时忽略
        }

        // 审核状态：2 弹审核失败框，0 弹审核中框，4 弹补充资料框；新司机或状态 1 进入地址搜索
        contentView.findViewById<RelativeLayout>(R.id.rlStartAddress).setOnClickListener {
            runNoQuickClick {
                // The first matching branch wins. With status 2 and newDriver true, the fail
                // dialog shows. With status 0 and newDriver true, search opens and the auditing
                // dialog is skipped. With newDriver false and status 3, a tap does nothing.
                when {
                    auditStatus == 2 -> {
                        showAuditFailDialog(
                            contentView.context,
                            isSfcAccount = auditType == 3,
                            onConfirm = {
                                checkAndJumpToEditAudit(0)
                            })
                    }
                    (newDriver || auditStatus == 1) -> {
                        val addressInfo = presenter.getRouteAddress()
                        val inputHint = addressInfo?.shortAddress ?: ""
                        // A missing route address counts as open, so with addressInfo null
                        // isOpenSfc is true and jumpToCitySearch is also true.
                        val isOpenSfc = addressInfo?.isOpenSfc ?: true
                        // True whenever isOpenSfc is false or null, or there is no route address;
                        // it is false only for an address whose isOpenSfc is exactly true.
                        val jumpToCitySearch = if (addressInfo == null || addressInfo.isOpenSfc != true) true else false
                        val ctx = context
                        if (ctx != null) {
                            // launch returns a Job, so the SearchAddressActivity fallback runs
                            // only when coroutineSupport is null.
                            coroutineSupport?.launch {
                                SearchAddressManager.startSearch(
                                    ctx,
                                    SearchType.START.type,
                                    inputHint,
                                    false,
                                    2,
                                    null,
                                    null,
                                    5,
                                    jumpToCitySearch,
                                    isOpenSfc,
                                    5,
                                    trackId = 1
                                )
                            } ?: SearchAddressActivity.start(
                                ctx,
                                SearchType.START.type,
                                inputHint,
                                2,
                                false,
                                2,
                                null,
                                null,
                                5,
                                jumpToCitySearch,
                                isOpenSfc,
                                5,
                                trackId = 1
                            )
                        }
                    }
                    // Reached only when newDriver is false, because a new driver with status 0
                    // matches the branch above.
                    auditStatus == 0 -> {
                        showAuditingDialog(
                            contentView.context,
                            isSfcAccount = auditType == 3)
                    }
                    auditStatus == 4 -> {
                        showAddAuditDialog(
                            contentView.context,
                            onConfirm = {
                                checkAndJumpToEditAudit(1)
                            })
                    }
                }
            }
        }

        contentView.findViewById<RelativeLayout>(R.id.rlEndAddress).setOnClickListener {
            runNoQuickClick {
                when {
                    auditStatus == 2 -> {
                        showAuditFailDialog(
                            contentView.context,
                            isSfcAccount = auditType == 3,
                            onConfirm = {
                                checkAndJumpToEditAudit(0)
                            })
                    }
                    (newDriver || auditStatus == 1) -> {
                        val addressInfo = presenter.getRouteAddress()
                        // As with the start row, a missing route address is treated as open.
                        val isOpenSfc = addressInfo?.isOpenSfc ?: true
                        // The route address fields are copied into this object for the search
                        // screen. Missing coordinates become 0.0, a missing recommend becomes
                        // false and a missing addrType becomes -1.
                        val info = SearchHisInfo()

                        info.name = addressInfo?.shortAddress
                        info.address = addressInfo?.longAddress
                        info.lat = addressInfo?.lat?.toDouble() ?: 0.0
                        info.lng = addressInfo?.lon?.toDouble() ?: 0.0
                        info.cityCode = addressInfo?.cityCode
                        info.cityName = addressInfo?.cityName
                        info.adCode = addressInfo?.adCode
                        info.recommend = addressInfo?.recommend ?: false
                        info.poiId = addressInfo?.poiId
                        info.addrType = addressInfo?.addrType ?: -1

                        val ctx = context
                        if (ctx != null) {
                            coroutineSupport?.launch {
                                // Unlike the start row, the hint is empty and the argument after 5
                                // is fixed to true rather than computed.
                                SearchAddressManager.startSearch(
                                    ctx,
                                    SearchType.END.type,
                                    "",
                                    false,
                                    2,
                                    info,
                                    null,
                                    5,
                                    true,
                                    isOpenSfc,
                                    5,
                                    trackId = 1
                                )
                            } ?: SearchAddressActivity.start(
                                ctx,
                                SearchType.END.type,
                                "",
                                2,
                                false,
                                2,
                                info,
                                null,
                                5,
                                true,
                                isOpenSfc,
                                5,
                                trackId = 1
                            )
                        }
                    }
                    // Reached only when newDriver is false, as on the start row.
                    auditStatus == 0 -> {
                        showAuditingDialog(
                            contentView.context,
                            isSfcAccount = auditType == 3)
                    }
                    auditStatus == 4 -> {
                        showAddAuditDialog(
                            contentView.context,
                            onConfirm = {
                                checkAndJumpToEditAudit(1)
                            })
                    }
                }
            }
        }
    }

    /**
     *  urlType 为 0 时进入司机注册页，否则进入补充司机信息页
     */
    fun checkAndJumpToEditAudit(urlType : Int) {
        // Nothing happens if coroutineSupport is still null. The page starters run inside the
        // launched coroutine, using the content view's context.
        coroutineSupport?.launch {
            val ctx = contentView.context
            // The fail dialog passes 0 and the add-info dialog passes 1.
            if (urlType == 0) {
                HitchDriverRegisterPageStarter.create(ctx).apply {
                    setUserName("")
                    setZmxyFreeResult("0")
                    setAuthSource("8")
                }.start()
            } else {
                HitchAddDriverInfoPageStarter.create(ctx).apply {
                    setUserName("")
                    setZmxyFreeResult("0")
                }.start()
            }
        }
    }
}
