/*
 * Mutable contact record whose fields all default to null, with its location nested in
 * DeliverAddress.
 */
package com.cytavel.express.business.home.sheet.model

data class Address(
  var name: String? = null,
  var phone: String? = null,
  var role: Int? = null,
  var id: Long? = null,
  var deliverAddress: DeliverAddress? = null //地址信息
) {

}
