/*
 * One queued dialog action and its priority; higher shows first.
 */
package com.cytavel.express.business.util

class QueueEntity {
    var callback: (() -> Unit)? = null
    var priority: Int = 1
}
