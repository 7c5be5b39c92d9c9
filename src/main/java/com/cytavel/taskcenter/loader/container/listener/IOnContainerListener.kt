package com.cytavel.taskcenter.loader.container.listener

/**
 * Told by TaskCenterView how loading its scene's task list ended.
 */
interface IOnContainerListener {
    fun onLoadSuccess()

    fun onLoadFailed(code: Int, message: String?)
}
