/*
 * Binds each PayTypeBean to one payment-channel row, setting the title text, dimming, icons, tips,
 * nested lists and whether the row's check mark appears. convert hands off to convertItem, which
 * sets canCheck to true for ordinary rows and for balance rows that have enough balance. It then
 * clears canCheck when the row has fqInfos or a non-empty sub-channel list, because those rows are
 * chosen through their nested lists. The nested HuabeiListAdapter and SubChannelListAdapter are
 * rebuilt on every bind. Their clicks go out through positionChangeListener and
 * subChannelClickListener, with the parent row's index found by data.indexOf. The balance field is
 * read during binding, so it should be set before rows are bound.
 */
package com.cytavel.unpaid.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.adapter.HuabeiListAdapter
import com.cytavel.allpay.paycomponent.adapter.SubChannelListAdapter
import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.hellobikeatlas.R

class PayChannelAdapter(data: List<PayTypeBean>) : BaseQuickAdapter<PayTypeBean, BaseViewHolder>(R.layout.unpaid_item_channel_view, data) {
    /**
     * Passed to isBalanceEnough for balance rows, and a null value is treated as "0". Nothing here
     * triggers a redraw, so a change only shows on rows bound afterwards.
     */
    var balance: String? = "0"
    /**
     * Receives the tapped sub-channel bean and the parent row's index from data.indexOf. The index
     * is -1 if the parent is no longer in data.
     */
    var subChannelClickListener: ((subChannel: PayTypeBean, perantPositon: Int) -> Unit)? = null

    /**
     * 备注位置变化的监听
     */
    var positionChangeListener:((perantPositon: Int)->Unit)?=null

    /**
     * 选中花呗列表的索引
     */
    private fun selectHuabeiItem(position: Int, data: List<HuaBeiInfoBean>) {
        // Marks only the tapped index as selected and clears every other bean. A position outside
        // the list leaves all beans unselected.
        for ((p, bean) in data.withIndex()) {
            bean.setSelected(p == position)
        }
    }

