/*
 * Mutable holder for the keys, method and platform of a blacklist request.
 */
package com.cytavel.map.model.blacklist

class HLBlackListQuery {
    var appKey:String = ""
    var businessAppKey:String = ""
    var secretKey:String = ""
    var method:String = ""
    var platform:String = ""
}
