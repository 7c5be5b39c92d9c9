package com.cytavel.hitch.business.im.chat.global.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** The words a text must not be to be sent. */
@JsonIgnoreProperties(ignoreUnknown = true)
class LocalDisableWordEntity {
    var disableWords: List<String> = emptyList()
}
