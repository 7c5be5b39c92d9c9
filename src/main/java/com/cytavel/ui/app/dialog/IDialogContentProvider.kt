package com.cytavel.ui.app.dialog

import android.graphics.Typeface
import android.view.View

/**
 * The parts of an HMUI dialog's content; ButtonParams describes one of its buttons.
 */
interface IDialogContentProvider {

    /**
     * One dialog button: its text, its look (style 0 the filled main button, 1 the outlined one;
     * type, buttonType, hierarchy and primary set the same thing) and what a click does. With
     * autoDismiss the dialog closes after the click listener has run.
     */
    class ButtonParams {
        internal var mText: CharSequence? = null
        internal var mStyle = 0
        internal var mClickListener: View.OnClickListener? = null
        internal var mHeightDp = 0
        internal var mMarginDp = -1
        internal var mBackgroundRes = 0
        internal var mBackgroundColor: Int? = null
        internal var mTextColorRes = 0
        internal var mTextSizeSp = 0
        internal var mTypeface: Typeface? = null
        internal var mTextStyle: Int? = null
        internal var mAutoDismiss = false
        internal var mId: Int? = null

        fun setText(text: CharSequence?): ButtonParams = apply { mText = text }
        fun text(text: CharSequence?): ButtonParams = setText(text)
        /** Text and style as properties too, as some pages set them. */
        var text: CharSequence?
            get() = mText
            @JvmName("assignText") set(value) { mText = value }
        var type: Int
            get() = mStyle
            @JvmName("assignType") set(value) { mStyle = value }
        /** The button view's id. */
        fun id(id: Int): ButtonParams = apply { mId = id }
        fun isMain(main: Boolean): ButtonParams = setPrimary(main)
        fun onClickCallback(callback: (View) -> Unit): ButtonParams = setOnClickListener { callback(it) }
        fun setStyle(style: Int): ButtonParams = apply { mStyle = style }
        fun setType(type: Int): ButtonParams = setStyle(type)
        fun setButtonType(type: Int): ButtonParams = setStyle(type)
        fun setHierarchy(hierarchy: Int): ButtonParams = setStyle(hierarchy)
        fun setPrimary(primary: Boolean): ButtonParams = setStyle(if (primary) 0 else 1)
        fun setOnClickListener(listener: View.OnClickListener?): ButtonParams = apply { mClickListener = listener }
        fun setClickListener(listener: View.OnClickListener?): ButtonParams = setOnClickListener(listener)
        /** In dp. */
        fun setHeight(heightDp: Int): ButtonParams = apply { mHeightDp = heightDp }
        /** Space between the buttons, in dp. */
        fun setMargin(marginDp: Int): ButtonParams = apply { mMarginDp = marginDp }
        fun setBackgroundRes(resId: Int): ButtonParams = apply { mBackgroundRes = resId }
        fun setBackgroundResource(resId: Int): ButtonParams = setBackgroundRes(resId)
        fun setBackgroundColor(color: Int): ButtonParams = apply { mBackgroundColor = color }
        fun setTextColorRes(resId: Int): ButtonParams = apply { mTextColorRes = resId }
        fun setTextColorResource(resId: Int): ButtonParams = setTextColorRes(resId)
        /** In sp. */
        fun setTextSize(sizeSp: Int): ButtonParams = apply { mTextSizeSp = sizeSp }
        fun setTypeface(typeface: Typeface?): ButtonParams = apply { mTypeface = typeface }
        fun setTextStyle(style: Int): ButtonParams = apply { mTextStyle = style }
        fun setAutoDismiss(autoDismiss: Boolean): ButtonParams = apply { mAutoDismiss = autoDismiss }
        fun setDismiss(dismiss: Boolean): ButtonParams = setAutoDismiss(dismiss)
    }
}
