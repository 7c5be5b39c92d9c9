package com.cytavel.sparrow_invocation.exception;

/** Takes the errors that the Flutter side uploads through the "exception" invocation. */
public interface SparrowExceptionService {

    void onException(String error, String stackTrace);
}
