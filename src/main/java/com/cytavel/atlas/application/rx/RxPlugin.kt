/*
 * Startup task run on the main thread that installs an identity RxJava IO scheduler handler,
 * returning each scheduler unchanged.
 */
package com.cytavel.atlas.application.rx

import com.cytavel.startup.task.MainTask
import io.reactivex.Scheduler
import io.reactivex.plugins.RxJavaPlugins

class RxPlugin : MainTask() {
    override fun run() {
        val handler: (Scheduler) -> Scheduler = { scheduler -> scheduler }
        RxJavaPlugins.setIoSchedulerHandler(handler)
    }

    override fun runOnMainThread(): Boolean {
        return true
    }
}
