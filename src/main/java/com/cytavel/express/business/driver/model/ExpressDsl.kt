package com.cytavel.express.business.driver.model

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The DSL block of a driver order detail, handed to the screen's showDsl.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ExpressDsl : Serializable
