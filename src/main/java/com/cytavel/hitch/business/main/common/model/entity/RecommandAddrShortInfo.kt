/*
 * Holds a named place with latitude and longitude kept as strings.
 */
package com.cytavel.hitch.business.main.common.model.entity

class RecommandAddrShortInfo(var name: String = "",
                             var latitude: String = "", var longitude: String = "")
