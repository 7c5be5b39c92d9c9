/*
 * A releasable view that loads itself asynchronously and accepts adapter swaps.
 */
package com.cytavel.taskcenter.loader.listener

import android.view.View

interface IMedia : IReleasable {

    val mediaView: View

    suspend fun loadMediaSuspend() : Int

    fun updateResultAdapter(adapter: IResultAdapter)

}
