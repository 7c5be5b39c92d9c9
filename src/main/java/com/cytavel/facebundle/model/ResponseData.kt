package com.cytavel.facebundle.model

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The face SDK's answer that an auth callback hands back to the server (AuthCallbackRequest);
 * nothing in the app reads into it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ResponseData : Serializable
