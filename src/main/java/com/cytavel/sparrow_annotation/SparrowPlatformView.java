package com.cytavel.sparrow_annotation;

/**
 * A platform view that the Sparrow (Flutter) container can show. Its classes are registered
 * through HLPlatformServiceLoader; while any is registered, DateTimeInitTask leaves the JodaTime
 * set-up to later.
 */
public interface SparrowPlatformView {
}
