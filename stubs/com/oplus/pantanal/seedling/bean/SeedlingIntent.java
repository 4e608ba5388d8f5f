// Stand-in for the card service SDK (com.oplus.pantanal.seedling, another program): a request
// to the card service to start or end the card of a business action.
package com.oplus.pantanal.seedling.bean;

import org.json.JSONObject;

public final class SeedlingIntent {
    private final String action;
    private final SeedlingIntentFlagEnum flag;
    private final JSONObject extra;

    public SeedlingIntent(String action, SeedlingIntentFlagEnum flag, JSONObject extra) {
        this.action = action;
        this.flag = flag;
        this.extra = extra;
    }

    public SeedlingIntent(String action, SeedlingIntentFlagEnum flag) {
        this(action, flag, null);
    }

    public String getAction() {
        return action;
    }

    public SeedlingIntentFlagEnum getFlag() {
        return flag;
    }

    public JSONObject getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "SeedlingIntent(" + action + ", " + flag + ", " + extra + ")";
    }
}
