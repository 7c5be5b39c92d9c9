/*
 * Mutable global config whose default environment returns a fixed base URL and does nothing on
 * setup.
 */
package com.cytavel.platform.scan.kernal.config

object ScanCodeConfigHolder {

  var config = ScanCodeConfig(object: IScanEnvironment {
    override fun getBaseUrl(): String {
      return "https://api.service.example/api"
    }

    override fun setup() {
    }

  })

}
