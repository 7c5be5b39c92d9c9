/*
 * Configures the map bundle: the walking-route overlay style, the map style ID read from app
 * metadata, and whether mock locations are allowed.
 */
package com.cytavel.atlas.application.task.asyn;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.MetaDataUtils;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.mapbundle.MapConfig;
import com.cytavel.mapbundle.MapConfigManager;
import com.cytavel.mapbundle.overlay.WalkOverlayStyleManager;
import com.cytavel.startup.task.Task;

public class MapTask extends Task {

    private final boolean isRelease;

    public MapTask(boolean isRelease) {
        this.isRelease = isRelease;
    }

    @Override
    public void run() {
        initMap();
    }

    private void initMap() {
        // Walking routes are drawn without texture, 10.0f wide, in the color_walk_route color.
        WalkOverlayStyleManager.getInstance()
                .setUseTexture(false)
                .setWidth(10.0f)
                .setColor(ContextCompat.getColor(mContext, R.color.color_walk_route));

        MapConfig mapConfig = new MapConfig();
        mapConfig.setValue(MetaDataUtils.getMetaDataInApp("MAP_STYLE_ID_KEY"));
        MapConfigManager.getInstance().setConfig(mapConfig);

        // Mock locations are enabled on non-release builds and disabled on release builds.
        LocationManager.getInstance().setMockEnable(!isRelease);
    }
}
