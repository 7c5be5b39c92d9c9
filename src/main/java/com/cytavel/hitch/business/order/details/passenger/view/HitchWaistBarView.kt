/*
 * Shows a cycling bar of order perception items, each either a yes/no public-review question
 * (modelType 0) or an icon-and-text message (modelType 1) that can open a link. The host passes
 * lists to setData, which reaches WaistBarAdapter at once only while asvfContent is flipping;
 * otherwise the list waits until the review-result pause ends. Tapping a review answer sends it
 * through PublicReviewRepo in a coroutine, and on success the row shows the chosen answer,
 * flipping stops, the host is asked to reload, and after publicReviewResultInterval flipping
 * resumes and the stored data is applied. An empty applied list hides the whole view and fires
 * layoutChangedCallback.
 */
package com.cytavel.hitch.business.order.details.passenger.view

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.HitchOrderPerceptionItem
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.publicreview.PublicReviewRepo
import com.cytavel.vehicle.ui.richtext.RichText

import kotlinx.android.synthetic.main.hitch_view_waist_bar.view.asvfContent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 腰部浮窗
 */
class HitchWaistBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Length in milliseconds of both the enter and the exit animation built in
         * initViewFlipper.
         */
        private const val ANIM_DURATION = 500L
    }

    /**
     * Created on first use, which is the first review answer tap; cancelled in
     * onDetachedFromWindow.
     */
    private val coroutine by lazy { CoroutineSupport() }

    private val adapter: WaistBarAdapter = WaistBarAdapter(context)
    /**
     * Latest list from setData, held here until refresh hands it to the adapter; the adapter
     * copies its elements, so clearing this list in a later setData does not empty what is on
     * screen.
     */
    private val data: MutableList<HitchOrderPerceptionItem> = mutableListOf()

    /**
     * 布局更改回调
     */
    private var layoutChangedCallback: (() -> Unit)? = null
    /**
     * 重新加载数据回调
     */
    private var reLoadDataCallback: (() -> Unit)? = null
    /**
     * 公开评价结果展示时长
     */
    private var publicReviewResultInterval: Long = 3000L

    init {
        View.inflate(context, R.layout.hitch_view_waist_bar, this)

        initViewFlipper()
    }

    private fun initViewFlipper() {
        // Enter animation: translationY runs from 36dp down to 0 while alpha goes 0 to 1, so
        // content slides up into place in 500 ms.
        val translationYValues = floatArrayOf(dpToPxInt(36).toFloat(), 0f)
        val currentEnterPvh = PropertyValuesHolder.ofFloat("translationY", *translationYValues)
        val alphaEnterPvh = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        asvfContent?.apply {
            setInAnimation(ObjectAnimator.ofPropertyValuesHolder(this@HitchWaistBarView, currentEnterPvh, alphaEnterPvh).apply {
                duration = ANIM_DURATION
            })
        }

        // Exit animation mirrors the enter one: from 0 to 36dp above while fading 1 to 0.
        val translationYValuesEnd = floatArrayOf(0f, -dpToPxInt(36).toFloat())
        val currentExitPvh = PropertyValuesHolder.ofFloat("translationY", *translationYValuesEnd)
        val alphaExitPvh = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        asvfContent?.apply {
            setOutAnimation(ObjectAnimator.ofPropertyValuesHolder(this@HitchWaistBarView, currentExitPvh, alphaExitPvh).apply {
                duration = ANIM_DURATION
            })
        }

        asvfContent?.apply {
            setAdapter(adapter)
        }
        asvfContent?.apply {
            startFlipping()
        }

        // Receives yes/no taps from the adapter; the position argument is not used here, only the
        // answer index and the item's review extra.
        adapter.setCallback { position, answerIndex, publicReviewExtra, block ->
            coroutine.launch {
                val response = PublicReviewRepo.optReviewInfo(
                        publicReviewExtra.bizType,
                        publicReviewExtra.orderGuid,
                        publicReviewExtra.userType,
                        publicReviewExtra.qid,
                        answerIndex,
                        publicReviewExtra.style,
                        publicReviewExtra.positionCode
                )
                // A failed request returns before block runs, so the buttons stay and the user can
                // answer again.
                if (response.isSuccess().not()) {
                    return@launch
                }

                // Hides both answer buttons and shows the chosen answer text in that row.
                block()

                // Flipping stays stopped for the whole pause, so any setData from the reload below
                // only stores the list and does not replace the row showing the result.
                asvfContent?.stopFlipping()

                reLoadDataCallback?.invoke()

                // Default pause is 3000 ms unless setPublicReviewResultInterval changed it.
                delay(publicReviewResultInterval)

                asvfContent?.startFlipping()
                // Applies whatever setData stored during the pause; if the reload gave an empty
                // list this hides the bar.
                refresh()
            }
        }
    }

    /**
     * Pushes data into the adapter; when the result is empty it hides this view and tells the
     * host, for example so it can rearrange the surrounding layout.
     */
    private fun refresh() {
        adapter.setData(data)
        if (adapter.contentList.isEmpty()) {
            makeGone()
            layoutChangedCallback?.invoke()
        }
    }

    /**
     * Cancelling here stops a pending review request or result delay once the view leaves the
     * window.
     */
    override fun onDetachedFromWindow() {
        coroutine.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * 刷新数据
     */
    fun setData(list: List<HitchOrderPerceptionItem>) {
        data.clear()
        // Copies the caller's list so later changes to it do not reach this view.
        data.addAll(list.toList())
        // While flipping is stopped (the result pause), the list is only stored; refresh at the
        // end of the pause applies it.
        if (asvfContent?.isFlipping == true) {
            // 展示评价结果期间暂停滚动，结束后再刷新
            refresh()
        }
    }

    /**
     * 设置滚动时间
     */
    fun setFlipInterval(interval: Int) {
        // Passed straight to asvfContent; the unit is whatever its setFlipInterval expects.
        asvfContent?.setFlipInterval(interval)
    }

    fun setLayoutChangedCallback(layoutChangedCallback: () -> Unit) {
        this.layoutChangedCallback = layoutChangedCallback
    }

    fun setPublicReviewResultInterval(interval: Long) {
        publicReviewResultInterval = interval
    }

    fun setReLoadDataCallback(reLoadDataCallback: () -> Unit) {
        this.reLoadDataCallback = reLoadDataCallback
    }

    /** Told when a message item (icon and text) shows and when it is tapped. */
    fun setMessageBannerUbtCallback(
        onExpose: (HitchOrderPerceptionItem) -> Unit,
        onClick: (HitchOrderPerceptionItem) -> Unit
    ) {
        // First of the pair runs when a type-1 item without a haggle service list is bound, second
        // when it is tapped.
        adapter.messageBannerUbt = onExpose to onClick
    }

    /** Told when an item listing the driver's services shows and when it is tapped. */
    fun setDriverPromiseUbtCallback(
        onExpose: (HitchOrderPerceptionItem) -> Unit,
        onClick: (HitchOrderPerceptionItem) -> Unit
    ) {
        // Used instead of messageBannerUbt for type-1 items whose extra has a non-empty
        // haggleServiceList.
        adapter.driverPromiseUbt = onExpose to onClick
    }

    /**
     * Builds one row per item for asvfContent, picking the layout and binding by modelType.
     */
    class WaistBarAdapter(val context: Context) : BaseAdapter() {

        /**
         * Called with row position, chosen answer index, the item's review extra, and a block to
         * run only after the answer is accepted.
         */
        private var publicReviewCallback: ((position: Int, answerIndex: Int, publicReviewExtra: HitchOrderPerceptionItem.PublicReviewExtra, block: () -> Unit) -> Unit)? = null

        // 内容信息
        var contentList: MutableList<HitchOrderPerceptionItem> = mutableListOf()

        // Exposure and click callbacks of message items and of driver-service items
        var messageBannerUbt: Pair<(HitchOrderPerceptionItem) -> Unit, (HitchOrderPerceptionItem) -> Unit>? = null
        var driverPromiseUbt: Pair<(HitchOrderPerceptionItem) -> Unit, (HitchOrderPerceptionItem) -> Unit>? = null

        /**
         * @param publicReviewCallback 公开评价选择回调：位置、选项值、评价信息、选择成功后的界面更新
         */
        fun setCallback(publicReviewCallback: ((position: Int, answerIndex: Int, publicReviewExtra: HitchOrderPerceptionItem.PublicReviewExtra, block: () -> Unit) -> Unit)? = null) {
            this.publicReviewCallback = publicReviewCallback
        }

        override fun getCount() = contentList.size

        /**
         * Out-of-range positions give null instead of throwing.
         */
        override fun getItem(position: Int): Any? {
            return contentList.getOrNull(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val item = contentList.getOrNull(position)
            // modelType 0 uses the public-review layout; 1, any other value or a null item use the
            // icon-text layout, but only 1 gets icon-text click binding below.
            val resId = when (item?.modelType) {
                0 -> R.layout.hitch_view_waist_bar_item_public_review
                else -> R.layout.hitch_view_waist_bar_item_icon_text

            }
            // A new view is inflated on every call and convertView is not reused, so the holder
            // always matches the chosen layout.
            val view = LayoutInflater.from(context).inflate(resId, parent, false)

            // Ids absent from the inflated layout leave their field null, which is why every use
            // below goes through a safe call.
            ViewHolder().run {
                this.clRoot = view.findViewById(R.id.clRoot)
                this.ivIcon = view.findViewById(R.id.ivIcon)
                this.tvContent = view.findViewById(R.id.tvContent)
                this.ivMore = view.findViewById(R.id.ivMore)
                this.llYes = view.findViewById(R.id.llYes)
                this.tvYes = view.findViewById(R.id.tvYes)
                this.llNo = view.findViewById(R.id.llNo)
                this.tvNo = view.findViewById(R.id.tvNo)
                this.tvResult = view.findViewById(R.id.tvResult)

                view.tag = this
            }

            (view.tag as? ViewHolder)?.apply {
                val item = contentList.getOrNull(position)
                item?.let {
                    ivIcon?.apply {
                        // The icon is only loaded when the adapter's context is an Activity that
                        // is not destroyed; otherwise the layout's own image stays.
                        if (item.iconUrl.isNullOrEmpty().not()) {
                            (this@WaistBarAdapter.context as? Activity)?.takeIf { !it.isDestroyed }?.let {
                                Glide.with(it)
                                        .load(item.iconUrl)
                                        .into(this)
                            }
                        }
                    }
                    // Each rich text segment keeps its text and color and has its font size
                    // converted from dp to px; a null content list leaves tvContent as inflated.
                    item.content?.run {
                        this.map {
                            RichText.Content(
                                it.text,
                                it.color,
                                DeviceUtil.dip2px(context, it.fontSize)
                            )
                        }
                    }?.let {
                        tvContent?.text = RichText.buildRichText(it)
                    }

                    if (item.modelType == 1) {
                        // 图标+文字类型
                        ivMore?.apply {
                            visibility = if (item.jumpUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                        }
                        // An item listing the driver's services counts as a driver promise, any
                        // other as a message.
                        val ubt = if (item.extra?.haggleServiceList.isNullOrEmpty()) messageBannerUbt else driverPromiseUbt
                        // Exposure callback runs each time this row's view is built, so one item
                        // can report it more than once as the bar cycles.
                        ubt?.first?.invoke(item)
                        // Tap reports the click, then opens jumpUrl through HitchWebStarter when
                        // it is set; ivMore above is shown only when a link exists.
                        clRoot?.setOnClickListener {
                            runNoQuickClick {
                                ubt?.second?.invoke(item)
                                item.jumpUrl?.let {
                                    HitchWebStarter.startUrl(
                                        context,
                                        it
                                    )
                                }
                            }
                        }
                    } else if (item.modelType == 0) {
                        // 公开评价
                        val extra = item.extra
                        // Answer values come from the first and second chooses entries; a missing
                        // entry gives -1 and the default label.
                        val yesValue = extra?.chooses?.getOrNull(0)?.index ?: -1
                        val noValue = extra?.chooses?.getOrNull(1)?.index ?: -1
                        val yesDesc = extra?.chooses?.getOrNull(0)?.desc ?: "是"
                        val noDesc = extra?.chooses?.getOrNull(1)?.desc ?: "否"

                        // Review rows have no row-level click action; only the two answer buttons
                        // respond.
                        clRoot?.setOnClickListener(null)

                        tvYes?.text = yesDesc
                        // Nothing is sent when no callback is set or the item has no extra; the
                        // buttons are only replaced after the request succeeds, e.g. tapping yes
                        // with desc "是" shows "已选「是」".
                        llYes?.setOnClickListener {
                            runNoQuickClick {
                                publicReviewCallback?.run {
                                    extra?.let { publicReviewExtra ->
                                        invoke(position, yesValue, publicReviewExtra) {
                                            llYes?.makeGone()
                                            llNo?.makeGone()

                                            tvResult?.makeVisible()
                                            tvResult?.text = """已选「$yesDesc」"""
                                        }
                                    }
                                }
                            }
                        }
                        tvNo?.text = noDesc
                        llNo?.setOnClickListener {
                            runNoQuickClick {
                                publicReviewCallback?.run {
                                    extra?.let { publicReviewExtra ->
                                        invoke(position, noValue, publicReviewExtra) {
                                            llYes?.makeGone()
                                            llNo?.makeGone()

                                            tvResult?.makeVisible()
                                            tvResult?.text = """已选「$noDesc」"""
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return view
        }

        /**
         * 刷新adapter
         */
        fun setData(data: List<HitchOrderPerceptionItem>) {
            // Clears and refills in place, so contentList stays the same object that refresh
            // checks for emptiness.
            contentList.clear()
            contentList.addAll(data)
            notifyDataSetChanged()
        }
    }

    /**
     * Holds the row's views, stored as the view's tag right after inflation and read back in the
     * same getView call.
     */
    class ViewHolder {

        var clRoot: ConstraintLayout? = null

        var ivIcon: ImageView? = null

        var tvContent: TextView? = null

        var ivMore: ImageView? = null

        var llYes: LinearLayout? = null

        var tvYes: TextView? = null

        var llNo: LinearLayout? = null

        var tvNo: TextView? = null

        var tvResult: TextView? = null

    }
}
