/*
 * Callback pair that receives nullable string maps, either as an update or as a result.
 */
package com.cytavel.devicefingerprint.fingerprint.listen

interface Listener {

    fun onUpdate(items: HashMap<String,String>?)

    fun onResult(items: HashMap<String,String>?)
}
