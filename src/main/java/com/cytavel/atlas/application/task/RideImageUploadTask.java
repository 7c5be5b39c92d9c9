package com.cytavel.atlas.application.task;

import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.startup.task.Task;
import com.cytavel.userbundle.environment.UserComponent;
import com.hb.ride.fileupload.ImageUploadConfig;
import com.hb.ride.fileupload.ImageUploadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up the ride module's image upload (ImageUploadManager, which FileUploadHelper asks for its
 * config): uploads go to the platform gateway, with the signed-in user's token. needWait is true, and
 * it runs after NetTask.
 */
public class RideImageUploadTask extends Task {

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        ArrayList<Class<? extends Task>> dependsOn = new ArrayList<>();
        dependsOn.add(NetTask.class);
        return dependsOn;
    }

    @Override
    public void run() {
        ImageUploadManager.init(new ImageUploadConfig(UserComponent.getInstance().getEnvironment().getServerUrl(),
                () -> DBAccessor.getInstance().getUserDBAccessor().getToken()));
    }
}
