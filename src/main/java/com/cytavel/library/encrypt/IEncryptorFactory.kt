package com.cytavel.library.encrypt

interface IEncryptorFactory {
    fun create(key: String): IEncryptor
}
