package com.cytavel.configcenterclient

/**
 * A config that can't be read as asked.
 */
open class ConfigAccessorException(message: String) : RuntimeException(message)
