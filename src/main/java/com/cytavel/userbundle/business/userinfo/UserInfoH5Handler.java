package com.cytavel.userbundle.business.userinfo;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.gateway.EnvironmentManger;
import com.cytavel.router.HelloUriCallback;
import com.cytavel.router.HelloUriHandler;
import com.cytavel.router.HelloUriRequest;
import com.sankuai.waimai.router.annotation.RouterUri;

/**
 * 个人信息
 */
@RouterUri(
        path = {"/userPlatform/user_info_list",
                 "/userPlatform/user_info_download"
        }
)
public class UserInfoH5Handler extends HelloUriHandler {

    @Override
    public boolean shouldHandle(@NonNull HelloUriRequest helloUriRequest) {
        // Every request routed to the two annotated paths is accepted.
        return true;
    }

    @Override
    public void handleInternal(@NonNull HelloUriRequest helloUriRequest, @NonNull HelloUriCallback helloUriCallback) {
        Uri uri = helloUriRequest.getUri();
        final String path = uri.getPath();
        // A null path opens no page, but the callback still completes with 200.
        if (null != path) {
            String url = "latest/index.html#/user-base-info";
            // Any path other than the download path opens the base-info page.
            if ("/userPlatform/user_info_download".equals(path)) {
                url = "latest/index.html#/user-info-download";
            }

            WebStarter.from(helloUriRequest.getContext())
                    .setUrl("https://m.app.example/AppUserH5/" + getEnvPrefix() + url)
                    .start();
        }
        helloUriCallback.onComplete(200);
    }

    // For example, env "test" yields "test/", giving
    // ".../AppUserH5/test/latest/index.html#/user-base-info". Env "pro" yields "", so no
    // environment segment is added.
    public final String getEnvPrefix() {
        String env = EnvironmentManger.getInstance().getEnv();
        if (!"pro".equals(env)){
            return env + "/";
        }else {
            return "";
        }
    }
}
