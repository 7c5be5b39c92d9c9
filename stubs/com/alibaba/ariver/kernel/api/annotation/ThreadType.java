// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the members the app calls.
package com.alibaba.ariver.kernel.api.annotation;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The thread an extension method runs on. */
@Retention(RetentionPolicy.RUNTIME)
public @interface ThreadType {
    ExecutorType value();
}
