package com.oplus.solleto;

/**
 * IDs are consecutive except that 2131951620 is skipped between keep and settings_preferences.
 */
public abstract class XmlResources {
    public static int accessoryservices = 2131951616;
    public static int entrance_config = 2131951617;
    public static int file_paths = 2131951618;
    public static int keep = 2131951619;
    public static int settings_preferences = 2131951621;
    public static int shortcuts = 2131951622;
    public static int tile_parser = 2131951623;
}
