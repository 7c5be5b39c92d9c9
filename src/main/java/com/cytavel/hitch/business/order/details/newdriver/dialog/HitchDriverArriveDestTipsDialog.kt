/*
 * A bottom-sheet dialog with two buttons that reports taps through ArriveDestCallBack. A caller
 * creates it with newInstance and registers a listener with setCallBack. onViewCreated turns off
 * back-press and outside-touch cancelling, so only a button closes it. Each button dismisses the
 * dialog before calling its callback method.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

class HitchDriverArriveDestTipsDialog: HitchBaseDialog(){

    companion object {

        fun newInstance(): HitchDriverArriveDestTipsDialog {
            return HitchDriverArriveDestTipsDialog()
        }

    }

    interface ArriveDestCallBack{

        fun onRightClick()

        fun onLeftClick()

    }

    /**
     * Stays null until setCallBack is called; while null, a button tap only dismisses the dialog.
     */
    private var callBack : ArriveDestCallBack ? =null

    fun setCallBack(callback: ArriveDestCallBack){
        callBack = callback
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_driver_arrive_dest_tips
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // The left button maps to onLeftClick; the dialog is dismissed before the callback runs.
        this.view?.findViewById<TextView>(R.id.tvLeft)!!.setOnClickListener {
            dismiss()
            callBack?.onLeftClick()
        }

        this.view?.findViewById<TextView>(R.id.tvRight)!!.setOnClickListener {
            dismiss()
            callBack?.onRightClick()
        }
    }

    override fun useBottomSheet(): Boolean = true

}
