package com.cytavel.map.maps.model;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.wrappers.gaode.CircleWrapper;

import javax.annotation.Nonnull;

/**
 * 圆形覆盖物
 */
public final class Circle {

    private final CircleWrapper wrapper;

    public Circle(@Nonnull CircleWrapper wrapper) {
        Preconditions.checkNotNull(wrapper, "wrapper不能为null。");
        this.wrapper = wrapper;
        this.wrapper.setHost(this);
    }
}
