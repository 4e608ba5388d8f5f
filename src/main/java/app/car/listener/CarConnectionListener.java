package app.car.listener;

/**
 * Registered on the extra channel adapter; the adapter turns its car connection and channel
 * events into CarFileShareSdk notifications.
 */
public final class CarConnectionListener {
}
