// Stand-in for flutterboost (com.idlefish.flutterboost), which no registry serves: the members the app calls.
// The Flutter view is not rebuilt: the page shows an empty container and keeps the route it holds.
package com.idlefish.flutterboost.containers;

import android.os.Bundle;
import android.widget.FrameLayout;
import androidx.activity.ComponentActivity;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** An activity that holds one Flutter route: the "url" extra, with getUrlParams() as its arguments. */
public class BoostFlutterActivity extends ComponentActivity {

    /** Route arguments as an intent extra. */
    public static class SerializableMap implements Serializable {
        private Map<String, Object> map;

        public Map<String, Object> getMap() {
            return map;
        }

        public void setMap(Map<String, Object> map) {
            this.map = map;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    public String getContainerUrl() {
        return getIntent().getStringExtra("url");
    }

    public Map<String, Object> getContainerUrlParams() {
        return getUrlParams();
    }

    protected Map<String, Object> getUrlParams() {
        return new HashMap<>();
    }
}
