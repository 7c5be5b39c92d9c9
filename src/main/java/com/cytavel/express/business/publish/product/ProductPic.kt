/*
 * Pairs a picture path with an oss value and an upload-needed flag.
 */
package com.cytavel.express.business.publish.product

data class ProductPic(
  var path: String? = null,
  var oss: String? = null,
  var needUpload: Boolean = true
)
