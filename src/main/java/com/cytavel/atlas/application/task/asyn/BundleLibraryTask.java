/*
 * Gives MiddleBundleLibrary the two permission names it uses for broadcasts, each built from the
 * app's package name on every call.
 */
package com.cytavel.atlas.application.task.asyn;

import com.cytavel.bundlelibrary.MiddleBundleLibrary;
import com.cytavel.bundlelibrary.util.broadcastconfig.IBroadcastPermision;
import com.cytavel.startup.task.Task;

import org.jetbrains.annotations.NotNull;

public class BundleLibraryTask extends Task {

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        MiddleBundleLibrary
                .INSTANCE.setBroadcastPermision(new IBroadcastPermision() {

                    @NotNull
                    @Override
                    public String getReceiverPermission() {
                        // Example: for package a.b this returns
                        // "a.b.cknetworking.permission.tcpreceiver"; the next method returns
                        // "a.b.permission.INNER_RECEIVER".
                        return mContext.getPackageName() + ".cknetworking.permission.tcpreceiver";
                    }

                    @NotNull
                    @Override
                    public String getBroadcastPermission() {
                        return mContext.getPackageName() + ".permission.INNER_RECEIVER";
                    }
                });
    }
}
