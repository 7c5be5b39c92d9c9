package com.cytavel.transactorlibrary.modulebridge.kernal.navigator;

import android.os.Bundle;

/** A navigator's answer to a remote request: what it found (a fragment class, for example) and extras. */
public interface IRespones<T> {

    void onResponse(T response, Bundle data);
}
