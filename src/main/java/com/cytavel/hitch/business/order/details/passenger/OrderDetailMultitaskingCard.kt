/*
 * Loads a task-center card into the host activity's tsvMultiTaskView based on the passenger order
 * status held in a shared view model. On the first order-detail value it loads the card once, and
 * unless the status is already 60 it keeps watching the status. A later status of 60 loads the
 * card again, and -1 hides it. Every load result updates view-model flags so other parts of the
 * page can react to the layout change.
 */
package com.cytavel.hitch.business.order.details.passenger

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModel
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.loader.container.listener.IOnContainerListener
import com.cytavel.taskcenter.loader.container.widget.TaskCenterView
import com.cytavel.vehicle.activity.AssociateActivity

class OrderDetailMultitaskingCard(activity: AppCompatActivity) : AssociateActivity(activity) {

    companion object {
        private const val TAG = "OrderDetailMultitaskingCard"
    }

    private val viewModel by lazy {
        ViewModelProvider(this)[HitchOrderDetailPassengerViewModel::class.java]
    }

    /**
     * Built once on first use and reused for every load, including the second load when the status
     * later becomes 60.
     */
    private val sceneParams by lazy {
        TaskParams.Builder()
            .pageId("pax_pax_journey_detail_page")
            .sceneName("hitch_driv_passengers")
            .subSceneName("hitch_driv_passengers_sub")
            .build()
    }


    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // One-shot observer: it removes itself after the first value, even when that value is
        // null. A null first value therefore means no load and no status watching.
        viewModel.passengerOrderDetail.observe(this, object :Observer<PassengerOrderDetail?>{
            override fun onChanged(t: PassengerOrderDetail?) {
                if (t!=null){
                    // a status of -1 is ignored
                    val status = t.status.takeIf { it != -1 }
                    if (status!=null){
                        Logger.debug(TAG,"routeDetail接口第一次请求完 load多单任务---$status")
                        loadMultiTask()
                        // A status already at 60 needs only this one load. Any other valid status
                        // is watched so the card can reload at 60 or be hidden at -1.
                        if (status != 60) {
                            observeStatus()
                        }
                    }
                }
                viewModel.passengerOrderDetail.removeObserver(this)
            }

        })
    }

    private fun observeStatus() {
        // Removing the observer from this mapped LiveData stops it from observing
        // passengerOrderDetail as well.
        val status = viewModel.passengerOrderDetail.map { it?.status  }
        status.observe(this, object :Observer<Int?>{
              override fun onChanged(integer: Int?) {
                  Logger.debug(TAG,"当前行程状态---" + integer)
                  when(integer){
                      60 ->{
                          loadMultiTask()
                      }
                      -1 ->{
                          // Hiding the card changes the page layout, so layoutChanged is raised
                          // just as it is after a load.
                          hostActivity.findViewById<TaskCenterView>(R.id.tsvMultiTaskView)?.makeGone()
                          viewModel.layoutChanged.value = true
                      }
                      // keep observing until one of the statuses above arrives
                      else -> return
                  }
                  status.removeObserver(this)
              }
        })

    }

    private fun loadMultiTask() {
        // Waits until the lifecycle is at least CREATED. If the view isn't found, nothing loads
        // and neither callback fires, so no flags change.
        lifecycleScope.launchWhenCreated {
            hostActivity.findViewById<TaskCenterView>(R.id.tsvMultiTaskView)?.load(sceneParams, object : IOnContainerListener {
                override fun onLoadSuccess() {
                    Logger.debug(TAG, "多单任务---加载成功")
                    hostActivity.findViewById<TaskCenterView>(R.id.tsvMultiTaskView)?.makeVisible()
                    // The success flag tells listeners the card is shown, and layoutChanged
                    // prompts a relayout.
                    viewModel.multitaskingLayoutCompleted.value = true
                    viewModel.layoutChanged.value = true
                }

                override fun onLoadFailed(code: Int, message: String?) {
                    Logger.debug(TAG, "多单任务---加载失败code：$code，message：$message")
                    hostActivity.findViewById<TaskCenterView>(R.id.tsvMultiTaskView)?.makeGone()
                    // On failure the card is hidden and the flag is set to false, but
                    // layoutChanged is still raised so listeners relayout either way.
                    viewModel.multitaskingLayoutCompleted.value = false
                    viewModel.layoutChanged.value = true
                }
            })
        }
    }
}
