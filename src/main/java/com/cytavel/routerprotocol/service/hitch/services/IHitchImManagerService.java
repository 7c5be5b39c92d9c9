/*
 * Opens an IM connection from a Context and reports the result to a listener as success or failure
 * with a message.
 */
package com.cytavel.routerprotocol.service.hitch.services;

import android.content.Context;

public interface IHitchImManagerService {

    void connect(Context context, ImConnectListener listener);

    interface ImConnectListener {
        void onConnectSuccess();

        void onConnectFailure(String msg);
    }
}
