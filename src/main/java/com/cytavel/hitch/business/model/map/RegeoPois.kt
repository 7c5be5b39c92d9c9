/*
 * One point of interest; all six fields are strings that default to empty, so distance and
 * location arrive as text.
 */
package com.cytavel.hitch.business.model.map

data class RegeoPois(var id: String = "",
                     var name: String = "",
                     var type: String = "",
                     var distance: String = "",
                     var location: String = "",
                     var address: String = "")
