/*
 * Sets up the SN template engine and the NPS client once NetTask has run. A single Config is
 * assembled from four parts: a fresh OkHttpClient, a Retrofit from Fetch aimed at the user
 * environment's server, a CDN base URL chosen by envTag, and a URL handler that opens links
 * through WebStarter. The same Config is then passed to both SNTemplateManager and NPSNetClient.
 */
package com.cytavel.atlas.application.task;

import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.networking.http.core.Fetch;
import com.cytavel.networking.http.core.NetworkingProvider;
import com.cytavel.startup.task.Task;
import com.cytavel.userbundle.environment.UserComponent;
import com.rentatix.sinan.engine.SNTemplateManager;
import com.rentatix.sinan.nps.engine.network.NPSNetClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;

public class SNInitTask extends Task {

    private String envTag;
    private boolean isRelease;

    public SNInitTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        ArrayList<Class<? extends Task>> dependsOn = new ArrayList<>();
        // NetTask runs Fetch.INSTANCE.init, so Fetch is set up before Fetch.getRetrofit is called
        // here.
        dependsOn.add(NetTask.class);
        return dependsOn;
    }

    @Override
    public void run() {
        // A plain client, without the shared dispatcher and interceptors that NetTask builds.
        final OkHttpClient client = new OkHttpClient.Builder().build();
        String baseUrl;
        // envTag must not be null, because switching on a null String throws NullPointerException.
        // Any other unknown tag gets the dev path.
        switch (envTag) {
            case "dev":
                baseUrl = "https://compass-cdn.service.example/compass/dev/";
                break;
            case "fat":
                baseUrl = "https://compass-cdn.service.example/compass/fat/";
                break;
            case "uat":
                baseUrl = "https://compass-cdn.service.example/compass/uat/";
                break;
            case "pro":
                baseUrl = "https://compass-cdn.service.example/compass/pro/";
                break;
            default:
                baseUrl = "https://compass-cdn.service.example/compass/dev/";
                break;
        }
        final Retrofit retrofit = Fetch.getRetrofit(new NetworkingProvider() {
            @NotNull
            @Override
            public String url() {
                // Returns whatever server URL UserComponent's environment holds at the moment
                // url() is called.
                return UserComponent.getInstance().getEnvironment().getServerUrl();
            }

            @Override
            public void onTestFailed() {

            }
        });

        final com.rentatix.sinan.engine.Config snConfig = com.rentatix.sinan.engine.Config.builder()
                .okHttpClient(client).retrofit(retrofit)
                .baseUrl(baseUrl).urlHandler((context, url) -> WebStarter.from(context)
                        .setUrl(url).start()).build();
        SNTemplateManager.initialize(snConfig);
        NPSNetClient.init(snConfig);
    }
}
