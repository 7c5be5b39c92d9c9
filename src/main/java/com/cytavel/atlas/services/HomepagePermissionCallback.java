/*
 * Receives the home page's permission outcomes as a router-registered service. The only outcome
 * acted on is every permission being allowed, which submits a UMTask to the shared IO executor.
 * The single-permission and denial callbacks do nothing.
 */
package com.cytavel.atlas.services;

import android.content.Context;

import app.cytavel.executor.DispatcherExecutor;

import com.cytavel.atlas.application.task.permission.UMTask;
import com.cytavel.routerprotocol.service.homepage.IHomepagePermissionService;
import com.sankuai.waimai.router.annotation.RouterService;

import org.jetbrains.annotations.NotNull;

@RouterService(interfaces = IHomepagePermissionService.class)
public class HomepagePermissionCallback implements IHomepagePermissionService {

    @Override
    public void onAllHomePermissionAllowed(@NotNull Context context) {
        initUmeng(context);
    }

    /**
     * Single-permission grants need no work here; setup waits for the all-allowed callback.
     */
    @Override
    public void onPhoneStatePermissionAllowed(@NotNull Context context) {

    }

    @Override
    public void onExternalStoragePermissionAllowed(@NotNull Context context) {

    }

    @Override
    public void onLocationPermissionAllowed(@NotNull Context context) {

    }

    @Override
    public void onUserDenied(@NotNull Context context) {

    }

    @Override
    public void onPhoneStatePermissionDenied(@NotNull Context context) {

    }

    @Override
    public void onExternalStoragePermissionDenied(@NotNull Context context) {

    }

    @Override
    public void onLocationPermissionDenied(@NotNull Context context) {

    }

    /**
     * Submitted to the IO executor instead of run inline, so the permission callback returns at
     * once.
     */
    private void initUmeng(@NotNull Context context) {
        runOnIOThread(new UMTask(context));
    }

    private void runOnIOThread(Runnable runnable) {
        DispatcherExecutor.getIOExecutor().submit(runnable);
    }
}
