/*
 * Immutable item pairing one caution rule's text, possibly styled, with its link.
 */
package com.cytavel.hitch.business.model.match.model.entity

class HitchCautionAdapterModel(val rule: CharSequence = "", val url: String = "")
