package com.cytavel.router.listener;

import com.cytavel.router.HelloUriRequest;

/**
 * Callback interface for the result of a URI request.
 */
public interface OnCompleteListener {

    /**
     * Invoked when the request completes successfully.
     * @param request Request object
     */
    void onSuccess(HelloUriRequest request);

    /**
     * Invoked when the request fails.
     * @param request Request object
     * @param code Unsuccessful status code
     */
    void onFailure(HelloUriRequest request, int code);
}
