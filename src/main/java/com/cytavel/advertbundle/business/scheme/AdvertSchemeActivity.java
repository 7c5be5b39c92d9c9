/*
 * Maps incoming scheme paths to activity intents and wraps the lifecycle callbacks in page
 * tracing. The base scheme activity calls resolveIntent with the parsed path. It returns an intent
 * for the activity-center path, passes reward-video paths to the reward loader together with the
 * launching intent, and returns null for anything else. Most lifecycle overrides put begin and end
 * page traces around the super call, so the traced span covers the framework work. Separate launch
 * traces are sent at creation, start, resume, restart and stop.
 */
package com.cytavel.advertbundle.business.scheme;

import android.content.Intent;
import android.os.Bundle;

import com.efs.sdk.launch.LaunchManager;
import com.cytavel.advertbundle.business.messagelist.MineMessageActivity;
import com.cytavel.bundlelibrary.scheme.SchemeActivity;
import com.cytavel.rewardad.bridge.RewardAdLoaderActivity;
import com.umeng.pagesdk.PageManger;

public class AdvertSchemeActivity extends SchemeActivity {

    /**
     * The activity-center path must match exactly. Reward paths are recognised by the loader's own
     * check, and the loader receives the full launching intent, not shortUrl.
     */
    @Override
    public Intent resolveIntent(String scheme, String shortUrl) {
        if ("/activity_center".equals(scheme)) {
            return new Intent(this, MineMessageActivity.class);
        } else if (RewardAdLoaderActivity.Companion.isRewardVideoPath(scheme)) {
            return RewardAdLoaderActivity.Companion.createIntentFromUri(this, this.getIntent());
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    protected void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        // This launch trace uses false, unlike the others here, and is sent after super.onResume
        // and the end trace.
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }
}
