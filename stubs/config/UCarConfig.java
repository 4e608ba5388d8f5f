// Stand-in for the car extra-channel SDK's configuration (the car side's library, not served by
// any registry): which side this process is and where the car's entry provider and channel
// service are found.
package config;

public final class UCarConfig {
    /** True inside the car's own app; the phone SDK sets it false at init. */
    public static volatile boolean isCarSide = true;
    /** Authority URI of the car app's entry provider (running mode, connection, channel support). */
    public static volatile String providerUri = "content://com.oplus.ocar.OCarEntryProvider";
    /** Action of the car app's extra channel service that the phone binds to. */
    public static volatile String extraChannelAction = "com.oplus.ocar.action.CAR_EXTRA_CHANNEL";

    private UCarConfig() {
    }
}
