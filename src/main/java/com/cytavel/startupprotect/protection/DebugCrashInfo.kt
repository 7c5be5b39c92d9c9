package com.cytavel.startupprotect.protection

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A test crash that a development build asks for: which exception (crashType 1 to 5) and at which
 * point of the start (crashTimeType 1 to 4). 0 means none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DebugCrashInfo {
    var crashType: Int = 0
    var crashTimeType: Int = 0
}
