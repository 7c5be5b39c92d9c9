/*
 * Base activity that wraps the context through SystemUtils and brackets lifecycle callbacks with
 * trace calls. LaunchManager marks single page events, while PageManger begin/end pairs surround
 * the super calls. onRestart and onStop only mark launch events, and onDestroy adds nothing.
 * Subclasses also inherit hideKeyboard.
 */
package com.cytavel.allpay.base;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.efs.sdk.launch.LaunchManager;
import com.cytavel.allpay.utils.SystemUtils;
import com.umeng.pagesdk.PageManger;

/**
 * 公共Activity
 */
public abstract class AllPayAbstractFragmentActivity extends AppCompatActivity {

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(
                INPUT_METHOD_SERVICE);
        // Nothing happens when no view has focus, since the window token comes from the focused
        // view.
        if (getCurrentFocus() != null) {
            // HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly showing.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping before super makes the wrapped context the activity's base context.
        super.attachBaseContext(SystemUtils.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //efs start
        LaunchManager.onTracePage(this, "page_onCreate", true);
        //UM start
        PageManger.onTracePageBegin(this, "onCreate", true);
        // Begin is called before super and end after it, so the traced span covers the framework's
        // work for this callback.
        super.onCreate(savedInstanceState);
        //UM end
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        //UM start
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        //UM end
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    protected void onRestart() {
        //efs start
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        //UM start
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        //UM end
        PageManger.onTracePageEnd(this, "onResume", true);

        //efs start
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //在onSaveInstanceState()里面，我们不会调用super()
    }

    @Override
    protected void onStart() {
        //efs start
        LaunchManager.onTracePage(this, "page_onStart", true);
        //UM start
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        //UM end
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    protected void onStop() {
        //efs start
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }
}
