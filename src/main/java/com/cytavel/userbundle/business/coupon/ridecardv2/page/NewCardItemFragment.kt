/*
 * Shows one tab of a paged card list. newInstance stores the tab's arguments, onCreate reads them,
 * and each time the pager makes the fragment visible, loadCards asks the presenter for the first
 * page. The presenter answers through the View callbacks: onCardDataLoaded replaces the list or
 * switches to the empty view, onRefreshData appends a later page, and the load-more callbacks
 * reset the footer. Business cards and recommended entries share one list of maps, with the
 * recommendations appended after the cards and the last one flagged. On the all tab or status 1,
 * business entries are shown directly and their types are collected and sent with later requests;
 * other tabs show the cards nested in the first business entry.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.page

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.coupon.ridecardv2.adapter.NewCardItemAdapter
import com.cytavel.userbundle.business.coupon.ridecardv2.callback.NewCardToBizPageListener
import com.cytavel.userbundle.business.coupon.ridecardv2.model.CardTabItem
import com.cytavel.userbundle.business.coupon.ridecardv2.model.NewCardEntityV2
import com.cytavel.userbundle.business.coupon.ridecardv2.preserter.MyCardBizPresenter
import com.cytavel.userbundle.business.coupon.ridecardv2.preserter.MyCardBizPresenterImpl
import com.cytavel.userbundle.business.coupon.ridecardv2.weiget.NewCardListEmptyView
import com.cytavel.userbundle.utils.JSONUtils
import com.cytavel.userbundle.utils.runIfNotFastClick
import com.cytavel.userbundle.widget.BasePagerFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class NewCardItemFragment : BasePagerFragment(), MyCardBizPresenter.View {

    companion object {
        @JvmStatic
        fun newInstance(cardStatus: Int, item: CardTabItem, valid: Boolean, routerUri: Uri?, callback: NewCardToBizPageListener?) = NewCardItemFragment().apply {
            arguments = Bundle().apply {
                this.putInt("cardStatus", cardStatus)
                putString("CardTabItem", JSONUtils.toJson(item))
                putBoolean("valid", valid)
            }
            this.routerUri = routerUri
            this.callback = callback
        }
    }

    private var routerUri: Uri? = null
    private var callback: NewCardToBizPageListener? = null
    private var recyclerView: RecyclerView? = null
    private var errorLayout: LinearLayout? = null
    private var emptyView: NewCardListEmptyView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var reloadTextView: TextView? = null
    private var presenter: MyCardBizPresenterImpl? = null

    private var adapter: NewCardItemAdapter? = null

    private var cardStatus: Int = 0
    /**
     * Used when no arguments are present; with cardStatus 0 its businessType of 100 makes isAllTab
     * true.
     */
    private var tabItem: CardTabItem = CardTabItem("全部", 100)

    /**
     * Filled by collectBusinessTypes from loaded business entries and passed to the presenter on
     * first loads and on load-more; an entry is null when its "businessType" is not an Int.
     */
    private var businessTypes = mutableListOf<Int?>()

    override fun getContentViewId() = R.layout.user_fragment_new_card_item_biz_list

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        errorLayout = view?.findViewById(R.id.requestErrorLayout)
        emptyView = view?.findViewById(R.id.newCardListEmptyView)
        recyclerView = view?.findViewById(R.id.newCardRv)
        reloadTextView = view?.findViewById(R.id.newCouponRequestReloadTv)
        reloadTextView?.setOnClickListener { onReloadClicked(it) }
        // The adapter is created only when a context is attached, and it copies callback at this
        // point, so newInstance must have set it first; its refresh listener reloads page one.
        adapter = context?.let {
            NewCardItemAdapter(it).apply {
                callback = this@NewCardItemFragment.callback
                cardRefreshListener = object : NewCardItemAdapter.CardRefreshListener {
                    override fun onCardRefresh() {
                        this@NewCardItemFragment.loadCards()
                    }
                }
            }
        }
        recyclerView?.adapter = adapter
        initRefreshLayout(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter needs a context, so without one it stays null and every later presenter
        // call is skipped.
        presenter = context?.let {
            MyCardBizPresenterImpl(it, this)
        }
        setPresenter(presenter)
        arguments?.let {
            tabItem = JSONUtils.fromJson(it.getString("CardTabItem"), CardTabItem::class.java)
            cardStatus = it.getInt("cardStatus")
        }
    }
    override fun onVisibleChangedWithViewPager(visible: Boolean) {
        super.onVisibleChangedWithViewPager(visible)
        if (visible) {
            onVisible()
        } else {
            onInvisible()
        }
    }

    /**
     * Appends a later page instead of replacing the list. On the all tab or status 1, the business
     * entries are the cards and their types are collected; other tabs take the nested
     * "userCardDTOList" of the first entry through buildCardList. Null data on the first path adds
     * nothing, but the flags are still synced.
     */
    override fun onRefreshData(data: NewCardEntityV2?) {
        refreshLayout?.finishLoadMore()
        updateLoadMoreState(data)
        val isAllTab = isAllTab()
        if (isAllTab || cardStatus == 1) {
            if (data != null) {
                val cardList = data.businessUserCardList ?: arrayListOf()
                collectBusinessTypes(cardList)
                cardList.addAll(markLastRecommend(data.recommendDetails))
                adapter?.addData(cardList)
            }
        } else {
            adapter?.addData(buildCardList(data))
        }
        syncAdapterFlags()
    }

    /**
     * Handles the first page by replacing the adapter data through renderCards. For example, on
     * the all tab with two business entries and three recommendations, the list holds five items
     * and the third recommendation is flagged last; if hasCardData is false, null is passed so the
     * empty view shows the recommendations instead.
     */
    override fun onCardDataLoaded(data: NewCardEntityV2?) {
        refreshLayout?.finishLoadMore()
        updateLoadMoreState(data)
        val isAllTab = isAllTab()
        if (isAllTab || cardStatus == 1) {
            val businessList = data?.businessUserCardList
            collectBusinessTypes(businessList)
            if (data != null && data.hasCardData()) {
                renderCards(businessList, data.recommendDetails)
            } else {
                renderCards(null, data?.recommendDetails)
            }
        } else {
            val businessList = data?.businessUserCardList
            if (businessList.isNullOrEmpty()) {
                renderCards(arrayListOf(), data?.recommendDetails)
            } else {
                // Only the first business entry is used on a specific tab; its "styleUrl" goes to
                // the adapter before its cards are set.
                val currentBusinessMap = businessList.firstOrNull()
                applyStyle(currentBusinessMap?.get("styleUrl") as? String)
                renderCards(currentBusinessMap?.get("userCardDTOList") as? MutableList<HashMap<String, Any>>, data?.recommendDetails)
            }
        }
    }

    /**
     * Both load-more outcomes stop the footer and re-enable load-more so the user can try again;
     * only an error with an empty adapter shows the error layout.
     */
    override fun onLoadMoreFinished(isEmpty: Boolean) {
        refreshLayout?.finishLoadMore(false)
        refreshLayout?.setEnableLoadMore(true)
    }

    override fun onLoadMoreError() {
        refreshLayout?.finishLoadMore(false)
        refreshLayout?.setEnableLoadMore(true)
        if ((adapter?.itemCount ?: 0) == 0) showErrorView()
    }

    private fun onInvisible() {

    }


    private fun onVisible() {
        loadCards()
    }

    private fun onReloadClicked(view: View?) {
        runIfNotFastClick {
            loadCards()
        }
    }

    private fun loadCards() {
        // Clearing first means types collected during the previous session are not sent with this
        // fresh first-page request.
        businessTypes.clear()
        showLoading(resources.getString(R.string.user_str_coupon_loading))
        presenter?.loadCardList(cardStatus, tabItem.businessType, businessTypes)
    }

    private fun collectBusinessTypes(businessList: MutableList<HashMap<String, Any>>?) {
        businessList?.forEach {
            this.businessTypes.add(it["businessType"] as? Int)
        }
    }

    /**
     * Null or empty cards lead to the empty view with recommendations. Otherwise the
     * recommendations are appended to the list the caller passed in, so that list is changed as
     * well.
     */
    private fun renderCards(data: MutableList<HashMap<String, Any>>?, recommendDetails: List<HashMap<String, Any>>?) {
        val markedRecommendDetails = markLastRecommend(recommendDetails)
        if (data.isNullOrEmpty()) {
            showEmptyView()
            renderRecommendEmpty(markedRecommendDetails)
            updateRecommendFlags(markedRecommendDetails)
        } else {
            data.addAll(markedRecommendDetails)
            showData()
            adapter?.setData(data, cardStatus, true)
            syncAdapterFlags()
        }
    }


    /**
     * A missing first entry, or a value that is not a list, yields a new empty list, and
     * recommendations are still appended to it.
     */
    private fun buildCardList(data: NewCardEntityV2?): MutableList<HashMap<String, Any>> {
        val cardList = data?.businessUserCardList?.firstOrNull()
            ?.get("userCardDTOList") as? MutableList<HashMap<String, Any>> ?: arrayListOf()
        cardList.addAll(markLastRecommend(data?.recommendDetails))
        return cardList
    }

    // Flags the last recommended entry with "recommendLast"; returns an empty list when there is none.
    private fun markLastRecommend(details: List<HashMap<String, Any>>?): List<HashMap<String, Any>> {
        if (details.isNullOrEmpty()) return arrayListOf()
        // The map is changed in place, so the flag stays on that entry when the same list is
        // marked again.
        details.last().put("recommendLast", true)
        return details
    }

    private fun renderRecommendEmpty(recommendDetails: List<HashMap<String, Any>>?) {
        val markedRecommendDetails = markLastRecommend(recommendDetails)
        emptyView?.setRecommendData(markedRecommendDetails, cardStatus)
    }

    /**
     * The loading text goes into the adapter's own footer view, because initRefreshLayout empties
     * and hides the refresh layout's footer.
     */
    private fun onLoadMore(refreshLayout: RefreshLayout) {
        adapter?.getLoadMoreTextView()?.run {
            visibility = View.VISIBLE
            text = context?.getString(R.string.user_new_card_loading) ?: ""
        }
        presenter?.loadMoreCardList(cardStatus, tabItem.businessType, businessTypes)
    }

    private fun updateLoadMoreState(data: NewCardEntityV2?) {
        // Null data counts as having more pages, so load-more stays enabled.
        val hasNoMore = data?.hasNoMore() ?: false
        adapter?.setHasMore(!hasNoMore)
        if (hasNoMore) {
            refreshLayout?.setEnableLoadMore(false)
            adapter?.getLoadMoreTextView()?.run {
                visibility = View.GONE
                text = ""
            }
        } else {
            refreshLayout?.setEnableLoadMore(true)
            adapter?.getLoadMoreTextView()?.run {
                visibility = View.VISIBLE
                text = context?.getString(R.string.user_new_card_has_more) ?: ""
            }
        }
    }

    /**
     * The recommendation header and footer are shown or hidden together, following whether the
     * adapter reports holding recommendations.
     */
    private fun syncAdapterFlags() {
        val useNewUi = adapter?.hasRecommend() ?: false
        adapter?.setRecommendHeaderVisible(useNewUi)
        adapter?.setRecommendFooterVisible(useNewUi)
    }

    private fun applyStyle(styleUrl: String?) {
        adapter?.setStyle(styleUrl, tabItem)
    }

    private fun showData() {
        errorLayout?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        refreshLayout?.visibility = View.VISIBLE
    }

    private fun showErrorView() {
        refreshLayout?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        errorLayout?.visibility = View.VISIBLE
    }

    private fun showEmptyView() {
        errorLayout?.visibility = View.GONE
        refreshLayout?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
    }

    /**
     * Works on the empty view's adapter, which holds only recommendations; with none, its flags
     * are left as they were.
     */
    private fun updateRecommendFlags(details: List<HashMap<String, Any>>?) {
        if (details.isNullOrEmpty()) return
        emptyView?.adapter?.apply {
            setRecommendFooterVisible(true)
            setRecommendHeaderVisible(true)
        }
    }

    private fun initRefreshLayout(view: View?) {
        refreshLayout = view?.findViewById(R.id.newCardRefreshLayout)
        refreshLayout?.run {
            setEnableRefresh(false)
            setEnableLoadMore(true)
            // The footer is kept but emptied and hidden, so load-more gestures still fire while
            // the visible status comes from the adapter's own text view.
            val footer = ClassicsFooter(refreshLayout?.context).apply {
                removeAllViews()
                visibility = View.GONE
            }
            setRefreshFooter(footer)
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    this@NewCardItemFragment.onLoadMore(refreshLayout)
                }

                // Pull-to-refresh is disabled for this list.
                override fun onRefresh(refreshLayout: RefreshLayout) {

                }
            })
        }
    }

    /**
     * Both conditions must hold: a tab with businessType 100 under any other card status goes down
     * the specific-tab path in the data callbacks.
     */
    private fun isAllTab(): Boolean {
        return tabItem.businessType == 100 && cardStatus == 0
    }
}
