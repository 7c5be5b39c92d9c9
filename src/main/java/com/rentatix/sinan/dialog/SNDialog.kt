package com.rentatix.sinan.dialog

import android.app.Dialog
import android.content.Context
import android.view.Window

/** The untitled dialog that survey templates show themselves in. */
class SNDialog(context: Context) : Dialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }
}
