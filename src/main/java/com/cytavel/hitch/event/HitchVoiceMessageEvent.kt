/*
 * Holds a single enabled flag, which stays false until a caller sets it.
 */
package com.cytavel.hitch.event

class HitchVoiceMessageEvent {
    var enabled = false
}
