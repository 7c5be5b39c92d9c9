/*
 * Holds the scan environment that serves as this module's configuration.
 */
package com.cytavel.platform.scan.kernal.config

class ScanCodeConfig(val scanEnvironment: IScanEnvironment)
