/*
 * Builds two-button confirmation dialogs with HMUIDialogHelper.Builder01, then restyles the title
 * and buttons with the app's colours and drawables. buildConfirmDialog returns a dialog that has
 * not been shown. The showPermissionConfirmDialog variants go through realShowDialog, which builds
 * the dialog through buildDialog and then shows it. On each button click,
 * HMUIDialogHelper.dismissDialog runs first, then the caller's listener, which may be null.
 */
package com.cytavel.security.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

/**
 * The left button maps to the negative listener and the right button to the positive one, and the
 * caller must call show on the returned dialog.
 */
fun Activity.buildConfirmDialog(
        title: String?,
        content: String?,
        leftBtnText: String,
        rightBtnText: String,
        cancelable: Boolean = true,
        leftBtnClickListener: View.OnClickListener?,
        rightBtnClickListener: View.OnClickListener?
): Dialog {
    return buildDialog(
            context = this,
            title = title,
            content = content,
            leftBtnText = leftBtnText,
            rightBtnText = rightBtnText,
            cancelable = cancelable,
            negativeListener = leftBtnClickListener,
            positiveListener = rightBtnClickListener
    )
}

/**
 * Returns a dialog that is already showing.
 */
fun Activity.showPermissionConfirmDialog(
    title: String?,
    content: String?,
    leftBtnText: String,
    rightBtnText: String,
    cancelable: Boolean = true,
    leftBtnClickListener: View.OnClickListener?,
    rightBtnClickListener: View.OnClickListener?
): Dialog {

    return realShowDialog(
        context = this,
        title = title,
        content = content,
        leftBtnText = leftBtnText,
        rightBtnText = rightBtnText,
        cancelable = cancelable,
        negativeListener = leftBtnClickListener,
        positiveListener = rightBtnClickListener
    )
}

private fun buildDialog(
        context: Context,
        title: String?,
        content: String?,
        leftBtnText: String,
        rightBtnText: String,
        cancelable: Boolean = true,
        negativeListener: View.OnClickListener?,
        positiveListener: View.OnClickListener?
): Dialog {
    val builder = HMUIDialogHelper.Builder01(context)
    builder.setTitle(title ?: "")
    builder.setMessage(content ?: "")
    val leftButton = IDialogContentProvider.ButtonParams()
    leftButton.setText(leftBtnText)
    leftButton.setStyle(0)
    // The caller's listener runs only after HMUIDialogHelper.dismissDialog(v), and with a null
    // listener only that call happens.
    leftButton.setClickListener { v ->
        HMUIDialogHelper.dismissDialog(v)
        negativeListener?.onClick(v)
    }
    builder.addButton(leftButton)

    val rightButton = IDialogContentProvider.ButtonParams()
    rightButton.setText(rightBtnText)
    rightButton.setStyle(0)
    rightButton.setClickListener { v ->
        HMUIDialogHelper.dismissDialog(v)
        positiveListener?.onClick(v)
    }
    builder.addButton(rightButton)

    val alertDialog = builder.build()
    // cancelable only controls touches outside the dialog; the back key behaviour is not changed
    // here.
    alertDialog.setCanceledOnTouchOutside(cancelable)

    // The views are found by tags set on the built dialog, and each cast throws if the lookup
    // returns null or a different view type.
    val titleView = alertDialog.findViewByTag("tag_title_text_view") as TextView
    titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))

    val negativeButton = alertDialog.findViewByTag("tag_button_1") as Button
    // Only this button gets an explicit text colour, so the second button keeps the text colour
    // the builder gave it.
    negativeButton.setTextColor(ContextCompat.getColor(context, R.color.sc_common_color_0088ff))
    negativeButton.setBackgroundResource(R.drawable.sc_negative_button_blue_stroke)
    negativeButton.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)


    val positiveButton = alertDialog.findViewByTag("tag_button_2") as Button
    positiveButton.setBackgroundResource(R.drawable.sc_positive_button_blue_gradient)
    positiveButton.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    // The dialog is returned without being shown.
    return alertDialog
}

private fun realShowDialog(
    context: Context,
    title: String?,
    content: String?,
    leftBtnText: String,
    rightBtnText: String,
    cancelable: Boolean = true,
    negativeListener: View.OnClickListener?,
    positiveListener: View.OnClickListener?
): Dialog {
    val alertDialog = buildDialog(
        context = context,
        title = title,
        content = content,
        leftBtnText = leftBtnText,
        rightBtnText = rightBtnText,
        cancelable = cancelable,
        negativeListener = negativeListener,
        positiveListener = positiveListener
    )

    // It is shown only after all the restyling above, so it never appears with the builder's
    // default look.
    alertDialog.show()
    return alertDialog
}

/**
 * Unlike the Activity version, this returns nothing, so the caller gets no handle to dismiss the
 * dialog.
 */
fun DialogFragment.showPermissionConfirmDialog(
    title: String?,
    content: String?,
    leftBtnText: String,
    rightBtnText: String,
    cancelable: Boolean = true,
    negativeListener: View.OnClickListener?,
    positiveListener: View.OnClickListener?
) {
    // When the fragment has no context, for example before attach or after detach, it returns
    // without showing anything, and this check is what guards the !! below.
    if (context == null) return

    realShowDialog(
        context = context!!,
        title = title,
        content = content,
        leftBtnText = leftBtnText,
        rightBtnText = rightBtnText,
        cancelable = cancelable,
        negativeListener = negativeListener,
        positiveListener = positiveListener
    )
}
