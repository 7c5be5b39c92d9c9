package com.cytavel.component.logger.destination.fileDestination

import java.util.concurrent.LinkedBlockingQueue

/**
 * The one thread that writes and copies the log files, running its jobs in the order they were added.
 */
class WriteThread : Thread("HelloLoggerWriter") {

    private val workers = LinkedBlockingQueue<IWorker>()

    init {
        isDaemon = true
    }

    fun addWorker(worker: IWorker) {
        workers.put(worker)
    }

    override fun run() {
        while (true) {
            try {
                workers.take().execute()
            } catch (e: InterruptedException) {
                return
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
