/*
 * Turns markup strings and lists of TimeBountyTips into styled text. parseRichText and
 * parseRichTextWithColor cut a string at <...> markers with splitSegments and build one
 * RichTextDetail per piece: pieces inside brackets get a highlight color, and the rest get the
 * default color from SegmentDefaultInfo. parseRichText takes its highlight color from the text
 * after the first '|', using splitAtPipe. formatSimpleRichText and buildSpannable turn tip lists
 * into RichText content and may put an image before it. formatSimpleRichText loads that image
 * through Glide and hands over the result by callback, while buildSpannable uses a bitmap the
 * caller already has.
 */
package com.cytavel.express.business.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.hitch.business.model.details.model.entity.TimeBountyTips
import com.cytavel.hitchplatform.Spanny
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.sp2px
import com.cytavel.vehicle.ui.richtext.RichText
import com.cytavel.vehicle.ui.richtextview.FontWeightType
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.span.AlignVerticalImageSpan
import java.io.Serializable
import java.util.regex.Pattern

object SimpleRichTextUtil {

    /**
     * These defaults style every piece; a bracketed piece only swaps in the highlight color, and
     * its font size and weight stay the same.
     */
    class SegmentDefaultInfo : Serializable {
        var textColor : String = "#242729"
        var fontSize : Float = 12f
        var fontWeight : String = FontWeightType.REGULAR.type
    }


    class Segment(val content: String, val isWrapped: Boolean) : Serializable

    /**
     * 按 <...> 拆分，尖括号内的片段 isWrapped 为 true
     */
    private fun splitSegments(content: String): List<Segment> {
        try {
            // The lazy match stops at the first '>', so "Pay <5> now <ok>" gives ("Pay ",false),
            // ("5",true), (" now ",false) and ("ok",true), not one wrapped run from "5" to "ok".
            val regex = Pattern.compile("<(.*?)>")
            val match = regex.matcher(content)
            var lastIndex = 0
            val segments = arrayListOf<Segment>()
            while (match.find()) {
                val start = match.start()
                val end = match.end()
                // Plain pieces are added only when there is text between matches, so a leading
                // marker or two adjacent markers add no empty plain piece; "<>" still adds an
                // empty wrapped piece.
                if (lastIndex != start) {
                    segments.add(
                        Segment(
                            content.substring(lastIndex, start), false
                        )
                    )
                }
                // start + 1 and end - 1 drop the brackets themselves from the wrapped content.
                segments.add(Segment(content.substring(start + 1, end - 1), true))
                lastIndex = end
            }
            // Text after the last '>' would be lost without this final piece.
            if (lastIndex != content.length) {
                segments.add(Segment(content.substring(lastIndex), false))
            }
            return segments
        } catch (e: Exception) {
            // A failure yields an empty list, so callers get no details rather than an exception.
            return emptyList()
        }
    }

