/*
 * Exposes an optional extra result string; ScanCodeAdapter returns its scanResultString here.
 */
package com.cytavel.platform.scan.kernal.intes

interface IResultExtension {
  val extraResult: String?
}
