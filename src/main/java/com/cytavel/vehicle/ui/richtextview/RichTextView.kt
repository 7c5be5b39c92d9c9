/*
 * Renders a RichTextEntity as styled text by building one SpannableStringBuilder from its list of
 * details. A detail can add plain text, a bordered run, an image, a divider, an icon glyph or an
 * embedded view, each with optional padding spaces. setRichText works in a fixed order: it stores
 * the entity's hash as a view tag, works out the first text size, applies view-wide attributes,
 * then walks the details adding characters and spans. During the walk, the private style fields
 * hold a running style that each detail may override; it is reset to the entity defaults whenever
 * a detail appends plain text. Images load asynchronously through Glide and are patched into the
 * same builder later, guarded by the hash tag, while onMeasure uses reflection to cap
 * DynamicLayout's shared StaticLayout at maxLines while the superclass measures.
 */
package com.cytavel.vehicle.ui.richtextview

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.DynamicLayout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.richtextview.placeholder.PlaceHolderDrawable
import com.cytavel.vehicle.ui.richtextview.span.AlignVerticalImageSpan
import com.cytavel.vehicle.ui.richtextview.span.CustomUnderlineSpan
import com.cytavel.common.view.FakeBoldSpan
import com.cytavel.vehicle.ui.richtextview.span.IconFontSpan
import com.cytavel.vehicle.ui.richtextview.span.RichBorderSpan
import com.cytavel.vehicle.ui.richtextview.span.RichClickableSpan
import com.cytavel.vehicle.ui.richtextview.span.RichLetterSpacingSpan
import com.cytavel.vehicle.ui.richtextview.span.RichTypefaceSpan
import com.cytavel.vehicle.ui.richtextview.span.SplitDrawable
import com.cytavel.vehicle.ui.utils.getDp
import com.cytavel.vehicle.ui.utils.parseColor
import com.cytavel.viewkit.util.dpToPx

import java.lang.reflect.Field

/**
 * 自定义属性样式的TextView
 */
class RichTextView : AppCompatTextView {
    /**
     * Size of the first detail with non-empty text: its own size, or the entity default when that
     * is 0. Image placeholders use this size until any text or border span has been styled.
     * Example: details [image, "Hi" with size 0] and a default of 14 give 14.
     */
    private var firstTextFontSize: Float = 0f                               //默认第一段文字的字体大小
    /**
     * These five fields are the running style while details are walked. appendTextSpan and
     * appendBorderSpan overwrite a field only with a non-empty value from the detail (a positive
     * one for size), so an unset property keeps whatever the field already holds.
     */
    private var textColor: String = ""                                      //当前的文字颜色
    private var textBgColor: String = ""                                    //当前的文本背景颜色
    private var textFontSize: Float = 0f                                    //当前的文字大小
    private var textFontName: String = ""                                   //当前的字体名称
    private var textFontWeight: String = ""                                 //当前的权重
    /**
     * Copied from the entity in setTextViewAttr. appendTextSpan repeats the same check on them to
     * skip per-run size spans while auto-sizing is active.
     */
    private var autoTextSizeMin = 0
    private var autoTextSizeMax = 0
    /**
     * False until the first text or border span of a setRichText pass is set, and reset by
     * initFirstTextSize. appendImageSpan reads it to choose between firstTextFontSize and the
     * current textFontSize.
     */
    private var hasSetTextFlag = false
    /**
     * Set when the entity asks for a whole-view click; while it is true, setRichClickableSpan adds
     * no per-run click spans. Nothing in this class sets it back to false.
     */
    private var outClickFlag = false                                        //控制整体点击操作开关
    /**
     * Flag passed to every setSpan call in this class. With SPAN_INCLUSIVE_EXCLUSIVE, a character
     * inserted at a span's start joins the span and one inserted at its end does not. It must be
     * changed before setRichText to affect the spans that call builds.
     */
    var flag = Spannable.SPAN_INCLUSIVE_EXCLUSIVE

    /**
     * The three standard constructors only create the view; its content arrives later through
     * setRichText.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    /**
     * The entity constructors create and fill the view in one step. At this point the view has no
     * parent yet, so the ConstraintLayout step in setTextViewAttr does not apply here.
     */
    constructor(context: Context, richTextEntity: RichTextEntity) : super(context) {
        setRichText(richTextEntity)
    }

    constructor(context: Context, richTextEntity: RichTextEntity, clickParentId: Int) : super(context) {
        setRichText(richTextEntity, clickParentId)
    }

    constructor(
        context: Context,
        richTextEntity: RichTextEntity,
        clickParentId: Int,
        clickAction: ((onClickKey: String, clickAction: TextClickLink) -> Unit)
    ) : super(context) {
        setRichText(richTextEntity, clickParentId, clickAction)
    }

