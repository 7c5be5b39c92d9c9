/*
 * IOException subtype that carries only a message and adds no fields.
 */
package com.cytavel.networking.crypto.exception

import java.io.IOException

class InvalidFingerprintException(message: String) : IOException(message)
