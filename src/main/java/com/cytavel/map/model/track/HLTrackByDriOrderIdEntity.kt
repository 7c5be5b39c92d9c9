/*
 * Wraps a status and nullable track data; Jackson ignores unknown JSON properties when
 * deserializing.
 */
package com.cytavel.map.model.track

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class HLTrackByDriOrderIdEntity(var status: Int = 0,
                                     var data: HLTrackByDriOrderIdData? = null)
