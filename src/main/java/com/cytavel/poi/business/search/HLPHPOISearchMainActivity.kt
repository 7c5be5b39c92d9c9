/*
 * Runs a search screen where the user picks a city or a point of interest, optionally for several
 * waypoints, and hands the choice back to whoever opened it. Input from AddressSearchView becomes
 * either UI actions submitted to HLPHPOISearchMainViewModel or page events sent through
 * HLPHPOISearchMainPageEventDispatcher. The displayPageType state switches between the city list
 * and address list fragments, and single events drive map selection, toasts, focus and finishing.
 * A result leaves as an RESULT_OK intent extra and, when the caller registered one under
 * callbackKey in HLPHPOIServiceSingleInstance, through a callback that finish() invokes before
 * removing the map entries. Login/logout broadcasts and EventBus subscriptions are registered
 * during onCreate and released in onDestroy.
 */
package com.cytavel.poi.business.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.hellobikeatlas.R
import com.cytavel.mvi.ktx.observePageEvent
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.poi.business.map.HLPHPOIMapSelectActivity
import com.cytavel.poi.business.model.toPoiAddress
import com.cytavel.poi.business.search.city.HLPHPOICityListFragment
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.search.poi.HLPHPOIAddressListFragment
import com.cytavel.poi.business.search.ui.action.HLPHPOISearchMainUIAction
import com.cytavel.poi.business.search.ui.event.HLPHPOISearchMainUISingleEvent
import com.cytavel.poi.business.search.ui.event.HLPHPOISearchMainUISingleEvent.CompleteSelectCitySingleEvent
import com.cytavel.poi.business.search.ui.event.HLPHPOISearchMainUISingleEvent.FinishActivitySingleEvent
import com.cytavel.poi.business.search.ui.event.HLPHPOISearchMainUISingleEvent.FocusEditTextEvent
import com.cytavel.poi.business.search.ui.event.HLPHPOISearchMainUISingleEvent.OnSelectPoiSingleEvent
import com.cytavel.poi.business.search.ui.event.HLPHPOISearchMainUISingleEvent.OpenMapSelectSingleEvent
import com.cytavel.poi.business.search.ui.event.HLPHPOISearchMainUISingleEvent.ToastSingleEvent
import com.cytavel.poi.business.search.ui.pageEvent.HLPHPOISearchMainPageEvent.BackFromCommonAddressPageEvent
import com.cytavel.poi.business.search.ui.pageEvent.HLPHPOISearchMainPageEvent.ClearHistoryPageEvent
import com.cytavel.poi.business.search.ui.pageEvent.HLPHPOISearchMainPageEvent.ClearPoiSearchInputPageEvent
import com.cytavel.poi.business.search.ui.pageEvent.HLPHPOISearchMainPageEvent.OnLoginPageEvent
import com.cytavel.poi.business.search.ui.pageEvent.HLPHPOISearchMainPageEvent.OnLogoutPageEvent
import com.cytavel.poi.business.search.ui.pageEvent.HLPHPOISearchMainPageEvent.OnScrolledPageEvent
import com.cytavel.poi.business.search.ui.pageEvent.HLPHPOISearchMainPageEvent.OpenMapSelectPageEvent
import com.cytavel.poi.business.search.ui.pageEvent.HLPHPOISearchMainPageEvent.RefreshCachePageEvent
import com.cytavel.poi.business.search.ui.pageEvent.HLPHPOISearchMainPageEvent.SearchCityPageEvent
import com.cytavel.poi.business.search.ui.pageEvent.HLPHPOISearchMainPageEvent.SearchPoiPageEvent
import com.cytavel.poi.business.search.ui.pageEvent.HLPHPOISearchMainPageEvent.SearchingPoiPageEvent
import com.cytavel.poi.business.search.ui.pageEvent.HLPHPOISearchMainPageEvent.SelectedCityPageEvent
import com.cytavel.poi.business.search.ui.pageEvent.HLPHPOISearchMainPageEvent.SelectedPoiPageEvent
import com.cytavel.poi.business.search.ui.pageEvent.HLPHPOISearchMainPageEventDispatcher
import com.cytavel.poi.business.search.ui.state.HLPHPOISearchMainUIState
import com.cytavel.poi.business.search.view.addresssearch.AddressSearchView
import com.cytavel.poi.business.search.view.addresssearch.AddressSearchViewListener
import com.cytavel.poi.business.search.vm.HLPHPOISearchMainViewModel
import com.cytavel.poi.business.ubt.HLPHPOIAddressListUbt
import com.cytavel.poi.business.ubt.HLPHPOICityListUbt
import com.cytavel.poi.util.getSearchType
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOICommonAddress
import com.cytavel.servicepoi.model.HLPHPOIServiceSingleInstance
import com.cytavel.servicepoi.model.POISelectResult
import com.cytavel.ui.util.HMUIKeyboardHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.LazyThreadSafetyMode

