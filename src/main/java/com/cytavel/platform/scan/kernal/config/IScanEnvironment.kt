package com.cytavel.platform.scan.kernal.config

/** Where the scan pages' requests go (getBaseUrl), and the setup that runs before a scan starts. */
interface IScanEnvironment {

    fun getBaseUrl(): String

    fun setup()
}
