/*
 * Binds each unpaid order row with its business name and amount, an amount-detail list, a coupon
 * list, a full-reduction list and a detail link. convert hands every row to bindOrderItem, which
 * builds new nested adapters on each bind. createCouponAdapter picks one of two coupon adapter
 * variants from a cached A/B test result, and both variants forward selection events to the one
 * CouponStatesListener. The expanded state is kept in expandStates by order guid.
 * updateCouponLayout reads it on bind and the expand-row click handler writes it, so a row keeps
 * its state across rebinds.
 */
package com.cytavel.unpaid.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.isVisible
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.unpaid.model.entity.CouponDetailBean
import com.cytavel.unpaid.model.entity.UnpaidOrder
import com.cytavel.unpaid.utils.UnpaidUBTUtils

class UnPayHomeAdapter(context: Context, data: List<UnpaidOrder>) : BaseQuickAdapter<UnpaidOrder, BaseViewHolder>(R.layout.unpaid_item_detail, data) {

    /**
     * The field is read when a coupon event fires, not when the row binds, so it can be set after
     * rows are bound. While it is null, coupon events are dropped.
     */
    private var couponStatesListener: CouponStatesListener? = null
    /**
     * 展开
     */
    private val expandState = 1

    /**
     * 收起
     */
    private val collapseState = 2

    /**
     * 隐藏
     */
    private val hideState = 3

    // 展开状态map
    private val expandStates = HashMap<String, Boolean>()

    /**
     * Gets events from either coupon adapter variant. onChangeCoupon carries the selected coupon
     * ids and the adapter's refresh callback, passed on unchanged. onClick carries the toggled
     * product and the order that owns it.
     */
    interface CouponStatesListener {
        fun onChangeCoupon(idCoupons: HashSet<String>, refreshCallback: (Boolean) -> Unit)

        fun onClick(isCheck: Boolean, order: UnpaidOrder, product: CouponDetailBean)
    }


