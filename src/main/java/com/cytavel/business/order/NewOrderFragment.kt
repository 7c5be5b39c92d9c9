/*
 * Shows one business type's order list in a fragment, and acts as the View that
 * NewOrderListPresenterImp calls back. onViewCreated reads the "type" and "event" arguments and
 * starts the first load. It then routes pull-to-refresh, load-more and the error reload button to
 * the presenter. The presenter answers through the show* and finish* callbacks, which update the
 * adapter and the refresh layout. The lazy adapter captures businessType and event when it is
 * first used, so the arguments must be read before that. Page-view events are tracked on show and
 * hide, and a paused flag makes the first page reload on resume.
 */
package com.cytavel.business.order

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.business.order.adapter.OrderTypeRecyclerAdapter
import com.cytavel.business.order.model.NewOrderEntity
import com.cytavel.business.order.model.TipEntity
import com.cytavel.business.order.presenter.NewOrderListPresenter
import com.cytavel.business.order.presenter.NewOrderListPresenterImp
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

class NewOrderFragment : BaseFragment(), NewOrderListPresenter.View {

    private var businessType: String? = null
    private var event: String? = null

    override fun getContentViewId(): Int {
        return R.layout.order_fragment_order_list
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {

    }

    // Built lazily because requireContext() needs an attached fragment; it is first touched in
    // onViewCreated.
    private val presenter by lazy { NewOrderListPresenterImp(requireContext(), this) }
    // The type is passed through toString(), so a missing "type" argument reaches the adapter as
    // the text "null".
    private val adapter by lazy {
        OrderTypeRecyclerAdapter().apply {
            this.setBizType(businessType.toString())
            this.setEvent(event)
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Tracked with the same page key as onFragmentShow, so show and hide events can be paired
        // per business type.
        val pageViewOutEvent = PageViewOutEvent("platform", "myorder_minepage_order").apply {
            putBusinessInfo("bussinesstype", businessType)
        }
        HiUBT.getInstance().track(pageViewOutEvent);
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        val pageViewEvent = PageViewEvent("platform", "myorder_minepage_order").apply {
            putBusinessInfo("bussinesstype", businessType)
        }
        HiUBT.getInstance().track(pageViewEvent);
    }

    // Stops the footer's loading animation and lets the adapter leave its loading-more state, so
    // the next load-more gesture can fire.
    override fun showLoadMoreComplete() {
        refreshLayout.finishLoadMore();
        adapter.onLoadMoreFinished();
    }

    override fun showTip(tipBean: TipEntity?) {
        // A null tip hides the banner; otherwise every part of the banner is taken from the tip.
        if (tipBean == null) {
            llTipContainer.hide();
        } else {
            llTipContainer.show()
            tvTips.text = tipBean.text;
            // The fixed colours are used only when the field is null; a non-null value must be a
            // colour string that Color.parseColor can read.
            tvTips.setTextColor(Color.parseColor(tipBean.textColor ?: "#FF4D4D"))
            ImageLoaderManager.loadImageByKey(tipBean.icon, ivTips);
            llTipContainer.background = GradientDrawable().apply {
                // The 4dp radius is converted to pixels for the current screen density.
                cornerRadius = DeviceUtil.dp2px(activity, 4f).toFloat()
                setColor(Color.parseColor(tipBean.bgColor ?: "#FFF5F2"))
            }
        }
    }

    override fun showEndDesc(desc: String?) {
        // Load-more is turned off so no further pages are requested once the presenter reports the
        // end; the adapter is fully redrawn to show the end text.
        refreshLayout.setEnableLoadMore(false);
        adapter.setShowEndDesc(true)
        adapter.setEndDesc(desc)
        adapter.notifyDataSetChanged();
    }

    override fun onPause() {
        super.onPause()
        // Marks the pause so onResume knows the list may be stale.
        paused = true
    }

    // Reload the first page when the fragment comes back after being paused
    override fun onResume() {
        super.onResume()
        if (paused) {
            presenter.updateFirstPage();
            paused = false
        }
    }


    fun onEmptyHook() {}

    override fun showOrderList(items: ArrayList<NewOrderEntity>) {
        adapter.updateData(items)
    }

    override fun finishRefresh3() {
        errorLayout.hide();
        refreshLayout.finishRefresh();
    }

    override fun showEmpty() {
        // Both gestures are disabled so the empty view cannot be pulled.
        llEmptyView.show()
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    override fun showRefreshError() {
        // Gestures are disabled here; retrying goes through the reload button wired up in
        // onViewCreated.
        errorLayout.setVisible(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    // Starts false, so the first onResume does not repeat the refresh already started in
    // onViewCreated.
    private var paused: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the lazy adapter is first used at the recyclerView assignment below, or
        // the adapter captures null values.
        businessType = arguments?.getString("type")
        event = arguments?.getString("event")
        setPresenter(presenter);
        presenter.refresh();

        refreshLayout.setRefreshHeader(ClassicsHeader(requireContext()));
        refreshLayout.setRefreshFooter(ClassicsFooter(requireContext()));
        refreshLayout.setEnableOverScrollBounce(true)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(rl: RefreshLayout) {
                presenter.loadNextPage();
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.refresh();
            }
        });
        recyclerView.adapter = adapter;
        recyclerView.layoutManager = LinearLayoutManager(context);

        errorLayout.findViewById<View>(R.id.error_reload_tv).setOnClickListener {
            presenter.refresh();
        }

        tvGoTravel.setOnClickListener {
            // Leaves the list for the home route with the travel tab selected.
            HelloRouter.build(context, "/app/home").putExtra("bottomTab", "travel").start();
        }

    }
}
