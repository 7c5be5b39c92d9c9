/*
 * Card service contract with two login checks that report back through a Bundle callback, and an
 * Observable of card status strings.
 */
package com.cytavel.routerprotocol.service.bike;

import android.os.Bundle;

import io.reactivex.Observable;

public interface IBikeCardBusinessService {

    interface IResponse {
        void onResult(Bundle bundle);
    }

    void verifyLoginForCard(IBikeMustLoginPresenter presenter, IResponse iResponse);

    void verifyLogin(IBikeMustLoginPresenter presenter, IResponse iResponse);

    Observable<String> loadCardStatus(IBikeRemoteView bikeRemoteView);
}
