/*
 * IOException carrying an HTTP status code and body; message reads "code-body".
 */
package com.cytavel.networking.http.exception

import java.io.IOException

class HttpErrorCodeException(
    val code: Int,
    val body: String
) : IOException("$code-$body")
