/*
 * A Serializable data holder for the title texts, button text, rule link and the ubtSource and
 * ubtPaxGuid values. Every property defaults to an empty string or 0, so it can be built without
 * arguments.
 */
package com.cytavel.hitch.business.order.details.dialog

import java.io.Serializable

data class HitchDriverLowFinishOrderEntity(var mainTitle: String = "",
                                           var subTitle: String = "",
                                           var buttonTitle: String = "",
                                           var ruleLink: String = "",
                                           var ubtSource: Int = 0,
                                           var ubtPaxGuid: String = "") : Serializable
