package com.cytavel.middle.securitycenter.net.result

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 上报录音缺失的结果; callers read only the response's code and message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AudioRecordLackResult
