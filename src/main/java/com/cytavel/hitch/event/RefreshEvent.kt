/*
 * Carries an int type; the default 0 matches no named constant.
 */
package com.cytavel.hitch.event

class RefreshEvent(var type: Int = 0) {
    companion object {
        const val TYPE_1 = 1
        const val TYPE_2 = 2
        const val TYPE_3 = 3
        const val TYPE_5 = 5
    }
}
