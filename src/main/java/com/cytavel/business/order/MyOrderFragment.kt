package com.cytavel.business.order

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.business.order.adapter.myorder.MyOrderAdapter
import com.cytavel.business.order.model.TipEntity
import com.cytavel.business.order.model.myorder.MyOrderEntity
import com.cytavel.business.order.presenter.MyOrderListPresenter
import com.cytavel.business.order.presenter.MyOrderListPresenterImp
import com.cytavel.business.order.widget.NoDataFooterView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.support.kotlin.extensions.show
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.order_fragment_order_list.*

class MyOrderFragment : BaseFragment(), MyOrderListPresenter.View {
    // Lazy, so requireContext() is first called from onViewCreated, when the fragment is attached.
    private val presenter: MyOrderListPresenter by lazy { MyOrderListPresenterImp(requireContext(), this) }
    // Starts empty; showOrderList replaces its contents, while appendOrderList and showOrderAction
    // change them in place.
    private val adapter by lazy { MyOrderAdapter(emptyList()) }
    // Set on every pause. It is still false on the first resume, so the first load comes only from
    // refresh() in onViewCreated.
    private var needRefresh: Boolean = false
    // Null when the "type" argument is missing; it is sent as-is in both tracking events.
    private var businessType: String? = null

    override fun getContentViewId(): Int {
        return R.layout.order_fragment_order_list
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {}

    override fun onFragmentHide() {
        super.onFragmentHide()
        val event = PageViewOutEvent("platform", "myorder_minepage_order")
        event.putBusinessInfo("bussinesstype", businessType)
        HiUBT.getInstance().track(event)
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        val event = PageViewEvent("platform", "myorder_minepage_order")
        event.putBusinessInfo("bussinesstype", businessType)
        HiUBT.getInstance().track(event)
    }

    override fun onPause() {
        super.onPause()
        needRefresh = true
    }

    // For example, after returning from the detail web page, the first page is fetched again so
    // order states shown in the list can be updated.
    override fun onResume() {
        super.onResume()
        if (needRefresh) {
            presenter.updateFirstPage()
            needRefresh = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        businessType = arguments?.getString("type")
        // The presenter gets the tab type before the first refresh() is issued.
        presenter.handleTabAction(businessType)
        setPresenter(presenter)
        presenter.refresh()
        refreshLayout.setRefreshHeader(ClassicsHeader(requireContext()))
        refreshLayout.setRefreshFooter(ClassicsFooter(requireContext()))
        refreshLayout.setEnableOverScrollBounce(true)// 开启越界回弹功能
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(rl: RefreshLayout) {
                presenter.loadNextPage()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.refresh()
            }
        })
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The retry button inside the error layout repeats the full refresh.
        errorLayout.findViewById<View>(R.id.error_reload_tv).setOnClickListener { presenter.refresh() }
        tvGoTravel.setOnClickListener {
            // Pending presenter requests are cancelled before routing to the home screen with the
            // travel tab selected.
            presenter.cancelRequests()
            HelloRouter.build(context, "/app/home").putExtra("bottomTab", "travel").start()
        }
        // Items with no detailUrl ignore the tap.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.detailUrl?.let {
                WebStarter.with(requireContext())
                        .url(it)
                        .start()
            }
        }
        // The presenter handles the action, and the updated order comes back through
        // showOrderAction at the same position.
        adapter.setPayCallback { data, position ->
            presenter.handleOrderAction(data, position)
        }
    }

    fun emptyHook() {
    }

    // A null tip hides the banner. Missing colours fall back to fixed defaults, and
    // Color.parseColor throws IllegalArgumentException on a malformed colour string.
    override fun showTip(entity: TipEntity?) {
        if (entity != null) {
            llTipContainer.show()
            tvTips.text = entity.text
            tvTips.setTextColor(Color.parseColor(entity.textColor ?: "#FF4D4D"))

            ImageLoaderManager.loadImageByKey(entity.icon, ivTips)

            val bg = GradientDrawable()
            // A 4dp corner radius is converted to pixels for the rounded background.
            bg.cornerRadius = DeviceUtil.dp2px(activity, 4f).toFloat()
            bg.setColor(Color.parseColor(entity.bgColor ?: "#FFF5F2"))
            llTipContainer.background = bg
        } else {
            llTipContainer.hide()
        }
    }

    override fun showOrderAction(order: MyOrderEntity, position: Int) {
        // Replaces only the single item at position.
        adapter.setData(position, order)
    }

    // The error layout is also hidden, so a successful refresh clears an earlier failure.
    override fun finishRefresh2() {
        errorLayout.hide()
        refreshLayout.finishRefresh()
    }

    override fun appendOrderList(list: ArrayList<MyOrderEntity>?) {
        // A null or empty page leaves the current list untouched.
        if (list.isNullOrEmpty())
            return
        adapter.addData(list)
    }

    /**
     * 点击重试
     */
    override fun showEmpty() {
        // Both gestures are disabled, so only the retry button can reload.
        errorLayout.setVisible(true)
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
    }

    // Load-more is turned back on and the end footer is dropped, so paging can continue after the
    // failure.
    override fun showRefreshError() {
        refreshLayout.setEnableLoadMore(true)
        adapter.removeAllFooterView()
    }

    override fun showOrderList(items: ArrayList<MyOrderEntity>) {
        adapter.setNewData(items)
    }

    override fun showOrderDialog(emptyTitle: String?, goTravelText: String?, buttonStyleKey: String?) {
        llEmptyView.show()
        // An empty buttonStyleKey picks the L style; any other value picks the B style.
        TextViewCompat.setTextAppearance(tvGoTravel, if (buttonStyleKey.isNullOrEmpty()) {
            R.style.txt_H5_L
        } else {
            R.style.txt_H5_B
        })
        // Empty texts keep whatever the layout already shows.
        if (!emptyTitle.isNullOrEmpty()) {
            tvEmptyStart.text = emptyTitle
        }

        if (!goTravelText.isNullOrEmpty()) {
            tvGoTravel.text = goTravelText
        }

        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
    }

    override fun showEndDesc(desc: String?) {
        // Old footers are removed first so repeated end-of-list calls leave exactly one
        // NoDataFooterView.
        refreshLayout.setEnableLoadMore(false)
        adapter.removeAllFooterView()
        adapter.addFooterView(NoDataFooterView(requireContext(), desc = desc))
    }

    override fun showLoadMoreComplete() {
        // Stops the load-more footer animation and redraws the whole list.
        refreshLayout.finishLoadMore()
        adapter.notifyDataSetChanged()

    }
}
