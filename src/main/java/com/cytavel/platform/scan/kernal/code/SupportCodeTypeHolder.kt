/*
 * Global registry from integer code type to the query parameter names that parseScanUrl tries.
 * Adding an existing type replaces its names, and init registers the default type with none.
 */
package com.cytavel.platform.scan.kernal.code

object SupportCodeTypeHolder {

  /**
   * 二维码对外默认参数名, 必接项
   */
  private const val DEFAULT_CODE_TYPE = 9999
  val codeTypes = hashMapOf<Int, Array<String>>()

  init {
    addCodes(DEFAULT_CODE_TYPE, arrayOf())
  }

  /**
   * 每种类型的扫描码, 外部虽然支持多个参数的写法, 但是优先使用第一个
   */
  @Synchronized
  fun addCodes(type: Int, codes: Array<String>) {
    codeTypes[type] = codes
  }
}
