/*
 * Carries one optional reason string, empty by default but nullable.
 */
package com.cytavel.hitch.event

class HitchDriverAuthGuideRefreshEvent(var reason: String? = "")