    private fun loadIcon(view: ImageView, url: String?) {
        if (url.isNullOrBlank()) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            // If allPayConfig or its loadIconListener is null, nothing is loaded, but the view
            // stays VISIBLE.
            InitDataHolder.allPayConfig?.loadIconListener?.loadIconInto(mContext, url, view)
        }
    }

    private fun onHuabeiItemClick(payTypeBean: PayTypeBean, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // This cast holds because this handler is only attached to HuabeiListAdapter instances
        // created in convertItem.
        val huabeiListAdapter = adapter as HuabeiListAdapter
        selectHuabeiItem(position, huabeiListAdapter.data)
        // Redraws the whole nested list so the previously selected item also loses its highlight.
        huabeiListAdapter.notifyDataSetChanged()
        // indexOf returns -1 when payTypeBean is not in data, and the listener receives that value
        // unchanged.
        data.indexOf(payTypeBean).apply {
            positionChangeListener?.invoke(this)
        }
    }

    /**
     * 是否显示提示文字
     */
    private fun updateTipsText(channelBean: PayTypeBean, payTipsTv: TextView) {
        // Branch order matters: a row with fqInfos shows the fqInfos tip even when it also has
        // sub-channels.
        when {
            !channelBean.fqInfos.isNullOrEmpty() -> {
                payTipsTv.visibility = View.VISIBLE
                payTipsTv.text = mContext.getString(R.string.pay_item_fq_tips)
            }
            "Y" == channelBean.hasSubChannel -> {
                // The sub-channel tip shows only while the list is non-empty and expanded
                // (isSubChannelShow).
                if (channelBean.subChannelList.isNullOrEmpty() || !channelBean.isSubChannelShow) {
                    payTipsTv.visibility = View.GONE
                } else {
                    payTipsTv.visibility = View.VISIBLE
                    payTipsTv.text = mContext.getString(R.string.pay_item_sub_channel_tips)
                }
            }
            else -> {
                payTipsTv.visibility = View.GONE
            }
        }
    }

    private fun hasCheckedSubChannel(payTypeBean: PayTypeBean): Boolean {
        return if (payTypeBean.subChannelList.isNullOrEmpty()) {
            false
        } else {
            // True when at least one sub-channel has isCheck set.
            payTypeBean.subChannelList?.firstOrNull {
                it.isCheck
            } != null
        }
    }

    override fun convert(holder: BaseViewHolder, item: PayTypeBean) {
        convertItem(holder, item)
    }

    protected fun convertItem(helper: BaseViewHolder, item: PayTypeBean) {
        val titleTv = helper.getView<TextView>(R.id.pay_item_title_tv)
        val checkIv = helper.getView<ImageView>(R.id.check_iv)
        val channelCode = item.channelCode
        val payChannel = EmptyUtils.nullToEmpty(item.payChannel)
        val huabeiRv = helper.getView<RecyclerView>(R.id.huabei_recyclerview)
        val icon = helper.getView<ImageView>(R.id.pay_item_icon_iv)
        val payTipsTv = helper.getView<TextView>(R.id.pay_tips_tv)
        val dividerLine = helper.getView<View>(R.id.divider_line)

        var canCheck = false
        // ALL_BALANCE_PAY always takes the "enough" branch below, because the check on the next
        // lines excludes it.
        if (item.isBalanceChannel || channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
            val itemCardBalance = if (item.accountBalance.isNullOrBlank()) "0" else item.accountBalance
            // A null balance is compared as "0", so a balance row whose isBalanceEnough("0") is
            // false is dimmed to half opacity and cannot be checked.
            if (!item.isBalanceEnough(balance ?: "0") && channelCode != PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
                titleTv.text = payChannel + mContext.getString(R.string.pay_dialog_account_balance_not_enough, itemCardBalance)
                helper.itemView.alpha = 0.5f
                // When balanceEnough is null, the fixed icon from the companion object is shown
                // instead of item.icon.
                loadIcon(icon, if (item.balanceEnough == null) UNABLE_ICON_URL else item.icon)
            } else {
                titleTv.text = payChannel + mContext.getString(R.string.pay_dialog_account_balance_enough, itemCardBalance)
                helper.itemView.alpha = 1f
                canCheck = true
                loadIcon(icon, item.icon)
            }
        } else {
            titleTv.text = payChannel
            helper.itemView.alpha = 1f
            canCheck = true
            loadIcon(icon, item.icon)
        }

        //选框
        checkIv.setImageResource(if (item.isCheck) R.drawable.allpay_sheet_pay_icon_sel else R.drawable.allpay_sheet_pay_icon_regular)

        // 支付宝渠道显示推荐文字
        val aliRecommendTv = helper.getView<TextView>(R.id.ali_recommend_tv)
        aliRecommendTv.visibility = if (item.isAliChannel) View.VISIBLE else View.GONE

        val subIconIv = helper.getView<ImageView>(R.id.pay_item_sub_icon_iv)
        if (item.subIconUrl.isNullOrBlank()) {
            subIconIv.visibility = View.GONE
        } else {
            try {
                // The blank check above makes subIconUrl non-null here. Any exception thrown by
                // the loader hides the sub icon instead of failing the whole bind.
                InitDataHolder.allPayConfig?.loadIconListener?.loadIconInto(mContext, item.subIconUrl!!, subIconIv)
                subIconIv.visibility = View.VISIBLE
            } catch (e: Exception) {
                subIconIv.visibility = View.GONE
            }
        }

        if (item.promptTag.isNullOrBlank()) {
            helper.getView<TextView>(R.id.pay_item_desc_tv).visibility = View.GONE
        } else {
            helper.getView<TextView>(R.id.pay_item_desc_tv).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.pay_item_desc_tv).text = item.promptTag
        }

        updateTipsText(item, payTipsTv)


        //花呗
        if (item.fqInfos.isNullOrEmpty()) {
            huabeiRv.visibility = View.GONE
        } else {
            // A row with fqInfos is chosen through its nested list, so its own check mark is
            // hidden even if it was checkable up to this point.
            canCheck = false
            huabeiRv.visibility = View.VISIBLE
            // A new adapter and layout manager are created on each bind, which replaces whatever a
            // recycled holder carried before.
            val huabeiListAdapter = HuabeiListAdapter(mContext, item.fqInfos!!)
            val layoutManager = LinearLayoutManager(mContext)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            huabeiRv.layoutManager = layoutManager
            huabeiRv.adapter = huabeiListAdapter
            huabeiListAdapter.setOnItemClickListener { adapter, view, position ->
                onHuabeiItemClick(item, adapter, view, position)
            }
        }

        //数字货币
        val dcepRv = helper.getView<RecyclerView>(R.id.dcepRv)
        val moreSubChannelIv = helper.getView<ImageView>(R.id.moreSubChannelIv)
        // Only the exact string "Y" enables sub-channels. Null, empty or any other value hides
        // both the arrow and the list.
        if (item.hasSubChannel.isNullOrEmpty() || item.hasSubChannel != "Y") {
            moreSubChannelIv.visibility = View.GONE
            dcepRv.visibility = View.GONE
        } else {
            if (item.subChannelList.isNullOrEmpty()) {
                moreSubChannelIv.visibility = View.GONE
                dcepRv.visibility = View.GONE
            } else {
                //如果item存在子渠道，则不可选中，需要点击展开后选择子渠道选中
                moreSubChannelIv.visibility = View.VISIBLE

                val subChannelAdapter = SubChannelListAdapter(mContext, item.subChannelList)
                val layoutManager = LinearLayoutManager(mContext)
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                dcepRv.layoutManager = layoutManager
                dcepRv.adapter = subChannelAdapter

                // The list is shown only while the row is expanded. The arrow then points up, or
                // is hidden once a sub-channel is checked.
                dcepRv.visibility = if (item.isSubChannelShow) View.VISIBLE else View.GONE
                if (item.isSubChannelShow) {
                    if (hasCheckedSubChannel(item)) {
                        // 隐藏箭头
                        moreSubChannelIv.visibility = View.GONE
                    } else {
                        moreSubChannelIv.visibility = View.VISIBLE
                        // 否则箭头朝上
                        moreSubChannelIv.setImageResource(R.drawable.allpay_icon_dc_wallet_up_arrow)
                    }
                } else {
                    // 如果子渠道列表隐藏了，那么箭头朝下
                    moreSubChannelIv.visibility = View.VISIBLE
                    moreSubChannelIv.setImageResource(R.drawable.allpay_icon_dc_wallet_down_arrow)

                }

                // 子渠道点击
                subChannelAdapter.setOnSubChannelClickListener { subChannelAdapter1, position ->
                    subChannelClickListener?.invoke(subChannelAdapter1.data[position], data.indexOf(item))
                    // After the click is forwarded, the parent row is rebound so the arrow, list
                    // and tip reflect the updated bean state.
                    notifyItemChanged(data.indexOf(item))
                }
                // A row with sub-channels is never checkable itself; selection happens on its
                // children.
                canCheck = false


            }
        }

        // Example: a balance row with enough balance sets canCheck to true, but if it also has
        // fqInfos it is reset to false and the mark is hidden.
        checkIv.visibility = if (canCheck) View.VISIBLE else View.GONE
        // Only the row at index 0 of data hides its divider.
        if (data.isNotEmpty() && data.indexOf(item) == 0) {
            dividerLine.visibility = View.GONE
        } else {
            dividerLine.visibility = View.VISIBLE
        }

    }

    companion object {
        /**
         * Fallback icon for balance rows that are short of funds and have a null balanceEnough.
         */
        private const val UNABLE_ICON_URL = "https://resource.cdn.example/channel_003_unable.png"
    }

}
