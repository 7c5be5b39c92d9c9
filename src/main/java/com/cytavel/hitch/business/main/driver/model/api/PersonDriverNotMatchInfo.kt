/*
 * Serializable popup content with a title, subtitle, button text, button link and notice; every
 * field is nullable but defaults to an empty string.
 */
package com.cytavel.hitch.business.main.driver.model.api

import java.io.Serializable

data class PersonDriverNotMatchInfo(
    var title: String? = "",
    var subTitle: String? = "",
    var buttonText: String? = "",
    var buttonJumpUrl: String? = "",
    var noticeText: String? = "") : Serializable {

}
