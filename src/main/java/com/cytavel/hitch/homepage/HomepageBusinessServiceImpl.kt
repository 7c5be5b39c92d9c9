/*
 * Holds runnables back until afterLoadAdvert is called, then runs them in order, and runs later
 * additions at once. The queue and flag are in the companion, so all instances share them.
 */
package com.cytavel.hitch.homepage

import com.cytavel.routerprotocol.service.homepage.IHomepageBusinessService
import com.sankuai.waimai.router.annotation.RouterService
import java.util.concurrent.ConcurrentLinkedDeque

@RouterService(interfaces = [IHomepageBusinessService::class], singleton = true)
class HomepageBusinessServiceImpl : IHomepageBusinessService {

    companion object {
        private val flowPopQueue: ConcurrentLinkedDeque<Runnable> = ConcurrentLinkedDeque()

        @Volatile
        private var hasLoadAdvert: Boolean = false
    }

    override fun addQueue(runnable: Runnable?) {
        if (hasLoadAdvert) {
            runnable?.run()
        } else {
            runnable?.let {
                flowPopQueue.add(it)
                // The flag is checked again after enqueuing, so an item added while a drain was
                // finishing is not left in the queue.
                if (hasLoadAdvert) {
                    afterLoadAdvert()
                }
            }
        }
    }

    override fun isHomePage(): Boolean = hasLoadAdvert

    override fun afterLoadAdvert() {
        hasLoadAdvert = true
        while (true) {
            if (flowPopQueue.size > 0) {
                // poll may return null if another thread emptied the queue first.
                val poll = flowPopQueue.poll()
                poll?.run()
            } else {
                break
            }
        }
    }
}
