/*
 * Request model for the hitch.common.configInfo action, adding no fields to ConfigApiModel;
 * unknown JSON properties are ignored.
 */
package com.cytavel.vehicle.configdata.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.vehicle.configdata.model.ConfigApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.common.configInfo")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetMainConfigRequest : ConfigApiModel()
