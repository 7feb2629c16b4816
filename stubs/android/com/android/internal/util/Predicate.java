package com.android.internal.util;

/**
 * Small replacement, built with the app, for the hidden Android interface that Fresco 0.9.0
 * references (ImagePipeline's cache-eviction predicates). It is gone from Android 7+ and so from
 * Robolectric's android-all for SDK 35; Fresco 0.10+ uses its own Predicate instead.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
