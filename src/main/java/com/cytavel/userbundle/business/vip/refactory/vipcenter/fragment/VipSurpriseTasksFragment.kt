/*
 * Shows surprise tasks and redraws them every minute. setTasks sets the list and restarts a
 * one-minute timer on the fragment's Handler. Each tick gives the adapter its own current data
 * again and then reposts itself, so the loop runs until onDestroy clears the handler. A tap on a
 * row's status view acts on that row's taskProgress through VipCenterActivity or RouterWebHelper.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.userbundle.business.vip.refactory.vipcenter.VipCenterActivity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter.VipSurpriseTasksAdapter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.utils.RouterWebHelper
import kotlinx.android.synthetic.main.vip_fragment_center_surprise_task.*

class VipSurpriseTasksFragment : BaseFragment() {

    override fun getContentViewId(): Int {
        return R.layout.vip_fragment_center_surprise_task
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    private val adapter = VipSurpriseTasksAdapter()

    fun scrollToTop() {
        if (isDetached) return
        recyclerView.scrollToPosition(0)
    }

    // 60 * 1000 ms, which is one minute between redraws.
    private val refreshDelay = 60 * 1000L
    private var handler = Handler()
    // Reposts itself after each run, so a single post keeps the loop going until it is removed.
    private var refreshRunnable = object : Runnable {
        override fun run() {
            adapter.setNewData(adapter.data)
            handler.postDelayed(this, refreshDelay)
        }

    }

    fun setTasks(list: List<SurpriseTasksEntity>?) {
        if (isDetached) return
        // Removing first keeps only one pending refresh. Otherwise every setTasks call would start
        // another one-minute loop.
        handler.removeCallbacks(refreshRunnable)
        handler.postDelayed(refreshRunnable, refreshDelay)
        adapter.setNewData(list)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes all pending posts of refreshRunnable, which ends the loop.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        adapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            throttleClick {
                when (view.id) {
                    R.id.taskStatusTv -> {
                        (baseQuickAdapter.getItem(position) as SurpriseTasksEntity).run {
                            // With 0 the task is started, with 1 androidActionUrl is opened, and
                            // with 2 the task is completed. Any other value does nothing, and so
                            // does a missing taskGuid or URL or a host activity that is not a
                            // VipCenterActivity.
                            when (taskProgress) {
                                0 -> {
                                    (activity as? VipCenterActivity)?.let { activity ->
                                        taskGuid?.let { guid ->
                                            activity.startTask(guid)
                                        }
                                    }
                                }

                                1 -> {
                                    androidActionUrl?.let {
                                        RouterWebHelper.openUrl(requireContext(), it)
                                    }
                                }

                                2 -> {
                                    (activity as? VipCenterActivity)?.let { activity ->
                                        taskGuid?.let { guid ->
                                            activity.completeTask(guid)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    fun reset() {

    }
}
