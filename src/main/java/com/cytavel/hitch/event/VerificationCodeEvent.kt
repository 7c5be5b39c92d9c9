/*
 * Carries a success flag, which is true unless the caller passes false.
 */
package com.cytavel.hitch.event

class VerificationCodeEvent(var success: Boolean = true)
