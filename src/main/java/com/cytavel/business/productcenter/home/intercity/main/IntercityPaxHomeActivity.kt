/*
 * Hosts the intercity passenger home page: a Lego-driven card list whose data request is seeded
 * with the device location, plus page tracking and an interstitial ad dialog. onCreate reads the
 * ad source from the launch URI and reports the page view. It then resolves an address in a
 * lifecycle coroutine, builds the PlatformDataProviderV2 and the Lego engine, and stores them in
 * fields that onResume and handleAction later use to refresh. Until that coroutine assigns them,
 * those calls do nothing because they go through null-safe access. The shared source field feeds
 * the page-view report, the page-out report and Lego's extra params.
 */
package com.cytavel.business.productcenter.home.intercity.main

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.business.productcenter.ubt.intercity.IcpPageOutUbtLogValues
import com.cytavel.business.productcenter.ubt.intercity.IcpPageUbtLogValues
import com.cytavel.business.productcenter.util.IntercityLocation
import com.cytavel.eco.ubt.event.EcoClickEvent
import com.cytavel.eco.ubt.event.EcoCustomEvent
import com.cytavel.eco.ubt.event.EcoExposeEvent
import com.cytavel.eco.ubt.event.EcoOthersEvent
import com.cytavel.eco.ubt.event.EcoPageEvent
import com.cytavel.eco.ubt.event.EcoPageOutEvent
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.provider.cardprovider.CardProvider
import com.cytavel.library.lego.provider.cardprovider.PrimaryCardProvider
import com.cytavel.library.lego.service.api.PlatformDataProviderV2
import com.cytavel.library.lego.support.LegoFooter
import com.cytavel.library.lego.utils.getQueryMap
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicleplatform.model.VehicleAddress
import com.sankuai.waimai.router.annotation.RouterUri
import kotlinx.coroutines.launch

@RouterUri(path = ["/ph_intercity_pax_home"])
class IntercityPaxHomeActivity : BaseActivity() {
    /**
     * Holds the ad dialog only while it is up. onAdSuccessToLoad sets it, onCancel and onDestroy
     * clear it, and showInsertAd checks it so a second ad is not loaded over a visible one.
     */
    private var dialog: Dialog? = null

    private lateinit var backButton: ImageView
    private lateinit var titleView: TextView

    /**
     * These stay null until the coroutine in onCreate builds them. Every later use goes through ?.
     * so any earlier call is skipped.
     */
    private var recyclerView: LegoRecyclerView? = null
    private var platformDataProvider: PlatformDataProviderV2? = null
    private var lego: Lego? = null

    /**
     * Ad source from the launch URI query, read by both tracking reports and passed to Lego as
     * "adsource". It stays "" if onCreate returns early, and becomes null when neither query key
     * is present or the intent has no data.
     */
    var source: String? = ""
        private set

    /**
     * Created on first access, which is when the Lego builder wraps it in PrimaryCardProvider.
     */
    private val moduleProviderLazy = lazy<IModuleProvider<ICard>> { IntercityPaxHomeModuleProvider() }
    private val moduleProvider: IModuleProvider<ICard>
        get() = moduleProviderLazy.value

