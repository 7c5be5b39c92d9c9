/*
 * Request body for reporting one voice recognition result.
 * VoiceConfigRepo.reportRecognitionResult2 fills every field from a VoiceReportParams, and unknown
 * JSON properties are ignored when it is read back.
 */
package com.cytavel.business.hitch.driver.voice.config.data.request

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.asr.file.metric")
@JsonIgnoreProperties(ignoreUnknown = true)
class VoiceRecognitionReportRequest : HitchApiModel() {
    /**
     * Holds the Int value of a VoiceListeningOperation rather than the enum itself.
     */
    var operation: Int = 0
    //用户语音识别完成时间
    var collectTime: Long = System.currentTimeMillis()
    //订单号
    var orderNo: String = ""

    var asrWord: String = ""

    var audioFilesUrl: String = ""

    var keyWords: List<String> = listOf()

    var instruction: String = ""


}
