/*
 * Shows daily tasks in a vertical list. onViewCreated attaches a LinearLayoutManager and the
 * single adapter, and setTasks passes each new list to that adapter. scrollToTop and setTasks
 * return early once the fragment is detached, and reset does nothing.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter.VipDailyTasksAdapter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.DailyTasksEntity
import kotlinx.android.synthetic.main.vip_fragment_center_daily_task.*

class VipDailyTasksFragment : BaseFragment() {

    override fun getContentViewId(): Int {
        return R.layout.vip_fragment_center_daily_task
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    // Created with the fragment rather than with its view, so setTasks can reach it before
    // onViewCreated runs.
    private val adapter = VipDailyTasksAdapter()

    fun scrollToTop() {
        if (isDetached) return
        // recyclerView is looked up in the inflated layout, so this needs the view from
        // onViewCreated to exist.
        recyclerView.scrollToPosition(0)
    }

    fun setTasks(list: List<DailyTasksEntity>?) {
        if (isDetached) return
        adapter.setNewData(list)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
    }

    fun reset() {

    }
}
