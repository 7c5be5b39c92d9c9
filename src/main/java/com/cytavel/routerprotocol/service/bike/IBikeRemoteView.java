/*
 * View given to loadCardStatus, exposing its lifecycle, fragment manager, and refresh and dismiss
 * actions.
 */
package com.cytavel.routerprotocol.service.bike;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

public interface IBikeRemoteView {
    Lifecycle getLifecycle();

    void refresh();

    void dismiss();

    FragmentManager getSupportFragmentManager();

}
