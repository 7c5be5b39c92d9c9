package com.cytavel.userbundle.business.coupon.mycoupon.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.NewCouponItemAdapterV2
import com.cytavel.userbundle.business.coupon.mycoupon.model.NewCouponListModel
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponStoreBean
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponListResultV2
import com.cytavel.userbundle.business.coupon.mycoupon.view.CouponLoadMoreView

/**
 * One tab's coupons of one status, a page at a time, with the empty view for no coupons, the error
 * view (tap to reload) for a failed first page, and the coupon store's buy entry.
 */
class NewCouponItemFragment : BaseFragment() {

    private var couponStatus = 0
    private var tabItem = CouponTabItem("全部券", 100)
    private var showBuyEntry = false
    private var topCouponId: String? = null
    private var currentPage = 1
    private var couponAdapter: NewCouponItemAdapterV2? = null
    private var couponListModel: NewCouponListModel? = null

    override fun getContentViewId() = R.layout.user_fragment_new_coupon_item

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        arguments?.let {
            couponStatus = it.getInt(STATUS_KEY)
            (it.getSerializable(TAB_ITEM_KEY) as? CouponTabItem)?.let { item -> tabItem = item }
            showBuyEntry = it.getBoolean(BUY_ENTRY_KEY)
            topCouponId = it.getString(TOP_COUPON_KEY)
        }
        val list = rootView.findViewById<RecyclerView>(R.id.newCouponListRv)
        list.layoutManager = LinearLayoutManager(context)
        couponAdapter = NewCouponItemAdapterV2(requireContext()).apply {
            // On after a first page that has more, as in the expired coupon page.
            setEnableLoadMore(false)
            setLoadMoreView(CouponLoadMoreView())
            setOnLoadMoreListener({ loadCoupons() }, list)
        }
        list.adapter = couponAdapter
        rootView.findViewById<View>(R.id.newCouponErrorView).setOnClickListener {
            currentPage = 1
            loadCoupons()
        }
        val model = ViewModelProviders.of(this).get(NewCouponListModel::class.java)
        model.callback = object : NewCouponListModel.RequestCallback {
            override fun requestErrorCallback() {
                showError()
            }
        }
        model.newCouponListV2.observe(viewLifecycleOwner, Observer { showCoupons(it) })
        couponListModel = model
        loadCoupons()
    }

    private fun loadCoupons() {
        couponListModel?.loadNewCouponListV2(couponStatus, tabItem.couponTabCode, null, null, currentPage, topCouponId)
    }

    private fun showCoupons(data: NewCouponListResultV2?) {
        val root = view ?: return
        val adapter = couponAdapter ?: return
        adapter.setStyleUrl(data?.styleUrl)
        val coupons = data?.myUserCouponDTOListV2 ?: arrayListOf()
        val page = data?.curPageIndex ?: currentPage
        if (page == 1) {
            adapter.setNewData(coupons)
        } else {
            adapter.addData(coupons)
        }
        root.findViewById<View>(R.id.newCouponErrorView).visibility = View.GONE
        root.findViewById<View>(R.id.newCouponEmptyView).visibility =
            if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
        if (data != null && data.lastPage == false) {
            adapter.setEnableLoadMore(true)
            adapter.loadMoreComplete()
            currentPage = page + 1
        } else {
            adapter.loadMoreEnd()
        }
        bindBuyEntry(data?.couponStore)
    }

    private fun bindBuyEntry(store: CouponStoreBean?) {
        val buyView = view?.findViewById<TextView>(R.id.buyNewCouponView) ?: return
        val url = store?.url
        if (!showBuyEntry || store?.buttonText.isNullOrBlank() || url.isNullOrBlank()) {
            buyView.visibility = View.GONE
            return
        }
        buyView.visibility = View.VISIBLE
        buyView.text = store?.buttonText
        buyView.setOnClickListener { WebStarter.with(context).setUrl(url).start() }
    }

    /** A failed first page shows the error view; a failed later page lets the list retry it. */
    private fun showError() {
        couponAdapter?.loadMoreFail()
        if (currentPage == 1) {
            view?.findViewById<View>(R.id.newCouponEmptyView)?.visibility = View.GONE
            view?.findViewById<View>(R.id.newCouponErrorView)?.visibility = View.VISIBLE
        }
    }

    companion object {
        private const val STATUS_KEY = "couponStatus"
        private const val TAB_ITEM_KEY = "CouponTabItem"
        private const val BUY_ENTRY_KEY = "showBuyEntry"
        private const val PARENT_INDEX_KEY = "parentIndex"
        private const val TOP_COUPON_KEY = "topCouponId"

        @JvmStatic
        fun newInstance(
            couponStatus: Int,
            tabItem: CouponTabItem,
            showBuyEntry: Boolean,
            parentIndex: Int,
            topCouponId: String?
        ): NewCouponItemFragment {
            return NewCouponItemFragment().apply {
                arguments = Bundle().apply {
                    putInt(STATUS_KEY, couponStatus)
                    putSerializable(TAB_ITEM_KEY, tabItem)
                    putBoolean(BUY_ENTRY_KEY, showBuyEntry)
                    putInt(PARENT_INDEX_KEY, parentIndex)
                    putString(TOP_COUPON_KEY, topCouponId)
                }
            }
        }
    }
}
