/*
 * Global mutable slots for a scan result and a fetched code; setResult only assigns scanResult.
 */
package com.cytavel.platform.scan.kernal.result

object ScanCache {
  var scanResult: String? = ""
  var fetchedCode: String? = ""

  fun setResult(result: String?) {
    scanResult = result
  }
}
