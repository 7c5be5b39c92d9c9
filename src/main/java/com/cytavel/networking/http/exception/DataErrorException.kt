package com.cytavel.networking.http.exception

import java.io.IOException

/**
 * A body that could not be read as the expected model.
 */
class DataErrorException(message: String?) : IOException(message)
