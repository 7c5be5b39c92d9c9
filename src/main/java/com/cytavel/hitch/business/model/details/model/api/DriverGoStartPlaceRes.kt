/*
 * Response to the driver's departure check. Kotlin callers can only read its fields.
 */
package com.cytavel.hitch.business.model.details.model.api

class DriverGoStartPlaceRes {


  val buttonText: List<String> = emptyList()
  val mainTitle: String = ""
  /**
   * Starts as DRIVER_GO_START_OK (1); the only other defined value is DRIVER_GO_START_NO (2).
   */
  val result: Int = DRIVER_GO_START_OK
  val subTitle: String = ""

  /**
   * Null by default. The private setter stops outside code from assigning it.
   */
  var orderStatus: Int? = null
    private set

  companion object {
    /**
     * 可以出发
     */
    const val DRIVER_GO_START_OK = 1
    /**
     * 提示 不可以出发
     */
    const val DRIVER_GO_START_NO = 2
  }
}
