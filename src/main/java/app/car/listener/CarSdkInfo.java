package app.car.listener;

/**
 * What the SDK hands the extra channel adapter at init (the phone side of the file share).
 */
public final class CarSdkInfo {
}