class HLPHPOISearchMainActivity : BaseActivity() {

    companion object {
        /**
         * Launches without awaiting a result, so the choice reaches the caller only through a
         * callback registered under the arg's callbackKey; the "arg" extra key must match what
         * onCreate and initView read back.
         */
        fun start(context: Context, arg: HLPHPOISearchArg) {
            val intent = Intent(context, HLPHPOISearchMainActivity::class.java)
            intent.putExtra("arg", arg)
            context.startActivity(intent)
        }

        /**
         * The RESULT_OK intent built in finishWithResult is delivered to the caller's
         * onActivityResult with this requestCode.
         */
        fun startForResult(activity: Activity, arg: HLPHPOISearchArg, requestCode: Int) {
            val intent = Intent(activity, HLPHPOISearchMainActivity::class.java)
            intent.putExtra("arg", arg)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Same as startForResult, but the result is routed to the fragment's onActivityResult
         * instead of its host activity's.
         */
        fun startForResultFromFragment(fragment: Fragment, arg: HLPHPOISearchArg, requestCode: Int) {
            val intent = Intent(fragment.context, HLPHPOISearchMainActivity::class.java)
            intent.putExtra("arg", arg)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    override fun getContentView(): Int = R.layout.poi_activity_search_main

    override fun hasTransition() = false

    /**
     * Whichever list fragment is visible; showFragment compares against it to skip redundant
     * transactions and to know what to hide.
     */
    private var currentFragment: Fragment? = null

    /**
     * The first access registers the ViewModel as a lifecycle observer and subscribes the loading
     * spinner; lazy runs this only once, so neither is added twice. NONE skips synchronization,
     * which holds here because every access happens on the main thread (the EventBus subscribers
     * use ThreadMode.MAIN).
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(HLPHPOISearchMainViewModel::class.java)
            .also {
                lifecycle.addObserver(it)
                it.loadingUIState.observe(this) { loading ->
                    if (loading == true) showLoading() else hideLoading()
                }
            }
    }

    /**
     * Obtained through ViewModelProviders for this activity, so it lives as long as viewModel and
     * survives configuration changes with it.
     */
    private val pageEventDispatcher by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(HLPHPOISearchMainPageEventDispatcher::class.java)
    }

    /**
     * Built the first time displayPageType becomes 0, so it captures whatever searchArg holds at
     * that moment; the same instance is then reused by showFragment.
     */
    private val cityFragment by lazy(LazyThreadSafetyMode.NONE) {
        HLPHPOICityListFragment(viewModel.searchArg)
    }

    /**
     * Built the first time displayPageType becomes 1, with the same searchArg capture rule as
     * cityFragment.
     */
    private val poiFragment by lazy(LazyThreadSafetyMode.NONE) {
        HLPHPOIAddressListFragment(viewModel.searchArg)
    }


    /**
     * Its listener is set and it is registered in initListener; onDestroy unregisters it.
     */
    private val loginOrOutReceiver = LoginOrOutReceiver()

    // 使用 lateinit 持有视图引用
    lateinit var addressSearchView: AddressSearchView
    /**
     * Assigned first thing in onCreate; every init step dereferences them, so touching them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var backButton: ImageView

    // 回退结果相关的成员变量
    private var poiSelectCallback: ((HLPHPOIAddress?) -> Unit)? = null
    /**
     * handleCallbackKey leaves at most one of these non-null, preferring the city callback.
     */
    private var citySelectCallback: ((POISelectResult) -> Unit)? = null
    /**
     * Written by finishWithResult only when a callback exists and read by finish(); on a plain
     * back press they stay null, so the POI callback receives null and the city callback receives
     * a result with both fields null.
     */
    private var selectedAddress: HLPHPOIAddress? = null
    private var selectedWaypoints: List<HLPHPOIAddress>? = null

    /**
     * Views are looked up before the init steps because initView, initObserver and initListener
     * all use the lateinit view fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 手动查找视图
        addressSearchView = findViewById(R.id.asvSearch)
        backButton = findViewById(R.id.ivBack)

        registerEventBus()
        initView()
        initObserver()
        initListener()

        // A missing or wrongly typed extra yields null through as?, in which case no InitAction is
        // sent and no callback is fetched, so finish() reports nothing to any caller.
        val arg = intent.getSerializableExtra("arg") as? HLPHPOISearchArg
        if (arg != null) {
            viewModel.submitAction(
                HLPHPOISearchMainUIAction.InitAction(arg)
            )
            // 取出回调
            handleCallbackKey(arg.callbackKey)
        }
    }

    /**
     * Sets the status bar to dark text, then gives the search view its starting search type from
     * the arg; with no arg the type is left as the view's default.
     */
    private fun initView(){
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
        (intent.getSerializableExtra("arg") as? HLPHPOISearchArg)?.let {
            addressSearchView.setOriginSearchType(
                it.getSearchType()
            )
        }
    }

    private fun initListener() {
        // 使用 findViewById 手动查找的视图
        backButton.setOnClickListener {
            // Tracks the cancel differently per page. The last typed keyword goes as the final
            // input and the earlier ones as history: inputs ["a","ab","abc"] send "abc" and
            // ["a","ab"], and an empty list sends "" and [].
            val uiState = viewModel.uiState.value
            // 0: 城市列表页
            if (uiState?.displayPageType == 0) {
                val historyKeywords = addressSearchView.allCityInputText ?: emptyList()
                HLPHPOICityListUbt.trackCancelClickEvent(
                    viewModel.searchArg.ubtParams,
                    viewModel.selectedAddress?.cityName,
                    historyKeywords.lastOrNull() ?: "",
                    historyKeywords.dropLast(1)
                )
            }
            // 1: 地址列表页
            if (uiState?.displayPageType == 1) {
                val historyKeywords = addressSearchView.allPoiInputText ?: emptyList()
                HLPHPOIAddressListUbt.trackCancelClickEvent(
                    viewModel.searchArg.ubtParams,
                    viewModel.selectedAddress?.cityName,
                    historyKeywords.lastOrNull() ?: "",
                    historyKeywords.dropLast(1)
                )
            }
            // Goes through the overridden finish(), so any registered callback still fires with
            // whatever selectedAddress holds, which is null unless finishWithResult ran.
            finish()
        }

        addressSearchView.setAddressSearchViewListener(object : AddressSearchViewListener {
            override fun onPoiSearchQueryChanged(newQuery: String, textSource: Int) {
                // The fragment is told a search is starting right away, while the search itself is
                // posted to the view's queue, so it runs after this callback returns and reads
                // editingWaypointNo at that later point.
                pageEventDispatcher.dispatch(SearchingPoiPageEvent)
                addressSearchView.post {
                    searchPoiWithQuery(newQuery, textSource)
                }
            }

            override fun onPoiTextEditEnd(position: Int, changed: Boolean) {
                viewModel.submitAction(
                    HLPHPOISearchMainUIAction.PoiTextEditEndAction(position, changed)
                )
            }

            // The position is ignored; losing focus triggers a search with an empty query for the
            // edited waypoint.
            override fun onClearFocus(position: Int) {
                pageEventDispatcher.dispatch(SearchingPoiPageEvent)
                addressSearchView.post {
                    searchPoiAfterEdit()
                }
            }

            // Each city query carries the base city from toBaseCity(), so results are computed
            // against the current selection.
            override fun onCitySearchQueryChanged(newQuery: String) {
                pageEventDispatcher.dispatch(
                    SearchCityPageEvent(
                            viewModel.toBaseCity(),
                        newQuery
                    )
                )
            }

            override fun onConfirmClick() {
                viewModel.submitAction(
                    HLPHPOISearchMainUIAction.ConfirmClickAction
                )
            }

            // editingWaypointNo is read at click time, tying the new waypoint to whichever field
            // is being edited.
            override fun onAddWaypointClick() {
                viewModel.submitAction(
                    HLPHPOISearchMainUIAction.ClickAddWaypointAction(addressSearchView.editingWaypointNo)
                )
            }

            override fun onWaypointRemoved(position: Int) {
                viewModel.submitAction(
                    HLPHPOISearchMainUIAction.RemoveWaypointAction(position)
                )
            }

            override fun onStartEditPoi() {
                viewModel.submitAction(
                    HLPHPOISearchMainUIAction.ClickPoiEditTextAction
                )
                // Page 0 uses the city list tracker and page 1 the address list tracker; any other
                // page value tracks nothing.
                if (viewModel.uiState.value?.displayPageType == 0) {
                    HLPHPOICityListUbt.trackAddressInputClickEvent(
                        viewModel.searchArg.ubtParams,
                        viewModel.selectedAddress?.cityName
                    )
                }
                if (viewModel.uiState.value?.displayPageType == 1) {
                    HLPHPOIAddressListUbt.trackAddressInputClickEvent(
                        viewModel.searchArg.ubtParams,
                        viewModel.selectedAddress?.cityName
                    )
                }
            }

            override fun onStartEditCity() {
                viewModel.submitAction(
                    HLPHPOISearchMainUIAction.ClickCityEditTextAction
                )
                if (viewModel.uiState.value?.displayPageType == 0) {
                    HLPHPOICityListUbt.trackCityInputClickEvent(
                        viewModel.searchArg.ubtParams,
                        viewModel.selectedAddress?.cityName
                    )
                }
                if (viewModel.uiState.value?.displayPageType == 1) {
                    HLPHPOIAddressListUbt.trackCityInputClickEvent(
                        viewModel.searchArg.ubtParams,
                        viewModel.selectedAddress?.cityName
                    )
                }
            }

            // Map selection is always tracked with the address list tracker, whichever page is
            // showing.
            override fun onMapSelectClick() {
                viewModel.submitAction(
                    HLPHPOISearchMainUIAction.ClickMapSelectAction(addressSearchView.editingWaypointNo)
                )
                HLPHPOIAddressListUbt.trackSelectPointOnMapClickEvent(
                    viewModel.searchArg.ubtParams,
                    viewModel.selectedAddress?.cityName
                )
            }

            override fun onClearButtonClicked(position: Int) {
                viewModel.submitAction(
                    HLPHPOISearchMainUIAction.ClearButtonClickedAction(position)
                )
            }

            override fun onMoveWaypoint(fromPosition: Int, toPosition: Int) {
                viewModel.submitAction(
                    HLPHPOISearchMainUIAction.MoveWaypointAction(fromPosition, toPosition)
                )
            }

        })

        loginOrOutReceiver.setOnLoginOrOutListener(object : LoginOrOutReceiver.OnLoginOrOutListener {
            override fun onLoginSuccess() {
                pageEventDispatcher.dispatch(OnLoginPageEvent)
            }

            override fun onLogoutSuccess() {
                pageEventDispatcher.dispatch(OnLogoutPageEvent)
            }
        })
        // Only in-process broadcasts sent through LocalBroadcastManager with these two actions
        // reach the receiver; each is forwarded as a page event.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginOrOutReceiver, IntentFilter().apply {
            addAction("com.cytavel.login.action")
            addAction("com.cytavel.logout.action")
        })
    }

