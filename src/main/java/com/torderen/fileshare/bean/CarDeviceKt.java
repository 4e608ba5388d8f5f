package com.torderen.fileshare.bean;

import com.torderen.extrachannel.bean.Device;

public final class CarDeviceKt {

    /**
     * 将Device转换成CarDevice并返回CarDevice
     */
    public static final CarDevice toCarDevice(final Device self) {
        // A null device maps to null instead of throwing, so callers must check the result.
        if (self == null) {
            return null;
        }
        return new CarDevice(self.getId(), self.getName(), self.getIconLight(), self.getIconDark());
    }
}
