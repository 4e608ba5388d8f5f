package app.share;

/** The name SolletoStatisticsHelper uses for DeviceUtil. */
public abstract class DeviceUtils extends DeviceUtil {
}
