/*
 * Builds a BaseApiModel whose action is copied from the constructor argument.
 */
package com.cytavel.rn.middle.common.net

import com.cytavel.networking.http.core.BaseApiModel

class CommonApiModel constructor(action: String) : BaseApiModel() {

    var action: String? = null

    init {
        this.action = action
    }

}
