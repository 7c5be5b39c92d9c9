/*
 * A BottomSheetDialog that inflates its content in init, so its views can be found right after
 * construction. bindContent then fills the title, subtitle and button labels and attaches the
 * caller's listeners. The !! lookups require the layout to contain every referenced id.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

class HitchPassengerConfirmDialog(context: Context) : BottomSheetDialog(context) {

    init {
        setContentView(View.inflate(context, R.layout.hitch_dialog_passenger_confirm,null))
    }

    /**
     * The left and right listeners come from the caller and are set as given, so they must dismiss
     * the dialog themselves if it should close.
     */
    fun bindContent(title:String,
                    subTitle:String,
                    leftButton:String,
                    rightButton:String,
                    leftClick:View.OnClickListener,
                    rightClick:View.OnClickListener,
                    showClose:Boolean = false
    ){
         findViewById<TextView>(R.id.tvTitle)!!.text = title

         findViewById<TextView>(R.id.tvSubTitle)!!.text = subTitle

         findViewById<TextView>(R.id.tvLeft)!!.text = leftButton

         findViewById<TextView>(R.id.tvRight)!!.text = rightButton

         findViewById<TextView>(R.id.tvLeft)!!.setOnClickListener(leftClick)

         findViewById<TextView>(R.id.tvRight)!!.setOnClickListener(rightClick)

        // showClose defaults to false, which hides the close icon; when shown, the icon only
        // dismisses.
        if (showClose){
            findViewById<IconFontTextView>(R.id.ivClose)!!.makeVisible()
            findViewById<IconFontTextView>(R.id.ivClose)!!.setOnClickListener(::onCloseClick)
        }else{
            findViewById<IconFontTextView>(R.id.ivClose)!!.makeGone()
        }
    }


    private fun onCloseClick(v: View){
        dismiss()
    }
}
