package com.cytavel.transactorlibrary.modulebridge.kernal.navigator;

import android.content.Context;
import android.os.Bundle;

/**
 * A module's own navigation: opens the screens of the actions the module registered, and answers
 * requests for its remote parts (fragments). intentFlag -1 means no flag.
 */
public interface Navigator {

    /** Returns true when this module has the target and answered through respones. */
    boolean requestRemote(Context context, String target, Bundle data, IRespones<Object> respones);

    void start(Context context, String target);

    void start(Context context, String target, Bundle params);

    void start(Context context, String target, Bundle params, int intentFlag);
}
