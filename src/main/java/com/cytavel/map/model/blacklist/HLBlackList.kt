/*
 * Keeps one process-wide, in-memory blacklist that setBlackList replaces wholesale and inBlackList
 * matches queries against.
 */
package com.cytavel.map.model.blacklist

internal object HLBlackList {
    private val blacklist : MutableList<BlackListItem> = mutableListOf()

    fun clear(){
        blacklist.clear()
    }

    /**
     * 判断是否在当前黑名单内
     * 命中规则：
     * 1.appkey 一致
     * 2.method 一致
     * 3.黑名单项的 businessIdentifier 非空时需一致
     * 4.黑名单项的 versions 非空时需包含查询的版本
     */
    fun inBlackList(blackListQueryItem: BlackListQueryItem): Boolean{
        // An entry whose businessIdentifier is blank after trim, or whose versions are empty,
        // matches any query value there; e.g. versions holding only "1.0" reject a query version
        // "2.0".
        val filter = blacklist.filter { blackListItem ->
            blackListItem.appkey == blackListQueryItem.appkey
                    && blackListItem.method == blackListQueryItem.method
                    && !(blackListItem.businessIdentifier.trim().isNotEmpty() && blackListItem.businessIdentifier != blackListQueryItem.businessIdentifier)
                    && !(blackListItem.versions.isNotEmpty() && !blackListItem.versions.contains(
                blackListQueryItem.version
            ))
        }
        // True when at least one entry matches; an empty or cleared list always gives false.
        return filter.isNotEmpty()
    }

    /**
     * 设置黑名单数据
     */
    fun setBlackList(blackList: List<BlackListItem>){
        // Clearing first keeps entries from an earlier call from lingering.
        this.blacklist.clear()
        this.blacklist.addAll(blackList)
    }
}
