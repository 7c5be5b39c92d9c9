/*
 * Serializable data class of two image strings, each empty by default, so both arguments are
 * optional.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class GoodsTypeVo(var goodsTypeImg:String = "",var goodsTypeImgLink:String ="") : Serializable
