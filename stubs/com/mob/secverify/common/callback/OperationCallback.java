// Stand-in for the MobTech SecVerify SDK (com.mob.secverify, not served): the result callback.
package com.mob.secverify.common.callback;

import com.mob.secverify.common.exception.VerifyException;

public abstract class OperationCallback<T> {
    public abstract void onComplete(T data);

    public abstract void onFailure(VerifyException e);
}
