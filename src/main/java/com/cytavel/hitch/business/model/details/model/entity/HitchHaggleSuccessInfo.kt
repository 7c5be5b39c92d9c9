package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Body of the IM haggle-success TCP message (code 4178), handed whole to observeHaggleSuccessTcp's callback.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchHaggleSuccessInfo : Serializable
