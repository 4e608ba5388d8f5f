/*
 * Converts SDK button options into the protobuf button message; the button extras map is the only
 * part it carries over.
 */
package com.oplus.interconnect.share.sdk.data;

import com.oplus.interconnect.share.InternalSharedButtonParams;

public final class ButtonOptionsKt {
    public static final InternalSharedButtonParams toInternalButtonParams(ButtonOptions buttonOptions) {
        return InternalSharedButtonParams.newBuilder()
                .putAllButtonExtras(buttonOptions.getButtonExtras())
                .build();
    }
}
