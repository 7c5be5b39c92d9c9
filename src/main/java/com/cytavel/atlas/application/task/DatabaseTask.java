/*
 * Initializes local storage on the main task, after RxPlugin. In order, it sets up DBHelper,
 * DBFlow with the generated database holder, the environment manager module, the location cache
 * and the config center.
 */
package com.cytavel.atlas.application.task;

import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule;
import com.cytavel.atlas.application.rx.RxPlugin;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.dbbundle.DBHelper;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.startup.task.MainTask;
import com.cytavel.startup.task.Task;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.dbbundleGeneratedDatabaseHolder;

import java.util.ArrayList;
import java.util.List;

public class DatabaseTask extends MainTask {

    private String envTag;

    public DatabaseTask(String envTag) {
        this.envTag = envTag;
    }

    private void initDatabase() {
        DBHelper.init(mContext);
        // DBFlow knows only the databases whose generated holder is registered in FlowConfig.
        FlowManager.init(new FlowConfig.Builder(mContext).addDatabaseHolder(dbbundleGeneratedDatabaseHolder.class).build());
        HLEnvironmentManagerModule.init(mContext);
        // This location cache is what ApmTask's provider later reads for city and coordinates.
        LocationManager.getInstance().initCache(mContext);

        //初始化配置中心
        ConfigCenterManager.init(mContext);
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> dependList = new ArrayList<>();
        dependList.add(RxPlugin.class);
        return dependList;
    }

    @Override
    public void run() {
        initDatabase();
    }
}
