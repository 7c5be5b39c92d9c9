/*
 * Builds a driver info card for a passenger's order in progress. The card inflates its layout,
 * looks up each child view once during construction and fills them from a PassengerOrderDetail
 * through bindData. bindData runs five private binders, each of which writes only its own group of
 * views. Badge counts and click listeners are set separately by the host and touch only their own
 * views, so they do not depend on bindData having run. Separator and dot visibility is recomputed
 * on every bind. For statuses other than 30, 40, 50 and 60, the rating and favorite views keep
 * whatever state an earlier bind or the layout gave them.
 */
package com.cytavel.hitch.business.order.details.passenger.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.widget.HitchDriverRatingView
import com.cytavel.hitch.business.widget.HitchPaxFavoriteTagView
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.setAvatar
import com.cytavel.vehicle.configdata.model.entity.HitchPaxFavoriteDriverConfig
import com.cytavel.vehicle.ui.richtextview.FontWeightType
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView

/**
 * 乘客端订单履约中的车主信息卡片。
 *
 * 依次展示：车牌号 + 车身颜色（[tvPlateNum]、[tvPlateDot]、[tvVehicleColor]）、车型 + 品类
 * （[tvModelName]、[ivSeparator]、[tvCategory]）、车主小头像 + 昵称 + 评分/收藏
 * （[ivSmallAvatar]、[tvNickname]、[tvRatingNew]、[favoriteViewNew]）、车图 [ivCarImage]，
 * 以及 IM/电话入口（[ivImNew]/[ivCallNew]）与对应的未读角标。
 *
 * 对外接口：
 * - [bindData]：数据入口；
 * - [updateImBadge]/[updateCallBadge]：更新未读角标；
 * - [setAvatarClickListener]/[setImClickListener]/[setCallClickListener]/[setFavoriteClickListener]：点击事件；
 * - [getCarImageView]/[isFavoriteShown]：暴露车图 View 与收藏标签的可见性。
 */
class PaxFulfillDriverInfoCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this inflate must
     * stay above the findViewById fields below; otherwise those lookups run before any child views
     * exist.
     */
    init {
        View.inflate(context, R.layout.hitch_view_pax_fulfill_driver_info_card, this)
    }

    private val tvPlateNum: RichTextView = findViewById(R.id.tvPlateNum)

    /** 车牌与车色之间的分隔点 */
    private val tvPlateDot: TextView = findViewById(R.id.tvPlateDot)
    private val tvVehicleColor: TextView = findViewById(R.id.tvVehicleColor)

    /**
     * This block is placed after tvPlateDot and tvVehicleColor are assigned, because moving it
     * above them would pass unassigned fields. tvPlateNum is left out because its characters get
     * their own weights from createPlateNumRichText.
     */
    init {
        applyDinFont(tvPlateDot, tvVehicleColor)
    }

    private val tvModelName: TextView = findViewById(R.id.tvModelName)

    /** 车型与品类之间的分隔符 */
    private val ivSeparator: View = findViewById(R.id.ivSeparator)
    private val tvCategory: TextView = findViewById(R.id.tvCategory)

    private val ivSmallAvatar: ImageView = findViewById(R.id.ivSmallAvatar)

    private val tvNickname: TextView = findViewById(R.id.tvNickname)

    private val tvRatingNew: HitchDriverRatingView = findViewById(R.id.tvRatingNew)

    private val favoriteViewNew: HitchPaxFavoriteTagView = findViewById(R.id.favoriteViewNew)

    /** 车图小图 */
    private val ivCarImage: ImageView = findViewById(R.id.ivCarImage)

    /** 车图下方的联系入口容器，仅 Exp2 下显示 */
    private val layoutContactUnderCar: ConstraintLayout = findViewById(R.id.layoutContactUnderCar)

    private val ivImNew: ImageView = findViewById(R.id.ivImNew)

    private val tvImBadge: TextView = findViewById(R.id.tvImBadge)

    private val ivCallNew: ImageView = findViewById(R.id.ivCallNew)

    private val tvCallBadge: TextView = findViewById(R.id.tvCallBadge)

    /**
     * 给传入的 TextView 设置 DINAlternate 字体（失败时沿用系统默认字体）。
     */
    private fun applyDinFont(vararg textViews: TextView) {
        // Any exception from loading the typeface is swallowed, and the views keep whatever
        // typeface they already had.
        try {
            context?.let { ctx ->
                val typeface = TypefacesTools.loadTypeface(ctx, "DINAlternate.ttf")
                textViews.forEach { tv ->
                    tv.typeface = typeface
                }
            }
        } catch (e: Exception) {
            // 字体加载异常：保留系统默认字体，不影响主流程
        }
    }

    /**
     * 绑定卡片数据
     *
     * @param detail  乘客端订单详情
     * @param isExp2  为 true 时显示车图下方的联系入口
     * @param favoriteConfig  收藏标签配置，订单状态为 50/60 且开启收藏时使用
     */
    fun bindData(
        detail: PassengerOrderDetail,
        isExp2: Boolean,
        favoriteConfig: HitchPaxFavoriteDriverConfig? = null
    ) {
        bindPlateColor(detail)
        bindModelCategory(detail)
        bindAvatarRow(detail, favoriteConfig)
        // A null or empty image URL makes bindCarImage return early without clearing ivCarImage,
        // so a rebind without a URL leaves the previous image in place.
        bindCarImage(detail)
        bindContactUnderCar(isExp2 = isExp2)
    }

    /**
     * 更新 IM 入口的未读角标，数量不大于 0 时隐藏。
     */
    fun updateImBadge(count: Long) {
        renderBadge(tvImBadge, count.toLong())
    }

    /**
     * 更新电话入口的未读角标，数量不大于 0 时隐藏。
     */
    fun updateCallBadge(count: Int) {
        // The Int is widened to Long so that both badges go through the same renderBadge logic.
        renderBadge(tvCallBadge, count.toLong())
    }

    /** 小头像点击事件。 */
    fun setAvatarClickListener(listener: View.OnClickListener) {
        ivSmallAvatar.setOnClickListener(listener)
    }

    /** 车图 View。 */
    fun getCarImageView(): ImageView = ivCarImage

    /** 收藏标签当前是否可见。 */
    fun isFavoriteShown(): Boolean = favoriteViewNew.visibility == View.VISIBLE

    /** IM 入口点击事件 */
    fun setImClickListener(listener: View.OnClickListener) {
        ivImNew.setOnClickListener(listener)
    }

    /** 电话入口点击事件 */
    fun setCallClickListener(listener: View.OnClickListener) {
        ivCallNew.setOnClickListener(listener)
    }

    /** 收藏标签点击事件。 */
    fun setFavoriteClickListener(listener: () -> Unit) {
        // The plain Kotlin lambda is wrapped so the tag view's own click callback can invoke it
        // with no arguments.
        favoriteViewNew.setClickListener { listener() }
    }

    // ========== 内部拆分的子方法 ==========

    /**
     * 车牌号 + 车身颜色。
     *
     * 分隔点 [tvPlateDot] 仅在两者同时非空时显示；车身颜色为空时 [tvVehicleColor] 隐藏。
     */
    private fun bindPlateColor(detail: PassengerOrderDetail) {
        val plateNumText = detail.driverInfo?.vehiclePlateNum.orEmpty()
        val colorText = detail.driverInfo?.vehicleColor.orEmpty()
        // An empty plate sets plain empty text instead of building an empty rich text entity,
        // which also clears a plate left over from an earlier bind.
        if (plateNumText.isEmpty()) {
            tvPlateNum.text = ""
        } else {
            tvPlateNum.setRichText(createPlateNumRichText(plateNumText))
        }
        tvVehicleColor.text = colorText
        // 分隔点：仅在车牌/车色两者均非空时显示，避免单独显示一个悬空点
        tvPlateDot.visibility = if (plateNumText.isNotEmpty() && colorText.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        tvVehicleColor.visibility = if (colorText.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * 把车牌号按字符拆成富文本，颜色统一为 #242729。
     *
     * 汉字（按 [PLATE_CHINESE_REGEX] 判定）用 24sp、BOLD；其他字符用 28sp、DINABOLD。
     */
    private fun createPlateNumRichText(plateNum: String): RichTextEntity {
        // The String is mapped char by char into one RichTextDetail per character. For example,
        // "京A1" yields three details: 京 at 24sp BOLD, then A and 1 at 28sp DINABOLD.
        val detailList = plateNum.map { char ->
            val isChinese = char.toString().matches(PLATE_CHINESE_REGEX)
            RichTextDetail(
                text = char.toString(),
                frontColor = PLATE_TEXT_COLOR,
                frontSize = if (isChinese) PLATE_CHINESE_SIZE_SP else PLATE_ALNUM_SIZE_SP,
                numberWeight = if (isChinese) {
                    FontWeightType.BOLD.type
                } else {
                    FontWeightType.DINABOLD.type
                },
            )
        }
        return RichTextEntity(detailList = detailList)
    }

    /**
     * 车型 + 品类。
     *
     * 分隔符 [ivSeparator] 仅在两侧均非空时显示，避免悬空竖线。
     */
    private fun bindModelCategory(detail: PassengerOrderDetail) {
        val modelName = detail.driverInfo?.vehicleModelName.orEmpty()
        val category = detail.producerValueAddedType.orEmpty()
        tvModelName.text = modelName
        tvCategory.text = category
        // Only the separator depends on both values. With a model name and an empty category, the
        // separator is hidden, tvCategory gets empty text and its visibility is left unchanged.
        ivSeparator.visibility = if (modelName.isNotEmpty() && category.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * 车主小头像 + 昵称，并按订单状态切换评分与收藏的展示。
     */
    private fun bindAvatarRow(
        detail: PassengerOrderDetail,
        favoriteConfig: HitchPaxFavoriteDriverConfig? = null
    ) {
        // A missing avatarIndex is passed as 0.
        ivSmallAvatar.setAvatar(detail.driverInfo?.avatar.orEmpty(), detail.driverInfo?.avatarIndex ?: 0)
        // 昵称为空时用司机手机尾号兜底
        tvNickname.text = detail.driverInfo?.name?.takeIf { it.isNotEmpty() }
            ?: detail.driverInfo?.driverPhoneTail.orEmpty()
        // 状态 30/40 展示评分，50/60 展示收藏，其他状态不改动
        when (detail.status) {
            30, 40 -> {
                favoriteViewNew.visibility = View.GONE
                showRating(detail)
            }
            50, 60 -> {
                tvRatingNew.visibility = View.GONE
                showFavorite(detail, favoriteConfig)
            }
        }
    }

    /**
     * 车图：图片地址非空时用 Glide 加载。
     */
    private fun bindCarImage(detail: PassengerOrderDetail) {
        // Both a null driverInfo or URL (via the elvis return) and an empty URL exit before Glide
        // is called.
        val url = detail.driverInfo?.vehicleColorImageUrl ?: return
        if (url.isEmpty()) return
        // The request is started with the view's own context.
        Glide.with(context).load(url).into(ivCarImage)
    }

    /**
     * 车图下方的联系入口，仅 Exp2 下显示。
     */
    private fun bindContactUnderCar(isExp2: Boolean) {
        layoutContactUnderCar.visibility = if (isExp2) View.VISIBLE else View.GONE
    }

    /**
     * 收藏标签：showCollectSwitch 为 true 时显示并按 isCollect 设置状态，否则隐藏。
     */
    private fun showFavorite(detail: PassengerOrderDetail, config: HitchPaxFavoriteDriverConfig?) {
        // The comparison with true treats a null switch as off, which hides the tag. A null
        // isCollect is passed on as not favorite.
        if (detail.showCollectSwitch == true) {
            favoriteViewNew.visibility = View.VISIBLE
            favoriteViewNew.setFavoriteState(
                favorite = detail.isCollect ?: false,
                config = config
            )
        } else {
            favoriteViewNew.visibility = View.GONE
        }
    }

    private fun showRating(detail: PassengerOrderDetail) {
        // Only the rating value is handed to the rating view; this method does not change
        // tvRatingNew's visibility.
        tvRatingNew.setRating(detail.driverInfo?.rating)
    }

    private fun renderBadge(badgeView: TextView, count: Long) {
        if (count > 0) {
            // Counts from 1 to 99 are shown as digits, so 5 shows "5" and 99 shows "99", while 100
            // or more shows the hitch_99_plus string. A count of zero or below only hides the
            // badge and leaves its old text in place.
            badgeView.text = if (count < 100L) count.toString() else badgeView.context.getString(R.string.hitch_99_plus)
            badgeView.visibility = View.VISIBLE
        } else {
            badgeView.visibility = View.GONE
        }
    }

    /**
     * These constants are used only by createPlateNumRichText; the color is passed as a hex string
     * in RichTextDetail's frontColor.
     */
    companion object {
        // ========== 字体与尺寸常量 ==========

        /** 车牌字色：#242729 */
        private const val PLATE_TEXT_COLOR = "#242729"

        /** 车牌汉字字号 24sp */
        private const val PLATE_CHINESE_SIZE_SP = 24f

        /** 车牌数字/字母字号 28sp */
        private const val PLATE_ALNUM_SIZE_SP = 28f

        /** 车牌汉字判定正则：CJK 统一汉字 + 扩展 A 区 */
        private val PLATE_CHINESE_REGEX = "[\u4E00-\u9FFF\u3400-\u4DBF]".toRegex()
    }
}
