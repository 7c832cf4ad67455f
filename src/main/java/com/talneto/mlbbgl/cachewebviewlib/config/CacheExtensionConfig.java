/*
 * Keeps the extensions lower-cased so that lookups ignore case: addExtension("MP3") lets
 * canCache("mp3") pass. A null extension is never cacheable.
 */
package com.talneto.mlbbgl.cachewebviewlib.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The file extensions whose requests are answered from the assets or the cache: static web files
 * (scripts, style sheets, images, fonts, audio) plus the added ones.
 */
public class CacheExtensionConfig {

    private final Set<String> extensions = new HashSet<>(Arrays.asList(
            "js", "css", "png", "jpg", "jpeg", "gif", "webp", "ico", "svg",
            "woff", "woff2", "otf", "eot", "wav"));

    /**
     * Returns this, so additions can be chained.
     */
    public CacheExtensionConfig addExtension(String extension) {
        extensions.add(extension.toLowerCase(Locale.ROOT));
        return this;
    }

    public boolean canCache(String extension) {
        return extension != null && extensions.contains(extension.toLowerCase(Locale.ROOT));
    }
}
