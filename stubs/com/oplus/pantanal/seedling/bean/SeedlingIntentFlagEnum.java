// Stand-in for the card service SDK (com.oplus.pantanal.seedling, another program): what a
// seedling intent asks the card service to do.
package com.oplus.pantanal.seedling.bean;

public enum SeedlingIntentFlagEnum {
    START(1),
    END(2);

    private final int flag;

    SeedlingIntentFlagEnum(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
