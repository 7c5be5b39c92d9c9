package com.cytavel.apm.proto;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The APM report models. Only the start-up model is used: named time metrics, in milliseconds.
 */
public final class Model {

    private Model() {
    }

    public static final class StartupModel {

        private final Map<String, Float> timeMetric;

        private StartupModel(Map<String, Float> timeMetric) {
            this.timeMetric = Collections.unmodifiableMap(new LinkedHashMap<>(timeMetric));
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public Map<String, Float> getTimeMetricMap() {
            return timeMetric;
        }

        public static final class Builder {

            private final Map<String, Float> timeMetric = new LinkedHashMap<>();

            public Builder putTimeMetric(String key, float value) {
                timeMetric.put(key, value);
                return this;
            }

            public StartupModel build() {
                return new StartupModel(timeMetric);
            }
        }
    }
}
