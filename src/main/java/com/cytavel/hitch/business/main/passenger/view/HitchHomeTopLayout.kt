/*
 * Inflates a title header into this horizontal LinearLayout, fixes the size of its title image and
 * loads a default title picture into it. Callers then choose one of four background styles: a
 * left-to-right gradient from two colour strings, the same from two ARGB ints, a remote image with
 * a gradient drawable as its error fallback, or a default gradient resource. Every method looks up
 * its target view by id on each call, so the layout inflated in init must contain those ids. The
 * image style draws into iv_home_title, while the three others set the background of
 * rl_home_title.
 */
package com.cytavel.hitch.business.main.passenger.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.loadUrlWithStrategy

class HitchHomeTopLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_home_top_title, this)

        val view: ImageView? = findViewById(R.id.iv_title)
        view?.let {
            // The cast requires iv_title's parent in the inflated layout to be a ConstraintLayout.
            // The 88x17 dp size and 16 dp bottom margin replace whatever params the inflated view
            // had.
            it.layoutParams = (it.layoutParams as ConstraintLayout.LayoutParams).apply {
                width = 88.dpToPxInt()
                height = 17.dpToPxInt()
                bottomMargin = 16.dpToPxInt()
            }
        }

        // This is the same view as above, found again, and the fixed CDN title image is loaded
        // into it.
        val titleView = findViewById<ImageView>(R.id.iv_title)
        titleView?.loadImageUrl(HITCH_DEFAULT_ICON_TITLE)

    }

    /**
     * 显示渐变色，leftColor,rightColor分别表示渐变色的起始值和结束值
     *
     * 渐变起始点为左侧，结束点为右侧
     */
    fun showBackgroundColor(leftColor: String, rightColor: String) {
        // Color.parseColor throws for strings it can't parse, such as "blue7". The catch leaves
        // the current background unchanged in that case, and also when rl_home_title is missing.
        // For example, ("#FF0000", "#0000FF") fades from red on the left to blue on the right.
        try {
            val gradientDrawable = GradientDrawable()
            //设置渐变颜色
            gradientDrawable.colors = intArrayOf(
                Color.parseColor(leftColor),
                Color.parseColor(rightColor)
            )
            //设置渐变的方向
            gradientDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
            val background =
                findViewById<ConstraintLayout>(R.id.rl_home_title)
            background.background = gradientDrawable
        } catch (e: Exception) {
        }
    }

    /**
     * 显示颜色，leftColor,rightColor表示颜色的起始值和结束值
     *
     * 渐变起始点为左侧，结束点为右侧
     */
    fun showBackgroundColorInt(leftColor: Int, rightColor: Int) {
        // The ints go to the drawable as ARGB values with no parsing, so there is no try here. For
        // example, pass 0xFFFF0000.toInt() for opaque red.
        val gradientDrawable = GradientDrawable()
        //设置渐变颜色
        gradientDrawable.colors = intArrayOf(
            leftColor,
            rightColor
        )
        //设置渐变的方向 顺序从左到右
        gradientDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        val background =
            findViewById<ConstraintLayout>(R.id.rl_home_title)
        background.background = gradientDrawable
    }

    /**
     * 根据url加载图片
     */
    fun showBackgroundUrl(url: String) {
        val backGroundView =
            findViewById<ImageView>(R.id.iv_home_title)

        // If the load fails, the gradient shape resource is shown instead. The rl_home_title
        // background is not touched.
        backGroundView.loadUrlWithStrategy(
            url,
            ImageStrategy.Builder()
                .withErrorRes(R.drawable.hitch_shape_gradient_radius_8_1fa4fe_02d4fc)
                .build()
        )
    }

    /**
     * 显示默认背景
     */
    fun showDefaultBackGround() {
        // The safe call skips a missing rl_home_title instead of throwing.
        this.findViewById<ConstraintLayout>(R.id.rl_home_title)
            ?.setBackgroundResource(R.drawable.hitch_shape_gradient_radius_0_1fa4fe_02d4fc)
    }

    companion object {
        const val HITCH_DEFAULT_ICON_TITLE =
            "https://resource.cdn.example/hitch_title@3x.png"
    }

}
