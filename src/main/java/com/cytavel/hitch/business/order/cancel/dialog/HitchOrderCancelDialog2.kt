/*
 * A bottom-sheet dialog that summarises a cancelled order: the title, the canceller's avatar and
 * name, the start and end addresses, the people count, the time, the price and the cancel reason.
 * showCancelDialog fills the views from one OrderCancelDialogEntity, stores the two listeners and
 * shows the dialog. Each tap handler is wrapped in runNoQuickClick and dismisses the dialog first.
 * The right button then passes the entity to the confirm listener as the clicked view's tag.
 */
package com.cytavel.hitch.business.order.cancel.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.cancel.model.entity.OrderCancelDialogEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.utils.runNoQuickClick

class HitchOrderCancelDialog2(activity: Activity) : BottomSheetDialog(activity, R.style.HitchBottomSheetDialogTheme) {
    private var confirmListener: View.OnClickListener? = null
    private var cancelListener: View.OnClickListener? = null

    init {
        setContentView(R.layout.hitch_dialog_order_cancel_v2)
    }

    // Across cities the city name leads; within one city the district and business area are shown.
    private fun formatAddress(addr: HitchRouteAddr?, crossCity: Boolean = false): CharSequence {
        // Example for a cross-city address with cityName "A", adName "B" and shortAddr "C": the
        // result is "A·B C". If both parts are empty, the result is " C" with a leading space,
        // because the separator is added only when both parts are non-empty.
        val sBuilder = StringBuilder()
        if (crossCity) {
            val cityName = addr?.cityName ?: ""
            val adName = addr?.adName ?: ""
            sBuilder.append(cityName).apply {
                if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(adName)) append("·")
            }
            sBuilder.append(adName).append(" ")
        } else {
            val adName = addr?.adName ?: ""
            val bizArea = addr?.bizArea ?: ""
            sBuilder.append(adName).apply {
                if (!TextUtils.isEmpty(adName) && !TextUtils.isEmpty(bizArea)) append("·")
            }
            sBuilder.append(bizArea).append(" ")
        }
        // A null addr gives a result holding only the separator space, since every field falls
        // back to "".
        sBuilder.append(addr?.shortAddr ?: "")

        return sBuilder
    }

    private fun bindView(entity: OrderCancelDialogEntity) {
        findViewById<TextView>(R.id.textTitle)?.text = entity.title
        findViewById<Button>(R.id.buttonL)?.text = "知道了"
        findViewById<Button>(R.id.buttonR)?.text = "查看详情"
        findViewById<ImageView>(R.id.headIconIV)?.loadAvatar("", entity.cancelPersonAvatarIndex)
        findViewById<TextView>(R.id.nickTV)?.text = entity.cancelPersonName
        val startAddressTV = findViewById<TextView>(R.id.startAddressTV)
        val endAddressTV = findViewById<TextView>(R.id.endAddressTV)

        // A null address has a null cityCode, so two null addresses, or two null codes, count as
        // the same city and use the district format.
        val sameCity = entity.startAddress?.cityCode == entity.endAddress?.cityCode

        // The same crossCity flag goes to both lines, so start and end are always formatted alike.
        startAddressTV?.text = formatAddress(entity.startAddress, !sameCity)
        endAddressTV?.text = formatAddress(entity.endAddress, !sameCity)

        val infoNumTV = findViewById<TextView>(R.id.infoNumTV)
        infoNumTV?.text = "${entity.peopleCount}人"
        val infoTimeTV = findViewById<TextView>(R.id.infoTimeTV)
        infoTimeTV?.text = entity.orderTime
        findViewById<TextView>(R.id.mesTV)?.text = "${entity.cancelTime} ${entity.cancelReason}"
        val infoPriceTV = findViewById<TextView>(R.id.infoPriceTV)
        infoPriceTV?.text = "${entity.price}元"


        // The dialog is dismissed before cancelListener runs, so the listener sees it already
        // closed.
        findViewById<Button>(R.id.buttonL)?.setOnClickListener {
            runNoQuickClick {
                dismiss()
                cancelListener?.onClick(it)
            }
        }

        // The close icon only dismisses the dialog and notifies neither listener.
        findViewById<ImageView>(R.id.closeButton)?.setOnClickListener {
            runNoQuickClick {
                dismiss()
            }
        }

        findViewById<Button>(R.id.buttonR)?.setOnClickListener {
            runNoQuickClick {
                dismiss()
                confirmListener?.let { listener ->
                    listener.onClick(it.apply { tag = entity })
                }
            }
        }
    }

    /**
     * The fields are read when a button is clicked, not when it is bound, so assigning the
     * listeners after bindView still takes effect. Calling this again rebinds the views and
     * replaces both listeners.
     */
    fun showCancelDialog(
        entity: OrderCancelDialogEntity,
        confirmListener: View.OnClickListener,
        cancelListener: View.OnClickListener
    ) {
        bindView(entity)
        this.confirmListener = confirmListener
        this.cancelListener = cancelListener
        show()
    }
}
