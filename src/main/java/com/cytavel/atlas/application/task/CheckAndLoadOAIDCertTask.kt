/*
 * Startup task that, after NetTask, AbTestTask and TangramInitTask, has NetCertManager check and
 * load the OAID certificate.
 */
package com.cytavel.atlas.application.task

import com.cytavel.deviceinfo.oaid.transfer.NetCertManager
import com.cytavel.startup.task.MainTask
import com.cytavel.startup.task.Task

class CheckAndLoadOAIDCertTask : MainTask() {

    override fun dependsOn(): List<Class<out Task>> {
        return listOf(
                NetTask::class.java,
                AbTestTask::class.java,
                TangramInitTask::class.java,
        )
    }

    override fun run() {
        NetCertManager.checkAndLoadCert(mContext)
    }
}
