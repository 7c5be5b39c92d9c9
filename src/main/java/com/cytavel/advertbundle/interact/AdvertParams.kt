/*
 * Carries the business parameter map passed to advert creation. Instances are built only through
 * Builder, whose map reference is handed over as is, not copied.
 */
package com.cytavel.advertbundle.interact

import java.util.HashMap

open class AdvertParams private constructor(builder: Builder) {

    var params: HashMap<String, Any?>? = null

    init {
        params = builder.params
    }

    open class Builder {

        var params: HashMap<String, Any?>?= null

        /**
         * 业务参数
         */
        fun withBusInfo(busInfo: HashMap<String, Any?>):Builder {
            this.params = busInfo
            return this
        }

        fun build(): AdvertParams {
            return AdvertParams(this)
        }
    }

}
