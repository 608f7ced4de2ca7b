/*
 * Read-only access to long values by key, with a presence check.
 */
package com.galretix.bear.zijun.store;

public interface KeyValueStore {
    long getLong(String key);

    boolean contains(String key);
}
