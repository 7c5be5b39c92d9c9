/*
 * Callback contract with one method for success and one for failure, each receiving its results as
 * string key-value pairs.
 */
package com.cytavel.devicefingerprint.fingerprint.anti.listen

import java.util.HashMap

interface Listener{
    fun onSuccess(params: HashMap<String, String>)

    fun onFailure(params: HashMap<String, String>)
}
