/*
 * A bottom-sheet "order received" reminder shows one row per HitchPeerDialogInfo, with the list
 * and journey guid passed in through the arguments by show. onViewCreated sets the title and wires
 * the confirm and close buttons through click flows collected in the fragment's lifecycleScope, so
 * collection stops when that scope ends. It then calls updateRules, which inflates a row for each
 * item, hides the divider under the last row, logs one exposure per row and routes row taps to the
 * item callback. Both callbacks come from setters and are not kept in the arguments.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.model.entity.HitchPeerDialogInfo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.vehicle.ext.click
import com.cytavel.vehicle.ui.richtextview.RichTextView
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class HitchDriverReceiveOrderReminderDialog : HitchBaseDialog() {

    companion object {
        const val KEY_ARGS = "key_args"
        const val KEY_JOURNEY_GUID = "key_journey_guid"

        fun show(fragmentManager: FragmentManager, peerInfoList: ArrayList<HitchPeerDialogInfo>, paxJourneyGuid: String): HitchDriverReceiveOrderReminderDialog {
            val dialog = HitchDriverReceiveOrderReminderDialog()
            val args = Bundle()
            args.putSerializable(KEY_ARGS, peerInfoList)
            args.putString(KEY_JOURNEY_GUID, paxJourneyGuid)
            dialog.arguments = args
            // Every instance is shown under the same literal tag "javaClass".
            dialog.show(fragmentManager, "javaClass")
            return dialog
        }
    }

    /**
     * Starts empty. It becomes null when the argument is missing or is not an ArrayList, and
     * updateRules then adds no rows.
     */
    private var peerDialogInfoList: ArrayList<HitchPeerDialogInfo>? = arrayListOf()
    private var journeyGuid: String = ""
    private var confirmCallback: (() -> Unit)? = null
    private var itemClickCallback: ((dialogInfo: HitchPeerDialogInfo) -> Unit)? = null

    override fun getContentViewId(): Int {
        return R.layout.hitch_driver_dialog_receive_order_reminder
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.also {
            // as? checks only that the value is an ArrayList; the element type is not checked at
            // runtime.
            peerDialogInfoList = it.getSerializable(KEY_ARGS) as? ArrayList<HitchPeerDialogInfo>
            journeyGuid = it.getString(KEY_JOURNEY_GUID) ?: ""
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)

        this.view?.findViewById<TextView>(R.id.tvTitle)?.text = "接单提醒"

        this.view?.findViewById<TextView>(R.id.tvButton)?.also {
            // Each click emission dismisses the dialog first and then runs confirmCallback, if one
            // is set.
            it.click()
                .onEach {
                    dismiss()
                    confirmCallback?.invoke()
                }
                .launchIn(lifecycleScope)
        }

        this.view?.findViewById<ImageView>(R.id.ivClose)?.also {
            it.click()
                .onEach {
                    dismiss()
                }
                .launchIn(lifecycleScope)
        }

        // Called after the view exists because the rows go into llContent.
        updateRules()
    }

    /** (Re)builds the reminder rows from the list handed in. */
    fun updateRules() {
        // Does nothing before the view exists. removeAllViews makes repeated calls rebuild the
        // rows rather than append duplicates.
        this.view?.findViewById<LinearLayout>(R.id.llContent)?.also { parent ->
            parent.removeAllViews()
            // Used to find the last index. With 3 items, rows 0 and 1 show their divider and row 2
            // hides it.
            val size = peerDialogInfoList?.size ?: 0
            peerDialogInfoList?.forEachIndexed { index, peerDialogInfo ->
                val itemView = createItemView(peerDialogInfo, parent)
                // createItemView returns null without a context; that item then gets no row, no
                // exposure and no listener.
                itemView?.also {
                    parent.addView(itemView)

                    val line = it.findViewById<View>(com.alipay.mobile.antui.R.id.line)
                    line?.visibility = if (index == size - 1) {
                        View.INVISIBLE
                    } else {
                        View.VISIBLE
                    }

                    // Logged each time a row is built, so calling updateRules again logs the
                    // exposures again.
                    HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_REMINDER_PROMISE, hashMapOf(
                        "pax_journey_guid" to journeyGuid,
                        "warnType" to peerDialogInfo.dialogType.toString()
                    ))

                    itemView.setOnClickListener {
                        onItemClick(peerDialogInfo, it)
                    }
                }
            }
        }
    }

    private fun createItemView(info: HitchPeerDialogInfo, parent: ViewGroup): View? {
        // Returns null when the fragment has no context. Rows are inflated with attachToRoot
        // false, and the caller adds them.
        return context?.let {
            val view = LayoutInflater.from(it).inflate(R.layout.hitch_driver_dialog_receive_order_reminder_item, parent, false)
            // 设置图标
            view.findViewById<ImageView>(R.id.ivIcon).also {
                // A null icon URL is passed on as an empty string.
                it.loadImageUrl(info.icon ?: "")
            }
            view.findViewById<RichTextView>(R.id.mainTitle).also {
                it.setRichText(info.mainTitle)
            }

            view.findViewById<RichTextView>(R.id.subTitle).also {
                it.setRichText(info.subTitle)
            }

            view
        }
    }

    private fun onItemClick(info: HitchPeerDialogInfo, view: View) {
        // Both the click tracking and itemClickCallback run inside runNoQuickClick.
        runNoQuickClick {
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_DRIV_REMINDER_PROMISE, hashMapOf(
                "pax_journey_guid" to journeyGuid,
                "warnType" to info.dialogType.toString()
            ))

            itemClickCallback?.invoke(info)
        }
    }

    /**
     * Runs after the confirm button dismisses the dialog; passing nothing clears it.
     */
    fun setConfirmCallback(callback: (() -> Unit)? = null) {
        this.confirmCallback = callback
    }

    /**
     * Receives the HitchPeerDialogInfo of the tapped row; passing nothing clears it.
     */
    fun setItemClickCallback(callback: ((dialogInfo: HitchPeerDialogInfo) -> Unit)? = null) {
        this.itemClickCallback = callback
    }
}
