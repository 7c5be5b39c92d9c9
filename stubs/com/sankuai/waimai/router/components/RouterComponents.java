// Stand-in for the WMRouter library (com.sankuai.waimai.router, not served), written from its callers:
// the launcher and the factory that the router uses, each replaceable by the app.
package com.sankuai.waimai.router.components;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sankuai.waimai.router.core.Debugger;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;
import com.sankuai.waimai.router.service.IFactory;

public class RouterComponents {

    private static ActivityLauncher sActivityLauncher = new ActivityLauncher() {
        @Override
        public int startActivity(UriRequest request, Intent intent) {
            Context context = request.getContext();
            Bundle extras = request.getField(Bundle.class, "com.sankuai.waimai.router.activity.intent_extra");
            if (extras != null) {
                intent.putExtras(extras);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
                return UriResult.CODE_SUCCESS;
            } catch (ActivityNotFoundException e) {
                Debugger.e(e);
                return UriResult.CODE_NOT_FOUND;
            } catch (SecurityException e) {
                Debugger.e(e);
                return UriResult.CODE_FORBIDDEN;
            }
        }
    };

    private static IFactory sDefaultFactory = new IFactory() {
        @Override
        public <T> T create(Class<T> clazz) throws Exception {
            return clazz.getDeclaredConstructor().newInstance();
        }
    };

    public static void setActivityLauncher(ActivityLauncher launcher) {
        sActivityLauncher = launcher;
    }

    public static int startActivity(UriRequest request, Intent intent) {
        return sActivityLauncher.startActivity(request, intent);
    }

    public static IFactory getDefaultFactory() {
        return sDefaultFactory;
    }

    public static void setDefaultFactory(IFactory factory) {
        sDefaultFactory = factory;
    }
}
