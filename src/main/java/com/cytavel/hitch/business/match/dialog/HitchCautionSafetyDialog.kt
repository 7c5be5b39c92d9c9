/*
 * Shows a bottom sheet of safety rules taken from a serializable DTO: a title, a subtitle and a
 * list in which one phrase of a rule can be highlighted and opened as a web page. The DTO and a
 * role number travel through the fragment arguments and are read in onCreate. onViewCreated then
 * fills the views and builds the rows through buildAdapterModels. Tapping a row opens its url with
 * the role appended as a type query parameter. When the DTO is null, the title, subtitle and list
 * stay as the layout defines them, and only the confirm and close buttons get listeners.
 */
package com.cytavel.hitch.business.match.dialog

import android.os.Bundle
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.match.model.entity.HitchCautionAdapterModel
import com.cytavel.hitch.business.model.match.model.entity.HitchCautionSafetyDTO
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.web.HitchWebStarter
import kotlinx.android.synthetic.main.dialog_hitch_caution_safty.*

class HitchCautionSafetyDialog : HitchBaseDialog() {
    companion object {
        private const val KEY_DATA = "key_data"
        private const val KEY_ROLE = "key_role"
        fun newInstance(
            safetyDto: HitchCautionSafetyDTO?,
            role: Int
        ): HitchCautionSafetyDialog {
            return HitchCautionSafetyDialog()
                .apply {
                    arguments = Bundle()
                        .apply {
                            putSerializable(KEY_DATA, safetyDto)
                            putInt(KEY_ROLE, role)
                        }
                }
        }
    }

    override fun getContentViewId(): Int = R.layout.dialog_hitch_caution_safty

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    private var safetyDto: HitchCautionSafetyDTO? = null
    private var role: Int? = null
    private var adapter: BaseQuickAdapter<HitchCautionAdapterModel, BaseViewHolder>? = null
    private var callback: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        safetyDto = arguments?.getSerializable(KEY_DATA) as? HitchCautionSafetyDTO
        // When arguments is null the role falls back to 1. A Bundle without the key instead gives
        // getInt's default of 0.
        role = arguments?.getInt(KEY_ROLE) ?: 1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        safetyDto?.also { safetyDTO ->
            tvMainTitle.text = safetyDTO.title
            tvSubtitle.text = safetyDTO.subTitle
            adapter = object : BaseQuickAdapter<HitchCautionAdapterModel, BaseViewHolder>(
                R.layout.hitch_item_caution_safety
            ) {
                override fun convert(holder: BaseViewHolder?, item: HitchCautionAdapterModel) {
                    holder?.apply {
                        getView<TextView>(R.id.tvRule).apply {
                            text = item.rule
                        }
                    }
                }
            }.apply {
                // Clicks read the url from the adapter's current data, so a row whose url is empty
                // opens nothing.
                setOnItemClickListener { _, _, position ->
                    this@HitchCautionSafetyDialog.context?.also { context ->
                        data[position].url
                            .takeIf { it.isNotEmpty() }
                            ?.also {
                                // The role is appended as a query. For example, url "page" with
                                // role 2 opens "page?type=2".
                                HitchWebStarter.startUrl(context, it + "?type=$role")
                            }
                    }
                }
            }
            // The adapter is attached before any rows exist, so the list stays empty until
            // setNewData runs.
            recyclerView.adapter = adapter
            // Show the list only when there are rules and the adapter took them
            buildAdapterModels(safetyDTO)?.let { list ->
                recyclerView.makeVisible()
                adapter?.setNewData(list)
            } ?: recyclerView.makeGone()
        }
        tvConfirm.setOnClickListener {
            runNoQuickClick {
                dismiss()
            }
        }
        ivClose.setOnClickListener {
            dismiss()
        }
    }

    override fun useBottomSheet(): Boolean = true

    // Returns this so the call can be chained after newInstance.
    fun setCallback(callback: () -> Unit): HitchCautionSafetyDialog {
        this.callback = callback
        return this
    }

    // Maps each rule string to a row model, and returns null when the DTO has no items, which
    // hides the list. Only rules that contain a non-empty urlItem carry the DTO's url and get a
    // colour span.
    private fun buildAdapterModels(safetyDTO: HitchCautionSafetyDTO): List<HitchCautionAdapterModel>? {
        return safetyDTO.items?.map { item ->
            if (safetyDTO.urlItem.isNotEmpty() && item.contains(safetyDTO.urlItem)) {
                // Highlight the linked part of the rule
                val spanny = Spanny(item)
                // Without a context no colour can be resolved. The row then keeps plain text but
                // still carries the url, so it stays clickable.
                if (context != null) {
                    // indexOf finds only the first occurrence. For example, rule "Read the safety
                    // guide" with urlItem "safety guide" colours characters 9 up to 21.
                    val index = item.indexOf(safetyDTO.urlItem)
                    val color = ContextCompat.getColor(context!!, R.color.hitch_color_0078ff)
                    spanny.setSpan(
                        ForegroundColorSpan(color),
                        index, index + safetyDTO.urlItem.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                // The spanned text becomes the row's rule, which convert writes into tvRule.
                HitchCautionAdapterModel(spanny, safetyDTO.url)
            } else {
                // Rows without the linked phrase are built without the DTO's url.
                HitchCautionAdapterModel(item)
            }
        }
    }
}
