/*
 * Chosen through the interceptor's Builder, where NORMAL is the default.
 */
package com.talneto.mlbbgl.cachewebviewlib;

/**
 * NORMAL follows HTTP's caching headers; FORCE answers stored files without asking the server and
 * stores every fetched file.
 */
public enum CacheType {
    NORMAL, FORCE
}
