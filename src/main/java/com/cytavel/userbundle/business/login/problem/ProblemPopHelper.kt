package com.cytavel.userbundle.business.login.problem

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ListView
import android.widget.PopupWindow
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter.LoginProblemListAdapter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo

/** The login problems popup at the bottom of a login screen; one at a time. */
class ProblemPopHelper {

    private var popupWindow: PopupWindow? = null

    fun show(activity: Activity, problems: List<ProblemInfo>) {
        dismiss()
        val popView = LayoutInflater.from(activity).inflate(R.layout.login_problem_list_pop, null)
        popView.findViewById<ListView>(R.id.problem_lv).adapter = LoginProblemListAdapter(activity, problems)
        val window = PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        window.isOutsideTouchable = true
        popView.findViewById<android.view.View>(R.id.cancel_image).setOnClickListener { window.dismiss() }
        window.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
        popupWindow = window
    }

    fun dismiss() {
        popupWindow?.takeIf { it.isShowing }?.dismiss()
        popupWindow = null
    }
}