    /**
     * Lego lifecycle hooks. Only onModulesReady does any work, pruning modules before they are
     * rendered.
     */
    private val extensionCallBack = object : ExtensionCallBack() {
        override fun onLoadStart() {
        }

        override fun onModulesReady(
            moduleList: MutableList<ModuleEntity>?,
            legoDataSource: LegoDataSource
        ) {
            // 移除类型为 2 且数据为空的模块
            val removeList = mutableListOf<ModuleEntity>()

            moduleList?.forEach {
                if (it.moduleType == 2) {
                    val moduleData = it.moduleData
                    // A type-2 module is dropped when its moduleData is not a Map or is an empty
                    // Map. For example, null or a list is dropped while {"a":1} stays. Modules of
                    // any other type are kept whatever their data.
                    if (moduleData !is Map<*, *> || moduleData.isEmpty()) {
                        removeList.add(it)
                    }
                }
            }

            // Removal runs after the loop so the list is not modified while it is being iterated,
            // which would throw ConcurrentModificationException. A null moduleList leaves nothing
            // to do.
            moduleList?.removeAll(removeList)
        }

        override fun onLoadFailed(code: Int, msg: String?) {
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_intercity_pax_home
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        backButton = findViewById(R.id.ivBack)
        titleView = findViewById(R.id.tvTitle)

        // Turns on dark status-bar icons. The matching destroy call is in onDestroy.
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            ?.init()

        // Without the list view, setup stops here: no back handler, source, page-view report, Lego
        // or ad.
        val recyclerView = findViewById<LegoRecyclerView?>(R.id.rv)?.apply {
            footerHolder = LegoFooter(this)
        } ?: return
        this.recyclerView = recyclerView

        backButton.setOnClickListener {
            finish()
        }

        // The lowercase key wins. "adSource" is tried only when "adsource" is missing or empty, so
        // ?adsource=&adSource=x yields x.
        source = intent.data?.getQueryMap()?.get("adsource")
        if (source.isNullOrEmpty()) {
            source = intent.data?.getQueryMap()?.get("adSource")
        }

        // Runs after source is resolved so the page view carries it.
        reportPageView()

        // The address lookup and engine setup run in lifecycleScope, so they are cancelled with
        // the activity.
        lifecycleScope.launch {
            val locationAddress = LocationManager.getInstance().getCurLocation()
                ?.let { IntercityLocation.toVehicleAddress(it) }
            // The current location is used directly if IntercityLocation.isValid accepts it.
            // Otherwise locate is called with that address, which may be null. A null result
            // leaves positionInfo unset.
            val vehicleAddress = locationAddress
                .run {
                    if (this != null && IntercityLocation.isValid(this)) {
                        this
                    } else null
                } ?: IntercityLocation.locate(
                locationAddress,
                "IntercityPaxHomePage",
                IntercityLocation.buildCaller("IntercityPaxHomeActivity", "onCreate")
            )

            // Request parameters for the module feed. handleAction later replaces positionInfo
            // through update() when a card reports a new start address.
            platformDataProvider = PlatformDataProviderV2(this@IntercityPaxHomeActivity).apply {
                with("bizTypeList", listOf(8, 10))
                with("entryType", "INTERCITY_PAGE")
                if(vehicleAddress != null) {
                    with("positionInfo", vehicleAddress)
                }
            }

            // Built and started in one chain. The list, card providers, callback and extra params
            // are fixed here, and only the data provider's values change afterwards.
            val lego = Lego.Builder(recyclerView)
                .pageCode("LEGO_PECO_INTERCITY_HOME")
                .cardProvider(
                    PrimaryCardProvider(
                        CardProvider(),
                        moduleProvider
                    )
                )
                .dataProvider(platformDataProvider!!)
                .extensionCallBack(extensionCallBack)
                .extraParams(
                    hashMapOf<String, Any?>(
                        "startAddress" to vehicleAddress,
                        "adsource" to source,
                        "driverGuid" to intent.data?.getQueryParameter("driverGuid"),
                        "driverJourneyGuid" to intent.data?.getQueryParameter("driverJourneyGuid")
                    )
                )
                .build()
                .start()

            // Card actions reach handleAction only after Lego exists.
            lego.actionCenter().setActionListener {
                handleAction(it)
            }

            // Assigned last, so onResume and handleAction see lego only once its action listener
            // is in place.
            this@IntercityPaxHomeActivity.lego = lego
        }

        // Called without waiting for the coroutine, so the ad may load while the cards are still
        // being built.
        showInsertAd()
    }

    override fun onDestroy() {
        // Dismissed before the activity goes so the dialog window is not left attached to a
        // destroyed activity.
        dialog?.dismiss()
        dialog = null
        // Page-out is reported with the same source as the page view.
        reportPageOut()
        ImmersionBar.with(this).destroy()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Reloads cards on every return to the page. If the coroutine has not yet set lego,
        // nothing happens.
        lego?.refresh()
    }

    /**
     * Handles the two card actions this page knows; any other action is ignored.
     */
    private fun handleAction(ae: ActionEvent) {
        when(ae.action) {
            "intercity_home_start_address" -> {
                // A new start address rewrites positionInfo and reloads the cards. A missing
                // value, or one that is not a VehicleAddress, changes nothing.
                val vehicleAddress = ae.bundle?.getSerializable("address") as? VehicleAddress
                if(vehicleAddress != null) {
                    platformDataProvider?.update("positionInfo", vehicleAddress)
                    lego?.refresh()
                }
            }

            "pageName" -> {
                ae.bundle?.getString("pageName")?.run {
                    // A blank page name returns from handleAction and keeps the current title; any
                    // other name replaces it.
                    titleView.text = ifBlank { null } ?: return
                }
            }
        }
    }

    /**
     * Attaches source to the ICP home page event, converts it to a HiUBT event and tracks it. An
     * EcoOthersEvent goes out as a point event. Otherwise the first branch whose Eco class is
     * assignable to the event's runtime class picks the HiUBT type, and if none matches nothing is
     * tracked.
     */
    private fun reportPageView() {
        val event = IcpPageUbtLogValues.PAGE_ICP_HOME
        val businessParams = HashMap<String, String>()
        // A null source is sent as "" so the map holds only non-null strings.
        businessParams["source"] = source ?: ""
        event.setBusinessInfo(businessParams)

        val businessInfo = event.businessInfo
        when(event) {
            // 上报其他事件
            is EcoOthersEvent -> {
                val pointEvent = BasePointUbtEvent(event.pointId, event.categoryId)
                pointEvent.putAllBusinessInfo(businessInfo)
                HiUBT.getInstance().track(pointEvent)
            }
            // 上报通用事件
            else -> {
                val co: BaseUbtEvent? = when (event.javaClass) {
                    is Class<*> -> {
                        when {
                            event.javaClass.isAssignableFrom(EcoPageEvent::class.java) -> {
                                val pageView = PageViewEvent(event.categoryId, (event as EcoPageEvent).pageId)
                                pageView.putAllBusinessInfo(businessInfo)
                                pageView
                            }

                            event.javaClass.isAssignableFrom(EcoPageOutEvent::class.java) -> {
                                val pageOut = PageViewOutEvent(event.categoryId, (event as EcoPageOutEvent).pageId)
                                pageOut.putAllBusinessInfo(businessInfo)
                                pageOut
                            }

                            event.javaClass.isAssignableFrom(EcoClickEvent::class.java) -> {
                                val clickButtonEvent = ClickButtonEvent(event.categoryId, (event as EcoClickEvent).pageId, event.buttonName)
                                clickButtonEvent.putAllBusinessInfo(businessInfo)
                                clickButtonEvent
                            }

                            event.javaClass.isAssignableFrom(EcoExposeEvent::class.java) -> {
                                val exposeEvent = ExposeEvent(event.categoryId, (event as EcoExposeEvent).pageId, event.moduleId, event.contentId, event.exposureTimes)
                                exposeEvent.putAllBusinessInfo(businessInfo)
                                exposeEvent
                            }

                            event.javaClass.isAssignableFrom(EcoCustomEvent::class.java) -> {
                                val othersEvent = CustomUbtEvent((event as EcoCustomEvent).eventId, event.categoryId)
                                othersEvent.putAllBusinessInfo(businessInfo)
                                othersEvent
                            }

                            else -> {
                                null
                            }
                        }
                    }
                    else -> {
                        null
                    }
                }
                // Only a non-null converted event is tracked.
                co?.also { HiUBT.getInstance().track(it) }
            }
        }
    }

    /**
     * Applies the same conversion as reportPageView to the page-out event. It is called from
     * onDestroy.
     */
    private fun reportPageOut() {
        val event = IcpPageOutUbtLogValues.PAGE_ICP_HOME
        val businessParams = HashMap<String, String>()
        // Uses the same "" fallback for a null source as the page-view report.
        businessParams["source"] = source ?: ""
        event.setBusinessInfo(businessParams)

        val businessInfo = event.businessInfo
        when(event) {
            // 上报其他事件
            is EcoOthersEvent -> {
                val pointEvent = BasePointUbtEvent(event.pointId, event.categoryId)
                pointEvent.putAllBusinessInfo(businessInfo)
                HiUBT.getInstance().track(pointEvent)
            }
            // 上报通用事件
            else -> {
                val co: BaseUbtEvent? = when (event.javaClass) {
                    is Class<*> -> {
                        when {
                            event.javaClass.isAssignableFrom(EcoPageEvent::class.java) -> {
                                val pageView = PageViewEvent(event.categoryId, (event as EcoPageEvent).pageId)
                                pageView.putAllBusinessInfo(businessInfo)
                                pageView
                            }

                            event.javaClass.isAssignableFrom(EcoPageOutEvent::class.java) -> {
                                val pageOut = PageViewOutEvent(event.categoryId, (event as EcoPageOutEvent).pageId)
                                pageOut.putAllBusinessInfo(businessInfo)
                                pageOut
                            }

                            event.javaClass.isAssignableFrom(EcoClickEvent::class.java) -> {
                                val clickButtonEvent = ClickButtonEvent(event.categoryId, (event as EcoClickEvent).pageId, event.buttonName)
                                clickButtonEvent.putAllBusinessInfo(businessInfo)
                                clickButtonEvent
                            }

                            event.javaClass.isAssignableFrom(EcoExposeEvent::class.java) -> {
                                val exposeEvent = ExposeEvent(event.categoryId, (event as EcoExposeEvent).pageId, event.moduleId, event.contentId, event.exposureTimes)
                                exposeEvent.putAllBusinessInfo(businessInfo)
                                exposeEvent
                            }

                            event.javaClass.isAssignableFrom(EcoCustomEvent::class.java) -> {
                                val othersEvent = CustomUbtEvent((event as EcoCustomEvent).eventId, event.categoryId)
                                othersEvent.putAllBusinessInfo(businessInfo)
                                othersEvent
                            }

                            else -> {
                                null
                            }
                        }
                    }
                    else -> {
                        null
                    }
                }
                co?.also { HiUBT.getInstance().track(it) }
            }
        }
    }

    /**
     * Loads one interstitial ad. It returns early while a dialog from this activity is still
     * showing.
     */
    private fun showInsertAd() {
        if (dialog?.isShowing == true) {
            return
        }

        HBInsertAdView(this).apply {
            setAdUnitId("YOUR_AD_UNIT_ID")
            setOnAdInsertEventListener(object : AdInsertEventListener {
                override fun onAdClicked(
                    view: View,
                    position: Int,
                    creative: HBAdCreativeBean
                ) {
                    // ignore
                }
                override fun onAdFailedToLoad(errorCode: Int, msg: String?) {
                    // ignore
                }
                // Keeps the dialog so onDestroy can dismiss it and a repeat call to showInsertAd
                // is skipped.
                override fun onAdSuccessToLoad(dialog: Dialog) {
                    this@IntercityPaxHomeActivity.dialog = dialog
                    dialog.show()
                    Logger.info("弹窗成功展示")
                }
                // Forgetting the dialog here lets a later showInsertAd load a new one.
                override fun onCancel() {
                    this@IntercityPaxHomeActivity.dialog = null
                }
            })
            loadAd()
        }
    }

    companion object
}
