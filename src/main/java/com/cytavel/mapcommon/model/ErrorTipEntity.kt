package com.cytavel.mapcommon.model

/** An error tip shown in the car's bubble on the order map, such as a lost connection. */
class ErrorTipEntity {
    var errorMsg: String? = null
}
