package com.cytavel.allpay.precashier.helper

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.precashier.entity.PreCashierDialogRequest
import com.cytavel.allpay.precashier.view.PreCashierView

/**
 * The pre-cashier's channel list in a dialog at the bottom of the page: the channels shown outside
 * first, the folded ones behind the "more" footer; tapping a channel closes the dialog and answers
 * it, cancelling closes it without an answer.
 */
class PreCashierDialogHelper {

    fun show(context: Activity, request: PreCashierDialogRequest, callback: (PayTypeBean) -> Unit) {
        val data = request.payChannelData ?: return
        val selected = request.selectedChannel ?: return
        val showList = ArrayList<PayTypeBean>()
        val foldList = ArrayList<PayTypeBean>()
        PreCashierDataHelper.classifyChannels(context, selected, data.channelList ?: emptyList(), showList, foldList,
            request.amount ?: "0")

        val dialog = Dialog(context)
        val view = PreCashierView(context)
        val adapter = HelloPayTypeAdapter(showList)
        adapter.setOnItemClickListener { _, _, position ->
            val chosen = adapter.getItem(position) ?: return@setOnItemClickListener
            dialog.dismiss()
            callback(chosen)
        }
        view.setListAdapter(adapter)
        if (foldList.isNotEmpty()) {
            view.setMorePayChannelView(foldList.any { !it.promptTag.isNullOrEmpty() }, data.moreChannelTip, data.foldPromptTag)
            view.onMorePayChannelViewClickListener = { it.addData(foldList) }
        }
        view.onCancelListener = { dialog.dismiss() }
        val checked = PreCashierDataHelper.findCheckedIndex(showList)
        view.load(checked)
        view.scrollToPosition(checked)

        dialog.setContentView(view)
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog.show()
    }
}
