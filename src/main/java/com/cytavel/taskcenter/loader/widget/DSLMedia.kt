/*
 * Adapts a DSLContainer to IMedia. Loading builds MagicInfo from the adapter's task data and hands
 * it to the container. Native calls from the rendered layout either update the task status or go
 * to the event listener. Clicks go to the adapter's URL handler and then to a registered click
 * listener. The adapter can be replaced through updateResultAdapter, and every later load or
 * callback reads the current one.
 */
package com.cytavel.taskcenter.loader.widget

import android.content.Context
import android.view.View
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.taskcenter.loader.listener.IMedia
import com.cytavel.taskcenter.loader.listener.IResultAdapter

internal class DSLMedia(
    private val context: Context,
    private var adapter: IResultAdapter
) : IOnCubeCallNativeListener, IMedia, DSLContainer.OnDslClickListener, IDSLMediaListener {
    /**
     * The container reports clicks back here, so onDslClick below decides what is passed on.
     */
    private val view: DSLContainer = DSLContainer(context).apply {
        this.onDslClickListener = this@DSLMedia
    }
    private var onDSLMediaEventListener: IOnDSLMediaEventListener? = null
    private var onDslClickListener: DSLContainer.OnDslClickListener? = null

    private fun taskStatusChanged(params: Map<*, *>?) {
        // Null params or a missing key become the text "null" via toString, and that text is
        // stored as the status.
        val taskStatus = params?.get("taskStatus").toString()
        adapter.getTaskData().setTaskStatus(taskStatus)
    }

    override fun getMediaView(): View {
        return view
    }

    override suspend fun loadMediaSuspend(): Int {

        val magicInfo = MagicInfo.Builder()
            .primaryId(adapter.getTaskData().params.getPrimaryId())
            .secondaryId(adapter.getTaskData().params.getSecondaryId())
            .callNativeListener(this)//事件回调监听
            .build()

        val code = view.load(
            adapter.getTaskData().styleUrl,
            adapter.getTaskData().styleData,
            magicInfo
        )
        // The parser's success code maps to 0; any other code passes through unchanged.
        return if (code == DSLParser.ErrorCode.SUCCESS.code) 0 else code
    }

    override fun onCallNative(params: Map<String, Any>) {
        // Only a non-blank String method is handled, and only the two actions below; any other
        // action is dropped.
        val action = params["method"] as? String ?: return
        if (action.isBlank()) return
        if (action == "taskStatusChanged") {
            taskStatusChanged(params["params"] as? Map<*, *>)
        } else if (action == "onCloseEvent") {
            onDSLMediaEventListener?.onDSLEvent(action, params["params"] as? Map<*, *>)
        }
    }

    override fun onDslClick(url: String) {
        // The close-pop URL skips the adapter's URL handling but still reaches the registered
        // listener below.
        if (url != "cytavel://cytavel.com/closepop") {
            adapter.handleUrl(context, url)
        }
        onDslClickListener?.onDslClick(url)
    }

    override fun registerDSLClickListener(listener: DSLContainer.OnDslClickListener) {
        this.onDslClickListener = listener
    }

    override fun registerDSLEventListener(listener: IOnDSLMediaEventListener) {
        this.onDSLMediaEventListener = listener
    }

    override fun release() {
        view.release()
    }

    override fun updateResultAdapter(adapter: IResultAdapter) {
        this.adapter = adapter
    }

}
