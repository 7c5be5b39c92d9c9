/*
 * Second argument object for RegeoCodeRequest, with four string fields that each default to empty.
 */
package com.cytavel.hitch.business.model.map

data class RegeoArg1(var timestamp: String = "",
                     var appKey: String = "",
                     var src: String = "",
                     var signature: String = "")
