/*
 * Factory entry point that builds the two kinds of task loaders. It passes the caller's context,
 * the TaskParams and an optional listener straight into the concrete implementation and returns it
 * behind its interface.
 */
package com.cytavel.taskcenter

import android.content.Context
import com.cytavel.taskcenter.loader.container.ContainerTaskLoaderImpl
import com.cytavel.taskcenter.loader.container.IContainerTaskLoader
import com.cytavel.taskcenter.loader.container.listener.IContainerLoaderListener
import com.cytavel.taskcenter.loader.insert.IInsertTaskLoader
import com.cytavel.taskcenter.loader.insert.InsertTaskLoaderImpl
import com.cytavel.taskcenter.loader.insert.listener.IInsertLoaderListener

object TaskCenter {

    /**
     * The listener defaults to null, so callers can omit it. Each call returns a new loader
     * instance.
     */
    fun createContainerLoader(
        context: Context,
        params: TaskParams,
        taskListener: IContainerLoaderListener? = null
    ): IContainerTaskLoader {
        return ContainerTaskLoaderImpl(context, params, taskListener)
    }

    fun createInsertLoader(
        context: Context,
        params: TaskParams,
        taskListener: IInsertLoaderListener? = null
    ): IInsertTaskLoader {
        return InsertTaskLoaderImpl(context, params, taskListener)
    }
}
