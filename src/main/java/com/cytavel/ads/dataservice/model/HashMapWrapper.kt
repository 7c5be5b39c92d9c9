package com.cytavel.ads.dataservice.model

import java.io.Serializable

/**
 * Extra key/values of a source that are handed on to a third-party ad request as they are.
 */
class HashMapWrapper : HashMap<String, Any>(), Serializable
