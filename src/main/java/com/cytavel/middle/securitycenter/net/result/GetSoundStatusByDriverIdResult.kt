package com.cytavel.middle.securitycenter.net.result

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 根据司机id获取的录音状态; nothing reads its fields yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class GetSoundStatusByDriverIdResult
