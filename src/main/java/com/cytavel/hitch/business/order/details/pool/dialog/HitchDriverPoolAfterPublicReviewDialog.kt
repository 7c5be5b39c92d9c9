/*
 * Wraps a caller-supplied view in a bottom sheet with a close icon. setContent stores the view,
 * and onViewCreated adds it to flContainer; with no content set, the container stays empty.
 */
package com.cytavel.hitch.business.order.details.pool.dialog

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

class HitchDriverPoolAfterPublicReviewDialog : HitchBaseDialog() {

    companion object {
        fun newInstance() = HitchDriverPoolAfterPublicReviewDialog()
    }

    private var contentView: View? = null

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_driver_pool_after_public_review
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    /**
     * The view must not already have a parent, since addView in onViewCreated throws if it does.
     */
    fun setContent(view:View) {
        this@HitchDriverPoolAfterPublicReviewDialog.contentView = view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back, an outside touch and the close icon all just dismiss.
        isCancelable = true
        isCanceledOnTouchOutside = true
        this.view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener { onCloseClicked(it) }
        contentView?.let {
            this.view?.findViewById<FrameLayout>(R.id.flContainer)?.addView(it)
        }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    override fun useBottomSheet(): Boolean {
        return true
    }
}
