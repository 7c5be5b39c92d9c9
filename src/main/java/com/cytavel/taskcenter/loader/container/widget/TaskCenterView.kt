package com.cytavel.taskcenter.loader.container.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.loader.container.listener.IOnContainerListener
import com.cytavel.taskcenter.service.api.ServiceFactory
import com.cytavel.taskcenter.service.request.HBTaskRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Task-center container view: loads the task list of the scene that TaskParams names. The listener
 * hears success only when the list holds tasks; an empty list, a failed answer or a network error
 * is a failure.
 */
class TaskCenterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    fun load(params: TaskParams, listener: IOnContainerListener?) {
        ServiceFactory.apiService.fetchTaskList(HBTaskRequest(params))
            .enqueue(object : Callback<HiResponse<HashMap<String, Any>?>> {
                override fun onResponse(
                    call: Call<HiResponse<HashMap<String, Any>?>>,
                    response: Response<HiResponse<HashMap<String, Any>?>>
                ) {
                    val body = response.body()
                    if (body != null && body.isSuccess && !body.data.isNullOrEmpty()) {
                        listener?.onLoadSuccess()
                    } else {
                        listener?.onLoadFailed(body?.code ?: response.code(), body?.msg ?: response.message())
                    }
                }

                override fun onFailure(call: Call<HiResponse<HashMap<String, Any>?>>, t: Throwable) {
                    listener?.onLoadFailed(-1, t.message)
                }
            })
    }
}
