/*
 * Serializable pair of start and end addresses, either possibly null.
 */
package com.cytavel.express.mpass.entity

import java.io.Serializable

internal class AddressEntity : Serializable {
    var start: Address? = null// 起点地址
    var end: Address? = null // 终点地址
}
