/*
 * A dialog that, each time it is shown, removes its window's decor padding, sizes the window to
 * full screen width with content height, and centers it. The single-context constructor uses the
 * update dialog style unless another theme is passed.
 */
package com.cytavel.versionupdate.view.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.ViewGroup
import androidx.annotation.StyleRes
import com.cytavel.hellobikeatlas.R

class AppUpdateNormalDialog : Dialog {

    @JvmOverloads
    constructor(context: Context, @StyleRes theme: Int = R.style.app_update_normal_dialog) : super(context,theme)

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) : super(
        context,
        cancelable,
        cancelListener
    )

    /**
     * The window attributes are set before super.show() so the dialog first appears with this
     * layout; with a null window the dialog shows with its theme's defaults.
     */
    override fun show() {
        window?.let {
            it.decorView.setPadding(0, 0, 0, 0)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setGravity(Gravity.CENTER)
        }
        super.show()
    }

}
