/*
 * Contract for a dialog whose title, content, positive and negative button, box and mask styles
 * can be set, and which can be shown or dismissed from code.
 */
package com.cytavel.vehicleplatform.view.dialog.handle.dialog.error

import androidx.fragment.app.FragmentManager
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Box
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.DialogText
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Mask

interface IDialog {
    fun setTitleStyle(style: DialogText)
    fun setContentStyle(style: DialogText)
    fun setPositiveBtnStyle(style: ButtonListData)
    fun setNegativeBtnStyle(style: ButtonListData)
    fun setBoxStyle(style: Box)
    fun setMaskStyle(style: Mask)
    /**
     * DialogHandle.show calls this after recording its tracking event.
     */
    fun show(fragmentManager: FragmentManager)
    fun dismissDialog()
}
