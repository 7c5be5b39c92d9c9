// Stand-in for the marketing SDK's tracking ids (not served by any registry).
package com.cytavel.marketing.model

class MarketUbtParam {
    var moduleId: String = ""
    var pageId: String = ""
}
