/*
 * Mutable report options; all three flags default to true, while the extra info and the ids
 * default to null.
 */
package com.cytavel.ads.reporter

class ExtendParams {

    var busInfo:HashMap<String,String> ?= null

    var isRealTime: Boolean = true

    var reportOnce: Boolean = true

    var reportFeedback: Boolean = true

    var pageId: String? = null
    var moduleId: String? = null
    var contentId: String? = null
}
