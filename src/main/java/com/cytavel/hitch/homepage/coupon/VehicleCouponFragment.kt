/*
 * Shows one coupon tab as a list fed by a view model, and reports which coupon rows the user has
 * seen. The tab item and parent index arrive as arguments, and the tab code picks one of two
 * paths: the all-coupons path with CouponAllListModel and a grouped adapter, or a paged path with
 * CouponListModel and a load-more adapter. Each time the fragment is shown it resets to the first
 * page and reloads. Results come back through LiveData observers that switch between the empty,
 * error and list layouts. Exposure is reported when scrolling stops, after a first page is laid
 * out, and on show, and exposedPositions keeps rows from being reported twice while they stay on
 * screen.
 */
package com.cytavel.hitch.homepage.coupon

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.utils.NetworkUtil
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.ui.util.NoDoubleClickListener
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.CouponAdapterV2
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.CouponAdapterV3
import com.cytavel.userbundle.business.coupon.mycoupon.helper.AllCouponHelper
import com.cytavel.userbundle.business.coupon.mycoupon.model.CouponAllListModel
import com.cytavel.userbundle.business.coupon.mycoupon.model.CouponListModel
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponAllListResultItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponAllResult
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponListResult
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponStoreBean
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.getBusinessInfo
import com.cytavel.userbundle.business.coupon.mycoupon.myinterface.ToTabCallback
import com.cytavel.userbundle.business.coupon.mycoupon.view.CouponLoadMoreView
import com.cytavel.userbundle.utils.JSONUtils
import com.cytavel.userbundle.utils.ResImageUpCloudUtil
import com.cytavel.userbundle.utils.UserUbtUtil

class VehicleCouponFragment : BaseFragment() {

    /**
     * Paged adapter for ordinary tabs; it stays null on the all-coupons path, so every use goes
     * through a safe call.
     */
    private var couponAdapter: BaseQuickAdapter<CouponItem, BaseViewHolder>? = null
    /**
     * Grouped adapter for the all-coupons path; it stays null on the paged path.
     */
    private var allCouponAdapter: BaseQuickAdapter<CouponAllListResultItem, BaseViewHolder>? = null
    private var couponListModel: CouponListModel? = null
    private var couponAllListModel: CouponAllListModel? = null
    /**
     * Last paged result received; onFragmentShow checks that it has coupons before reporting
     * visible rows.
     */
    private var couponListResult: CouponListResult? = null
    /**
     * Set in onAttach when the host implements the interface and cleared in onDetach, so store
     * updates reach only an attached host.
     */
    private var callbackListener: FragmentCallbackListener? = null
    private var toTabCallback: ToTabCallback? = null
    /**
     * Used when no arguments are given; its code 100 is the code isAllCouponTab checks for.
     */
    private var tabItem = CouponTabItem(DEFAULT_TAB_NAME, 100)
    /**
     * Next page number to request. It is reset to FIRST_PAGE on reload and advanced by
     * showCouponList after each non-empty page, so it goes from 1 to 2 after a page of ten
     * coupons.
     */
    private var pageIndex = FIRST_PAGE
    /**
     * Adapter positions seen in the latest exposure pass. It is cleared on hide and show so rows
     * are reported again the next time the tab appears.
     */
    private val exposedPositions = arrayListOf<Int>()
    private var couponStoreUrl = ""
    /**
     * Stays -1 when there are no arguments; otherwise it holds the value newInstance stored.
     */
    private var parentIndex = -1