    /**
     * 创建优惠券列表适配器
     * 根据实验结果选择不同版本的适配器
     */
    private fun createCouponAdapter(context: Context, order: UnpaidOrder): RecyclerView.Adapter<*> {
        // 检查实验组结果
        val abTestResult = CytaVelAbTest.getInstance().getAbTestCacheResultWithId(
            context,
            "202311281133147114",
            "202311281133155845",
            null,
            null
        )

        // The cached version ID decides the variant, and any other value falls back to
        // PayCouponListAdapter. Both branches wire the same two events to couponStatesListener, so
        // callers see a single interface whichever adapter runs.
        return if ("202311281133156379" == abTestResult.versionID) {
            // 使用V2版本适配器
            PayCouponV2ListAdapter(mContext, order.products).apply {
                changeListener = object : PayCouponV2ListAdapter.CouponChangeListener {
                    override fun onSelectionChanged(idSelects: HashSet<String>, refreshCallback: (Boolean) -> Unit) {
                        couponStatesListener?.onChangeCoupon(idSelects, refreshCallback)
                    }
                }
                // The order is captured per row, so each click reports the product together with
                // its own order.
                selectCallback = { isCheck, product ->
                    couponStatesListener?.onClick(isCheck, order, product)
                }
            }
        } else {
            // 使用传统版本适配器
            PayCouponListAdapter(mContext, order.products).apply {
                setCouponChangeListener(object : PayCouponListAdapter.CouponChageListener {
                    override fun onCouponSelectionChanged(idSelects: HashSet<String>, refreshCallback: (Boolean) -> Unit) {
                        couponStatesListener?.onChangeCoupon(idSelects, refreshCallback)
                    }
                })
                checkedChangeListener = { isCheck, product ->
                    couponStatesListener?.onClick(isCheck, order, product)
                }
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: UnpaidOrder) {
        bindOrderItem(helper, item)
    }

    fun setCouponStatesListener(couponListener: CouponStatesListener) {
        this.couponStatesListener = couponListener
    }

    /**
     * Holders are taken out of recycling, so the nested adapters and click listeners set in
     * bindOrderItem stay with the row they were built for.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        // 禁止复用该 ViewHolder
        holder.setIsRecyclable(false)
        return holder
    }

    /**
     * The given state picks the arrow. expandState (1) shows the expand arrow, collapseState (2)
     * shows the disabled arrow, and hideState (3) hides the view.
     */
    private fun updateExpandIcon(helper: BaseViewHolder, expandState: Int) {
        if (expandState == this.expandState) {
            helper.getView<ImageView>(R.id.btn_expand).visibility = View.VISIBLE
            helper.getView<ImageView>(R.id.btn_expand).setImageResource(R.drawable.icon_arrow_zhankai)
        }

        if (expandState == collapseState) {
            helper.getView<ImageView>(R.id.btn_expand).visibility = View.VISIBLE
            helper.getView<ImageView>(R.id.btn_expand).setImageResource(R.drawable.icon_arrow_disable)
        }
        if (expandState == hideState) {
            helper.getView<RelativeLayout>(R.id.btn_expand).visibility = View.GONE
        }
    }

    private fun updateDetailVisibility(helper: BaseViewHolder, orderUrl: String?) {
        // TextUtils.isEmpty treats null and "" the same, so both hide the detail button.
        val isNoDetail = TextUtils.isEmpty(orderUrl)
        helper.getView<RelativeLayout>(R.id.btn_detail).visibility = if (isNoDetail) View.GONE else View.VISIBLE
    }

    /**
     * 根据展开状态更新内容区域
     */
    private fun updateCouponLayout(helper: BaseViewHolder, list: List<UnpaidOrder?>, item: UnpaidOrder) {
        // With no orders, the content area keeps whatever visibility it already has.
        if (EmptyUtils.isEmpty(list)) {
            return
        }
        helper.getView<LinearLayout>(R.id.layout_recycontent).apply {
            // The list is the adapter's whole order list, so a single order always shows its
            // content. With two orders and guid "a" absent from expandStates, isExpanded returns
            // false and the content is hidden behind the expand arrow.
            if (list.size == 1 || isExpanded(item.guid)) {
                // Tracking fires on every bind that shows the content, not only when the user
                // expands it.
                visibility = View.VISIBLE
                helper.getView<ImageView>(R.id.btn_expand).setImageResource(R.drawable.icon_arrow_disable)
                // 埋点上报 - 优惠券列表展开
                UnpaidUBTUtils.trackCouponListExpansion(true, item)
            } else {
                visibility = View.GONE
                helper.getView<ImageView>(R.id.btn_expand).setImageResource(R.drawable.icon_arrow_zhankai)
            }

        }
    }

    /**
     * 检查是否处于展开状态
     */
    private fun isExpanded(guid: String?): Boolean {
        // A null guid maps to "", so all orders without a guid share one expand flag.
        return expandStates.getOrDefault(guid ?: "", false)
    }

    /**
     * 判断是否有选中的优惠券
     */
    private fun hasSelectedCoupon(products: List<CouponDetailBean>?): Boolean {
        // A null or empty list counts as no selection.
        products ?: return false
        if (products.isEmpty()) return false
        return products.any { it.select }
    }

    /**
     * Runs on every bind and builds a new adapter and layout manager for each nested list, so
     * anything held inside those adapters is reset whenever the row rebinds.
     */
    protected fun bindOrderItem(helper: BaseViewHolder, item: UnpaidOrder) {
        val discountNameTv = helper.getView<TextView>(R.id.discount_name_tv)
        val discountNumTv = helper.getView<TextView>(R.id.discount_num_tv)
        val layoutExpand = helper.getView<RelativeLayout>(R.id.layout_expand)
        val btnExpand = helper.getView<ImageView>(R.id.btn_expand)
        val layoutRecycontent = helper.getView<LinearLayout>(R.id.layout_recycontent)
        val btnDetail = helper.getView<RelativeLayout>(R.id.btn_detail)

        // 设置分割线显示
        val topDivider = helper.getView<View>(R.id.top_divider)

        // 第一个订单隐藏分割线，其他订单显示分割线
        if (helper.adapterPosition == 0) {
            topDivider.visibility = View.GONE
        } else {
            topDivider.visibility = View.VISIBLE
        }

        // 第一行：业务名称和金额
        discountNameTv.text = item.businessName
        // The amount is formatted through the order_common_money string resource.
        discountNumTv.text = mContext.getString(R.string.order_common_money, item.amount)

        // 第二行：优惠金额明细
        val detailList = item.amountDetail
        if (!detailList.isNullOrEmpty()) {
            val detailAdapter = PayDiscoutAdapter(mContext, detailList)
            helper.getView<RecyclerView>(R.id.detail_recyclerview).apply {
                layoutManager = LinearLayoutManager(mContext)
                adapter = detailAdapter
            }
            helper.getView<RecyclerView>(R.id.detail_recyclerview).visibility = View.VISIBLE
        } else {
            helper.getView<RecyclerView>(R.id.detail_recyclerview).visibility = View.GONE
        }

        // 优惠券参与列表
        val products = item.products
        if (!products.isNullOrEmpty()) {
            // The coupon adapter gets the whole order, not just its products, so its callbacks can
            // report the owning order.
            val couponAdapter = createCouponAdapter(mContext, item)
            helper.getView<RecyclerView>(R.id.coupon_recyclerview).apply {
                layoutManager = LinearLayoutManager(mContext)
                adapter = couponAdapter
            }
            helper.getView<RecyclerView>(R.id.coupon_recyclerview).visibility = View.VISIBLE
        } else {
            helper.getView<RecyclerView>(R.id.coupon_recyclerview).visibility = View.GONE
        }

        // 满减券参与列表 - 仅在选中优惠券时显示
        val preferentials = item.preferentials
        // The reduction list shows only when preferentials exist and at least one product has
        // select set. This is decided at bind time, so a coupon toggle shows here only after the
        // row rebinds.
        if (preferentials.isNullOrEmpty() || !hasSelectedCoupon(item.products)) {
            helper.getView<RecyclerView>(R.id.decrease_recyclerview).visibility = View.GONE
        } else {
            val decreaseAdapter = PayDrecreaseListAdapter(mContext, preferentials)
            helper.getView<RecyclerView>(R.id.decrease_recyclerview).apply {
                layoutManager = LinearLayoutManager(mContext)
                adapter = decreaseAdapter
            }
            helper.getView<RecyclerView>(R.id.decrease_recyclerview).visibility = View.VISIBLE
        }

        updateDetailVisibility(helper, item.orderUrl)

        // With neither amount details nor an order URL, the expand button and content are hidden
        // and no expand listener is set.
        if (detailList.isNullOrEmpty() && item.orderUrl.isNullOrEmpty()) {
            btnExpand.visibility = View.GONE
            layoutRecycontent.visibility = View.GONE
        } else {
            btnExpand.visibility = View.VISIBLE
            // getData gives every order in the adapter. Its size, not the product count, drives
            // the single-order auto-expand in updateCouponLayout.
            val currentData = getData()

            updateCouponLayout(helper, currentData, item)

            layoutExpand.setOnClickListener(object : View.OnClickListener {
                // Each listener has its own DoubleTapCheck, so rapid taps are filtered per row.
                private val tapCheck = DoubleTapCheck()
                override fun onClick(v: View) {
                    if (!tapCheck.isNotDoubleTap()) {
                        return
                    }
                    // Current visibility decides the toggle, not expandStates. The map is only
                    // written here so that later binds restore the state.
                    if (layoutRecycontent.isVisible()) {
                        expandStates[item.guid ?: ""] = false
                        layoutRecycontent.visibility = View.GONE
                        // Inside this handler, expandState is the adapter field (1), so collapsing
                        // shows the expand arrow. Expanding passes collapseState (2), which shows
                        // the disabled arrow.
                        updateExpandIcon(helper, expandState)
                    } else {
                        expandStates[item.guid ?: ""] = true
                        layoutRecycontent.visibility = View.VISIBLE
                        updateExpandIcon(helper, collapseState)

                        // The detail button is refreshed on expand as well, matching
                        // updateDetailVisibility.
                        if (TextUtils.isEmpty(item.orderUrl)) {
                            btnDetail.visibility = View.GONE
                        } else {
                            btnDetail.visibility = View.VISIBLE
                        }
                    }
                }
            })
        }

        // 详情跳转
        helper.getView<RelativeLayout>(R.id.btn_detail).setOnClickListener(object : View.OnClickListener {
            private val tapCheck = DoubleTapCheck()
            override fun onClick(v: View) {
                if (!tapCheck.isNotDoubleTap()) {
                    return
                }
                // The URL is checked again at click time, so an order without a URL does nothing
                // even if the button is visible.
                if (TextUtils.isEmpty(item.orderUrl)) {
                    return
                }
                // The page opens with orderUrl, and a tracking event is sent with false,
                // separating a detail view from list expansion, which uses true.
                throttleClick {
                    WebStarter.with(mContext).setUrl(item.orderUrl).start()
                    // 埋点上报 - 详情查看
                    UnpaidUBTUtils.trackCouponListExpansion(false, item)
                }
            }
        })

    }

}
