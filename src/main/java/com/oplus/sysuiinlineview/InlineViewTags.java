package com.oplus.sysuiinlineview;

public abstract class InlineViewTags {
    /**
     * Not final, so callers read the current value at run time instead of a copy inlined when
     * compiled.
     */
    public static int inline_view_tag_category = 2131296595;
}
