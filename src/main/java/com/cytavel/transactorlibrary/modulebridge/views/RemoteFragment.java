package com.cytavel.transactorlibrary.modulebridge.views;

import androidx.fragment.app.Fragment;

import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;

/** Another module's fragment, made by RemoteFactory from the class its navigator gave. */
public class RemoteFragment implements IRemoteContext {

    private final Fragment targetFragment;

    public RemoteFragment(Fragment targetFragment) {
        this.targetFragment = targetFragment;
    }

    public Fragment getTargetFragment() {
        return targetFragment;
    }
}
