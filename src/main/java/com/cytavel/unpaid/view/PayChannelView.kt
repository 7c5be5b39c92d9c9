/*
 * A FrameLayout that fetches payment channels from the pay service, shows some of them in a
 * RecyclerView and keeps the rest behind a "more" row until the user expands it. load() marks the
 * view as loading and stores the request model. realLoad() then runs the request on an IO thread
 * and handles the result on the main thread. A success replaces both channel lists and passes them
 * through showChannel. A failure or missing login shows the default channels instead. The click
 * handlers keep each row's isCheck flag, curSelectType and lastCheckIndex consistent, and
 * getCurrentChannel turns curSelectType into the channel code and sign flag to pay with.
 */
package com.cytavel.unpaid.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.cytavel.allpay.net.HelloAllPayNetClient
import com.cytavel.allpay.base.net.PayBaseService
import com.cytavel.allpay.paycomponent.PayChannelDataTransfer
import com.cytavel.allpay.paycomponent.helper.PayTypeListRequestHelper
import com.cytavel.allpay.paycomponent.listener.OnChannelLoadCallback
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.unpaid.adapter.PayChannelAdapter
import com.cytavel.unpaid.model.ChannelInfo
import com.cytavel.unpaid.model.ChannelViewRequestModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PayChannelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Set only by load through setPayParams. Its amount feeds both the request and the balance
     * checks, with "0" used wherever it is null.
     */
    private var mPayParams: ChannelViewRequestModel? = null
    private val mFoldPayTypeDatas: MutableList<PayTypeBean> = mutableListOf() // 更多支付方式
    /**
     * Both lists are refilled in showChannel and emptied by resetData. The shown list goes to the
     * adapter, while the folded list is appended to it only when the more row is clicked.
     */
    private val mShowPayTypeDatas: MutableList<PayTypeBean> = mutableListOf() // 外部显示的支付方式
    private val mAdapter = PayChannelAdapter(mutableListOf())
    /**
     * Sent with the channel request. Call setDefaultChannelSetting before load for it to take
     * effect.
     */
    private var defaultChannelSetting: String? = ""
    /**
     * The selection that getCurrentChannel reports. Row clicks, sub-channel clicks and installment
     * clicks update it, and showChannel recomputes it after every load.
     */
    private var curSelectType: PayTypeBean? = null
    private var mPayChannelInfo: PayTypeData? = null
    /**
     * Nothing here sets this back to false, so every later load passes isExpand = true to
     * setupPayTypes.
     */
    private var isClickedExpand = false
    /**
     * Adapter index of the checked row, or -1 when none is checked. It is used to uncheck the
     * previous row before a new one is checked.
     */
    private var lastCheckIndex = -1
    /**
     * Guards load against overlapping requests. FINISH and PAGE_INIT are both 0, so only LOADING
     * blocks a call.
     */
    private var mLoadState = PAGE_INIT
    /**
     * Fires after a load that leaves a checked row in the list, and whenever the selection moves
     * to a different row.
     */
    var onChannelExpose: ((PayTypeData?) -> Unit)? = null // 展示曝光上报
    var onMoreBtnClick: ((PayTypeData?) -> Unit)? = null // 打开更多支付方式列表
    var onMoreListShow: ((PayTypeData?) -> Unit)? = null // 更多支付方式列表展示上报
    var onLoadActivityFinishListener: (() -> Unit)? = null
    var onChannelLoadCallback: OnChannelLoadCallback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.unpaid_pay_channel_view, this)
        initRecyclerView()

        // Expanding appends the folded channels to the adapter. lastCheckIndex is recomputed
        // because the checked channel may be one of the appended rows.
        findViewById<LinearLayout>(R.id.more_layer).setOnClickListener {
            isClickedExpand = true
            findViewById<LinearLayout>(R.id.more_layer).visibility = View.GONE
            mAdapter.addData(mFoldPayTypeDatas)
            lastCheckIndex = PayChannelDataTransfer.findCheckedIndex(mAdapter.data)
            onMoreBtnClick?.invoke(mPayChannelInfo)
        }
    }

    /**
     * Network callbacks call this to drop results for a closed screen. It returns false whenever
     * the context is not an Activity.
     */
    private fun checkActivityClose(): Boolean {
        if (context is Activity && ((context as Activity).isFinishing || (context as Activity).isDestroyed)) {
            onLoadActivityFinishListener?.invoke()
            return true
        }
        return false
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.channelListView).adapter = mAdapter
        findViewById<RecyclerView>(R.id.channelListView).layoutManager = LinearLayoutManager(context)
        (findViewById<RecyclerView>(R.id.channelListView).itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        findViewById<RecyclerView>(R.id.channelListView).itemAnimator = null
        // Clicks past the end of the data are ignored, as are balance channels whose balance is
        // not enough for the amount.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (position > mAdapter.data.size - 1) return@setOnItemClickListener
            val bean = mAdapter.data[position]
            if (bean.isBalanceChannel && bean.isBalanceEnough(mPayParams?.amount ?: "0").not()) return@setOnItemClickListener

            // 点击组合支付方式：没有选中的子项时展开或收起子项列表
            val combinedPayType = mAdapter.data.firstOrNull { it.subChannelList.isNullOrEmpty().not() }
            // The first row with a non-empty sub-channel list counts as the combined row; the
            // index is -1 when there is none.
            val combineIndex = if (combinedPayType != null) mAdapter.data.indexOf(combinedPayType) else -1
            // Clicking the combined row never changes the selection. It only toggles the sub-list,
            // and only while none of its sub-items is checked.
            if (combinedPayType != null && position == combineIndex) {
                val checkedSubItem = combinedPayType.subChannelList!!.firstOrNull { it.isCheck }
                if (checkedSubItem == null) {
                    mAdapter.data[position].apply {
                        isSubChannelShow = !isSubChannelShow
                    }
                    mAdapter.notifyItemChanged(position)
                }
                return@setOnItemClickListener
            }
            // Rows carrying installment info are not selected here; their selection goes through
            // onFqInfoItemClick via the position listener.
            val isFQSelected = bean.fqInfos.isNullOrEmpty().not()
            if (isFQSelected) return@setOnItemClickListener
            // Example: curSelectType has code A and row 2 with code B is clicked. Row 2 becomes
            // checked, the old row loses its check and installment picks, sub-channel checks are
            // cleared, lastCheckIndex becomes 2 and exposure fires. Clicking row 2 again yields
            // false and nothing changes.
            val needRefresh = if (curSelectType?.channelCode != bean.channelCode) {
                bean.isCheck = true
                curSelectType?.isCheck = false
                curSelectType?.fqInfos?.forEach {
                    it.isSelected = false
                }
                mAdapter.notifyDataSetChanged()

                curSelectType = bean
                // 选到支付方式时，取消组合支付方式所有子项的选择
                combinedPayType?.apply {
                    subChannelList?.forEach {
                        it.isCheck = false
                    }
                    mAdapter.notifyItemChanged(combineIndex)
                }
                lastCheckIndex = position
                true
            } else {
                false
            }

            if (needRefresh) {
                onChannelExpose?.invoke(mPayChannelInfo)
            }
        }

        mAdapter.setSubChannelClickListener { clickSelectType, adapterPosition ->
            onSubChannelItemOnClick(mAdapter, clickSelectType, adapterPosition)
        }

        mAdapter.setPositionChangeListener {
            onFqInfoItemClick(mAdapter, it)
        }
    }

    /**
     * 点击了花呗分期信息
     * @param adapterPosition 被点击分期所属支付方式的位置
     */
    private fun onFqInfoItemClick(adapter: PayChannelAdapter, adapterPosition: Int) {
        var needExpose = false
        // The previous row is unchecked only when its index is valid and differs from the clicked
        // one. For example, with lastCheckIndex 1 and an installment picked on row 3, row 1 is
        // cleared and exposure fires. Picking another installment on the same row does not report
        // exposure.
        if (lastCheckIndex >= 0 && lastCheckIndex <= adapter.data.size - 1) {
            if (lastCheckIndex != adapterPosition) {
                adapter.data[lastCheckIndex].run {
                    isCheck = false
                    fqInfos?.forEach {
                        it.isSelected = false
                    }
                }
                needExpose = true // 选中项变化，需要曝光上报
            }

        }
        lastCheckIndex = adapterPosition
        // 每次改选到分期后，都取消上一次选择
        val combinedPayType = adapter.data.firstOrNull { it.subChannelList.isNullOrEmpty().not() }
        // Sub-channel checks of the combined row are cleared every time, so an installment and a
        // sub-channel are never both selected.
        combinedPayType?.subChannelList?.forEach {
            it.isCheck = false
        }
        val data = adapter.data[adapterPosition]
        data.isCheck = true
        adapter.notifyDataSetChanged()
        curSelectType = data
        if (needExpose) {
            onChannelExpose?.invoke(mPayChannelInfo)
        }
    }

    private fun onLoadFinish() {
        mLoadState = FINISH
    }

    private fun onLoading() {
        mLoadState = LOADING
    }

    /**
     * 点击了组合项的item
     * @param curSelectType 当前被点击了支付方式
     * @param adapterPosition 所属组合支付方式的位置
     */
    private fun onSubChannelItemOnClick(
        adapter: PayChannelAdapter,
        curSelectType: PayTypeBean,
        adapterPosition: Int
    ) {
        // With no valid previous index, the method returns before anything changes, including
        // curSelectType.
        if (lastCheckIndex < 0) return
        if (lastCheckIndex > adapter.data.size - 1) return
        // 取消上次选中的支付方式
        adapter.data[lastCheckIndex].run {
            isCheck = false
            fqInfos?.forEach {
                it.isSelected = false
            }
        }
        adapter.notifyItemChanged(lastCheckIndex)
        // 改变子项选择
        this@PayChannelView.curSelectType = curSelectType
        // 更新上次被选中的index
        lastCheckIndex = adapterPosition
        // 曝光上报
        onChannelExpose?.invoke(mPayChannelInfo)
    }

    private fun realLoad() {
        // Without orders, the load state is set to finished and no request is sent.
        val payParams = mPayParams ?: return
        val orders = payParams.orders ?: run {
            onLoadFinish()
            return
        }
        // The value is read from extras only when the map is non-empty, and is cast to a nullable
        // String.
        val isNetHasProduct = payParams.extras?.takeIf { it.isNotEmpty() }?.let { it["isNetHasProduct"] as String? }
        HelloAllPayNetClient.createService(PayBaseService::class.java)
            .getPayTypeList(
                PayTypeListRequestHelper.buildRequest(
                    context = context,
                    payAmount = payParams.amount,
                    businessType = payParams.businessType,
                    scene = payParams.scene,
                    payChannelOrders = orders,
                    defaultChannelSetting = defaultChannelSetting,
                    useClientBizType = payParams.useClientBizType,
                    isNetHasProducts = isNetHasProduct,
                    selectBundleSale = payParams.selectBundleSale
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<PayTypeData>() {
                override fun onApiSuccess(data: PayTypeData) {
                    super.onApiSuccess(data)
                    // The Activity check comes first so a closed screen is never touched.
                    // resetData empties both lists before showChannel refills them.
                    if (checkActivityClose()) return
                    onLoadFinish()
                    resetData()
                    mPayChannelInfo = data
                    showChannel(mPayChannelInfo)
                    onChannelLoadCallback?.onLoadSuccess(mPayChannelInfo)
                }

                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    onLoadFinish()
                    showDefaultChannel()
                }

                override fun onApiFailed(errorCode: Int, message: String?) {
                    super.onApiFailed(errorCode, message)
                    if (checkActivityClose()) return
                    onChannelLoadCallback?.onLoadFailed(errorCode, message ?: "")
                    onLoadFinish()
                    // For error code 4005, no channels are shown at all. Other codes fall back to
                    // the default channels.
                    if (4005 == errorCode) return

                    showDefaultChannel()
                }
            })
    }

    private fun resetData() {
        mFoldPayTypeDatas.clear()
        mShowPayTypeDatas.clear()
    }

    /**
     * 设置当前选中支付方式的开关状态
     * @param isOpen true：开 false：关
     */
    private fun setCurPayStates(isOpen: Boolean) {
        val curSelect = mAdapter.data.filter { it.isCheck }
        curSelect.forEach {
            it.switchStates = isOpen
        }
    }

    private fun setPayParams(payModel: ChannelViewRequestModel) {
        mPayParams = payModel
        // The adapter gets the amount so its rows can compare balances against it.
        mAdapter.setBalance(payModel.amount)
    }

    private fun showChannel(data: PayTypeData?) {
        if (data == null) {
            // Null data means the default channel set. Otherwise setupPayTypes splits the server
            // data, taking the current expand flag and selection into account.
            PayChannelDataTransfer.addDefaultPayTypes(mShowPayTypeDatas, mFoldPayTypeDatas)
        } else {
            PayChannelDataTransfer.setupPayTypes(
                context = context,
                it = data,
                mShowPayTypeDatas = mShowPayTypeDatas,
                mFoldPayTypeDatas = mFoldPayTypeDatas,
                payAmount = mPayParams?.amount ?: "0",
                isExpand = isClickedExpand,
                curSelectType = curSelectType
            )
        }
        curSelectType = PayChannelDataTransfer.findCheckedChannel(mShowPayTypeDatas, mFoldPayTypeDatas)

        findViewById<RecyclerView>(R.id.channelListView).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.rlLoading).visibility = View.GONE
        mAdapter.setNewData(mShowPayTypeDatas)
        lastCheckIndex = PayChannelDataTransfer.findCheckedIndex(mAdapter.data)

        // The more row appears only when something is folded. It shows the server tip or the
        // fallback text, plus a red dot when hasActivityPop is true.
        if (mFoldPayTypeDatas.isEmpty()) {
            findViewById<LinearLayout>(R.id.more_layer).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.more_layer).visibility = View.VISIBLE
            findViewById<TextView>(R.id.pay_type_more_tv).text = mPayChannelInfo?.moreChannelTip ?: "更多支付方式"
            findViewById<ImageView>(R.id.pay_type_more_red_point_iv).visibility = if (mPayChannelInfo?.hasActivityPop == true) View.VISIBLE else View.GONE
            onMoreListShow?.invoke(mPayChannelInfo)
        }
        // Exposure is reported only when the checked channel is among the rows currently in the
        // adapter.
        if (lastCheckIndex >= 0 && lastCheckIndex <= mAdapter.data.size - 1) {
            onChannelExpose?.invoke(mPayChannelInfo)
        }
    }

    private fun showDefaultChannel() {
        resetData()
        showChannel(null)
    }

    /**
     * 返回当前选中支付方式
     */
    fun getCurrentChannel(): ChannelInfo? {
        curSelectType?.let { selectChannel ->
            val ci = ChannelInfo()
            ci.channelInfo = mPayChannelInfo
            ci.selectChannel = selectChannel

            val isSign: Boolean
            // Example: signState false, supportAgreement true, isDefaultOpenSign false and
            // switchStates true give agreementChannelCode with payWithSign true. If signState is
            // true, or the channel lacks agreement support, the plain channelCode is used with
            // payWithSign false.
            val payChannelCode = if (mPayChannelInfo?.signState == true || !selectChannel.supportAgreement) {
                isSign = false
                selectChannel.channelCode
            } else {
                if (mPayChannelInfo?.isDefaultOpenSign == true || selectChannel.switchStates) {
                    isSign = true
                    selectChannel.agreementChannelCode
                } else {
                    isSign = false
                    selectChannel.channelCode
                }
            }
            ci.channelCode = payChannelCode
            ci.payWithSign = isSign
            return ci
        }
        return null
    }

    /**
     * Returns the view so calls can be chained before load.
     */
    fun setDefaultChannelSetting(defaultPayChannel: String?): PayChannelView {
        defaultChannelSetting = defaultPayChannel
        return this@PayChannelView
    }

    /**
     * 加载支付方式数据
     */
    fun load(payParams: ChannelViewRequestModel) {
        // A call made while a request is in flight is ignored, including its new parameters.
        if (mLoadState == LOADING) return
        onLoading()
        setPayParams(payModel = payParams)
        realLoad()
    }

    /**
     * 获取支付方式展示列表
     */
    fun getShowChannelList() = mShowPayTypeDatas

    /**
     * 获取收起的支付方式列表
     */
    fun getFoldChannelList() = mFoldPayTypeDatas

    fun setSignState(open: Boolean) {
        // Has no effect until data has loaded; afterwards it changes which code getCurrentChannel
        // returns.
        mPayChannelInfo?.signState = open
    }

    fun getRequestModel() = mPayParams

    companion object {
        const val PAGE_INIT = 0
        const val LOADING = 1
        const val FINISH = 0
    }
}
