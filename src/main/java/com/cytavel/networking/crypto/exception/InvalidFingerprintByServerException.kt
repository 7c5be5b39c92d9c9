/*
 * IOException that SecretChecker throws when the secret server answers with status 611.
 */
package com.cytavel.networking.crypto.exception

import java.io.IOException

class InvalidFingerprintByServerException(message: String) : IOException(message)
