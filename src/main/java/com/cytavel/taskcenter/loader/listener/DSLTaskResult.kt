/*
 * Creates one DSL media view per result, passes adapter swaps on to it, and relays the media's DSL
 * events to the listener in the task params.
 */
package com.cytavel.taskcenter.loader.listener

import android.content.Context
import com.cytavel.taskcenter.loader.widget.DSLMedia
import com.cytavel.taskcenter.loader.widget.IOnDSLMediaEventListener

class DSLTaskResult(adapter: IResultAdapter) : TaskResult(adapter), IOnDSLMediaEventListener {

    private var media: IMedia? = null

    override fun createMedia(context: Context): IMedia {
        // Media is created once and then reused, so a later call with another context still
        // returns the first instance.
        if (media == null) {
            media = DSLMedia(context, adapter).also {
                it.registerDSLEventListener(this)
            }
        }
        return media!!
    }

    /**
     * The base update runs first, so onDSLEvent reads the new adapter.
     */
    override fun updateAdapter(adapter: IResultAdapter) {
        super.updateAdapter(adapter)
        media?.updateResultAdapter(adapter)
    }

    override fun onDSLEvent(eventName: String, params: Map<*, *>?) {
        // Events are dropped when no listener is set. Any error the listener throws is swallowed.
        try {
            adapter.resultBean.params.listener?.onTaskEvent(eventName, params)
        } catch (t: Throwable) {
            // nothing to do.
        }
    }
}
