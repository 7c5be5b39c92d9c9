package com.cytavel.middle.securitycenter.net.result

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 上报录音的结果; nothing reads its fields yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ReportAudioRecordResult
