/*
 * Helpers for hitch order screens, with no shared state between them: they turn order states into
 * other state codes, turn two pooling flags into one match code and pick a pooling text. They also
 * work out the list of pooling types from a state and a type, and show dialogs, a toast or a
 * clipboard copy. getPoolingTypes and getRemainingTypes both give new arrays of types 1–3, which
 * getSingleType can reduce to one value.
 */
package com.cytavel.hitchplatform.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import androidx.core.content.ContextCompat
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.config.HitchConstantConfig
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate

// 订单状态映射，未列出的状态原样返回
fun mapOrderState(state: Int): Int {
    // Several inputs share one output, so the mapping can't be reversed. For example, 4 and 114
    // both give 8, 105 falls in the second group and gives 13, and 999, 0 or any negative value
    // comes back unchanged.
    return when (state) {
        1 -> 7
        2 -> 9
        3 -> 10
        4 -> 8
        5 -> 11
        6 -> 12
        101, 102, 103, 110, 111, 112 -> 14
        104, 105, 106, 107, 108, 109 -> 13
        114 -> 8
        115 -> 9
        116 -> 10
        117 -> 13
        207, 209 -> 9
        208, 210 -> 10
        213 -> 9
        214 -> 15
        else -> {
            state
        }
    }
}

/**
 * pooling = 1:两种都接
 * pooling = 2：接受不拼车
 * pooling = 3：接受拼车
 * pooling = -1:都不接
 */
fun computeMatchType(acceptPools: Boolean, acceptNoPools: Boolean): Int {
    // Branches are tried in order, and the else is reached only when both flags are true. For
    // example, (true, false) gives 3 and (true, true) gives 1.
    return when {
        acceptPools && !acceptNoPools -> 3 //接受拼车
        !acceptPools && acceptNoPools -> 2 //接受不拼车
        !acceptPools && !acceptNoPools -> -1 //都不接
        else -> 1 //都接
    }
}

/**
 * An empty array or one with two or more elements gives 0. A single-element array [0] also gives
 * 0, so callers can't tell it apart from the many-type case.
 */
fun getSingleType(typeArray: IntArray): Int {
    return if (typeArray.size == 1) typeArray.single() else 0
}

/**
 * Only states 2, 3 and 4 have their own text. Every other value, including 0 and 1, shows the
 * no-pooling text.
 */
fun getPoolingText(context: Context, state: Int): String {
    return when (state) {
        2 -> context.getString(R.string.hitch_pooling_now)
        3 -> context.getString(R.string.hitch_pooling_fail)
        4 -> context.getString(R.string.hitch_pooling_success)
        else -> context.getString(R.string.hitch_no_pooling_text)
    }
}

/**
 * Replaces whatever is on the system clipboard with a fixed plain-text clip, then always shows the
 * follow toast.
 */
fun copyWechatAccount(context: Context) {
    val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clipData = ClipData.newPlainText("", "示例出行公众号")
    if (clipData != null) {
        cm.setPrimaryClip(clipData)
    }
    context.showToast(context.getString(R.string.hitch_wechat_follow))
}

/**
 * The default title is formatted with HitchConstantConfig.configCenterValueD, and the positive
 * button dials that same value. Passing a custom title changes only the text, not the number
 * dialed.
 */
fun showCallServiceDialog(
    context: Context,
    title: String = context.getString(
        R.string.hitch_i_want_call_service,
        HitchConstantConfig.configCenterValueD
    ),
) {
    EasyBikeDialog.Builder(context).apply {
        setTitle(title)
        setNegativeButton(context.getString(R.string.hitch_cancel), null)
        setPositiveButton(context.getString(R.string.hitch_call_customer_service)) { _, _ ->
            VehicleSystemActivityDelegate.instance.dialPhone(
                context,
                HitchConstantConfig.configCenterValueD
            )
        }
        setNegativeTextColor(ContextCompat.getColor(context, R.color.hitch_color_007aff))
        setPositiveTextColor(ContextCompat.getColor(context, R.color.hitch_color_007aff))
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }.create().show()
}

/**
 * Each call builds a new array, so callers may modify it without affecting others.
 */
fun allPoolingTypes(): IntArray = intArrayOf(1, 2, 3)

/**
 * A state of 1, 2 or 3 returns just that type and ignores type. Any other state is decided by
 * type: 2 gives [1, 3], 3 gives [1, 2], and anything else, including 1, gives all three.
 */
fun getRemainingTypes(state: Int, type: Int): IntArray {
    return when (state) {
        1 -> intArrayOf(1)
        2 -> intArrayOf(2)
        3 -> intArrayOf(3)
        else -> when (type) {
            2 -> intArrayOf(1, 3)
            3 -> intArrayOf(1, 2)
            else -> intArrayOf(1, 2, 3)
        }
    }
}

/**
 * Unlike getRemainingTypes, type is used only when state is exactly 0. Any nonzero state, even one
 * outside 1–3 such as 5, comes back as the one-element array [5], which getSingleType turns back
 * into 5.
 */
fun getPoolingTypes(state: Int, type: Int): IntArray {
    return if (state == 0) {
        when (type) {
            1 -> intArrayOf(1, 2, 3)
            2 -> intArrayOf(1, 3)
            3 -> intArrayOf(1, 2)
            else -> allPoolingTypes()
        }
    } else {
        intArrayOf(state)
    }
}

/** getSingleType in the receiver form the list pages call it. */
@JvmName("singleTypeOf")
fun IntArray.getSingleType(): Int = getSingleType(this)

fun showBorderCallDialog(context: Context, from: Int) {
    HMUIDialogHelper.Builder01(context).apply {
        setTitle(context.getString(R.string.hitch_driver_warn_passenger_title))
        setMessage(
            context.getString(
                if (from == 1) {
                    R.string.hitch_passanger_border_call
                } else {
                    R.string.hitch_diver_border_call
                }
            )
        )
    }.addButton(IDialogContentProvider.ButtonParams().also { params ->
        params.setText(context.getString(R.string.hitch_close))
        params.setTextStyle(Typeface.NORMAL)
        // The close button dismisses the dialog through the helper, with no other action.
        params.setOnClickListener { HMUIDialogHelper.dismissDialog(it) }
    }).create().show()
}