    /**
     * Uses the edited waypoint's address as the search context and falls back to selectedAddress;
     * if both are null it returns without dispatching, so SearchingPoiPageEvent stays the last
     * event sent.
     */
    private fun searchPoiWithQuery(newQuery: String, textSource: Int) {
        var waypoint =
            viewModel.getWaypointAddress(addressSearchView.editingWaypointNo)
        if (waypoint == null) {
            waypoint =
                viewModel.selectedAddress ?: return
        }
        pageEventDispatcher.dispatch(
            SearchPoiPageEvent(
                waypoint,
                newQuery,
                textSource
            )
        )
    }

    /**
     * Same context lookup as searchPoiWithQuery, but always with an empty query and text source 0.
     */
    private fun searchPoiAfterEdit() {
        var waypoint =
            viewModel.getWaypointAddress(addressSearchView.editingWaypointNo)
        if (waypoint == null) {
            waypoint =
                viewModel.selectedAddress ?: return
        }
        pageEventDispatcher.dispatch(
            SearchPoiPageEvent(
                waypoint,
                "",
                0
            )
        )
    }

    private fun initObserver() {
        // Page 0 shows the city list and requests it with a null query; page 1 shows the address
        // list and signals searching only when an address context exists; other values change
        // nothing.
        observeState(viewModel, HLPHPOISearchMainUIState::displayPageType) {
            when (it) {
                0 -> {
                    showFragment(cityFragment)
                    pageEventDispatcher.dispatch(
                        SearchCityPageEvent(
                                viewModel.toBaseCity(),
                            null
                        )
                    )
                }
                1 -> {
                    showFragment(poiFragment)
                    if (viewModel.selectedAddress != null) {
                        pageEventDispatcher.dispatch(
                            SearchingPoiPageEvent
                        )
                    }
                }
            }
        }
        // Every change of the search bar model rebinds the whole view.
        observeState(viewModel, HLPHPOISearchMainUIState::searchBarModel) {
            addressSearchView.bindData(it)
        }
        // One-shot events go to the handler from singleEventObserver.
        observeSingleEvent(viewModel, singleEventObserver())

        // Selections coming through the dispatcher become ViewModel actions tagged with the
        // current editingWaypointNo; every other event type, including the ones this activity
        // dispatches, falls to else.
        observePageEvent(pageEventDispatcher) {
            when(it) {
                is SelectedCityPageEvent -> {
                    viewModel.submitAction(
                        HLPHPOISearchMainUIAction.SelectedCityAction(
                            it.city,
                            addressSearchView.editingWaypointNo
                        )
                    )
                }
                is SelectedPoiPageEvent -> {
                    viewModel.submitAction(
                        HLPHPOISearchMainUIAction.CompleteSelectPoiAction(
                            it.poiAddress,
                            it.poiSource,
                            addressSearchView.editingWaypointNo
                        )
                    )
                }
                is OnScrolledPageEvent -> {
                    hideKeyboard()
                }
                is OpenMapSelectPageEvent -> {
                    viewModel.submitAction(
                        HLPHPOISearchMainUIAction.ClickMapSelectAction(addressSearchView.editingWaypointNo)
                    )
                }
                is ClearPoiSearchInputPageEvent -> {
                    addressSearchView.clearCurrentPoiSearchInput()
                }
                else -> Unit
            }
        }
    }