    override fun getContentViewId() = R.layout.fragment_vehicle_coupon

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    /**
     * Views are set up first because setupRecyclerView reads the inflated layout, and the
     * observers registered afterwards are tied to viewLifecycleOwner.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.setupRecyclerView()
        this.initViewModels()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentCallbackListener) {
            this.callbackListener = context
        }
    }

    /**
     * Rebuilds the tab item from the JSON string newInstance stored. This runs before
     * onActivityCreated, so setupRecyclerView and observeData see the real tab code instead of the
     * default.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            tabItem = JSONUtils.fromJson(
                it.getString(TAB_ITEM_KEY),
                CouponTabItem::class.java
            )
            parentIndex = it.getInt(PARENT_INDEX_KEY)
        }
    }

    override fun onDetach() {
        super.onDetach()
        this.callbackListener = null
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Forgetting the exposed rows lets the same rows be reported again when the tab comes
        // back.
        exposedPositions.clear()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // The reload resets pageIndex to FIRST_PAGE, so its result replaces the list instead of
        // being appended.
        this.reloadCoupons()
        this.exposedPositions.clear()
        // Runs only when an earlier paged result had coupons, so an empty tab or an all-coupons
        // tab reports nothing here.
        couponListResult?.coupons?.takeIf { it.size > 0 }?.let {
            reportVisibleItems()
        }
    }

    /**
     * Shows the list and hides the empty and error layouts before loading. With no network it
     * shows the error layout and sends no request. Results arrive later through the observers set
     * up in observeData.
     */
    private fun reloadCoupons() {
        view?.findViewById<LinearLayout>(R.id.messageEmptyLayout)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.errorLayout)?.visibility = View.GONE
        view?.findViewById<RecyclerView>(R.id.couponLayout)?.visibility = View.VISIBLE
        this.pageIndex = FIRST_PAGE

