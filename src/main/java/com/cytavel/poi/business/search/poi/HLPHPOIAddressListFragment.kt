/*
 * Shows the address list of a POI search page and turns taps on it into view-model actions,
 * tracking events and page events for the host screen. Page events from an activity-scoped
 * dispatcher become view-model actions. The view model answers with UI state, which the render
 * methods draw into the adapter and the status layouts. It also sends one-off events, which open
 * other screens, dialogs and toasts. onActivityCreated must run setup before InitAction is
 * submitted. A chosen address leaves the page as SelectedPoiPageEvent, and addresses returned from
 * screens opened for a result go back to the view model as SaveSelectAddressAction.
 */
package com.cytavel.poi.business.search.poi

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.model.LatLng
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hlph.map.usergrowth.recommend.helper.HLPHRecommendListHelper
import com.cytavel.hlph.map.usergrowth.recommend.model.HLPHShowRecommendSpotInfo
import com.cytavel.biztoolkit.basis.obj.string.isNotNullOrEmpty
import com.cytavel.mvi.ktx.observePageEvent
import com.cytavel.mvi.ktx.observeUISingleEvent
import com.cytavel.mvi.ktx.observeUIState
import com.cytavel.poi.business.commonaddr.HLPHPOICommonAddressActivity
import com.cytavel.poi.business.model.toPoiAddress
import com.cytavel.poi.business.search.HLPHPOISearchMainActivity
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.search.poi.adapter.HLPHPOIAddressListAdapter
import com.cytavel.poi.business.search.poi.model.HLPHPOICommonAddressDisplayItemModel
import com.cytavel.poi.business.search.poi.model.HLPHPOIItemAddressState
import com.cytavel.poi.business.search.poi.model.HLPHPOIItemFeedbackState
import com.cytavel.poi.business.search.poi.model.IHLPHPOIAddressListItemBaseState
import com.cytavel.poi.business.search.poi.ui.action.HLPHPOIAddressListUIAction
import com.cytavel.poi.business.search.poi.ui.event.HLPHPOIAddressListUISingleEvent
import com.cytavel.poi.business.search.poi.ui.state.HLPHPOIAddressListExceptionState
import com.cytavel.poi.business.search.poi.vm.HLPHPOIAddressListViewModel
import com.cytavel.poi.business.search.ui.pageEvent.HLPHPOISearchMainPageEvent
import com.cytavel.poi.business.search.ui.pageEvent.HLPHPOISearchMainPageEventDispatcher
import com.cytavel.poi.business.ubt.HLPHPOIAddressListUbt
import com.cytavel.poi.databinding.PoiFragmenAddressListBinding
import com.cytavel.router.HelloRouter
import com.cytavel.service.productcenter.model.IPredictDestinationViewFactory
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.viewkit.composite.dialog.HLPHDialogBuilders
import com.cytavel.viewkit.theme.impl.HitchPaxTheme
import com.cytavel.viewkit.util.getResString
import kotlin.LazyThreadSafetyMode

/**
 * The search argument is held for the fragment's whole life and is read by the adapter, the
 * recommend helper, every tracking call and the first InitAction.
 */
