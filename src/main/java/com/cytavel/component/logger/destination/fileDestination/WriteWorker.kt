package com.cytavel.component.logger.destination.fileDestination

import java.io.File

/**
 * Appends one serialized message, and a line break, to the log file.
 */
class WriteWorker(private val file: File, private val content: String) : IWorker {
    override fun execute() {
        file.appendText(content + "\n")
    }
}
