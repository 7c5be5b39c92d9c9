/*
 * Shows a regular (non-bottom-sheet) authorization dialog built entirely from an
 * ExternalAccessConfig. newInstance stores the config in the arguments bundle, and onViewCreated
 * reads it back to fill the texts, the item list and the two link labels, then wires the clicks.
 * Confirm and close report to the Callback given through setCallback and then dismiss. The
 * callback should be set before the user taps, otherwise those taps only dismiss.
 */
package com.cytavel.express.business.home.sheet.view

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.express.repo.deliver.model.ExternalAccessConfig
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

class LoginKGDialog : HitchBaseDialog() {

    companion object {
        const val KEY_EXTERNAL_ACCESS_CONFIG = "key_external_access_config"

        /**
         * putSerializable requires ExternalAccessConfig to be Serializable. Passing it through
         * arguments rather than a field lets initViewData read it back from the bundle.
         */
        fun newInstance(externalAccessConfig: ExternalAccessConfig): LoginKGDialog {
            val dialog = LoginKGDialog()
            val bundle = Bundle()
            bundle.putSerializable(KEY_EXTERNAL_ACCESS_CONFIG, externalAccessConfig)
            dialog.arguments = bundle
            return dialog
        }
    }

    interface Callback {
        fun confirm(tabType: Int, tabUrl: String)

        fun close()
    }

    /**
     * Kept only in memory. While it is null, confirm and close still dismiss but report nothing.
     */
    private var callback: Callback? = null

    override fun getContentViewId() = R.layout.dialog_goto_kg
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Outside taps cannot dismiss, so the dialog ends only through the save or close buttons.
        setCanceledOnTouchOutside(false)
        initViewData()
    }

    private fun initViewData() {
        // If the arguments are missing or hold something other than a config, the dialog dismisses
        // itself and binds no views.
        val config =
            arguments?.getSerializable(KEY_EXTERNAL_ACCESS_CONFIG) as? ExternalAccessConfig ?: run {
                dismiss()
                return
            }

        // Every lookup uses !!, so a layout lacking any of these ids throws here.
        view?.findViewById<AppCompatTextView>(R.id.title)!!.text = config.authorizationTitle
        view?.findViewById<AppCompatTextView>(R.id.subTitle)!!.text = config.authorizationSubTitle
        // Falls back to the default permission items when the config lists none
        val list =
            if (config.authorizationContent.isEmpty()) listOf("手机号码", "地理位置") else config.authorizationContent

        // Each string fills the tvTelLac text of one row of dialog_goto_kg_list_item.
        view?.findViewById<RecyclerView>(R.id.telLacLayout)!!.adapter =
            object : BaseQuickAdapter<String, BaseViewHolder>(
                R.layout.dialog_goto_kg_list_item, list
            ) {
                override fun convert(helper: BaseViewHolder?, item: String?) {
                    helper?.setText(R.id.tvTelLac, item)
                }
            }

        view?.findViewById<AppCompatTextView>(R.id.tvPrivacy)!!.text = config.privacyPolicyTitle
        view?.findViewById<AppCompatTextView>(R.id.tvProtocol)!!.text = config.serviceAgreementTitle
        view?.findViewById<AppCompatTextView>(R.id.tvSave)!!.text = config.buttonText
        // The policy and agreement links open a web page and leave the dialog open.
        view?.findViewById<AppCompatTextView>(R.id.tvPrivacy)!!.setOnClickListener {
            WebStarter.with(context).url(config.privacyPolicyUrl).start()
        }
        view?.findViewById<AppCompatTextView>(R.id.tvProtocol)!!.setOnClickListener {
            WebStarter.with(context).url(config.serviceAgreementUrl).start()
        }
        view?.findViewById<AppCompatTextView>(R.id.tvSave)!!.setOnClickListener {
            // The callback runs before dismiss, with the config's type and tabUrl.
            callback?.confirm(config.type, config.tabUrl)
            dismiss()
        }
        view?.findViewById<AppCompatImageView>(R.id.ivClose)!!.setOnClickListener {
            callback?.close()
            dismiss()
        }
    }

    /**
     * Returning false opts out of the bottom-sheet presentation.
     */
    override fun useBottomSheet(): Boolean {
        return false
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }
}