class HLPHPOIAddressListFragment(
    val arg: HLPHPOISearchArg,
) : BaseFragment() {

    /**
     * Each access binds the current root view again, so it is valid only while the fragment has a
     * view; requireView throws IllegalStateException before onCreateView or after the view is
     * destroyed.
     */
    private val binding: PoiFragmenAddressListBinding
        get() = PoiFragmenAddressListBinding.bind(requireView())

    /**
     * The first use is in initObserver, which runs from onActivityCreated. Being lazy, the
     * lifecycle observer is registered only once; the loading observer is registered in
     * initObserver for each view.
     */
    private val viewModel: HLPHPOIAddressListViewModel by lazy(LazyThreadSafetyMode.NONE) {
        val model = ViewModelProviders.of(this)[HLPHPOIAddressListViewModel::class.java]
        lifecycle.addObserver(model)
        model
    }

    /**
     * Scoped to the activity rather than to this fragment, so page events dispatched here and
     * events observed here are shared with anything else that gets the dispatcher from the same
     * activity.
     */
    private val pageEventDispatcher: HLPHPOISearchMainPageEventDispatcher by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(requireActivity())
            .get(HLPHPOISearchMainPageEventDispatcher::class.java)
    }

    /**
     * Created on first use, which is when the adapter is built, and handed to the adapter.
     */
    private val predictDestinationViewFactory: IPredictDestinationViewFactory by lazy(LazyThreadSafetyMode.NONE) {
        PoiKit.createPredictDestinationViewFactory()
    }

    /**
     * Built on first use and attached to the RecyclerView by initView; listeners set in
     * initListener and data set by renderAddressList all go to this one instance.
     */
    private val adapter: HLPHPOIAddressListAdapter by lazy(LazyThreadSafetyMode.NONE) {
        HLPHPOIAddressListAdapter(arg, null, predictDestinationViewFactory)
    }
    /**
     * The scene passed to the helper is the search argument's type after mapRecommendScene has
     * folded some values together.
     */
    private val recommendListHelper: HLPHRecommendListHelper by lazy(LazyThreadSafetyMode.NONE) {
        HLPHRecommendListHelper(this, mapRecommendScene(arg.recommendSceneType))
    }
    /**
     * Holds the dialog shown by showLoadingDialog so a later call or a toast can dismiss it; null
     * when none is tracked.
     */
    private var loadingDialog: HMUILoadingDialog? = null
    /**
     * Set when the page is shown and read when it is hidden to compute the stay time; null until
     * the first show.
     */
    private var pageShowTimeMillis: Long? = null

    override fun getContentViewId(): Int = R.layout.poi_fragmen_address_list

    /**
     * Left empty; view setup happens in the parameterless initView, which onActivityCreated calls.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {

    }

    /**
     * Must run before any state is rendered so the list has a layout manager and the adapter that
     * renderAddressList fills.
     */
    fun initView() {
        binding.poiListView.layoutManager = LinearLayoutManager(context)
        binding.poiListView.adapter = adapter
    }

    /**
     * Registers three observers. The first is view-model UI state, which is re-rendered in full on
     * each emission. The second is view-model single events for navigation and dialogs. The third
     * is the host's page events, which are forwarded to the view model as actions.
     */
    fun initObserver() {
        // Reflects the view model's loading state on this page
        viewModel.loadingUIState.observe(viewLifecycleOwner) { loading ->
            if (loading == true) showLoading() else hideLoading()
        }
        // Each emission redraws all four parts from one state object, so every part of the page
        // reflects the same snapshot.
        observeUIState(viewModel) { _uiState ->
            renderAddressList(_uiState.addressListState)
            renderFloatFeedback(_uiState.floatFeedbackVisible)
            renderSearching(_uiState.searchingState)
            renderException(_uiState.exceptionState)
        }
        // One-off events that should act once, such as opening screens and showing dialogs and
        // toasts; events that need a context do nothing when the fragment is detached.
        observeUISingleEvent(viewModel) { _uiEvent ->
            when (_uiEvent) {
                is HLPHPOIAddressListUISingleEvent.OpenLoginSingleEvent -> {
                    // Navigation goes through the router by path and is skipped when there is no
                    // context.
                    this@HLPHPOIAddressListFragment.context?.let {
                        HelloRouter.navigate(it, "/user/login")
                    }
                }

                is HLPHPOIAddressListUISingleEvent.OpenPoiForSetCommonAddressSingleEvent -> {
                    // Opens the search screen for a result; the address it returns comes back
                    // through onActivityResult.
                    HLPHPOISearchMainActivity.startForResultFromFragment(this, _uiEvent.arg, _uiEvent.type)
                }

                is HLPHPOIAddressListUISingleEvent.OpenCommonAddressSingleEvent -> {
                    val context = this@HLPHPOIAddressListFragment.context
                    if (context != null) {
                        // Started with REQUEST_CODE_COMMON, which is not one of the request codes
                        // onActivityResult reads.
                        HLPHPOICommonAddressActivity.start(context, _uiEvent.arg, REQUEST_CODE_COMMON)
                    }
                }

                is HLPHPOIAddressListUISingleEvent.RequestNearbyRecommendSingleEvent -> {
                    // The view model hands over a callback, and onNearbyRecommendRequested makes
                    // sure it is answered even when no context is available.
                    onNearbyRecommendRequested(_uiEvent.hasChangedCity, _uiEvent.latLng, _uiEvent.callBack)
                }

                is HLPHPOIAddressListUISingleEvent.OpenWebPageSingleEvent -> {
                    WebStarter.with(context).url(_uiEvent.url).start()
                }

                is HLPHPOIAddressListUISingleEvent.OpenMapSelectSingleEvent -> {
                    pageEventDispatcher.dispatch(HLPHPOISearchMainPageEvent.OpenMapSelectPageEvent)
                }

                is HLPHPOIAddressListUISingleEvent.PromoCodeJumpH5SingleEvent -> {
                    // The web page is opened first and then the host is told to clear the search
                    // input.
                    WebStarter.with(context).url(_uiEvent.url).start()
                    pageEventDispatcher.dispatch(HLPHPOISearchMainPageEvent.ClearPoiSearchInputPageEvent)
                }

                is HLPHPOIAddressListUISingleEvent.ShowClearHistoryDialogSingleEvent -> {
                    showClearHistoryDialog()
                }

                is HLPHPOIAddressListUISingleEvent.ShowLoadingSingleEvent -> {
                    showLoadingDialog(_uiEvent.message)
                }

                is HLPHPOIAddressListUISingleEvent.ShowLoadSuccessSingleEvent -> {
                    showSuccessToast(_uiEvent.message)
                }

                is HLPHPOIAddressListUISingleEvent.ShowLoadFailSingleEvent -> {
                    showFailToast(_uiEvent.message)
                }
            }
        }
        // Events sent by the host screen; the ones handled here become view-model actions, and any
        // other event is ignored.
        observePageEvent(pageEventDispatcher) { pageEvent ->
            when (pageEvent) {
                is HLPHPOISearchMainPageEvent.SearchingPoiPageEvent -> {
                    viewModel.submitAction(HLPHPOIAddressListUIAction.SearchingPoiPageEvent)
                }

                is HLPHPOISearchMainPageEvent.SearchPoiPageEvent -> {
                    viewModel.submitAction(
                        HLPHPOIAddressListUIAction.SearchPoiAction(
                            pageEvent.poiAddress,
                            pageEvent.keyword,
                            pageEvent.keywordSource
                        )
                    )

                    // After the search action, the adapter also gets the city of the searched
                    // address, separately from the state the view model will emit.
                    adapter.setCityName(pageEvent.poiAddress.cityName)
                }

                is HLPHPOISearchMainPageEvent.OnLoginPageEvent -> {
                    // Login and logout both trigger the same full refresh.
                    viewModel.submitAction(HLPHPOIAddressListUIAction.RefreshPoiAction)
                }

                is HLPHPOISearchMainPageEvent.OnLogoutPageEvent -> {
                    viewModel.submitAction(HLPHPOIAddressListUIAction.RefreshPoiAction)
                }

                is HLPHPOISearchMainPageEvent.BackFromCommonAddressPageEvent -> {
                    viewModel.submitAction(HLPHPOIAddressListUIAction.RefreshCommonAddressAction)
                }

                is HLPHPOISearchMainPageEvent.ClearHistoryPageEvent -> {
                    viewModel.submitAction(HLPHPOIAddressListUIAction.ClearHistoryByPageEventAction)
                }

                is HLPHPOISearchMainPageEvent.RefreshCachePageEvent -> {
                    viewModel.submitAction(HLPHPOIAddressListUIAction.RefreshCacheByPageEventAction)
                }

                else -> Unit
            }
        }
    }

    fun initListener() {
        // A common-address entry either selects its saved address or, when none is saved, asks the
        // view model to start setting one; the click is tracked in both cases by
        // handleCommonAddressClick.
        adapter.setCommonAddressListener { commonAddressDisPlay ->
            commonAddressDisPlay.commonAddress?.let {
                // The let block ends with selectPoi, which returns Unit and is never null, so the
                // elvis branch below runs only when commonAddress is null.
                val poiAddress = it.toPoiAddress()

                // Tracking click type comes from the entry type: 1 gives "4", 2 gives "5", and any
                // other type, such as 4, gives "6".
                val clickType = when (commonAddressDisPlay.type) {
                    1 -> "4"
                    2 -> "5"
                    else -> "6"
                }
                HLPHPOIAddressListUbt.trackSelectAddressInListClickEvent(
                    ubtParams = arg.ubtParams,
                    cityName = viewModel.getPoiAddress()?.cityName,
                    keyword = viewModel.getKeyword().orEmpty(),
                    searchTraceId = viewModel.searchTraceId,
                    type = clickType,
                    poiAddress = poiAddress,
                    parentPoiAddress = null,
                    sequence = 1,
                    weightRank = viewModel.weightRank,
                    selectIndex = ""
                )
                // Source 2 marks a common-address pick, while list, sub-POI and suggestion picks
                // all use 0.
                selectPoi(poiAddress, 2)
            } ?: viewModel.submitAction(HLPHPOIAddressListUIAction.ClickSetCommonAddressAction(commonAddressDisPlay.type))

            handleCommonAddressClick(commonAddressDisPlay)
        }
        // The tracked favorite count is 0 when the view model has no common-address result or no
        // collected list.
        adapter.setMoreClickListener {
            viewModel.submitAction(HLPHPOIAddressListUIAction.ClickCommonAddressMoreAction)
            HLPHPOIAddressListUbt.trackFavoriteAddressClickEvent(
                ubtParam = arg.ubtParams,
                cityName = viewModel.getPoiAddress()?.cityName,
                favoriteAddressSize = viewModel.getCommonAddressResult()?.collectedAddressList?.size ?: 0
            )
        }
        // Only address rows and feedback rows react; any other item type in the list does nothing
        // when clicked.
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position)
            when (item) {
                is HLPHPOIItemAddressState -> {
                    // A non-empty keyword means the row is a search result (click type "1"); null
                    // or empty means the list is showing history (click type "2").
                    val fromResult = viewModel.getKeyword().isNullOrEmpty().not()
                    val clickType = if (fromResult) "1" else "2"

                    HLPHPOIAddressListUbt.trackSelectAddressInListClickEvent(
                        ubtParams = arg.ubtParams,
                        cityName = viewModel.getPoiAddress()?.cityName,
                        keyword = viewModel.getKeyword().orEmpty(),
                        searchTraceId = viewModel.searchTraceId,
                        type = clickType,
                        poiAddress = item.poiAddress,
                        parentPoiAddress = null,
                        sequence = item.position + 1,
                        weightRank = viewModel.weightRank,
                        dataSource = viewModel.searchResult?.dataSource,
                        selectIndex = item.selectIndex
                    )

                    // The extra search-click event is sent only when a keyword is present, so
                    // history picks are not counted as search clicks.
                    if (viewModel.getKeyword().isNullOrEmpty().not()) {
                        HLPHPOIAddressListUbt.trackSearchClickEvent(
                            ubtParams = arg.ubtParams,
                            dataSource = viewModel.searchResult?.dataSource
                        )
                    }

                    selectPoi(item.poiAddress, 0)
                }

                is HLPHPOIItemFeedbackState -> {
                    // Feedback rows open their URL and track the click with click = 2, unlike the
                    // expose events from the render methods, which use 1 and 3.
                    WebStarter.with(context).url(item.url).start()

                    HLPHPOIAddressListUbt.trackFeedbackClickEvent(
                        ubtParams = arg.ubtParams,
                        startAddress = viewModel.getKeyword(),
                        homeCompanyAddress = true,
                        click = 2
                    )
                }

                else -> {}
            }
        }
        // A child POI under a parent row is tracked together with its parent, and its sequence and
        // index come from the parent's position rather than its own.
        adapter.setSubPoiClickListener { childPoiAddress, parentPoiPosition ->
            val fromResult = viewModel.getKeyword().isNullOrEmpty().not()
            val clickType = if (fromResult) "1" else "2"

            // With a keyword and parentPoiPosition 2, selectIndex becomes "RESULT-3"; without a
            // keyword it becomes "HISTORY-3".
            val cachePrefix = if (fromResult) "RESULT" else "HISTORY"
            HLPHPOIAddressListUbt.trackSelectAddressInListClickEvent(
                ubtParams = arg.ubtParams,
                cityName = viewModel.getPoiAddress()?.cityName,
                keyword = viewModel.getKeyword().orEmpty(),
                searchTraceId = viewModel.searchTraceId,
                type = clickType,
                poiAddress = childPoiAddress,
                parentPoiAddress = childPoiAddress.parentPoiAddress,
                sequence = parentPoiPosition + 1,
                weightRank = viewModel.weightRank,
                dataSource = viewModel.searchResult?.dataSource,
                selectIndex = "${cachePrefix}-${parentPoiPosition + 1}"
            )

            // This is true only for a non-null, non-empty keyword, the same test as fromResult
            // above.
            if (viewModel.getKeyword()?.isEmpty()?.not() == true) {
                // 搜索后选中
                HLPHPOIAddressListUbt.trackSearchClickEvent(
                    ubtParams = arg.ubtParams,
                    dataSource = viewModel.searchResult?.dataSource
                )
            }

            selectPoi(childPoiAddress, 0)
        }
        adapter.setOnClearHistoryClickListener {
            viewModel.submitAction(HLPHPOIAddressListUIAction.ClickClearHistoryButtonAction)
        }
        adapter.setOnExpandCityGroupListener { cityName ->
            viewModel.submitAction(HLPHPOIAddressListUIAction.ExpandCityGroupAction(cityName))
        }
        // Suggestion picks are always tracked as type "2", with a one-based index; for example,
        // position 0 gives "SUGGEST-1".
        adapter.setOnSuggestPoiClickListener { poiAddress, position ->
            HLPHPOIAddressListUbt.trackSelectAddressInListClickEvent(
                ubtParams = arg.ubtParams,
                cityName = viewModel.getPoiAddress()?.cityName,
                keyword = viewModel.getKeyword().orEmpty(),
                searchTraceId = viewModel.searchTraceId,
                type = "2",
                poiAddress = poiAddress,
                parentPoiAddress = null,
                sequence = position + 1,
                weightRank = viewModel.weightRank,
                dataSource = viewModel.searchResult?.dataSource,
                selectIndex = "SUGGEST-${position + 1}"
            )

            selectPoi(poiAddress, 0)
        }

        // 设置列表滚动事件
        binding.poiListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Both finger drags and flings tell the host each time the list enters that state;
                // returning to idle sends nothing.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    pageEventDispatcher.dispatch(HLPHPOISearchMainPageEvent.OnScrolledPageEvent)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        // The exception layout's map button sends the same page event as the OpenMapSelect single
        // event, so both paths reach one handler in the host.
        binding.openMapSelectButton.setOnClickListener {
            pageEventDispatcher.dispatch(HLPHPOISearchMainPageEvent.OpenMapSelectPageEvent)
        }

        binding.floatAddAddressButton.setOnClickListener {
            viewModel.submitAction(HLPHPOIAddressListUIAction.ClickFloatAddAddressAction)
        }

        binding.floatReportAddressErrorButton.setOnClickListener {
            viewModel.submitAction(HLPHPOIAddressListUIAction.ClickFloatReportAddressErrorAction)
        }

        binding.addAddressButton.setOnClickListener {
            viewModel.submitAction(HLPHPOIAddressListUIAction.ClickAddAddressAction)
        }
    }

    /**
     * If the page is hidden before it was ever shown, both sides of the subtraction are the
     * current time, so the stay time is about zero.
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        HLPHPOIAddressListUbt.trackPageViewOutEvent(
            ubtParam = arg.ubtParams,
            cityName = viewModel.getPoiAddress()?.cityName,
            stayTime = System.currentTimeMillis() - (pageShowTimeMillis ?: System.currentTimeMillis())
        )
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Recorded before tracking so the next hide measures from this show.
        pageShowTimeMillis = System.currentTimeMillis()
        HLPHPOIAddressListUbt.trackPageViewEvent(
            ubtParam = arg.ubtParams,
            cityName = viewModel.getPoiAddress()?.cityName
        )
    }

    /**
     * Order matters: the list needs its adapter before states render, and observers and listeners
     * are set up before InitAction so whatever the view model emits in response has subscribers.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initView()
        initObserver()
        initListener()

        viewModel.submitAction(HLPHPOIAddressListUIAction.InitAction(arg))
    }

    /**
     * Only request codes 1, 2 and 4 are read; the code is passed on with the address so the view
     * model knows which request it answers.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1
            || requestCode == 2
            || requestCode == 4
        ) {
            // Missing data, a missing extra, or an extra that is not an HLPHPOIAddress all give
            // null, and then no action is submitted.
            data?.getSerializableExtra("HP_POI_RESULT")
                .let { it as? HLPHPOIAddress }
                ?.let { poiAddress ->
                    viewModel.submitAction(
                        HLPHPOIAddressListUIAction.SaveSelectAddressAction(
                            requestCode,
                            poiAddress
                        )
                    )
                }
        }
    }

    /**
     * Folds recommend scene types: 2 and 9 become 2, 1 and 8 become 1, and every other value,
     * including 6 and 7, passes through unchanged; for example, 9 maps to 2 and 5 stays 5.
     */
    private fun mapRecommendScene(recommendSceneType: Int): Int {
        return when (recommendSceneType) {
            2, 9 -> {
                2
            }

            1,8 -> {
                1
            }

            6 -> 6
            7 -> 7
            else -> recommendSceneType
        }
    }

    /**
     * Any earlier dialog is dismissed first so only the newest one is tracked. Any exception
     * thrown while dismissing, building or showing is swallowed by runCatching, so a failed show
     * leaves no new dialog.
     */
    private fun showLoadingDialog(text: String) {
        runCatching {
            loadingDialog?.dismiss()

            HMUILoadingDialog.Builder(baseActivity)
                .apply { setMessage(text) }
                .create().apply {
                    // The user can dismiss it by touching outside or pressing back, so success or
                    // failure toasts may arrive after it is already gone.
                    setCanceledOnTouchOutside(true)
                    setCancelable(true)
                }
                .also {
                    it.show()

                    loadingDialog = it
                }
        }
    }

    /**
     * The finally block clears the reference even when dismiss throws; the exception itself still
     * propagates to the caller.
     */
    private fun dismissLoadingDialog() {
        try {
            loadingDialog?.dismiss()
        } finally {
            loadingDialog = null
        }
    }

    /**
     * Success and failure toasts both close the loading dialog first, so a load shown by
     * ShowLoadingSingleEvent ends when its result arrives.
     */
    private fun showSuccessToast(text: String) {
        dismissLoadingDialog()
        context?.let {
            HMUIToast.toastSuccess(it, text)
        }
    }

    private fun showFailToast(text: String) {
        dismissLoadingDialog()
        context?.let {
            HMUIToast.toastFail(it, text)
        }
    }

    /**
     * A null or empty list hides the RecyclerView and leaves the adapter's old data in place;
     * otherwise the adapter's data is replaced in full.
     */
    private fun renderAddressList(addressListState: List<IHLPHPOIAddressListItemBaseState>?) {
        if (addressListState.isNullOrEmpty()) {
            binding.poiListView.gone()
        } else {
            binding.poiListView.visible()
            adapter.setNewData(addressListState)
        }
    }

    /**
     * A null state hides the whole exception layout; otherwise the text and each of its two
     * buttons are shown or hidden from the state's flags.
     */
    private fun renderException(exceptionState: HLPHPOIAddressListExceptionState?) {
        if (exceptionState == null) {
            binding.exceptionLayout.gone()
        } else {
            binding.exceptionLayout.visible()
            binding.exceptionText.text = exceptionState.exceptionText

            if (exceptionState.openMapSelectVisible) {
                binding.openMapSelectButton.text = exceptionState.openMapSelectText
                binding.openMapSelectButton.visible()
            } else {
                binding.openMapSelectButton.gone()
            }

            if (exceptionState.feedbackAddAddressVisible) {
                binding.addAddressButton.visible()

                // This is tracked on every state emission that has the flag set, not only when the
                // button first appears.
                HLPHPOIAddressListUbt.trackFeedbackExposeEvent(
                    ubtParams = arg.ubtParams,
                    startAddress = viewModel.getKeyword(),
                    click = 1
                )
            } else {
                binding.addAddressButton.gone()
            }
        }
    }

    /**
     * As with the exception layout, each emitted state with the flag set sends another expose
     * event, here with click = 3.
     */
    private fun renderFloatFeedback(visible: Boolean) {
        if (visible) {
            binding.feedbackLayout.visible()

            HLPHPOIAddressListUbt.trackFeedbackExposeEvent(
                ubtParams = arg.ubtParams,
                startAddress = viewModel.getKeyword(),
                click = 3
            )
        } else {
            binding.feedbackLayout.gone()
        }
    }

    /**
     * Non-empty text shows the searching layout, starts its animation and sets the text; null or
     * empty text hides it and pauses the animation.
     */
    private fun renderSearching(text: String?) {
        if (text.isNotNullOrEmpty()) {
            binding.searchingLayout.visible()
            binding.loadingView.playAnimation()
            binding.searchingText.text = text
        } else {
            binding.searchingLayout.gone()
            binding.loadingView.pauseAnimation()
        }
    }

    private fun onNearbyRecommendRequested(
        hasChangedCity: Boolean,
        latLng: LatLng?,
        callBack: (recommendSpotInfo: HLPHShowRecommendSpotInfo?) -> Unit
    ) {
        // When detached, the callback is still called, with null, so the view model always gets an
        // answer.
        context?.let {
            recommendListHelper.requestNearbyRecommend(it, latLng, hasChangedCity, callBack)
        } ?: run {
            callBack(null)
        }
    }

    /**
     * Confirming submits ConfirmClearHistoryAction and cancelling only tracks the cancel; the
     * dialog cannot be dismissed any other way and closes itself after either button.
     */
    private fun showClearHistoryDialog() {
        context?.let { ctx ->
            HLPHDialogBuilders.commonDialogBuilder(ctx, HitchPaxTheme) {
                title(getResString(R.string.poi_clear_history_confirm_title))
                message(getResString(R.string.poi_clear_history_confirm_message))

                positiveButton(getResString(R.string.poi_clear_history_confirm)) {
                    viewModel.submitAction(HLPHPOIAddressListUIAction.ConfirmClearHistoryAction)
                }
                negativeButton(getResString(R.string.poi_menu_cancel)) {
                    HLPHPOIAddressListUbt.trackCancelClearHistory(arg.ubtParams)
                }
                cancelable(false)
                autoDismiss(true)
            }.build().show()

            // The expose event is tracked right after show, and only when a context was available
            // to build the dialog.
            HLPHPOIAddressListUbt.trackClearHistoryDialogExposeEvent(arg.ubtParams)
        }
    }

    /**
     * Only entry types 1, 2 and 4 are tracked, each with whether an address is saved; any other
     * type sends nothing here.
     */
    private fun handleCommonAddressClick(commonAddressItem: HLPHPOICommonAddressDisplayItemModel) {
        when (commonAddressItem.type) {
            1 -> {
                HLPHPOIAddressListUbt.trackSelectHomeClickEvent(
                    ubtParam = arg.ubtParams,
                    cityName = viewModel.getPoiAddress()?.cityName,
                    hasHome = commonAddressItem.commonAddress != null
                )
            }

            2 -> {
                HLPHPOIAddressListUbt.trackSelectCompanyClickEvent(
                    ubtParam = arg.ubtParams,
                    cityName = viewModel.getPoiAddress()?.cityName,
                    hasCompany = commonAddressItem.commonAddress != null
                )
            }

            4 -> {
                HLPHPOIAddressListUbt.trackSelectCollectedClickEvent(
                    ubtParam = arg.ubtParams,
                    cityName = viewModel.getPoiAddress()?.cityName,
                    hasFavoriteAddress = commonAddressItem.commonAddress != null
                )
            }
        }
    }

    /**
     * The fragment does not act on the chosen address itself; it reports it and its source to the
     * host through the shared dispatcher.
     */
    private fun selectPoi(poiAddress: HLPHPOIAddress, poiSource: Int) {
        pageEventDispatcher.dispatch(
            HLPHPOISearchMainPageEvent.SelectedPoiPageEvent(
                poiAddress,
                poiSource
            )
        )
    }

    companion object {
        /**
         * Request code used when opening the common address screen.
         */
        private const val REQUEST_CODE_COMMON = 300
    }
}
