/*
 * Startup task that initialises the advert library with the environment tag given at construction
 * and an interface wrapper, after its one declared dependency, NetTask.
 */
package com.cytavel.atlas.application.task;

import com.cytavel.advertbundle.Advert;
import com.cytavel.atlas.utils.AdvertInterfaceWrapperImpl;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;

public class AdvertTask extends Task {

    private final String envTag;

    public AdvertTask(String envTag) {
        this.envTag = envTag;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> dependedList = new ArrayList<>();
        dependedList.add(NetTask.class);
        return dependedList;
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        // mContext is inherited from Task; envTag is forwarded as given, null included.
        Advert.init(mContext, envTag, new AdvertInterfaceWrapperImpl());
    }
}
