package com.cytavel.vehicle.configdata.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * One common push pop-up of the hitch main config (MainConfigInfo.hitchPushCommonPopUp); the
 * code reads the list only, no field of an entry.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPushCommonPopUp
