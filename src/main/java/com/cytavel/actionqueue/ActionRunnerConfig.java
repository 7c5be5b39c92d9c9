package com.cytavel.actionqueue;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * How the queue runs its actions: on which executor, and how many at the same time.
 */
public class ActionRunnerConfig {

    final Executor executor;
    final int maxRunningCount;

    private ActionRunnerConfig(Builder builder) {
        this.executor = builder.executor != null ? builder.executor : Executors.newCachedThreadPool();
        this.maxRunningCount = Math.max(builder.maxRunningCount, 1);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private Executor executor;
        private int maxRunningCount = 1;

        public Builder executor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public Builder maxRunningCount(int maxRunningCount) {
            this.maxRunningCount = maxRunningCount;
            return this;
        }

        public ActionRunnerConfig build() {
            return new ActionRunnerConfig(this);
        }
    }
}
