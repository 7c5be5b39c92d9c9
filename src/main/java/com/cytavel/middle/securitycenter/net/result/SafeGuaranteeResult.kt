package com.cytavel.middle.securitycenter.net.result

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 安心保障信息, handed whole to the safe-guarantee dialog; nothing reads its fields yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class SafeGuaranteeResult
