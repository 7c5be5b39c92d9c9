package com.cytavel.mapbundle;

public class MapConfigManager {
    public final static class SINGLETON {
        /**
         * One shared instance, created when SINGLETON first loads.
         */
        public final static MapConfigManager instance = new MapConfigManager();

        private SINGLETON() {
        }

        public static MapConfigManager getInstance() {
            return instance;
        }
    }

    public static MapConfigManager getInstance() {
        return SINGLETON.getInstance();
    }


    public MapConfig config = new MapConfig();

    public MapConfig getConfig() {
        return config;
    }

    /**
     * Replaces the config for every caller; null is accepted as is.
     */
    public void setConfig(MapConfig config) {
        this.config = config;
    }

}
