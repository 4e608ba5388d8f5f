package com.oplus.pantaconnect.sdk

/**
 * Device classes the connection service reports. The numbers are the major classes that travel
 * in its messages (see MAJOR_CLASS_* in ConnectionServiceClientsImpl).
 */
enum class DeviceType(val type: Int) {
    ALL(0),
    SMART_WATCH(1),
    TWS_HEADPHONES(3),
    NECK_MOUNTED_HEADPHONES(4),
    TV(5),
    PC(6),
    BRACELET(7),
    PHONE(8),
    PAD(10),
    MACBOOK(11),
    IMAC(12),
    IPHONE(13),
    APPLE_WATCH(14),
    UNSPECIFIED(-82);
}

fun Int.toDeviceType(): DeviceType = DeviceType.entries.firstOrNull { it.type == this } ?: DeviceType.UNSPECIFIED
