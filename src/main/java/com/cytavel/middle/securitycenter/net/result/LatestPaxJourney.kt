package com.cytavel.middle.securitycenter.net.result

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 最近的乘客行程; nothing reads its fields yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class LatestPaxJourney
