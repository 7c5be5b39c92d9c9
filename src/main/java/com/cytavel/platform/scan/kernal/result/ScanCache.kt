package com.cytavel.platform.scan.kernal.result

object ScanCache {
  var scanResult: String? = ""
}
