/*
 * Describes a styled subtitle as text, color, font and font size, each with a default.
 */
package com.cytavel.express.repo.deliver.model

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * With Jackson, unknown JSON properties are skipped rather than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class SubTitleEntity : Serializable {
    var text: String = ""

    var color: String = "#f3f3f3"

    var font: String = ""

    var fontSize: Int = 12
}
