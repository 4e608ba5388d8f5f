// Stand-in for the card service SDK (com.oplus.pantanal.seedling, another program): a card as
// the card service hands it to the app's provider. It travels in a Bundle.
package com.oplus.pantanal.seedling.bean;

import android.os.Bundle;

/**
 * The stub's fromBundle() gives null unless the instance-id key is present; a missing service id
 * then reads as null and a missing version as 0, and toBundle() writes the same three keys back.
 */
public final class SeedlingCard {
    private static final String KEY_SERVICE_ID = "seedling_service_id";
    private static final String KEY_INSTANCE_ID = "seedling_service_instance_id";
    private static final String KEY_UPK_VERSION = "seedling_upk_version_code";

    private final String serviceId;
    private final String serviceInstanceId;
    private final long upkVersionCode;

    public SeedlingCard(String serviceId, String serviceInstanceId, long upkVersionCode) {
        this.serviceId = serviceId;
        this.serviceInstanceId = serviceInstanceId;
        this.upkVersionCode = upkVersionCode;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceInstanceId() {
        return serviceInstanceId;
    }

    public long getUpkVersionCode() {
        return upkVersionCode;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SERVICE_ID, serviceId);
        bundle.putString(KEY_INSTANCE_ID, serviceInstanceId);
        bundle.putLong(KEY_UPK_VERSION, upkVersionCode);
        return bundle;
    }

    public static SeedlingCard fromBundle(Bundle bundle) {
        if (bundle == null || !bundle.containsKey(KEY_INSTANCE_ID)) {
            return null;
        }
        return new SeedlingCard(bundle.getString(KEY_SERVICE_ID), bundle.getString(KEY_INSTANCE_ID),
                bundle.getLong(KEY_UPK_VERSION));
    }

    @Override
    public String toString() {
        return "SeedlingCard(" + serviceId + ", " + serviceInstanceId + ", " + upkVersionCode + ")";
    }
}
