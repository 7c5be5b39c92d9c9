/*
 * Location record with coordinates kept as strings beside address text, city and area codes and a
 * POI id, all nullable.
 */
package com.cytavel.express.business.home.sheet.model

data class DeliverAddress(
  var lon: String? = null,//   经度
  var lat: String? = null,//   纬度
  var longAddr: String? = null,
  var shortAddr: String? = null,
  var cityCode: String? = null,
  var adCode: String? = null,
  var cityName: String? = null,
  var poiId: String? = null
) {

}