    /**
     * Returns the handler instead of acting directly, so initObserver can pass it to
     * observeSingleEvent.
     */
    private fun singleEventObserver(): (HLPHPOISearchMainUISingleEvent) -> Unit = {
        when(it) {
            is OpenMapSelectSingleEvent -> {
                // 200: 地图选点请求码
                HLPHPOIMapSelectActivity.startForResult(
                    this,
                    it.arg,
                    200
                )
            }

            is ToastSingleEvent -> toast(it.message)

            is CompleteSelectCitySingleEvent -> {
                // A null city name leaves the search view's city text unchanged.
                it.cityName?.let { city ->
                    addressSearchView.setSelectedCity(city)
                }
            }

            is OnSelectPoiSingleEvent -> {
                // A null POI name leaves the search view's text unchanged.
                it.poiName?.let { poi ->
                    addressSearchView.setSelectedPoi(poi)
                }
            }

            is FinishActivitySingleEvent -> {
                // finishWithResult decides what the callbacks and the result intent receive.
                finishWithResult(it.waypoints, it.poiAddress)
            }
            is FocusEditTextEvent -> {
                // Posted so the focus request runs after the current message on the view's queue
                // rather than inside the event dispatch.
                addressSearchView.post {
                    addressSearchView.focusEditText(it.position)
                }
            }
            else -> {}
        }
    }

