/*
 * Presents complaint reasons from the fragment arguments as a single-choice list in a bottom sheet
 * and reports the chosen reason to a callback that the caller sets. newInstance stores the list,
 * onCreate restores it, and onViewCreated binds it to the adapter and wires the row taps, the
 * complaint button and the close icon. A row tap is the only place selectedTag is set, so the
 * button either shows a prompt toast or passes that tag to callback and dismisses.
 */
package com.cytavel.hitch.business.order.complain.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.complain.model.entity.ComplainTagInfo
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

class HitchPreOrderComplaintDialog : HitchBaseDialog() {

    companion object {
        private const val REASONS_KEY = "key_reasons"
        fun newInstance(reasons: ArrayList<ComplainTagInfo>): HitchPreOrderComplaintDialog {
            val dialog = HitchPreOrderComplaintDialog()
            val bundle = Bundle()
            bundle.putSerializable(REASONS_KEY, reasons)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Set by the host after creating the dialog. It is not kept in arguments, and when it is null
     * a confirmed choice just dismisses the sheet.
     */
    var callback: Callback? = null

    private val adapter: Adapter by lazy {
        Adapter(R.layout.hitch_item_view_complaint_reason, arrayListOf())
    }
    private var reasons: ArrayList<ComplainTagInfo> = arrayListOf()
    private var selectedTag: ComplainTagInfo? = null

    override fun useBottomSheet() = true

    override fun getContentViewId() = R.layout.hitch_dialog_complaint
    override fun getTheme() = R.style.HitchBottomSheetDialogTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or differently typed argument yields an empty list, so the sheet shows no
        // rows.
        reasons = (arguments?.getSerializable(REASONS_KEY) as? ArrayList<ComplainTagInfo>)
                ?: arrayListOf()

    }

    override fun onResume() {
        super.onResume()
        setCanceledOnTouchOutside(true)
        isCancelable = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rvReason: RecyclerView = requireView().findViewById(R.id.rvReason)
        rvReason.layoutManager = LinearLayoutManager(activity)
        rvReason.adapter = adapter
        adapter.setNewData(reasons)
        // Clears every checked flag before marking the tapped row, then rebinds all rows so the
        // previous choice is drawn unselected. A reason that arrives already checked does not set
        // selectedTag until it is tapped.
        adapter.setOnItemClickListener { _, _, position ->
            val info = adapter.data[position]
            adapter.data.forEach {
                it.checked = false
            }
            info.checked = true
            selectedTag = info
            adapter.notifyDataSetChanged()
        }

        val tvComplaint: TextView = requireView().findViewById(R.id.tvComplaint)
        tvComplaint.setOnClickListener {
            val tag = selectedTag
            // Without a tapped reason the sheet stays open after the toast.
            if (tag == null) {
                toast(getString(R.string.hitch_please_choose_at_least_one_reason))
            } else {
                callback?.onReasonSelected(tag)
                dismiss()
            }
        }

        val ivClose: IconFontTextView = requireView().findViewById(R.id.ivClose)
        ivClose.setOnClickListener { dismiss() }
    }

    interface Callback {
        fun onReasonSelected(tag: ComplainTagInfo)
    }

    class Adapter(layoutResId: Int, data: MutableList<ComplainTagInfo>)
        : BaseQuickAdapter<ComplainTagInfo, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: ComplainTagInfo) {
            bindReason(helper, item)
        }

        protected fun bindReason(helper: BaseViewHolder, item: ComplainTagInfo) {
            helper.setText(R.id.tvReason, item.content)
            // The view's selected state mirrors checked, so rebinding after a tap updates every
            // row.
            helper.getView<TextView>(R.id.tvReason).isSelected = item.checked
        }
    }
}
