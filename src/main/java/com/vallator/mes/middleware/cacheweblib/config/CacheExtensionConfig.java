package com.vallator.mes.middleware.cacheweblib.config;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The file extensions the web cache handles. Static resources (scripts, styles, pictures, fonts)
 * are cached by default and kept even when the server gives no caching rule; extensions the app
 * adds (e.g. "json") are data, cached only as the server's own headers allow.
 */
public class CacheExtensionConfig {

    private final Set<String> staticExtensions = new HashSet<>();
    private final Set<String> addedExtensions = new HashSet<>();

    public CacheExtensionConfig() {
        String[] defaults = {"js", "css", "png", "jpg", "jpeg", "gif", "webp", "bmp", "ico", "svg",
                "woff", "woff2", "ttf", "otf", "eot", "swf"};
        for (String extension : defaults) {
            staticExtensions.add(extension);
        }
    }

    public CacheExtensionConfig addExtension(String extension) {
        extension = normalize(extension);
        // A static extension is never also added, so the sets stay apart and a static one keeps
        // its default max-age.
        if (!staticExtensions.contains(extension)) {
            addedExtensions.add(extension);
        }
        return this;
    }

    public CacheExtensionConfig removeExtension(String extension) {
        // Removes from both sets. To treat a default static extension as data, remove it and then
        // add it.
        extension = normalize(extension);
        staticExtensions.remove(extension);
        addedExtensions.remove(extension);
        return this;
    }

    public boolean isStatic(String extension) {
        return staticExtensions.contains(normalize(extension));
    }

    public boolean isAdded(String extension) {
        return addedExtensions.contains(normalize(extension));
    }

    private static String normalize(String extension) {
        if (extension == null) {
            return "";
        }
        extension = extension.trim().toLowerCase(Locale.ROOT);
        // " .JSON" becomes "json", so callers may pass either form.
        return extension.startsWith(".") ? extension.substring(1) : extension;
    }
}
