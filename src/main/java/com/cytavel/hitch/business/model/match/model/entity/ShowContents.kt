/*
 * One piece of text with a color string, gray #999999 by default.
 */
package com.cytavel.hitch.business.model.match.model.entity

import java.io.Serializable

data class ShowContents(var content: String = "", var color: String = "#999999") : Serializable
