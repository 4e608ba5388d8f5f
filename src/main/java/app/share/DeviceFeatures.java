package app.share;

/**
 * The former name of {@link DeviceUtil}: its callers reach the same static members through it.
 */
public abstract class DeviceFeatures extends DeviceUtil {
}
