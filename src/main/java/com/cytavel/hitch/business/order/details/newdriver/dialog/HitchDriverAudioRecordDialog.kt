/*
 * A bottom-sheet dialog with two buttons that hand the dialog itself to caller-supplied lambdas.
 * Neither button dismisses the dialog on its own. Each lambda receives the dialog instance and
 * decides whether to close it.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

/**
 * 行程录音
 */
class HitchDriverAudioRecordDialog: HitchBaseDialog() {

    /**
     * Null until the setter is called; a tap then does nothing and the dialog stays open.
     */
    private var leftCallback :((HitchDriverAudioRecordDialog) -> Unit)? = null
    private var rightCallback : ((HitchDriverAudioRecordDialog) -> Unit)? = null

    fun setLeftCallback(callback : (HitchDriverAudioRecordDialog) -> Unit){
        leftCallback = callback
    }

    fun setRightCallback(callback : (HitchDriverAudioRecordDialog) -> Unit){
        rightCallback = callback
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_driver_audio_record
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // There is no dismiss() here; closing the dialog is left to the callback, which is passed
        // this dialog as its argument.
        this.view?.findViewById<TextView>(R.id.tvLeft)!!.setOnClickListener {
            leftCallback?.invoke(this)
        }
        this.view?.findViewById<TextView>(R.id.tvRight)!!.setOnClickListener {
            rightCallback?.invoke(this)
        }
    }

    override fun useBottomSheet(): Boolean = true

}
