package com.cytavel.mapbundle;

/**
 * 定位耗时监听器
 */
public interface LocationConsumeTimeListener {
}
