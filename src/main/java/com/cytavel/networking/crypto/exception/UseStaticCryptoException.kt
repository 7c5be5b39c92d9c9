/*
 * IOException that SecretChecker throws when the secret server answers with status 612.
 */
package com.cytavel.networking.crypto.exception

import java.io.IOException

class UseStaticCryptoException(message: String) : IOException(message)
