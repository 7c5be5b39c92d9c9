/*
 * Shows coupons as a horizontal strip of cards. setCardData wraps each coupon in a type-1
 * MainBannerEntity, replaces the spacing decoration and hands the list to CardAdapter. The adapter
 * fills each card with an image, title, subtitle and a styled price. A click on a card opens its
 * detail link and logs the click. Every bind logs an exposure. dispatchTouchEvent shares the
 * gesture with the parent: it claims the touch on press and releases it once the motion turns
 * mostly vertical.
 */
package com.cytavel.hitch.business.main.passenger.view

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.model.entity.MainBannerEntity
import com.cytavel.hitch.business.main.passenger.model.entity.CouponMarketInfo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.loadUrlWithStrategy

import kotlin.math.abs

/**
 * 首页券模块
 */
class HitchCardListViewNew : RecyclerView {

    /**
     * Press coordinates, saved on ACTION_DOWN so that later moves can be measured against them.
     */
    private var startX: Float = 0F

    private var startY: Float = 0F

    /**
     * Created in initView; setCardData feeds its data through this reference.
     */
    var mAdapter: CardAdapter? = null

    /**
     * Kept so the next setCardData call can remove it before adding a fresh one.
     */
    private var decoration: SpaceItemDecoration? = null

    constructor(context: Context) : this(context = context, attrs = null) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context = context, attrs = attrs, defStyleAttr = 0) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        LinearLayoutManager(context).apply {
            orientation = HORIZONTAL
            layoutManager = this
        }

        // Stops the list from passing nested scroll deltas to an enclosing scrolling parent.
        isNestedScrollingEnabled = false

        mAdapter = CardAdapter(arrayListOf())
        adapter = mAdapter
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val parent = parent

        when(ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Blocks the parent from intercepting, so a horizontal swipe reaches this list
                // from the start.
                parent?.requestDisallowInterceptTouchEvent(true)

                startX = ev.x
                startY = ev.y
            }

            MotionEvent.ACTION_MOVE -> {
                val disX = ev.x - startX
                val disY = ev.y - startY

                // A negative result means the move is more vertical than horizontal, for example
                // dx=5 and dy=20 gives -15, so the parent may intercept again. When the two are
                // equal the parent stays blocked.
                if (abs(disX) - abs(disY) < 0) {
                    parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * 设置卡片数据
     */
    fun setCardData(coupons: ArrayList<CouponMarketInfo>, moreLink: String) {
        // On empty input the view is hidden and the adapter keeps whatever data it had before.
        if (coupons.isEmpty()) {
            makeGone()

            return
        }

        visibility = View.VISIBLE

        // Removing the old decoration first stops offsets from stacking when this is called more
        // than once.
        decoration?.apply {
            removeItemDecoration(this)
        }

        mAdapter?.apply {
            // The decoration holds the adapter so it can read the current itemCount when it lays
            // out items.
            decoration = SpaceItemDecoration(this).also {
                addItemDecoration(it)
            }

            val newCoupons =  ArrayList<MainBannerEntity>().apply {
                for (entry in coupons) {
                    // Type 1 matches the card layout registered in CardAdapter.
                    add(MainBannerEntity(1, entry))
                }
            }

            setNewData(newCoupons)
        }
    }

    class SpaceItemDecoration constructor(var adapter: CardAdapter): ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: State
        ) {
            // This can be NO_POSITION (-1) for a view being removed, which falls into the 10dp
            // branch.
            val itemPosition = parent.getChildAdapterPosition(view)

            // With three cards, positions 0 and 1 get 10dp on the right, and the last one gets
            // 12dp to match the 12dp left inset of the first.
            outRect.right = dpToPxInt(if (itemPosition < adapter.itemCount - 1) 10 else 12)

            if (itemPosition == 0) {
                outRect.left = dpToPxInt(12)
            }
        }

    }

    class CardAdapter ( data: ArrayList<MainBannerEntity>) :
        BaseMultiItemQuickAdapter<MainBannerEntity, BaseViewHolder>(data) {
        init {
            // Type 2 has a layout, but convert binds nothing for it beyond the exposure log.
            addItemType(1, R.layout.hitch_item_main_card_view_new)
            addItemType(2, R.layout.hitch_item_main_banner_more)
        }

        override fun convert(helper: BaseViewHolder, item: MainBannerEntity) {
            when(item.itemType) {
                1 -> {
                    // A single card fills the width. With more cards each is fixed at 300dp, so
                    // they sit side by side and scroll.
                    val hasItem = data.size == 1

                    helper.getView<ViewGroup>(R.id.cardLayout).apply {
                        layoutParams.width =  if (hasItem) ViewGroup.LayoutParams.MATCH_PARENT else dpToPxInt(300)
                    }

                    item.couponInfo?.let {
                        val bannerIconIv = helper.getView<ImageView>(R.id.bannerIconIv)

                        bannerIconIv.loadUrlWithStrategy(url = it.picUrl, strategy = ImageStrategy.Builder().withCornersRadius(
                            dpToPxInt(8)    // 设置图片圆角参数
                        ).build())

                        helper.setText(R.id.bannerTitleTv, it.goodsName)

                        val propertyDetailListSb = StringBuilder()
                        // Cleared before binding because a recycled view may still show the
                        // previous card's subtitle.
                        helper.setText(R.id.bannerSubTitleTv, "")
                        if (it.propertyDetailList.isNotEmpty()) {
                            for (info in it.propertyDetailList) {
                                propertyDetailListSb.append(info.virtualName + "×" + info.virtualNum + "张" + "+")
                            }

                            if (propertyDetailListSb.isNotEmpty()) {
                                // Drops the trailing "+", so entries A×1 and B×2 give "A×1张+B×2张".
                                helper.setText(R.id.bannerSubTitleTv, propertyDetailListSb.substring(0, propertyDetailListSb.length - 1).toString())
                            }
                        }

                        val typeface: Typeface? = TypefacesTools.getDefaultTypeface(mContext)
                        helper.getView<TextView>(R.id.tvAmount).apply {
                            setTypeface(typeface)
                        }
                        // Removes the font's extra top and bottom padding so the large price sits
                        // tight in its line.
                        helper.getView<TextView>(R.id.tvAmount).setIncludeFontPadding(false)

                        val processSpanny: Spanny = Spanny()
                        // Price is four spans in dip units: a 14 bold symbol and 24 bold sale
                        // price in one color, then a 7 symbol and a 10 struck-through original
                        // price in another.
                        processSpanny.append(
                            "￥",
                            AbsoluteSizeSpan(14, true),
                            StyleSpan(Typeface.BOLD),
                            ForegroundColorSpan(mContext.getContextColor(R.color.hitch_color_088FEA))
                        )
                        processSpanny.append(
                            it.salePrice.toString() + " ", AbsoluteSizeSpan(24, true), StyleSpan(
                                Typeface.BOLD
                            ),
                            ForegroundColorSpan(mContext.getContextColor(R.color.hitch_color_088FEA))
                        )
                        processSpanny.append(
                            "￥",
                            AbsoluteSizeSpan(7, true),
                            ForegroundColorSpan(mContext.getContextColor(R.color.hitch_color_929599))
                        )
                        processSpanny.append(
                            it.originalPrice.toString() + " ",
                            AbsoluteSizeSpan(10, true),
                            StrikethroughSpan(),
                            ForegroundColorSpan(mContext.getContextColor(R.color.hitch_color_929599))
                        )

                        helper.getView<TextView>(R.id.tvAmount).apply {
                            text = processSpanny
                        }

                        // A null link becomes empty. The var is captured by the listener, so a
                        // rewrite made on one click is kept for later clicks.
                        var linkBuy = it.goodsDetailUrl ?: ""
                        helper.getView<View>(R.id.cardLayout).apply {
                            setOnClickListener { _ ->
                                if (linkBuy.contains("from=0")) {
                                    // Only the first "from=0" match matters; after the rewrite,
                                    // later clicks find nothing to replace.
                                    linkBuy = linkBuy.replace("from=0", "from=7_a")
                                }

                                HitchWebStarter.startUrl(mContext, linkBuy)

                                // A missing spuId is logged as an empty string.
                                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_NEW_HOME_COUPON,
                                    "good_guid" to (it.spuId ?: ""))
                            }
                        }
                    }
                }
            }

            // Runs on every bind, whatever the item type, so a card scrolled back into view is
            // logged again.
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_NEW_HOME_PAX_COUPON, "good_guid" to (item.couponInfo?.spuId ?: ""))
        }
    }
}
