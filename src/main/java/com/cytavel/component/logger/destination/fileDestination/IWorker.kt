package com.cytavel.component.logger.destination.fileDestination

/**
 * A job of the log writer thread.
 */
interface IWorker {
    fun execute()
}