    /**
     * 带<>
     */
    fun parseRichText(originStr: String,defaultInfo: SegmentDefaultInfo = SegmentDefaultInfo()): List<RichTextDetail>? {
        try {
            // Empty input returns null, not an empty list, so callers must handle both.
            if (originStr.isEmpty()) return null
            // For example, "Earn <20> yuan|#FF6600" splits into "Earn <20> yuan" and "#FF6600",
            // and only "20" is colored "#FF6600".
            if (originStr.contains("|")) {
                val splitAtPipe = splitAtPipe(originStr)
                val segments = splitSegments(splitAtPipe.first)
                val details = arrayListOf<RichTextDetail>()
                segments.forEach {
                    details.add(
                        RichTextDetail(
                            it.content,
                            if (it.isWrapped) splitAtPipe.second else defaultInfo.textColor,
                            textFontSize = defaultInfo.fontSize,
                            textFontWeight = defaultInfo.fontWeight
                        )
                    )
                }
                return details
            } else {
                // Without '|' the whole string is one detail in the default color, and any
                // brackets stay in the text as typed.
                val details = arrayListOf<RichTextDetail>()
                details.add(
                    RichTextDetail(
                        originStr, defaultInfo.textColor, textFontSize = defaultInfo.fontSize,
                        textFontWeight = defaultInfo.fontWeight
                    )
                )
                return details
            }
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * 带<>
     */
    fun parseRichTextWithColor(
        originStr: String, defaultInfo: SegmentDefaultInfo = SegmentDefaultInfo(),specialColor: String): List<RichTextDetail>? {
        try {
            if (originStr.isEmpty()) return null

            // An empty specialColor falls back to the default color, so wrapped pieces then look
            // the same as plain ones.
            val textAndColor = Pair(originStr, if (specialColor.isEmpty()) defaultInfo.textColor else specialColor)
            // Unlike parseRichText, '|' gets no special meaning here; it stays in the displayed
            // text.
            val segments = splitSegments(textAndColor.first)
            val details = arrayListOf<RichTextDetail>()
            segments.forEach {
                details.add(
                    RichTextDetail(
                        it.content,
                        if (it.isWrapped) textAndColor.second else defaultInfo.textColor,
                        textFontSize = defaultInfo.fontSize,
                        textFontWeight = defaultInfo.fontWeight
                    )
                )
            }
            return details
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * 按第一个 | 拆分为 文本 和 颜色
     */
    fun splitAtPipe(
        input: String
    ) : Pair<String, String> {
        try {
            // Only the first '|' splits: "a|b|c" gives ("a", "b|c"), and input without '|' gives
            // (input, "").
            val index = input.indexOf('|')
            var secondPart = ""
            if (index != -1) {
                secondPart = input.substring(index + 1)
            }
            val firstPart = if (index != -1) {
                input.substring(0, index)
            } else {
                input
            }
            return Pair(
                firstPart,
                secondPart
            )
        } catch (e: Exception) {
            return Pair(input, "")
        }
    }


    /**
     * 通用组装
     * {@param callback}  如果加载失败，返回的是不带 bitmap 的富文本
     */
    fun formatSimpleRichText(
        context: Context,
        url: String = "",
        list: Iterable<TimeBountyTips>,
        text: String = "",
        callback: ((Spanny) -> Unit)? = null
    ) {
        val spanny = Spanny()
        val contentList: MutableList<RichText.Content> = ArrayList()
        list.forEach {
            contentList.add(
                RichText.Content(
                    it.text,
                    it.color,
                    it.fontSize.sp2px
                )
            )
        }
        // The rich content is built once, before the branch, and is appended after the text in
        // every outcome below.
        val richContent = RichText.buildRichText(contentList)
        // With no url, the callback runs at once on the calling thread, before the method returns.
        if (url.isEmpty()) {
            // 没有图标，直接拼接文本
            spanny.append(text).append(richContent)
            callback?.invoke(spanny)
            return
        }

        try {
            // The load is asynchronous, so for a url the callback runs later, once Glide reports
            // ready or failed; with a null callback the built text is simply dropped.
            Glide.with(context).load(url).asBitmap().into(object : SimpleTarget<Bitmap?>() {
                override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap?>) {
                    // 获取 bitmap
                    resource?.let {
                        // The image span goes in through appendWithImage together with text, so
                        // the image leads the text and richContent follows.
                        val imageSpan = AlignVerticalImageSpan(context, it, 3)
                        spanny.appendWithImage(text, imageSpan).append(richContent)
                        // 成功会有 bitmap，拼接图片
                        callback?.invoke(spanny)
                    } ?: run {
                        // A null bitmap is handled like a failed load: plain text plus rich
                        // content, no image.
                        spanny.append(text).append(richContent)
                        // 加载失败调用
                        callback?.invoke(spanny)
                    }
                }

                override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                    super.onLoadFailed(e, errorDrawable)
                    spanny.append(text).append(richContent)
                    // 加载失败调用
                    callback?.invoke(spanny)
                }
            })

        } catch (e: Exception) {
            // If starting the Glide request throws, the same text-only result is delivered at
            // once.
            spanny.append(text).append(richContent)
            callback?.invoke(spanny)
        }
    }

    /**
     * 通用组装，加载成功返回 spannableStringBuilder
     */
    fun buildSpannable(context: Context, bitmap: Bitmap? = null, list: Iterable<TimeBountyTips>): SpannableStringBuilder {
        // Sizes here go through DeviceUtil.spToPx rather than sp2px, and each entry passes the
        // same fixed extra arguments.
        val contentList: MutableList<RichText.Content> = ArrayList()
        list.forEach {
            contentList.add(
                RichText.Content(
                    it.text,
                    it.color,
                    DeviceUtil.spToPx(context, it.fontSize.toFloat()),
                    false,
                    false,
                    null,
                    1
                )
            )
        }
        var richText = RichText.buildRichText(contentList)
        // A leading space is inserted in every case, with or without a bitmap, so the result never
        // starts straight with the tip text.
        richText.insert(0," ")
        return try {
            bitmap?.let {
                val imageSpan = AlignVerticalImageSpan(context, it, 3)
                // The Spanny result replaces richText, so the image comes first, followed by the
                // spaced rich text.
                richText = Spanny().appendWithImage(richText, imageSpan)
                richText
            } ?: richText
        } catch (e: Exception) {
            // If building the image span fails, the spaced rich text is returned without an image.
            richText
        }
    }


}
