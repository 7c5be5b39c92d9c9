package com.cytavel.middle.securitycenter.entity

/**
 * Posted on the EventBus when the car certificate upload flow ends. [again] asks the recording
 * page to stay for another try; [finishCode] is the result code handed back to the web page.
 */
class CertFinishEvent(val again: Boolean, val finishCode: String?)
