/*
 * Carries a popup status code; STATUS_OPEN (1) marks it enabled.
 */
package com.cytavel.hitch.business.securitycenter.model.entity

class PopStatusInfo {

    /**
     * Defaults to 2, not STATUS_OPEN.
     */
    var popStatus: Int = 2

    companion object {
        /**
         * 启用
         * */
        const val STATUS_OPEN = 1
    }

}
