/*
 * Dialog that shows a MagicBoxLayout as its whole content, styled from WKLoaderParam. Build it
 * with create(), which sets the layout before onCreate runs. onCreate removes the title, sets the
 * layout's gravity and fitsSystemWindows, and installs the layout. It then sizes and dims the
 * window from the params.
 */
package com.cytavel.magiccube.loader.insert

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.cytavel.magiccube.loader.WKLoaderParam
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.utils.runOnMainThread
import com.cytavel.magiccube.widget.MagicBoxLayout

class WKDialog(context: Context,
               private val params: WKLoaderParam,
               themeResId: Int = 0,
) : AlertDialog(context, themeResId) {

    /**
     * Assigned only in create(); a WKDialog built with the constructor alone throws
     * UninitializedPropertyAccessException in onCreate.
     */
    private lateinit var magicBoxLayout: MagicBoxLayout

    companion object {
        fun create(view: MagicBoxLayout, params: WKLoaderParam): WKDialog {
            val context = view.context
            val dialog = WKDialog(
                context,
                params,
                com.cytavel.hellobikeatlas.R.style.MagicBox_CustomerDialogStyle
            )
            dialog.magicBoxLayout = view
            return dialog
        }
    }

    @Suppress("DEPRECATION")
    private fun applyWindowSettings() {
        // The window width copies the first child's layout width, such as MATCH_PARENT or a fixed
        // pixel size. It stays WRAP_CONTENT when there is no child or no layout params.
        var realW = ViewGroup.LayoutParams.WRAP_CONTENT
        magicBoxLayout.getChildAt(0)?.layoutParams?.width?.let {
            realW = it
        }
        setCanceledOnTouchOutside(params.isCanceledOnTouchOutside())
        window?.run {
            setGravity(params.gravity())
            attributes = attributes.apply {
                dimAmount = params.dimAmount()
                horizontalMargin = 0f
                width = realW
            }
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            setBackgroundDrawable(
                InsetDrawable(ColorDrawable(Color.TRANSPARENT), 0)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must come before setContentView, because requestWindowFeature throws once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        magicBoxLayout.setGravity(params.gravity())
        magicBoxLayout.setFitsSystemWindows(true)
        setContentView(magicBoxLayout)
        applyWindowSettings()
    }

    override fun show() {
        // Returns silently if UIUtils reports the context as not alive; otherwise super.show() is
        // passed to runOnMainThread.
        if (!UIUtils.isContextAlive(context)) {
            return
        }
        runOnMainThread {
            super.show()
        }
    }

}
