package com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo

/** The login problems popup's list: one line with each problem's title. */
class LoginProblemListAdapter(private val context: Context, private val problems: List<ProblemInfo>) : BaseAdapter() {

    override fun getCount() = problems.size

    override fun getItem(position: Int) = problems[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView as? TextView
            ?: TextView(context).apply { setPadding(40, 32, 40, 32); textSize = 15f }
        view.text = problems[position].title ?: ""
        return view
    }
}
