package com.fenvatec.library.logger;

import java.util.HashSet;
import java.util.Set;

/**
 * The log tags that a printer has switched on while it writes a block of lines.
 */
public final class TagControl {

    private static final Set<String> enabledTags = new HashSet<>();

    private TagControl() {
    }

    public static synchronized void setEnabled(String tag, boolean enabled) {
        if (enabled) {
            enabledTags.add(tag);
        } else {
            enabledTags.remove(tag);
        }
    }
}
