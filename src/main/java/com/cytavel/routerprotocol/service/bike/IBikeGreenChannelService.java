/*
 * Hands a tagged OkHttp Response to the green channel implementation.
 */
package com.cytavel.routerprotocol.service.bike;

import okhttp3.Response;

public interface IBikeGreenChannelService {
    void handleResponse(String tag, Response response);
}
