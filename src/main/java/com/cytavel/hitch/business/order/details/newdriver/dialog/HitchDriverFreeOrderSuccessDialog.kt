/*
 * A non-cancellable success dialog with one button and a close icon. The texts are copied into the
 * fragment arguments at construction and bindViews reads them only from there. The button runs
 * onButtonClick and then dismisses; the close icon just dismisses.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import kotlinx.android.synthetic.main.hitch_dialog_driver_free_order_success.*

class HitchDriverFreeOrderSuccessDialog(
    private val title : CharSequence,
    private val subTitle : CharSequence
) : HitchBaseDialog() {

    /** The fragment manager rebuilds a shown dialog through this and hands it back its arguments. */
    constructor() : this("", "")

    // Runs for both constructors, so the no-argument one writes empty texts, which the fragment
    // manager then replaces with the saved arguments.
    init {
        arguments = Bundle().apply { putCharSequence("title", title); putCharSequence("subTitle", subTitle) }
    }

    // Held only in this instance, so it is not part of the arguments.
    var onButtonClick: (() -> Unit)? = null

    private fun bindViews() {
        // These keys must match the ones written in init.
        tvTitle?.text = arguments?.getCharSequence("title")
        tvSubTitle?.text = arguments?.getCharSequence("subTitle")
        tvButton?.setOnClickListener(::onButtonClicked)
        ivClose?.setOnClickListener(::onCloseClicked)
    }

    private fun onButtonClicked(view: View) {
        onButtonClick?.invoke()
        dismiss()
    }

    private fun onCloseClicked(view: View) {
       dismiss()
    }

    override fun getContentViewId(): Int = R.layout.hitch_dialog_driver_free_order_success

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        setCanceledOnTouchOutside(false)
        bindViews()
    }
}
