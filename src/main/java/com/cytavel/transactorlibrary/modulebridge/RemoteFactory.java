package com.cytavel.transactorlibrary.modulebridge;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.transactorlibrary.modulebridge.views.RemoteFragment;

/**
 * Gets another module's fragment by the intent's action: the module's navigator names the fragment
 * class, and the listener gets it wrapped in a {@link RemoteFragment}.
 */
public class RemoteFactory {

    public interface OnRemoteStateListener<T extends IRemoteContext> {

        void onRemotePrepared(T remote);

        void onFailed(@NonNull String msg);
    }

    public static <T extends IRemoteContext> void requestRemote(Class<T> remoteClass, FragmentActivity activity,
                                                                Intent intent, OnRemoteStateListener<T> listener) {
        String action = intent.getAction();
        boolean found = ModuleManager.requestRemote(activity, action, intent.getExtras(), (response, data) -> {
            try {
                Fragment fragment = response instanceof Fragment ? (Fragment) response
                        : (Fragment) ((Class<?>) response).newInstance();
                if (data != null) {
                    fragment.setArguments(data);
                }
                listener.onRemotePrepared(remoteClass.cast(new RemoteFragment(fragment)));
            } catch (Exception e) {
                listener.onFailed("Cannot make the fragment for " + action + ": " + e);
            }
        });
        if (!found) {
            listener.onFailed("No module has " + action);
        }
    }
}
