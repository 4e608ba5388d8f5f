// Stand-in for the card service SDK (com.oplus.pantanal.seedling, another program): the places
// where the card service shows a card.
package com.oplus.pantanal.seedling.bean;

public enum SeedlingHostEnum {
    StatusBar("com.android.systemui", "status bar capsule and panel");

    private final String pkg;
    private final String desc;

    SeedlingHostEnum(String pkg, String desc) {
        this.pkg = pkg;
        this.desc = desc;
    }

    public String getPkg() {
        return pkg;
    }

    public String getDesc() {
        return desc;
    }

    /** Every host of this stand-in is served. */
    public boolean isSupportHost() {
        return true;
    }
}
