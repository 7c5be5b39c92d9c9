/*
 * A serializable tag record that the publish methods take as an optional model.
 */
package com.cytavel.routerprotocol.service.moment.model

import java.io.Serializable

class TagModel : Serializable {
    var guid: String? = null
    var name: String? = null
    var feedGuidanceText: String? = ""
}
