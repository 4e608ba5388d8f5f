package com.oplus.sysuiinlineview;

public abstract class InlineViewResources {
    /**
     * Not final, so each use reads the value at run time rather than a compiled-in copy.
     */
    public static int sys_inline_view_preview = 2131755536;
    public static int sys_inline_view_surface = 2131755537;
}
