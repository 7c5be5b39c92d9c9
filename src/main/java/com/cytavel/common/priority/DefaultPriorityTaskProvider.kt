/*
 * Holds the chain that execute assigns before each task runs, plus a lazily created unbuffered
 * signal channel.
 */
package com.cytavel.common.priority

import kotlinx.coroutines.channels.Channel

class DefaultPriorityTaskProvider : PriorityTaskProvider {

    override lateinit var priorityTaskChain: PriorityTaskChain

    private val lazyChannel: Channel<Boolean> by lazy { Channel<Boolean>() }

    override val channel: Channel<Boolean>
        get() = lazyChannel

}
