/*
 * Holds a replaceable result adapter. createMedia returns null here, so subclasses that show
 * content must override it.
 */
package com.cytavel.taskcenter.loader.listener

import android.content.Context

open class BaseTaskResult(adapter: IResultAdapter) {
    var adapter: IResultAdapter = adapter

    open fun createMedia(context: Context): IMedia? = null

    open fun updateAdapter(adapter: IResultAdapter) {
        this.adapter = adapter
    }
}
