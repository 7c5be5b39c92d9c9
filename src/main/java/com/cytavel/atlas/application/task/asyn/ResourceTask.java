/*
 * Registers at startup an app resource provider whose only answer is the launcher icon drawable,
 * and reports through needWait that this task is to be waited on.
 */
package com.cytavel.atlas.application.task.asyn;

import com.cytavel.bundlelibrary.business.main.appresource.HelloAppResourceHolder;
import com.cytavel.bundlelibrary.business.main.appresource.IAppResource;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.startup.task.Task;

public class ResourceTask extends Task {

    @Override
    public boolean needWait() {
        return true;
    }

    private void initResource() {
        // Each run replaces whatever provider the shared holder had before.
        HelloAppResourceHolder.INSTANCE.setAppResource(new IAppResource() {

            @Override
            public int getAppIcon() {
                return R.drawable.hello_bike_ic_launcher;
            }
        });
    }

    @Override
    public void run() {
        initResource();
    }
}