        if (NetworkUtil.isNetworkAvailable(context)) {
            if (isAllCouponTab(this.tabItem.couponTabCode)) {
                this.couponAllListModel?.loadCouponAllList()
            } else {
                this.couponListModel?.loadCouponList(this.tabItem.couponTabCode, this.pageIndex)
            }
        } else {
            view?.findViewById<LinearLayout>(R.id.messageEmptyLayout)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.errorLayout)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.couponLayout)?.visibility = View.GONE
        }
    }

    private fun setupRecyclerView() {
        loadEmptyImage()

        view?.findViewById<TextView>(R.id.error_reload_tv)?.setOnClickListener(object :
            NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // Retries with the current pageIndex, which is FIRST_PAGE after an offline reload.
                // The error layout stays until showAllCoupons or showCouponList hides it.
                if (isAllCouponTab(tabItem.couponTabCode)) {
                    couponAllListModel?.loadCouponAllList()
                } else {
                    couponListModel?.loadCouponList(tabItem.couponTabCode, pageIndex)
                }
            }
        })

        // The tab code picks the adapter once here, and observeData makes the same check, so the
        // adapter and the observed LiveData belong to the same path.
        if (isAllCouponTab(tabItem.couponTabCode)) {
            allCouponAdapter = CouponAdapterV3(requireContext(), tabItem).apply {
                tabCallback = toTabCallback
            }
            view?.findViewById<RecyclerView>(R.id.couponLayout)?.run {
                adapter = allCouponAdapter
            }
        } else {
            couponAdapter = CouponAdapterV2(requireContext(), tabItem, parentIndex).apply {
                this.setEnableLoadMore(true)
                this.setLoadMoreView(CouponLoadMoreView())
                // Load more calls loadNextPage, which requests pageIndex; showCouponList then
                // appends because pageIndex is past FIRST_PAGE.
                this.setOnLoadMoreListener({
                    loadNextPage()
                }, view?.findViewById<RecyclerView>(R.id.couponLayout))
            }
            view?.findViewById<RecyclerView>(R.id.couponLayout)?.run {
                adapter = couponAdapter
            }
        }

        requireView().findViewById<RecyclerView>(R.id.couponLayout).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.couponLayout)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Reports only when scrolling settles, not on every scroll step.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        reportVisibleItems()
                    }
                }
            })
        requireView().findViewById<RecyclerView>(R.id.couponLayout).addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                // The first row gets 12dp above it and every other row gets 8dp, both converted
                // with dip2px.
                outRect.top = if (position == 0) {
                    DeviceUtil.dip2px(context, 12f)
                } else {
                    DeviceUtil.dip2px(context, 8f)
                }
            }
        })
    }

    private fun loadEmptyImage() {
        val emptyImageView: TextView? = mRootView?.findViewById(R.id.emptyImgTv)
        ResImageUpCloudUtil.instance.loadDrawableTop(
            emptyImageView,
            EMPTY_IMAGE_URL
        )
    }

    /**
     * Both view models are scoped to the fragment, not its view, and the null checks keep the same
     * instances if onActivityCreated runs again.
     */
    private fun initViewModels() {
        if (this.couponListModel == null) {
            this.couponListModel =
                ViewModelProviders.of(this).get(CouponListModel::class.java)
        }

        if (this.couponAllListModel == null) {
            this.couponAllListModel =
                ViewModelProviders.of(this).get(CouponAllListModel::class.java)
        }
        observeData()
    }

    private fun loadNextPage() {
        // Requests the page pageIndex points at. The counter is advanced in showCouponList once a
        // non-empty page arrives, not here.
        couponListModel?.loadCouponList(tabItem.couponTabCode, pageIndex)
    }

    private fun observeData() {
        if (isAllCouponTab(tabItem.couponTabCode)) {
            // Returning when an observer already exists keeps a second registration from showing
            // each result twice.
            if (this.couponAllListModel?.couponAllData?.hasObservers() == true) {
                return
            }
            try {
                this.couponAllListModel?.couponAllData?.observe(
                    this.viewLifecycleOwner,
                    Observer { result ->
                        this.showAllCoupons(result)
                    }
                )
            } catch (e: Exception) {
            }
        } else {
            val couponList = this.couponListModel?.couponList ?: return
            if (couponList.hasObservers()) {
                return
            }
            // Setting FIRST_PAGE before observing makes the first delivered result replace the
            // list.
            pageIndex = FIRST_PAGE
            try {
                couponList.observe(this.viewLifecycleOwner, Observer { result ->
                    this.showCouponList(result)
                })
            } catch (e: Exception) {
            }

        }
    }

    // Reports exposure for visible items that were not already reported.
    private fun reportVisibleItems() {
        val layout = view?.findViewById<RecyclerView>(R.id.couponLayout) ?: return
        val layoutManager = layout.layoutManager as LinearLayoutManager
        // The bounds come from findFirstVisibleItemPosition and findLastVisibleItemPosition, so
        // partly visible rows count too.
        val firstCompletelyVisibleItemPosition =
            layoutManager.findFirstVisibleItemPosition()
        val lastCompletelyVisibleItemPosition =
            layoutManager.findLastVisibleItemPosition()
        // With an empty list both bounds are -1. The loop then runs once for index -1,
        // findViewByPosition returns null, nothing is sent, and exposedPositions becomes [-1].
        val toExposeItems = arrayListOf<Int>();
        // The scan skips positions already reported, and afterwards only this pass's visible
        // positions are kept. With [0, 1, 2] stored and rows 3..6 visible, all four are reported
        // and the list becomes [3, 4, 5, 6]. With rows 2..5 visible, rows 3..5 are reported and the
        // list becomes [2, 3, 4, 5].
        for (index in firstCompletelyVisibleItemPosition..lastCompletelyVisibleItemPosition) {
            if (exposedPositions.contains(index)) {
                toExposeItems.add(index)
                continue
            }
            // A null or off-screen view makes trackExposure send nothing, but the position is
            // still recorded below as exposed.
            trackExposure(layoutManager.findViewByPosition(index))
            toExposeItems.add(index)
        }
        exposedPositions.clear()
        exposedPositions.addAll(toExposeItems)
    }

    private fun showAllCoupons(result: CouponAllResult?) {
        // Drops groups whose size is null or zero, then numbers every coupon across the remaining
        // groups from 1. For example, groups of two and three coupons get 1 to 5.
        var listResult = result?.groups?.filter {
            (it.size ?: 0) > 0
        } as? ArrayList<CouponAllListResultItem>

        var count = 1
        listResult?.forEach {
            it.coupons?.forEach { coupon ->
                coupon._indexView = count
                count++
            }
        }

        requireView().findViewById<LinearLayout>(R.id.errorLayout).visibility = View.GONE
        // An empty list after filtering shows the empty layout and keeps the coupon store url.
        if (listResult == null || listResult.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.messageEmptyLayout).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.couponLayout).visibility = View.GONE
            result?.couponStore?.let {
                this.couponStoreUrl = it.url.toString()
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.messageEmptyLayout).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.couponLayout).visibility = View.VISIBLE
            allCouponAdapter?.setNewData(listResult)
        }
    }

    private fun showCouponList(result: CouponListResult?) {
        // A null result is treated as a failed load, so the load-more footer shows failure instead
        // of completion.
        couponAdapter?.also { adapter ->
            if (result != null) {
                adapter.loadMoreComplete()
            } else {
                adapter.loadMoreFail()
            }
        }

        this.couponListResult = result

        // The host hears about the store on every result, including a null one.
        callbackListener?.onCouponStoreUpdated(result?.couponStore)

        var listResult = result?.coupons
        // pageIndex decides between replacing and appending: FIRST_PAGE replaces the list, and any
        // later page is added to the end.
        if (pageIndex == FIRST_PAGE) {
            if (listResult == null || listResult.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.messageEmptyLayout).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.errorLayout).visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(R.id.couponLayout).visibility =
                    View.GONE
                result?.couponStore?.let {
                    this.couponStoreUrl = it.url.toString()
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.messageEmptyLayout).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.errorLayout).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.couponLayout).visibility = View.VISIBLE

                // Numbers the coupons from 1 on the first page only; appended pages are not
                // renumbered here.
                var count = 1
                listResult?.forEach {
                    it._indexView = count
                    count++
                }
                couponAdapter?.setNewData(listResult);

                // Waits for the next layout so the rows exist before reporting, then removes
                // itself so it runs once for each first page.
                view?.findViewById<RecyclerView>(R.id.couponLayout)?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        reportVisibleItems()
                        view?.findViewById<RecyclerView>(R.id.couponLayout)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                })
            }
        } else {
            listResult?.let {
                couponAdapter?.addData(it)
            }
        }
        // An empty page leaves pageIndex unchanged, so the next load more asks for the same page
        // again.
        if (listResult?.isNotEmpty() == true) {
            this.pageIndex++
        }
        // Puts the adapter into its end state so no more load-more requests follow the last page.
        if (result?.lastPage == true) {
            couponAdapter?.loadMoreEnd()
        }
    }

    fun onNoop() {

    }

    private fun isAllCouponTab(code: Int): Boolean {
        // True only when the helper enables the all-coupons view and the code is 100; with the
        // helper off, code 100 takes the paged path.
        return AllCouponHelper.isAllCouponEnabled(context) && code == 100
    }

    private fun trackExposure(currentView: View?) {
        currentView?.run {
            // These three checks skip a row that is hidden, sits inside a hidden parent, or is
            // clipped entirely out of the visible area.
            if (this.visibility != View.VISIBLE) {
                return@run
            }
            if (!this.isShown) {
                return@run
            }
            if (!this.getGlobalVisibleRect(Rect())) {
                return@run
            }

            // Each event carries the tab name, or an empty string when the name is null, plus the
            // coupon's business info when the row has a tag.
            val businessInfo = hashMapOf("tabname" to (tabItem.couponTabName ?: ""))

            if (this.tag != null) {
                // The cast assumes that any tag on a row is a CouponItem.
                val couponItem = tag as CouponItem
                Log.d("Bys", "onChildViewAttachedToWindow:$couponItem")

                couponItem.getBusinessInfo()?.let {
                    businessInfo.putAll(it)
                }
            }

            UserUbtUtil.clickButton(
                "market",
                "market_wallet_couponlist",
                "market_wallet_couponlist_coupon",
                "market_wallet_couponlist_coupon",
                businessInfo
            )
        }
    }

    /**
     * Host callback for coupon store updates from paged results; onAttach picks it up only when
     * the host activity implements it.
     */
    interface FragmentCallbackListener {
        fun onCouponStoreUpdated(couponStore: CouponStoreBean?)
    }

    companion object {

        private const val TAB_ITEM_KEY = "CouponTabItem"
        private const val PARENT_INDEX_KEY = "parentIndex"
        private const val DEFAULT_TAB_NAME = "全部券"
        private const val FIRST_PAGE = 1
        private const val EMPTY_IMAGE_URL =
            "https://resource.coupon-cdn.example/icon_coupon_empty_v2.png"

        @JvmStatic
        fun newInstance(tabItem: CouponTabItem, parentIndex: Int): VehicleCouponFragment {
            val fragment = VehicleCouponFragment()
            val arguments = Bundle().apply {
                putString(TAB_ITEM_KEY, JSONUtils.toJson(tabItem))
                putInt(PARENT_INDEX_KEY, parentIndex)
            }
            fragment.arguments = arguments
            return fragment
        }
    }
}
