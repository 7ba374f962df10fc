package com.pridano.jianyi;

/**
 * Changing a key's string orphans the value already stored under it.
 */
public class Constants {
    /** Preference key of the version for which the update check last found nothing new. */
    public static final String PREFERENCE_OLD_VERSION = "old_version";
}