    /**
     * Reads DynamicLayout's private static sStaticLayout and sets its mMaximumVisibleLineCount to
     * this view's maxLines for the duration of super.onMeasure, then writes Int.MAX_VALUE back. If
     * either field cannot be found or accessed, the exception is printed and measurement runs
     * without the cap.
     */
    @SuppressLint("DiscouragedPrivateApi")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var sStaticLayoutField: Field? = null
        var sStaticLayout: StaticLayout? = null
        try {
            sStaticLayoutField = DynamicLayout::class.java.getDeclaredField("sStaticLayout")
            sStaticLayoutField.isAccessible = true
            // The field is static, so the argument given to get is ignored. A null result skips
            // the line-count step entirely.
            sStaticLayout = sStaticLayoutField.get(DynamicLayout::class.java) as StaticLayout?
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        var sLineCountField: Field? = null
        if (null != sStaticLayout) {
            try {
                sLineCountField = StaticLayout::class.java.getDeclaredField("mMaximumVisibleLineCount")
                sLineCountField.isAccessible = true
                sLineCountField.setInt(sStaticLayout, maxLines)    //设置mMaximumVisibleLineCount为maxLines
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
        // Measuring happens only between setting the cap and resetting it; moving this call
        // outside that window would measure without the maxLines cap.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (null != sStaticLayout && null != sLineCountField) {
            try {
                // Runs only when the cap was applied, because sLineCountField stays null if its
                // lookup failed. The value written is always Int.MAX_VALUE, not whatever the field
                // held before.
                sLineCountField.setInt(sStaticLayout, Int.MAX_VALUE)     //测量后恢复为Int.MAX_VALUE
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * sdk提供的公开调用方法
     *
     * @param richTextEntity        UI层对外提供的实体类
     */
    fun setRichText(
        richTextEntity: RichTextEntity?,
        clickParentId: Int? = null,
        clickAction: ((onClickKey: String, clickAction: TextClickLink) -> Unit)? = null
    ) {
        richTextEntity?.apply {
            // Stores the entity's hash as it is at this call. Asynchronous image callbacks compare
            // against this tag and ignore their result once a later call has stored a different
            // hash.
            setTag(R.id.rich_text_entity_tag, hashCode())           //保存一下entity基本信息，用于网络图片加载异步时使用
            // The order matters here. initFirstTextSize resets hasSetTextFlag before any span is
            // built, and setTextViewAttr sets outClickFlag before setTextViewSpan decides whether
            // to add per-run click spans.
            initFirstTextSize(this)
            setTextViewAttr(this, clickAction)
            setTextViewSpan(this, clickAction)
        } ?: let {
            // A null entity clears the text and returns before the movement method is touched.
            // View attributes from any earlier call stay in place.
            text = null
            return
        }
        // A movement method, which TextView needs to deliver touches to click spans, is installed
        // only if at least one detail has a click link. A highlight color of 0 is fully
        // transparent.
        richTextEntity?.richTextDetailList?.apply {
            if (any { it.textClickLink != null }) {
                //设置点击事件监听
                movementMethod = ClickLinkMovementMethod.obtain(clickParentId ?: 0)
                //点击时不显示高亮背景色
                highlightColor = 0
            }
        }
    }

    private fun setTextViewSpan(
        richTextEntity: RichTextEntity,
        clickAction: ((onClickKey: String, clickAction: TextClickLink) -> Unit)? = null
    ) {
        // Seeds the running style with the entity defaults, so the first detail starts from them
        // even when it appends no text.
        textColor = richTextEntity.defaultTextColor                    //初始化文字颜色
        textBgColor = richTextEntity.defaultTextBgColor
        textFontSize = richTextEntity.defaultTextFontSize
        textFontName = richTextEntity.defaultTextFontName
        textFontWeight = richTextEntity.defaultTextFontWeight
        //使用SpannableStringBuilder来处理，可在TextView中根据不同的style进行显示
        val stringBuilder = SpannableStringBuilder()
        // Each detail's spans start at the builder length at the moment that detail begins, so
        // every range the helpers receive points at characters this detail appended.
        richTextEntity.richTextDetailList.forEach { detail ->
            //获取起始下标值
            val start = stringBuilder.length
            // A type 1 detail becomes a single space carrying a ViewSpan over that one character.
            // The leading and tail spaces and the click span are skipped for it.
            if (detail.type == 1) {          //使用自定义View的Span
                appendCustomerSpan(stringBuilder, detail, start, start + 1)
                return@forEach
            }
            // index marks the end of what this detail has produced so far. Example: on an empty
            // builder, leadingSpace 4, text "abc" and tailSpace 2 give a leading space at 0..1,
            // the text at 1..4 and a tail space at 4..5, leaving index at 5.
            var index = start
            //设置头部占位符
            if (detail.leadingSpace > 0) {
                // ++index in the argument list passes the old and new values as start and end,
                // which covers exactly the one space appended inside the helper.
                appendLeadingSpace(stringBuilder, detail, index, ++index)
            }
            //头部占位符之后的起始下标
            val textStart = index
            //添加文本
            if (detail.text.isNotEmpty() && !detail.iconFont) {
                // Icon-font text is not appended here, because it is either decoded into a glyph
                // or appended later in the icon-font branch.
                stringBuilder.append(detail.text)
                //设置文本初始化字体样式（源头）属性，当前场景是分开设置，故都需要恢复默认值，如果是合并设置属性（相同），不需要
                textColor = richTextEntity.defaultTextColor
                textBgColor = richTextEntity.defaultTextBgColor
                textFontSize = richTextEntity.defaultTextFontSize
                textFontName = richTextEntity.defaultTextFontName
                textFontWeight = richTextEntity.defaultTextFontWeight

            }
            // Advances by the text length even for icon fonts whose text was not appended. The
            // icon-font branches below either reset index or append exactly that text, so index
            // matches the builder again.
            index += detail.text.length
            // Only the first matching branch runs, so a detail with border settings never has its
            // image, divider or icon handled. Only the else branch and the plain icon-font branch
            // call appendTextSpan.
            when {
                detail.borderColor.isNotEmpty() && detail.borderWidth > 0 ||
                        detail.borderColor.isNotEmpty() && detail.textBgColor.isNotEmpty() -> {
                    //设置边框的文字属性
                    appendBorderSpan(stringBuilder, detail, detail.borderColor, textStart, index)
                }
                // needBorder alone is enough to reach this branch, and the border color then falls
                // back to the detail's text color.
                detail.borderWidth > 0 || detail.needBorder -> {
                    //设置边框的文字属性
                    appendBorderSpan(
                        stringBuilder, detail,
                        detail.borderColor.ifEmpty {
                            detail.textColor
                        }, textStart, index
                    )
                }
                detail.imageUrlString.isNotEmpty() -> {
                    // Image and divider details cover one character: the space their helper
                    // appends at textStart.
                    index = textStart + 1
                    appendImageSpan(stringBuilder, detail, textStart, index)
                }
                detail.splitWidth > 0 && detail.splitHeight > 0 -> {
                    index = textStart + 1
                    appendSplitSpan(stringBuilder, detail, textStart, index)
                }
                detail.iconFont -> {
                    // An IconFontSpan needs all three of color, width and height. Without them the
                    // raw text is appended and styled as ordinary text.
                    if (detail.iconFontColor.isNotEmpty() && detail.iconFontWidth > 0 && detail.iconFontHeight > 0) {
                        index = textStart + 1
                        appendIconFont(stringBuilder, detail, textStart, index)
                    } else {
                        stringBuilder.append(detail.text)
                        appendTextSpan(stringBuilder, detail, textStart, textStart + detail.text.length, detail.text)
                    }
                }
                else -> {
                    appendTextSpan(stringBuilder, detail, textStart, textStart + detail.text.length, detail.text)
                }
            }
            // The click span covers textStart..index, so it leaves out the leading space but
            // includes the text, image or glyph.
            setRichClickableSpan(stringBuilder, detail, textStart, index, clickAction)          //点击Span
            //设置尾部占位符
            if (detail.tailSpace > 0) {
                // Uses the same ++index pattern as the leading space; the tail space sits after
                // the click range.
                appendTailSpace(stringBuilder, detail, index, ++index)
            }
        }
        // Spans that image callbacks add to the builder after this point only show once the
        // builder is assigned again, which appendImageSpan does.
        text = stringBuilder
        // Background and padding change only when outBorderWidth is positive. Otherwise the view
        // keeps whatever background and padding it already had.
        if (richTextEntity.outBorderWidth > 0) {        //设置整体的Style部分
            val bgDrawable = GradientDrawable()
            bgDrawable.shape = GradientDrawable.RECTANGLE
            bgDrawable.setColor(parseColor(richTextEntity.outBorderBgColor))
            bgDrawable.setStroke(
                richTextEntity.outBorderWidth.getDp(),
                parseColor(richTextEntity.outBorderColor)
            )
            bgDrawable.cornerRadius = richTextEntity.outBorderCornerRadius.dpToPx().toFloat()
            background = bgDrawable
            setPadding(
                richTextEntity.outBorderInsetLeft.getDp(),
                richTextEntity.outBorderInsetTop.getDp(),
                richTextEntity.outBorderInsetRight.getDp(),
                richTextEntity.outBorderInsetBottom.getDp()
            )
        }
    }

    /**
     * 计算出第一段文本的字体大小
     * @param richTextEntity    实体类
     */
    private fun initFirstTextSize(richTextEntity: RichTextEntity) {
        // Resetting the flag makes image placeholders in this pass use firstTextFontSize until
        // text has been styled.
        hasSetTextFlag = false
        // An empty list, or a list with no detail that has text, yields 0f.
        firstTextFontSize = richTextEntity.richTextDetailList
            .takeIf { it.isNotEmpty() }?.run {
                firstOrNull { it.text.isNotEmpty() }?.run {
                    (if (textFontSize == 0f) {
                        richTextEntity.defaultTextFontSize
                    } else {
                        textFontSize
                    })
                }
            } ?: 0f
    }

    /**
     * 单独设置Click事件
     */
    private fun setRichClickableSpan(
        stringBuilder: SpannableStringBuilder,
        detail: RichTextDetail,
        start: Int,
        end: Int,
        clickAction: ((onClickKey: String, clickAction: TextClickLink) -> Unit)? = null
    ) {
        //整体没有点击事件的才设置
        if (!outClickFlag) {
            // Uses the running textColor as it stands now. setTextViewSpan calls this after the
            // branch for this detail has updated that color.
            detail.textClickLink?.run {
                stringBuilder.setSpan(
                    RichClickableSpan(detail.text, textColor, this, clickAction = clickAction),
                    start,
                    end,
                    flag
                )
            }
        }
    }

    /**
     * 设置总的View的属性
     */
    private fun setTextViewAttr(
        richTextEntity: RichTextEntity,
        clickAction: ((onClickKey: String, clickAction: TextClickLink) -> Unit)? = null
    ) {
        // LEFT maps to text start and MIDDLE to center; any other value, unknown ones included,
        // aligns to text end.
        textAlignment = when (richTextEntity.textAlign) {            //设置最基本的：对齐方式
            TextAlignType.LEFT.type -> {
                TEXT_ALIGNMENT_TEXT_START
            }
            TextAlignType.MIDDLE.type -> {
                TEXT_ALIGNMENT_CENTER
            }
            else -> {
                TEXT_ALIGNMENT_TEXT_END
            }
        }
        if (richTextEntity.lineSpacing > 0) {       //每行之间的间距
            // Adds the converted dp value as extra spacing between lines, with a multiplier of 1.
            setLineSpacing(DeviceUtil.dp2px(context, richTextEntity.lineSpacing).toFloat(), 1f)
        }
        // A value that is not positive leaves maxLines as it was. onMeasure reads this same
        // maxLines.
        if (richTextEntity.maxLines > 0) {
            maxLines = richTextEntity.maxLines
        }
        //自适应文字
        autoTextSizeMin = richTextEntity.autoTextSizeMin
        autoTextSizeMax = richTextEntity.autoTextSizeMax
        // Auto-size needs a positive range with max above min and a maxWidth below Int.MAX_VALUE.
        // appendTextSpan tests the same condition, so the two checks must change together. With a
        // step of 1 sp, min 10 and max 16 let the view choose any whole size from 10 sp to 16 sp.
        if (autoTextSizeMin > 0 && autoTextSizeMax > 0 && autoTextSizeMax > autoTextSizeMin && maxWidth < Int.MAX_VALUE) {
            gravity = Gravity.CENTER_VERTICAL
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                this, autoTextSizeMin, autoTextSizeMax, 1, TypedValue.COMPLEX_UNIT_SP
            )
        }
        //设置省略号
        ellipsize = when(richTextEntity.ellipsize) {
            // Unknown ellipsize values fall back to END.
            EllipsizeMode.MARQUEE.type -> {
                TextUtils.TruncateAt.MARQUEE
            }
            EllipsizeMode.START.type -> {
                TextUtils.TruncateAt.START
            }
            EllipsizeMode.MIDDLE.type -> {
                TextUtils.TruncateAt.MIDDLE
            }
            else -> {
                TextUtils.TruncateAt.END
            }
        }
        //整体点击事件
        if (richTextEntity.allClickFlag) {
            // Set before setTextViewSpan runs, so per-run click spans are suppressed for this
            // entity.
            outClickFlag = true
            setOnClickListener {
                // Picks the first detail whose link has a non-empty URL; a link without a URL is
                // never chosen, even if it asks for a callback. When a callback is requested,
                // clickAction gets an empty key and the link. Otherwise the trimmed URL goes to
                // WebStarter.
                richTextEntity.richTextDetailList.firstOrNull {
                    it.textClickLink?.textLinkUrl?.isNotEmpty() ?: false
                }?.run {
                    textClickLink?.apply {
                        if (isNeedCallback) {
                            clickAction?.invoke("", this)
                            return@setOnClickListener
                        }
                        textLinkUrl.run {
                            if (isNotEmpty()) {
                                //指定路由跳转
                                WebStarter.with(context)
                                    .url(trim())
                                    .start()
                            }
                        }
                    }
                }
            }
        }

        // Applies only when the view already sits in a ConstraintLayout with wrap-content width.
        // constrainedWidth keeps the wrapped width within the constraints, and assigning
        // layoutParams again makes the view request a new layout.
        if (parent is ConstraintLayout && layoutParams.width == ConstraintLayout.LayoutParams.WRAP_CONTENT) {
            layoutParams.run {
                (this as ConstraintLayout.LayoutParams).constrainedWidth = true
                layoutParams = this
            }
        }
    }

    /**
     * 添加自定义View的Span的实体类扭转
     * @param stringBuilder     总的Text对象
     * @param detail            当前的Span
     * @param start             设置Span的起始值
     * @param end               设置Span的结束值
     */
    private fun appendCustomerSpan(
        stringBuilder: SpannableStringBuilder,
        detail: RichTextDetail,
        start: Int,
        end: Int
    ) {
        // This single space is the character the ViewSpan replaces, and start..end covers exactly
        // it.
        stringBuilder.append(" ")
        stringBuilder.setSpan(ViewSpan(this, detail), start, end, flag)
    }

    /**
     * 添加头部的占位符
     * @param stringBuilder     总的Text对象
     * @param detail            当前的Span
     * @param start             设置Span的起始值
     * @param end               设置Span的结束值
     */
    private fun appendLeadingSpace(stringBuilder: SpannableStringBuilder, detail: RichTextDetail, start: Int, end: Int) {
        // Appends a space that is replaced by an empty PlaceHolderDrawable. Its width comes from
        // leadingSpace in dp, and it is aligned by the detail's imageAlign.
        stringBuilder.append(" ")
        //占位为空的bitmap
        val placeholderDrawable = PlaceHolderDrawable(
            DeviceUtil.dp2px(context, detail.leadingSpace), 10
        )
        stringBuilder.setSpan(
            AlignVerticalImageSpan(placeholderDrawable, detail.imageAlign),
            start,
            end,
            flag
        )
    }

    /**
     * 设置Border的样式
     * @param stringBuilder     总的Text对象
     * @param detail            当前的Span
     * @param borderColor       边框的颜色
     * @param start             设置Span的起始值
     * @param end               设置Span的结束值
     */
    private fun appendBorderSpan(
        stringBuilder: SpannableStringBuilder,
        detail: RichTextDetail,
        borderColor: String,
        start: Int,
        end: Int
    ) {
        // Updates the running style from the detail's non-empty values, then builds one
        // RichBorderSpan. That span carries color, size, weight, stroke, corner and insets itself,
        // because this branch adds no separate text spans.
        try {
            //当前文字的颜色
            detail.textColor.run {
                if (isNotEmpty()) {
                    textColor = this
                }
            }
            //当前文字的大小
            if (detail.textFontSize > 0) {
                textFontSize = detail.textFontSize
            }
            //当前文字的权重
            detail.textFontWeight.run {
                if (isNotEmpty()) {
                    textFontWeight = this
                }
            }
            //当前文字的背景色
            detail.textBgColor.run {
                if (isNotEmpty()) {
                    textBgColor = this
                }
            }
            val textColor = parseColor(textColor)
            val textFontSize = DeviceUtil.sp2px(context, textFontSize)
            val textStrokeWidth = detail.borderWidth.getDp().toFloat()
            val textStrokeColor = parseColor(borderColor)
            val cornerRadius = DeviceUtil.dp2px(context, detail.borderCornerRadius)
            val edgeInset = DeviceUtil.dp2px(context, detail.borderInset)
            // A positive borderInset overrides all four sides; otherwise each side uses its own
            // inset.
            val edgeInsetLeft = if (edgeInset > 0) edgeInset else DeviceUtil.dp2px(context, detail.borderInsetLeft)
            val edgeInsetTop = if (edgeInset > 0) edgeInset else DeviceUtil.dp2px(context, detail.borderInsetTop)
            val edgeInsetRight = if (edgeInset > 0) edgeInset else DeviceUtil.dp2px(context, detail.borderInsetRight)
            val edgeInsetBottom = if (edgeInset > 0) edgeInset else DeviceUtil.dp2px(context, detail.borderInsetBottom)
            // No background color is passed when the running background is empty.
            val backgroundColor: Int? = if (textBgColor.isNotEmpty()) {
                parseColor(textBgColor)
            } else {
                null
            }
            stringBuilder.setSpan(
                RichBorderSpan(
                    context,
                    textColor,
                    textFontSize.toFloat(),
                    textFontWeight,
                    textStrokeWidth,
                    textStrokeColor,
                    cornerRadius.toFloat(),
                    edgeInsetLeft,
                    edgeInsetTop,
                    edgeInsetRight,
                    edgeInsetBottom,
                    backgroundColor
                ),
                start,
                end,
                flag
            )
            // Marks that text has been styled, so images after this size their placeholder from
            // the current textFontSize.
            if (!hasSetTextFlag) {
                hasSetTextFlag = true
            }
        } catch (e: Exception) {
            // A parse failure anywhere above leaves this range without a border span. It is
            // logged, and a toast appears only in debuggable builds.
            e.printStackTrace()
            Logger.d("RichTextView", "边框色值解析异常：$e")
            if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                //只有在debug模式才显示
                Toast.makeText(context, "border色值解析失败！", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 显示网络或本地图片
     * @param stringBuilder     总的Text对象
     * @param detail            当前的Span
     * @param start             设置Span的起始值
     * @param end               设置Span的结束值
     */
    private fun appendImageSpan(stringBuilder: SpannableStringBuilder, detail: RichTextDetail, start: Int, end: Int) {
        // Appends the one space that the image will replace; the caller's start..end is that
        // character.
        stringBuilder.append(" ")
        //先设置占位，图片加载完成后再替换
        stringBuilder.setSpan(
            AbsoluteSizeSpan(DeviceUtil.sp2px(context, if (hasSetTextFlag) textFontSize else firstTextFontSize)),
            start,
            end,
            flag
        )
        // When a width is known, an empty drawable of that width holds the space until the bitmap
        // arrives.
        if (detail.imageWidth > 0) {
            //占位为空的bitmap
            val placeholderDrawable = PlaceHolderDrawable(
                DeviceUtil.dp2px(context, detail.imageWidth), 10
            )
            stringBuilder.setSpan(
                AlignVerticalImageSpan(placeholderDrawable, detail.imageAlign),
                start,
                end,
                flag
            )
        }
        //加载图片
        val imageURLString = detail.imageUrlString
        try {
            (if (imageURLString.startsWith("http")) {
                Glide.with(context).load(imageURLString)
            } else {
                val id = resources.getIdentifier(imageURLString, "drawable", context.packageName)
                Glide.with(context).load(id)
            }).run {
                //从targetView拿到保存的tag，如果tag相同就设置值
                val tag = getTag(R.id.rich_text_entity_tag)
                // Requests the bitmap at the given dp size converted to pixels, or at its original
                // size for any dimension that is not positive.
                asBitmap()
                    .override(
                        if (detail.imageWidth > 0) {
                            DeviceUtil.dp2px(context, detail.imageWidth)
                        } else {
                            Target.SIZE_ORIGINAL
                        },
                        if (detail.imageHeight > 0) {
                            DeviceUtil.dp2px(context, detail.imageHeight)
                        } else {
                            Target.SIZE_ORIGINAL
                        }
                    )
                    .dontAnimate().into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap?,
                            glideAnimation: GlideAnimation<in Bitmap>?
                        ) {
                            // Applies the bitmap only if it arrived and no later setRichText has
                            // changed the tag. The new span goes over the same range as the
                            // placeholder, and text is assigned again so the view shows it.
                            if (tag == getTag(R.id.rich_text_entity_tag) && resource != null) {
                                val imageAlign = detail.imageAlign
                                stringBuilder.setSpan(
                                    AlignVerticalImageSpan(context, resource, imageAlign),
                                    start,
                                    end,
                                    flag
                                )
                                text = stringBuilder
                            }
                        }
                    })
            }
        } catch (e: Exception) {
            // Failures while starting the load are only logged, and the placeholder stays in
            // place.
            e.printStackTrace()
            Logger.d("RichTextView", "图片资源解析异常：$e")
        }
    }

    /**
     * 添加尾部的占位符
     * @param stringBuilder     总的Text对象
     * @param detail            当前的Span
     * @param start             设置Span的起始值
     * @param end               设置Span的结束值
     */
    private fun appendTailSpace(stringBuilder: SpannableStringBuilder, detail: RichTextDetail, start: Int, end: Int) {
        //占位为空的bitmap
        stringBuilder.append(" ")
        // Works like the leading placeholder, with its width taken from tailSpace.
        val placeholderDrawable = PlaceHolderDrawable(
            DeviceUtil.dp2px(context, detail.tailSpace), 10
        )
        stringBuilder.setSpan(
            AlignVerticalImageSpan(placeholderDrawable, detail.imageAlign),
            start,
            end,
            flag
        )
    }

    /**
     * 显示文本
     * @param stringBuilder     总的Text对象
     * @param detail            当前的Span
     * @param start             设置Span的起始值
     * @param end               设置Span的结束值
     */
    private fun appendTextSpan(
        stringBuilder: SpannableStringBuilder,
        detail: RichTextDetail,
        start: Int,
        end: Int,
        textContent: String
    ) {
        //当前文字的颜色
        detail.textColor.run {
            // Applies ordinary text styling over start..end from the running style. Each property
            // takes the detail's value when set, and otherwise keeps the field's current value,
            // which is the entity default after the reset in setTextViewSpan.
            if (isNotEmpty()) {
                textColor = this
            }
        }
        // A bad color is logged and skipped, with a toast only in debuggable builds, and the
        // remaining spans are still applied.
        try {
            stringBuilder.setSpan(
                ForegroundColorSpan(parseColor(textColor)),
                start,
                end,
                flag
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.d("RichTextView", "textColor色值解析异常：$e")
            if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                //只有在debug模式才显示
                Toast.makeText(context, "textColor色值解析失败！", Toast.LENGTH_SHORT).show()
            }
        }
        //当前文字的背景色
        detail.textBgColor.run {
            if (isNotEmpty()) {
                textBgColor = this
            }
        }
        // The background span is added only when the running background value is non-empty.
        if (textBgColor.isNotEmpty()) {
            try {
                stringBuilder.setSpan(
                    BackgroundColorSpan(parseColor(textBgColor)),
                    start,
                    end,
                    flag
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.d("RichTextView", "textBgColor色值解析异常：$e")
                if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    //只有在debug模式才显示
                    Toast.makeText(context, "textBgColor色值解析失败！", Toast.LENGTH_SHORT).show()
                }
            }
        }
        //当前文字的大小
        if (detail.textFontSize > 0) {
            textFontSize = detail.textFontSize
        }

        // Size spans would override auto-sizing, so they are skipped under the same condition that
        // enabled auto-sizing in setTextViewAttr.
        if (!(autoTextSizeMin > 0 && autoTextSizeMax > 0 && autoTextSizeMax > autoTextSizeMin && maxWidth < Int.MAX_VALUE)) { //如果设置了自适应就不用单独去改
            stringBuilder.setSpan(
                AbsoluteSizeSpan(DeviceUtil.sp2px(context, textFontSize)),
                start,
                end,
                flag
            )
        }
        //当前文字的字体名称
        detail.textFontName.run {
            if (isNotEmpty()) {
                textFontName = this
            }
        }
        if (textFontName.isNotEmpty()) {
            try {
                // Only the two DIN names are loaded, using the name itself as the asset path. Any
                // other font name adds no span.
                if (textFontName == FontNameType.DINAlternate.type || textFontName == FontNameType.DINAlternateBold.type) {
                    val typeface = Typeface.createFromAsset(context.assets, textFontName)
                    stringBuilder.setSpan(
                        RichTypefaceSpan(typeface),
                        start,
                        end,
                        flag
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.d("RichTextView", "字体名解析异常：$e")
            }
        }
        //当前文字的权重
        detail.textFontWeight.run {
            if (isNotEmpty()) {
                textFontWeight = this
            }
        }
        if (textFontWeight.isNotEmpty()) {
            // MEDIUM and SEMIBOLD get FakeBoldSpan, and BOLD gets a bold StyleSpan. The DIN
            // weights load the matching DIN asset, and any other non-empty weight gets a NORMAL
            // StyleSpan.
            when (textFontWeight) {
                FontWeightType.MEDIUM.type, FontWeightType.SEMIBOLD.type -> stringBuilder.setSpan(
                    FakeBoldSpan(),
                    start,
                    end,
                    flag
                )
                FontWeightType.BOLD.type -> stringBuilder.setSpan(
                    StyleSpan(Typeface.BOLD),
                    start,
                    end,
                    flag
                )
                FontWeightType.DINA.type -> {
                    try {
                        //加载字体库
                        val typeface = Typeface.createFromAsset(context.assets, FontNameType.DINAlternate.type)
                        stringBuilder.setSpan(
                            RichTypefaceSpan(typeface),
                            start,
                            end,
                            flag
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Logger.d("RichTextView", "字体名解析异常：$e")
                    }
                }
                // Both DINABLOD and DINABOLD select the bold DIN asset.
                FontWeightType.DINABLOD.type, FontWeightType.DINABOLD.type -> {
                    try {
                        //加载字体库
                        val typeface = Typeface.createFromAsset(context.assets, FontNameType.DINAlternateBold.type)
                        stringBuilder.setSpan(
                            RichTypefaceSpan(typeface),
                            start,
                            end,
                            flag
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Logger.d("RichTextView", "字体名解析异常：$e")
                    }
                }
                else -> {
                    stringBuilder.setSpan(
                        StyleSpan(Typeface.NORMAL),
                        start,
                        end,
                        flag
                    )
                }
            }
        }
        //设置字间距
        if (detail.letterSpacing > 0) {
            if (textContent.isNotEmpty()) {
                // The width passed on is the first character measured by a newly created Paint,
                // which carries none of the span's size or typeface.
                val width = Paint().run {
                    measureText(textContent, 0, 1)
                }
                stringBuilder.setSpan(
                    RichLetterSpacingSpan(DeviceUtil.dp2px(context, detail.letterSpacing).toFloat(), width),
                    start,
                    end,
                    flag
                )
            }
        }
        //设置删除线
        if (detail.isHasDeleteline) {
            stringBuilder.setSpan(
                StrikethroughSpan(),
                start,
                end,
                flag
            )
        }
        //设置下划线
        if (detail.isHasUnderline) {
            // Without a custom color or thickness, the platform UnderlineSpan is used. Otherwise
            // CustomUnderlineSpan takes the detail's color, or the running text color if that is
            // empty, with thickness and offset converted from dp.
            if (detail.underlineColor.isEmpty() && detail.underlineThickness == 0f) {
                stringBuilder.setSpan(
                    UnderlineSpan(),
                    start,
                    end,
                    flag
                )
            } else {
                //获取当前文本的颜色
                val textColor = parseColor(textColor)
                val underlineColor = if (detail.underlineColor.isNotEmpty()) detail.underlineColor else null
                //设置下划线
                stringBuilder.setSpan(
                    CustomUnderlineSpan(
                        underlineColor?.let { parseColor(it) } ?: textColor,
                        detail.underlineThickness.dpToPx().toFloat(),
                        detail.underlineOffset.dpToPx().toFloat(),
                        this
                    ),
                    start,
                    end,
                    flag
                )
            }
        }
        // Marks text as styled for any later image placeholders.
        if (!hasSetTextFlag) {
            hasSetTextFlag = true
        }
    }

    /**
     * 镶嵌字体
     * @param stringBuilder     总的Text对象
     * @param detail            当前的Span
     * @param start             设置Span的起始值
     * @param end               设置Span的结束值
     */
    private fun appendIconFont(stringBuilder: SpannableStringBuilder, detail: RichTextDetail, start: Int, end: Int) {
        // The decoded glyph is appended and the IconFontSpan covers start..end. For example, text
        // "e601" becomes the single character U+E601, drawn at the icon height with the icon
        // color.
        decodeUnicodeString(detail.text).run {
            stringBuilder.append(this)
            stringBuilder.setSpan(
                IconFontSpan(
                    context,
                    this,
                    FontNameType.ICONFONT.type,
                    DeviceUtil.dp2px(context, detail.iconFontHeight).toFloat(),
                    parseColor(detail.iconFontColor),
                    DeviceUtil.dp2px(context, detail.iconFontWidth),
                    DeviceUtil.dp2px(context, detail.iconFontHeight)
                ),
                start,
                end,
                flag
            )
        }
    }

    /**
     * 镶嵌分割线
     * @param stringBuilder     总的Text对象
     * @param detail            当前的Span
     * @param start             设置Span的起始值
     * @param end               设置Span的结束值
     */
    private fun appendSplitSpan(stringBuilder: SpannableStringBuilder, detail: RichTextDetail, start: Int, end: Int) {
        stringBuilder.append(" ")
        // Appends a space that is replaced by a SplitDrawable. Its bounds are set to the same
        // pixel width and height passed to its constructor, and it is always centered vertically.
        val splitDrawable = SplitDrawable(
            detail.splitColor,
            DeviceUtil.dp2px(context, detail.splitWidth),
            DeviceUtil.dp2px(context, detail.splitHeight),
            DeviceUtil.dp2px(context, detail.splitCornerRadius).toFloat()
        )
        splitDrawable.setBounds(
            0,
            0,
            DeviceUtil.dp2px(context, detail.splitWidth),
            DeviceUtil.dp2px(context, detail.splitHeight)
        )
        stringBuilder.setSpan(
            AlignVerticalImageSpan(splitDrawable, ImageAlignType.CENTER.type),
            start,
            end,
            flag
        )
    }

    private fun decodeUnicodeString(unicodeStr: String): String {
        // The input must be hexadecimal text, because toInt(16) throws for anything else. toChar
        // keeps only the low 16 bits, so the value must be at most FFFF to come out unchanged.
        return Character.toString(unicodeStr.toInt(16).toChar())
    }
}
