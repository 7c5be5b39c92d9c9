/*
 * Shared constants: the log tag used by the loader and the media, and a key for persisted data.
 */
package com.cytavel.promo.commons

object Constants {

    const val TAG = "HBAndroidPromo"

    /**
     * 数据持久化时使用到的 key
     */
    const val depositoryKey = "promo_select_template_dsl_depository"


}
