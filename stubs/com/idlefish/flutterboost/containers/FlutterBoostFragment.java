// Stand-in for flutterboost (com.idlefish.flutterboost), which no registry serves: the members the app calls.
// The Flutter view is not rebuilt: the fragment shows an empty container and keeps the route it holds.
package com.idlefish.flutterboost.containers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import java.util.HashMap;
import java.util.Map;

/** A fragment that holds one Flutter route: the "url" argument, with getUrlParams() as its arguments. */
public class FlutterBoostFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public String getContainerUrl() {
        return getArguments() == null ? null : getArguments().getString("url");
    }

    public Map<String, Object> getUrlParams() {
        return new HashMap<>();
    }

    /** The system back: the route's page is closed. */
    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
