/*
 * Carries safety education content as titles, links, item texts and button labels.
 */
package com.cytavel.hitch.business.model.match.model.entity

import java.io.Serializable

/**
 * Both lists may be null rather than empty.
 */
class HitchCautionSafetyDTO(
        var title: String = "",
        var url: String = "",
        var urlItem: String = "",
        var subTitle: String = "",
        var items: List<String>? = null,
        var buttonLabels: List<String>? = null
) : Serializable
