/*
 * Builds a loading dialog: the Builder collects the label text, an auto-dismiss delay and
 * cancelability, and create inflates the layout, applies them and returns the dialog without
 * showing it.
 */
package com.cytavel.vehicle.ui.loading

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.TextView

import com.cytavel.hellobikeatlas.R

class HMUILoading(context: Context, themeResId: Int = R.style.HMUI_Loading) :
        Dialog(context, themeResId) {

    class Builder(val context: Context) {

        var text: String = "加载中"
        var dismissTime: Long = 0L
        var cancel = true

        fun setTextWord(word: String): Builder {
            text = word
            return this
        }

        fun setDismissTimes(time: Long): Builder {
            dismissTime = time
            return this
        }

        fun setCancelable(isCancelable: Boolean): Builder {
            cancel = isCancelable
            return this
        }

        fun create(): HMUILoading {
            val dialog = HMUILoading(context)
            dialog.setContentView(R.layout.hmui_common_layout_loading)
            dialog.setCancelable(cancel)

            val tvWord = dialog.findViewById<TextView>(R.id.tvWord)
            tvWord.text = text
            // An empty string hides the label entirely instead of showing a blank line.
            tvWord.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE

            // dismissTime is in seconds
            if (dismissTime > 0L) {
                // Handler() binds to the calling thread's looper, so create must run on a looper
                // thread; the delay starts at create, not at show, e.g. 3 gives 3000 ms.
                val handler = Handler()
                handler.postDelayed({
                    // If the dialog was never shown or is already gone when the delay ends,
                    // nothing happens.
                    if (dialog.isShowing) dialog.dismiss()
                }, dismissTime * 1000)
            }

            return dialog
        }

    }
}
