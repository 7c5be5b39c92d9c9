/*
 * Shows a refuel card with a station's name, address, distance and prices. The card stays hidden
 * until refresh receives non-null data. refresh stores the data in the view's tag, and the click
 * listeners read that tag when a tap happens, so the callbacks always get the latest data.
 * onMeasure records the sub-layout width, and both onMeasure and refresh use it to cap the address
 * text so the distance text beside it stays visible. An isAuth flag switches between two price
 * groups, each with its own optional tip line.
 */
package com.cytavel.hitch.business.main.driver.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.cytavel.support.kotlin.extensions.runDelayed
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverLifeRefuelCardData
import com.cytavel.hitch.utils.dpToPx
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.formatDistanceKm
import com.cytavel.hitch.utils.loadImage

/**
 * 司机端加油控件
 */
class HitchOilDrainageCardView : ConstraintLayout {

    /**
     * Width of subLayout from the last measure pass. It stays 0 until the first onMeasure, and
     * refresh skips the width cap while it is 0.
     */
    private var mSubLayoutMeasuredWidth = 0
    /**
     * Receives card taps. When it is null, taps do nothing.
     */
    var iHitchOilDrainageCardClickListener: IHitchOilDrainageCardClickListener? = null

    /**
     * All three constructors inflate the same layout, set the rounded white background and start
     * hidden until refresh gets data.
     */
    constructor(context: Context) : super(context!!) {
        LayoutInflater.from(context).inflate(R.layout.hitch_oil_drainage_card_layout, this, true)
        this.setBackgroundResource(R.drawable.hitch_shape_radius_12_solid_ffffff)
        this.visibility = View.GONE
        findViewById<ImageView>(R.id.titleImage)?.run {
            loadImage("https://cdn.example/hitch_ic_oil.webp")
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.hitch_oil_drainage_card_layout, this, true)
        this.setBackgroundResource(R.drawable.hitch_shape_radius_12_solid_ffffff)
        this.visibility = View.GONE
        findViewById<ImageView>(R.id.titleImage)?.run {
            loadImage("https://cdn.example/hitch_ic_oil.webp")
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.hitch_oil_drainage_card_layout, this, true)
        this.setBackgroundResource(R.drawable.hitch_shape_radius_12_solid_ffffff)
        this.visibility = View.GONE
        findViewById<ImageView>(R.id.titleImage)?.run {
            loadImage("https://cdn.example/hitch_ic_oil.webp")
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Falls back to 0 when subLayout is missing, which disables the cap below.
        mSubLayoutMeasuredWidth = findViewById<LinearLayout>(R.id.subLayout)?.run {
            measuredWidth
        } ?: run {
            0
        }
        if (mSubLayoutMeasuredWidth != 0) {
            val subTitleRightText = findViewById<TextView>(R.id.subTitleRightText)
            val subTitleLeftText = findViewById<TextView>(R.id.subTitleLeftText)
            // measure(0, 0) passes UNSPECIFIED specs, so the right text reports its full natural
            // width. Example: with subLayout at 300px, the right text at 80px and 17dp equal to
            // 34px at density 2, the address is capped at 186px.
            subTitleRightText?.measure(0, 0)
            subTitleLeftText?.maxWidth =
                mSubLayoutMeasuredWidth - ((subTitleRightText?.measuredWidth ?: 0) + (17).dpToPxInt())
        }
    }

    /**
     * Both callbacks receive the data object stored in the view's tag when the tap happens.
     */
    interface IHitchOilDrainageCardClickListener {
        /**
         * 点击了更多列表
         */
        fun onClickMore(data: HitchDriverLifeRefuelCardData)

        /**
         * 点击了GO去加油
         */
        fun onClickGo(data: HitchDriverLifeRefuelCardData)
    }

    @SuppressLint("SetTextI18n")
    fun refresh(data: HitchDriverLifeRefuelCardData?) {
        // Null data only hides the card. Listeners, tag and texts from the previous refresh stay
        // in place.
        this.visibility = if (data == null) {
            View.GONE
        } else {
            View.VISIBLE
        }
        data?.run {

            // Listeners read the tag at click time instead of capturing this data, so they act on
            // the most recent non-null refresh. The whole card and rightButton both lead to
            // onClickGo, and moreButton leads to onClickMore.
            this@HitchOilDrainageCardView.setOnClickListener {
                val data = this@HitchOilDrainageCardView.tag as? HitchDriverLifeRefuelCardData
                data?.run {
                    runDelayed {
                        iHitchOilDrainageCardClickListener?.onClickGo(this)
                    }
                }

            }

            findViewById<TextView>(R.id.moreButton)
                ?.setOnClickListener {
                    val data = this@HitchOilDrainageCardView.tag as? HitchDriverLifeRefuelCardData
                    data?.run {
                        runDelayed {
                            iHitchOilDrainageCardClickListener?.onClickMore(this)
                        }
                    }

                }

            findViewById<TextView>(R.id.rightButton)
                ?.setOnClickListener {
                    val data = this@HitchOilDrainageCardView.tag as? HitchDriverLifeRefuelCardData
                    data?.run {
                        runDelayed {
                            iHitchOilDrainageCardClickListener?.onClickGo(this)
                        }
                    }

                }

            // The listeners above depend on this tag. Without it, their cast yields null and taps
            // are ignored.
            this@HitchOilDrainageCardView.tag = this
            findViewById<TextView>(R.id.titleText)
                ?.text = gasName
            findViewById<TextView>(R.id.subTitleLeftText)
                ?.text = gasAddress
            val subTitleRightText = findViewById<TextView>(R.id.subTitleRightText)
            val subTitleLeftText = findViewById<TextView>(R.id.subTitleLeftText)
            // Distances of 1000 and above are shown in km through formatDistanceKm. Smaller values
            // show raw metres, so 850 gives 距你850m.
            if (distance >= 1000) {
                subTitleRightText?.text = "距你${distance.formatDistanceKm()}km"
            } else {
                subTitleRightText?.text = "距你${distance}m"
            }
            // Repeats the onMeasure cap because the distance text has just changed width. It is
            // skipped before the first measure pass.
            if (mSubLayoutMeasuredWidth != 0) {
                subTitleRightText?.measure(0, 0)
                subTitleLeftText?.maxWidth =
                    mSubLayoutMeasuredWidth - ((subTitleRightText?.measuredWidth ?: 0) + (17).dpToPxInt())
            }
            // isAuth shows group1 (priceYfq, priceGun with a 元 suffix and the authDesc tip) or
            // group2 (bare priceGun and the noAuthDesc tip), always hiding the other group.
            if (isAuth) {
                findViewById<Group>(R.id.group1)
                    ?.visibility = View.VISIBLE
                findViewById<Group>(R.id.group2)
                    ?.visibility = View.GONE
                findViewById<TextView>(R.id.priceText)
                    ?.text = priceYfq
                findViewById<TextView>(R.id.priceText2)
                    ?.text =
                    if (priceGun.endsWith("元")) priceGun else "${priceGun}元"
                findViewById<TextView>(R.id.topTipsText)
                    ?.run {
                        // A null or empty description hides the tip instead of leaving a blank
                        // line.
                        if (TextUtils.isEmpty(authDesc)) {
                            visibility = View.GONE
                        } else {
                            visibility = View.VISIBLE
                            text = authDesc
                        }
                    }
            } else {
                findViewById<Group>(R.id.group1)
                    ?.visibility = View.GONE
                findViewById<Group>(R.id.group2)
                    ?.visibility = View.VISIBLE
                // Unlike priceText2, this shows priceGun without adding a 元 suffix.
                findViewById<TextView>(R.id.priceText3)
                    ?.text = priceGun
                findViewById<TextView>(R.id.bottomTipsText)
                    ?.run {
                        if (TextUtils.isEmpty(noAuthDesc)) {
                            visibility = View.GONE
                        } else {
                            visibility = View.VISIBLE
                            text = noAuthDesc
                        }
                    }
            }
        }
    }

}
