/*
 * Clickable text span that dials phoneNum through the vehicle system delegate when tapped, and
 * draws its text underlined in a fixed blue.
 */
package com.cytavel.express.business.driver.view

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate

class PhoneClickableSpan(private val activity: AppCompatActivity,
                         private val phoneNum: String
) : ClickableSpan() {

    override fun onClick(widget: View) {
        VehicleSystemActivityDelegate.instance.dialPhone(activity, phoneNum)
    }

    override fun updateDrawState(ds: TextPaint) {
        // The superclass applies the link style first, and the next lines then replace its color.
        super.updateDrawState(ds)
        ds.color = Color.parseColor("#2f9fff")
        ds.isUnderlineText = true
    }
}
