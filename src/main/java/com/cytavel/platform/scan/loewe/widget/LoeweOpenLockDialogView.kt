package com.cytavel.platform.scan.loewe.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The open-lock dialog of the scan page on Loewe devices; the base scan page only keeps it.
 */
class LoeweOpenLockDialogView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
