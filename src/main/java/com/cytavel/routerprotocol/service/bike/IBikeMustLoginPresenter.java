/*
 * Supplies the Context used by the card service's login checks.
 */
package com.cytavel.routerprotocol.service.bike;

import android.content.Context;

public interface IBikeMustLoginPresenter {

    Context getContext();
}
