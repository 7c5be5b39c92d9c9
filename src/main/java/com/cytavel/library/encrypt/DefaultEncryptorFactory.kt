/*
 * Builds encryptors by wrapping each given key in a new NewRC4Encryptor.
 */
package com.cytavel.library.encrypt

class DefaultEncryptorFactory : IEncryptorFactory {
    override fun create(key: String): IEncryptor = NewRC4Encryptor(key)
}
