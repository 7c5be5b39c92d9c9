/*
 * Adds a top bar to BaseActivity: during init() it looks up the bar by getTopBarResid() in the
 * layout that BaseActivity.onCreate has already set, and routes its left, right, title and image
 * clicks to overridable hooks. The left action finishes the activity by default, and the other
 * hooks do nothing until a subclass overrides them. When the layout has no such view, topBar stays
 * null and the title and action setters do nothing. Its lifecycle overrides wrap the superclass
 * calls in the same page-trace calls BaseActivity makes.
 */
package com.cytavel.bundlelibrary.business.activity;

import android.os.Bundle;

import com.efs.sdk.launch.LaunchManager;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.hellobikeatlas.R;
import com.umeng.pagesdk.PageManger;

/**
 * 带有顶部bar的基础Activity
 *
 */
public abstract class BaseBackActivity extends BaseActivity {

    /**
     * Null before init() runs or when the layout has no view with the top bar id.
     */
    protected TopBar topBar;

    /**
     * Override to look up the bar under a different view id.
     */
    public int getTopBarResid() {
        return R.id.top_bar;
    }

    public TopBar getTopBar() {
        return topBar;
    }

    @Override
    protected void init() {
        super.init();
        // The lookup works because BaseActivity.onCreate calls init() after setContentView; the
        // cast throws ClassCastException if the id belongs to a view that is not a TopBar.
        topBar = (TopBar) findViewById(getTopBarResid());

        if (topBar != null) {
            topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
                @Override
                public void onAction() {
                    onLeftAction();
                }
            });
            topBar.setOnRightActionClickListener(new TopBar.OnRightActionClickListener() {
                @Override
                public void onAction() {
                    onRightAction();
                }
            });
            topBar.setOnTitleClickListener(new TopBar.OnTitleClickListener() {
                @Override
                public void onTitleClick() {
                    onTitleAction();
                }
            });
            topBar.setOnRightImgActionClickListener(new TopBar.OnRightImgActionClickListener() {
                @Override
                public void onAction() {
                    onRightImgAction();
                }
            });
            topBar.setOnRightOtherImgClickListener(new TopBar.OnRightOtherImgClickListener() {
                @Override public void onAction() {
                    onRightOtherImgClick();
                }
            });
        }
    }

    /**
     * Each traced callback here wraps BaseActivity's override, which records the same trace names,
     * so every such event is recorded twice, once outside and once inside.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    /**
     * Default back behaviour closes the screen, which also runs BaseActivity's finish transition.
     */
    protected void onLeftAction() {
        finish();
    }

    protected void onRightAction() {
    }

    protected void onTitleAction() {
    }

    protected void onRightImgAction() {
    }

    protected void onRightOtherImgClick() {}

    /**
     * Like the two setters below, this does nothing when there is no top bar.
     */
    public void setTitle(String title) {
        if (topBar != null) {
            topBar.setTitle(title);
        }
    }

    public void setRightAction(String text) {
        if (topBar != null) {
            topBar.setRightAction(text);
        }
    }

    public void setTitleImage(int res) {
        if (topBar != null) {
            topBar.setTitleImage(res);
        }
    }

    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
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
        LaunchManager.onTracePage(this, "page_onResume", false);
    }
}
