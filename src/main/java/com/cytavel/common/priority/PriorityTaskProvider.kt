/*
 * Gives tasks their signal channel and the chain that runs them.
 */
package com.cytavel.common.priority

import kotlinx.coroutines.channels.Channel

/**
 * 暴露数据及Chain变量
 */
interface PriorityTaskProvider {

    val channel: Channel<Boolean>

    var priorityTaskChain: PriorityTaskChain

}
