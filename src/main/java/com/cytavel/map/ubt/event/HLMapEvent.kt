/*
 * Base event holding a mutable string map that ubt() copies into the tracked point event.
 */
package com.cytavel.map.ubt.event

open class HLMapEvent {
  var businessInfo:HashMap<String,String> = hashMapOf()
}
