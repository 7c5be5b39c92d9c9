package com.cytavel.userbundle.business.login.loginpopup

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import razerdp.basepopup.BasePopupWindow

/**
 * The half screen that the Alipay-account and one-tap popups share: the number, one login button,
 * "other" and close; closing it finishes the activity.
 */
abstract class HalfScreenLoginPopup(val activity: Activity) : BasePopupWindow(activity), LoginBasePopup, View.OnClickListener {

    override fun onCreateContentView(): View = createPopupById(R.layout.popup_user_login_half_screen)

    protected fun showHalfScreen(phone: String?, buttonText: Int) {
        setPopupGravity(Gravity.BOTTOM)
        setOutSideDismiss(false)
        findViewById<TextView>(R.id.login_popup_phone_tv)?.text = phone
        findViewById<TextView>(R.id.login_popup_bt_tv)?.setText(buttonText)
        for (id in intArrayOf(R.id.login_popup_bt_tv, R.id.login_popup_other_tv, R.id.login_popup_close_iv)) {
            findViewById<View>(id)?.setOnClickListener(this)
        }
        showPopupWindow()
    }

    override fun onDismiss() {
        super.onDismiss()
        activity.finish()
    }
}
