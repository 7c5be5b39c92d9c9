package com.cytavel.ads.ext

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat

/** View and unit helpers that the ad views and their callers share. */

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

private val density: Float get() = Resources.getSystem().displayMetrics.density
private val scaledDensity: Float get() = Resources.getSystem().displayMetrics.scaledDensity

val Int.dp2px: Int
    @JvmName("intDp2px") get() = (this * density + 0.5f).toInt()
val Float.dp2px: Float get() = this * density
val Int.sp2px: Int
    @JvmName("intSp2px") get() = (this * scaledDensity + 0.5f).toInt()

fun Int.getDp2px(): Int = dp2px
@JvmName("floatGetDp2px")
fun Float.getDp2px(): Float = dp2px
fun Int.getSp2px(): Int = sp2px
@JvmName("dp2pxOf")
fun getDp2px(dp: Int): Int = dp.dp2px
@JvmName("sp2pxOf")
fun getSp2px(sp: Int): Int = sp.sp2px

fun Int.px2dp(): Float = this / density
@JvmName("px2dpOf")
fun px2dp(px: Int): Float = px.px2dp()

fun Context.getColorRef(id: Int): Int = ContextCompat.getColor(this, id)
fun View.getColorRef(id: Int): Int = context.getColorRef(id)
fun Context.getDrawableRef(id: Int): Drawable? = ContextCompat.getDrawable(this, id)
fun View.getDrawableRef(id: Int): Drawable? = context.getDrawableRef(id)

/** A click listener that lets through one click per [interval] ms. */
interface OnLazyClickListener : View.OnClickListener {

    fun onLazyClick(view: View)

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        val last = v.getTag(LAZY_CLICK_TAG) as? Long ?: 0L
        if (now - last >= LAZY_CLICK_INTERVAL) {
            v.setTag(LAZY_CLICK_TAG, now)
            onLazyClick(v)
        }
    }

    companion object {
        const val LAZY_CLICK_INTERVAL = 500L
        val LAZY_CLICK_TAG = "ads_lazy_click".hashCode()
    }
}

fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener { @Suppress("UNCHECKED_CAST") block(it as T) }
}

fun <T : View> T.clickWithTrigger(interval: Long = OnLazyClickListener.LAZY_CLICK_INTERVAL, block: (T) -> Unit) {
    setOnClickListener {
        val now = System.currentTimeMillis()
        val last = getTag(OnLazyClickListener.LAZY_CLICK_TAG) as? Long ?: 0L
        if (now - last >= interval) {
            setTag(OnLazyClickListener.LAZY_CLICK_TAG, now)
            @Suppress("UNCHECKED_CAST")
            block(it as T)
        }
    }
}

/** Logs this text the way String.showLog does. */
fun showLog(message: String) = message.showLog()

/** Marks the start of a guarded block in the ad managers; the block's own try/catch does the guarding. */
fun TryCatch() {
}
