/*
 * Sets HiLogger's debuggable flag to the inverse of isRelease; on non-release builds it first adds
 * an enabled FileLogger writing to HiLogger.txt in the app's EasyBike external files directory.
 */
package com.cytavel.atlas.application.task

import com.cytavel.android.component.logger.core.FileLogger
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.startup.task.Task
import java.io.File

class LogTask(private val isRelease: Boolean) : Task() {
    override fun run() {
        if (!isRelease) {
            val file =
                File(
                    mContext.getExternalFilesDir("EasyBike"),
                    "HiLogger.txt"
                )
            val fileLogger =
                FileLogger(file.absolutePath)
            fileLogger.setEnabled(true)
            HiLogger.addLogger(fileLogger)
        }
        HiLogger.setDebuggable(!isRelease)
    }
}
