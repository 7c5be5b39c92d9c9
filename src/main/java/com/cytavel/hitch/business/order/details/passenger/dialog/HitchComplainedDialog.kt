package com.cytavel.hitch.business.order.details.passenger.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.passenger.ComplainInfo
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.web.HitchWebStarter

/**
 * Tells the driver that a passenger complained about the order. "View" opens the complaint page
 * (the driver may appeal there), "Accept" accepts it, the close icon leaves it for later; each
 * closes the dialog and then runs its callback.
 */
class HitchComplainedDialog : HitchBaseDialog() {

    private var onView: (() -> Unit)? = null
    private var onAccept: (() -> Unit)? = null
    private var onClose: (() -> Unit)? = null

    override fun getContentViewId(): Int = R.layout.hitch_platform_dialog_alert_dialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val info = arguments?.getSerializable(KEY_COMPLAIN_INFO) as? ComplainInfo
        view.findViewById<TextView>(R.id.tvTitle).text = info?.title ?: getString(R.string.hitch_complained_title)
        view.findViewById<TextView>(R.id.tvContent).text = info?.content.orEmpty()
        view.findViewById<View>(R.id.tvConfirm).visibility = View.GONE
        view.findViewById<View>(R.id.llClick).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tvPositive).apply {
            text = getString(R.string.hitch_complained_view)
            setOnClickListener {
                info?.complainUrl?.takeIf { it.isNotEmpty() }?.let { url -> HitchWebStarter.startUrl(context, url) }
                dismiss()
                onView?.invoke()
            }
        }
        view.findViewById<TextView>(R.id.tvNegative).apply {
            text = getString(R.string.hitch_complained_accept)
            setOnClickListener {
                dismiss()
                onAccept?.invoke()
            }
        }
        view.findViewById<View>(R.id.ivClose).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                dismiss()
                onClose?.invoke()
            }
        }
    }

    fun setComplainSuccess(callback: () -> Unit) { onView = callback }

    fun setAllowComplainCallBack(callback: () -> Unit) { onAccept = callback }

    fun setCloseComplainCallBack(callback: () -> Unit) { onClose = callback }

    fun setOnConfirmClick(callback: () -> Unit) = setComplainSuccess(callback)

    fun setOnCancelClick(callback: () -> Unit) = setAllowComplainCallBack(callback)

    fun setOnCloseClick(callback: () -> Unit) = setCloseComplainCallBack(callback)

    companion object {
        private const val KEY_COMPLAIN_INFO = "key_complain_info"

        fun getInstance(complainInfo: ComplainInfo?) = HitchComplainedDialog().apply {
            arguments = Bundle().apply { putSerializable(KEY_COMPLAIN_INFO, complainInfo) }
        }

        fun newInstance(complainInfo: ComplainInfo?) = getInstance(complainInfo)
    }
}
