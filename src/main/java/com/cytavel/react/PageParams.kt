/*
 * Query-parameter names used on page intent URIs, such as the page id and dev URL.
 */
package com.cytavel.react

object PageParams {
  const val PAGE_ID = "hrn_page_id"
  const val BIZ = "hrn_biz"
  const val BUNDLE = "hrn_bundle"
  const val ENTRY = "hrn_entry"
  const val DEV_URL = "hrn_dev_url"
  const val TIMESTAMP = "hrn_timestamp"
}
