/*
 * Carries a required isEnable flag, which has no default value.
 */
package com.cytavel.hitch.event

class HitchPlatformRefreshEvent(var isEnable: Boolean)
