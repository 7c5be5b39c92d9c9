package com.cytavel.atlas.application.task;

import com.cytavel.allpay.HelloAllPay;
import com.cytavel.allpay.init.AllPayConfig;
import com.cytavel.gateway.FetchManager;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the pay SDK (HelloAllPay) once the network is up: its requests go through the gateway's
 * "platform" Retrofit.
 */
public class HelloAllPayTask extends Task {

    private final boolean isRelease;
    private final String envTag;

    public HelloAllPayTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> list = new ArrayList<>();
        list.add(NetTask.class);
        return list;
    }

    @Override
    public void run() {
        AllPayConfig config = new AllPayConfig();
        config.setRetrofit(FetchManager.getInstance().loadBizType("platform"));
        HelloAllPay.init(mContext, config);
    }
}
