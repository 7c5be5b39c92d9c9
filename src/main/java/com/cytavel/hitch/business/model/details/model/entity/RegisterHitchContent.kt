/*
 * Holds a main title, sub-title items, agreement-title items and button text, all read by Jackson
 * with unknown keys ignored.
 */
package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class RegisterHitchContent {

    var mainTitle = ""
    /**
     * Both lists start empty, so a missing key leaves an empty list rather than null.
     */
    var subTitle: MutableList<RegisterHitchSubTitleItem> = ArrayList()
    var agreeTitle: MutableList<RegisterHitchAgreeTitleItem> = ArrayList()
    var buttonTitle = ""
}
