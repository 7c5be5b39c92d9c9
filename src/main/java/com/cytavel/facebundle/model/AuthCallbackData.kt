package com.cytavel.facebundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** Answer of AuthRepo's call of the same name; the app reads no field of it. */
@JsonIgnoreProperties(ignoreUnknown = true)
class AuthCallbackData
