package com.cytavel.transactorlibrary.modulebridge.interfaces;

import android.os.Bundle;

/** A module's part (a fragment) that other modules can send commands to. */
public interface IRemote {

    Bundle call(String commandName, Bundle args, IRemoteTransactor.IResponse callback);

    /** A typed interface of this part for other modules; none unless the part offers one. */
    default <T> T getRemoteInterface(Class<T> remote, Bundle extras) {
        return null;
    }
}
