package com.cytavel.express.business.driver.model

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * One delivery scene's magic-cube card: the DSL template url and the data it renders.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ExpressDeliverSceneDsl(
    var dslUrl: String? = null,
    var dslData: Map<String, Any?>? = null
) : Serializable
