package com.oplus.solleto;

/**
 * Each scalar field indexes the array that shares its prefix. For example,
 * ContentProvider_unavailableValue = 4 reads ContentProvider[4], the last of its five IDs.
 */
public abstract class StyleableResources {
    public static int COUIRadioPreference_iconSrc = 0;
    public static int COUIRadioPreference_iconVisible = 1;
    public static int ContentProvider_activeValue = 0;
    public static int ContentProvider_contentProviderAuthorities = 1;
    public static int ContentProvider_contentProviderValueColumnName = 2;
    public static int ContentProvider_inactiveValue = 3;
    public static int ContentProvider_unavailableValue = 4;
    /**
     * Reordering either array changes which ID each index constant selects.
     */
    public static int[] COUIRadioPreference = {2130969774, 2130969779};
    public static int[] ContentProvider = {2130968615, 2130968958, 2130968959, 2130969790, 2130970568};
}