    /**
     * Hides the previous fragment, then shows the target if it was already added or adds it
     * otherwise. Example: page 0 then 1 hides the city list and adds the address list; returning
     * to 0 hides the address list and shows the city list. commitNow makes isAdded true before the
     * next call, and AllowingStateLoss avoids an exception if state was already saved.
     */
    private fun showFragment(targetFragment: Fragment) {
        if (currentFragment == targetFragment) return

        val transaction = supportFragmentManager.beginTransaction()
        currentFragment?.let { transaction.hide(it) }

        if (targetFragment.isAdded) {
            transaction.show(targetFragment).commitNowAllowingStateLoss()
        } else {
            transaction.add(R.id.flFragmentContainer, targetFragment).commitNowAllowingStateLoss()
        }
        currentFragment = targetFragment
    }

    /**
     * 200 is the map selection request started from singleEventObserver; a missing or wrongly
     * typed extra ends handling without any action. A map result is submitted with POI source 1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 200: 地图选点返回
        if (requestCode == 200) {
            val address = data?.getSerializableExtra("HP_POI_MAP_SELECT_RESULT") as? HLPHPOIAddress ?: return
            viewModel.submitAction(
                HLPHPOISearchMainUIAction.CompleteSelectPoiAction(
                    address,
                    1,
                    addressSearchView.editingWaypointNo
                )
            )
        // 300: 常用地址返回
        } else if (requestCode == 300) {
            // For request 300, a common address is converted and submitted with POI source 2.
            val commonAddress =
                data?.getSerializableExtra("intent_response_common_addr_result") as? HLPHPOICommonAddress
            // Tracks whether a common address arrived; without one, BackFromCommonAddressPageEvent
            // is dispatched instead.
            var hasResult = false
            commonAddress?.let {
                hasResult = true
                viewModel.submitAction(
                    HLPHPOISearchMainUIAction.CompleteSelectPoiAction(
                        it.toPoiAddress(),
                        2,
                        addressSearchView.editingWaypointNo
                    )
                )
            }
            if (!hasResult) {
                pageEventDispatcher.dispatch(
                    BackFromCommonAddressPageEvent
                )
            }
        }
    }

    /**
     * Drops both callback fields and removes this screen's entries from the singleton maps, keyed
     * by the arg's callbackKey and dataSourceKey; the casts to MutableMap are needed because
     * removal is done through them here.
     */
    @Suppress("UNCHECKED_CAST")
    private fun clearCallbacks() {
        poiSelectCallback = null
        citySelectCallback = null
        (HLPHPOIServiceSingleInstance.callbackMap as MutableMap<String?, *>).remove(viewModel.searchArg.callbackKey)
        (HLPHPOIServiceSingleInstance.callbackMap2 as MutableMap<String?, *>).remove(viewModel.searchArg.callbackKey)
        (HLPHPOIServiceSingleInstance.dataSourceMap as MutableMap<String?, *>).remove(viewModel.searchArg.dataSourceKey)
    }

