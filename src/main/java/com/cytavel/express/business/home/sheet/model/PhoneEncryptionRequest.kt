/*
 * Request sent under the action deliver.external.encryption, whose content field carries the phone
 * number to encrypt.
 */
package com.cytavel.express.business.home.sheet.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * 手机号加密请求
 */
@ActionValue("deliver.external.encryption")
class PhoneEncryptionRequest : HitchApiModel() {
  /**
   * Starts empty, so it must be set before the request is sent.
   */
  var content: String = ""
}
