package com.cytavel.library.encrypt

interface IEncryptor {
    fun encrypt(src: String): String

    fun decrypt(src: String): String
}
