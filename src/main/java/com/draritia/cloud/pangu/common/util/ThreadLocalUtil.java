/*
 * Holds one context map per thread; get returns null on a thread until set has stored a map on
 * that same thread.
 */
package com.draritia.cloud.pangu.common.util;

import java.util.Map;

public class ThreadLocalUtil {
    private static final ThreadLocal<Map<String, Object>> CONTEXT = new ThreadLocal<>();

    public static Map<String, Object> get() {
        return CONTEXT.get();
    }

    public static void set(Map<String, Object> context) {
        CONTEXT.set(context);
    }
}
