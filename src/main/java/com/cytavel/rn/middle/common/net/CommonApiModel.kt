package com.cytavel.rn.middle.common.net

import com.cytavel.networking.http.core.BaseApiModel

class CommonApiModel constructor(action: String) : BaseApiModel() {

    /**
     * The action is fixed at construction, so each instance serves one action.
     */
    init {
        setAction(action)
    }

}
