package com.cytavel.transactorlibrary.modulebridge.interfaces;

/** Carries calls between modules; IResponse is where a called module may answer later. */
public interface IRemoteTransactor {

    interface IResponse {
    }
}