    /**
     * Looks in callbackMap2 first and only consults callbackMap when no city callback is found; a
     * null key leaves both callbacks null.
     */
    @Suppress("UNCHECKED_CAST")
    private fun handleCallbackKey(callbackKey:String?) {
        if (callbackKey != null) {
            citySelectCallback = HLPHPOIServiceSingleInstance.callbackMap2[callbackKey] as ((POISelectResult) -> Unit)?
            if (citySelectCallback == null) {
                poiSelectCallback = HLPHPOIServiceSingleInstance.callbackMap[callbackKey] as ((HLPHPOIAddress?) -> Unit)?
            }
        }
    }

    /**
     * The result intent is always set; the selection is kept for finish() only when a callback
     * will consume it.
     */
    private fun finishWithResult(waypoints: List<HLPHPOIAddress>?, poiAddress: HLPHPOIAddress?) {
        val resultIntent = Intent()
        resultIntent.putExtra("HP_POI_RESULT", poiAddress)
        setResult(Activity.RESULT_OK, resultIntent)

        if (poiSelectCallback != null || citySelectCallback != null) {
            selectedAddress = poiAddress
            selectedWaypoints = waypoints
        }

        finish()
    }

    /**
     * The city callback receives both the waypoints and the address, the POI callback only the
     * address. clearCallbacks nulls both fields, so at most one callback fires, and a second
     * finish() call invokes nothing.
     */
    override fun finish() {
        citySelectCallback?.let {
            val result = POISelectResult().apply {
                waypointAddresses = selectedWaypoints
                poiAddress = selectedAddress
            }
            it.invoke(result)
            clearCallbacks()
        }
        poiSelectCallback?.let {
            it.invoke(selectedAddress)
            clearCallbacks()
        }
        hideKeyboard()
        super.finish()
    }

    /**
     * Releases the status bar helper, the broadcast receiver and the EventBus registration set up
     * during onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginOrOutReceiver)
        unregisterEventBus()
    }

    /**
     * The isRegistered check keeps a repeated call from registering twice, which EventBus rejects
     * with an exception.
     */
    private fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * EventBus events arrive on the main thread and are forwarded into the page event dispatcher
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClearHistoryPageEvent(event: ClearHistoryPageEvent) {
        pageEventDispatcher.dispatch(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshCachePageEvent(event: RefreshCachePageEvent) {
        pageEventDispatcher.dispatch(event)
    }

    /**
     * Does nothing when no view has focus, because the keyboard helper needs a view to act on.
     */
    private fun hideKeyboard() {
        currentFocus?.let { focusView ->
            HMUIKeyboardHelper.hideKeyboard(focusView)
        }
    }
}
