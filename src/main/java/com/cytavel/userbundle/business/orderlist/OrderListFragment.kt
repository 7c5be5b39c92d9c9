/*
 * Shows a paged list of orders with pull-to-refresh and load-more, and is the view half of a
 * presenter pair. Taps, pulls and button clicks go to the presenter. The presenter answers through
 * the View methods below: it sets or appends rows, ends the refresh animations, and switches the
 * empty, error and no-more-data states. The views are looked up in onViewCreated, and the
 * presenter and adapter are only created when first used. A pause flag makes the presenter hear
 * about resumes that follow a pause, but not the first resume.
 */
package com.cytavel.userbundle.business.orderlist

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.showIf
import com.cytavel.userbundle.business.orderlist.adapter.OrderListAdapter
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.presenter.OrderListPresenterImplOld
import com.cytavel.userbundle.business.orderlist.presenter.OrderListPresenterOld
import com.cytavel.userbundle.business.orderlist.view.NoDataFooterView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class OrderListFragment : BaseFragment(), OrderListPresenterOld.View {

    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var goTravelView: TextView? = null
    private var errorLayout: View? = null
    private var emptyLayout: LinearLayout? = null
    private var emptyIcon: ImageView? = null
    /**
     * Set in onPause and cleared in onResume after the presenter is told, so the first onResume
     * sees false and skips the call.
     */
    private var wasPaused: Boolean = false

    /**
     * requireContext throws if the fragment is not attached, so the first access must happen while
     * attached; setPresenter in onViewCreated is that first access.
     */
    private val presenter: OrderListPresenterOld by lazy {
        OrderListPresenterImplOld(requireContext(), this)
    }

    private val adapter: OrderListAdapter by lazy {
        OrderListAdapter()
    }

    override fun getContentViewId(): Int {
        return R.layout.user_fragment_order_list_old
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        recyclerView = view.findViewById(R.id.recyclerView)
        goTravelView = view.findViewById(R.id.tvGoTravel)
        errorLayout = view.findViewById(R.id.errorLayout)
        emptyLayout = view.findViewById(R.id.llEmptyView)
        emptyIcon = view.findViewById(R.id.ivEmptyIcon)
        setPresenter(presenter)

        refreshLayout?.setRefreshHeader(ClassicsHeader(requireContext()))
        refreshLayout?.setRefreshFooter(ClassicsFooter(requireContext()))
        refreshLayout?.setEnableOverScrollBounce(true)
        // Pulling down calls refresh and pulling up calls loadMore. The spinners keep running
        // until the presenter calls finishRefresh or finishLoadMore.
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(rl: RefreshLayout) {
                presenter.loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.refresh()
            }
        })
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Every item gets 10dp on the left, top and right and none at the bottom, so the
                // gap between two items comes only from the lower item's top offset.
                outRect.set(dpToPx(10), dpToPx(10), dpToPx(10), 0)
            }
        })
        adapter.setOnItemClickListener { baseQuickAdapter, view, position -> onItemClick(baseQuickAdapter, view, position) }
        goTravelView?.setOnClickListener {
            onGoTravelClick(it)
        }
        errorLayout?.findViewById<View>(R.id.error_reload_tv)?.setOnClickListener {
            onReloadClick(it)
        }
    }

    /**
     * The argument is a dp value, despite its name; it is converted to pixels with the fragment's
     * context.
     */
    fun dpToPx(px:Int):Int = DeviceUtil.dpToPx(context, px)

    private fun onGoTravelClick(view: View) {
        presenter.goTravel()
    }

    private fun onReloadClick(view: View) {
        presenter.refresh()
    }

    private fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A null item gives a message instead of a presenter call. The cast assumes the adapter
        // holds only Order rows.
        if (baseQuickAdapter.getItem(position) != null) {
            val item = baseQuickAdapter.getItem(position)
            presenter.onOrderClick(item as Order, position)
        } else {
            showMessage("数据异常")
        }
    }

    override fun updateOrders(orderList: MutableList<Order>) {
        try {
            // If update throws, the exception is caught and dropped, and no error reaches the
            // presenter.
            adapter.update(orderList)
        } catch (e: Exception) {
        }
    }

    override fun setOrders(orderList: MutableList<Order>) {
        // Replaces all adapter rows, while appendOrders adds rows after the existing ones.
        adapter.setNewData(orderList)
    }

    override fun appendOrders(orderList: MutableList<Order>) {
        try {
            adapter.addData(orderList)
        } catch (e: Exception) {
        }

    }

    override fun showNoMoreData(isShow: Boolean) {
        // True marks the layout as having no more data, adds a NoDataFooterView and turns off
        // load-more. False removes every footer and turns load-more back on.
        refreshLayout?.setNoMoreData(isShow)
        if (isShow) {
            adapter.addFooterView(NoDataFooterView(requireContext()))
        } else {
            adapter.removeAllFooterView()
        }
        refreshLayout?.setEnableLoadMore(!isShow)
    }

    override fun finishRefresh(isSuccess: Boolean) {
        refreshLayout?.finishRefresh(isSuccess)
    }

    override fun finishLoadMore(isSuccess: Boolean) {
        refreshLayout?.finishLoadMore(isSuccess)
    }

    /**
     * Shows the empty layout with its icon loaded by ImageLoaderManager, and turns off load-more.
     * showContent hides the layout again.
     */
    override fun showEmptyView() {
        emptyIcon?.let {
            ImageLoaderManager.instance.loadImage("https://resource.example/hmui_empty_default_icon.webp", it)
        }
        emptyLayout?.let {
            show(it)
        }
        refreshLayout?.setEnableLoadMore(false)
    }

    override fun showContent() {
        emptyLayout?.let {
            hide(it)
        }
        // Turns load-more on whatever the paging state is, so calling this after
        // showNoMoreData(true) turns load-more back on.
        refreshLayout?.setEnableLoadMore(true)
    }

    override fun updateEmptyVisibility(isShow: Boolean) {
        val orderList = adapter.data
        // Has an effect only when the adapter has no rows. While the error layout is shown,
        // refresh and load-more are off, so the reload button is the only way to retry. If rows
        // are present, the call does nothing.
        if (orderList == null || orderList.isEmpty()) {
            errorLayout?.let {
                showIf(it, isShow)
            }
            refreshLayout?.setEnableRefresh(!isShow)
            refreshLayout?.setEnableLoadMore(!isShow)
        }
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView, while the views are still attached, so the presenter is
        // told before they are torn down.
        presenter.onDestroyView()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        wasPaused = true
    }

    override fun onResume() {
        super.onResume()
        if (wasPaused) {
            presenter.onResumeAfterPause()
            wasPaused = false
        }
    }
}
