package com.cytavel.sparrow_invocation.exception;

/**
 * A Sparrow service that takes the exceptions its Flutter side uploads ("exception" invocation,
 * method "upload"; see ISparrowExceptionInvocation).
 */
public interface SparrowExceptionService {

    void onException(String error, String stackTrace);
}
