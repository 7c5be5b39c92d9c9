/*
 * Request with no fields of its own, tagged with action value ph.voice.broadcast.oss.config.get;
 * anything it carries comes from VBApiModel.
 */
package com.cytavel.vehicle.middle.voice.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.vehicle.middle.voice.model.VBApiModel

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("ph.voice.broadcast.oss.config.get")
@JsonIgnoreProperties(ignoreUnknown = true)
class OSSConfigRequest : VBApiModel()
