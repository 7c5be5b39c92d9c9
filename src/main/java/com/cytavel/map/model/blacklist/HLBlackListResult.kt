/*
 * Bundles the originating query, an impl tag, the fetched blacklist entries and error info, each
 * with a default.
 */
package com.cytavel.map.model.blacklist

import com.cytavel.map.model.base.HLLBSErrorInfo

class HLBlackListResult {
    var blackListQuery:HLBlackListQuery? = null
    var impl:String? = null
    var blacklist:List<BlackListItem> = arrayListOf()
    var errorInfo: HLLBSErrorInfo = HLLBSErrorInfo()
}
