/*
 * Holds three flags; only refSource has no default and must always be passed.
 */
package com.bytedance.labcv.bytedcertsdk.model

data class CertConfig constructor(val needVerify: Boolean = true, val refSource: Boolean, val textSpeech: Boolean = false)
