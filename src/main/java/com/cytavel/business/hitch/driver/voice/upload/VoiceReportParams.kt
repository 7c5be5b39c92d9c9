/*
 * Serializable carrier for one recognition report, which VoiceConfigRepo copies field by field
 * into a VoiceRecognitionReportRequest. Only orderNo has no default.
 */
package com.cytavel.business.hitch.driver.voice.upload

import com.cytavel.business.hitch.driver.voice.config.data.model.VoiceListeningOperation
import java.io.Serializable

data class VoiceReportParams(
  val orderNo: String,
  val asrWord: String = "",
  val audioFilesUrl: String = "",
  val keyWords: List<String> = listOf(),
  val instruction: String = "",
  val operation: VoiceListeningOperation = VoiceListeningOperation.STOP,
  val collectTime: Long = 0L
) : Serializable {
  /**
   * Recomputed from operation on every read, so it always matches it.
   */
  val operationValue:Int
    get() = operation.value
}
