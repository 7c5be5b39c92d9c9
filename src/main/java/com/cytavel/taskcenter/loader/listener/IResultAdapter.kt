package com.cytavel.taskcenter.loader.listener

import android.content.Context
import com.cytavel.taskcenter.loader.model.TaskResultBean

/**
 * One loaded task: its data and what happens when it shows, fails or is clicked.
 */
interface IResultAdapter {

    val resultBean: TaskResultBean

    fun onShowed()

    fun traceCustomer(errorCode: Int, errorMsg: String?)

    fun onClick(context: Context, url: String)

    /** The media read the task's data under this name. */
    fun getTaskData(): TaskResultBean = resultBean

    /** The media hand a click url on under this name. */
    fun handleUrl(context: Context, url: String) = onClick(context, url)
}
