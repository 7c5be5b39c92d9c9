/*
 * Shows a bottom-sheet dialog with edit, delete and cancel buttons for one common address. Each
 * constructor callback may be null, and the matching button runs it if present and then dismisses
 * the sheet. Listeners are attached in onViewCreated, after the superclass call, to the view
 * passed in.
 */
package com.cytavel.poi.business.commonaddr.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicleplatform.view.dialog.VehicleBaseDialog

/**
 * describe 常用地址编辑/删除:底部弹窗
 */
class HLPHPOICommonAddressActionSheet(
    private val onModifyClick: (() -> Unit)?,
    private val onDeleteClick: (() -> Unit)?,
    private val onCancelClick: (() -> Unit)?,
) : VehicleBaseDialog() {
    private fun initClickListener(rootView: View) {
        // A missing view yields null here, so that button simply gets no listener.
        rootView.findViewById<TextView>(R.id.tv_edit_address)?.setOnClickListener {
            onModifyClick?.invoke()
            this@HLPHPOICommonAddressActionSheet.dismiss()
        };
        rootView.findViewById<TextView>(R.id.tv_delete_address)?.setOnClickListener {
            onDeleteClick?.invoke()
            this@HLPHPOICommonAddressActionSheet.dismiss()
        };
        rootView.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
            onCancelClick?.invoke()
            this@HLPHPOICommonAddressActionSheet.dismiss()
        };
    }

    override fun getContentViewId(): Int = R.layout.poi_sheet_common_address_action

    override fun getTheme(): Int = R.style.POIBottomSheetDialogTheme

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on each view creation, so a recreated view gets its listeners again.
        initClickListener(view)
    }

    override fun useBottomSheet(): Boolean {
        return true
    }
}
