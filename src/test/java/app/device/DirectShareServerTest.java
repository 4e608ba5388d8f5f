/*
 * Registers a recording DeviceCallbackDispatcher with DirectShareServer under tag 7, then reports
 * one device list change through a registry that holds that same dispatcher, and checks that the
 * dispatcher hears it exactly once.
 */
package app.device;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;

import app.solleto.device.DeviceCallbackDispatcher;
import app.solleto.device.SolletoDeviceHolder;
import com.oplus.solleto.IOplusSolletoCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Device list changes reach the share clients that asked for them. */
@RunWith(RobolectricTestRunner.class)
public class DirectShareServerTest {

    @Test
    public void aRegisteredTagGetsTheListWhileDirectShareIsInactive() {
        List<List<SolletoDeviceHolder>> received = new ArrayList<>();
        // The dispatcher wraps a null client callback, and its override only records each list it
        // is given.
        DeviceCallbackDispatcher callback = new DeviceCallbackDispatcher((IOplusSolletoCallback) null) {
            @Override
            public void notifyDeviceChanged(List<SolletoDeviceHolder> list) {
                received.add(list);
            }
        };
        // The registry handed to onDeviceListChanged maps the same tag 7 that the listener was
        // registered under.
        SparseArray<DeviceCallbackDispatcher> registry = new SparseArray<>();
        registry.put(7, callback);
        List<SolletoDeviceHolder> devices = new ArrayList<>();
        // Nothing is bound, so direct share is inactive.
        DirectShareServer.getInstance().registerListener(callback, 7, devices);

        DirectShareServer.getInstance().onDeviceListChanged(registry, devices);

        // Exactly one delivery is required, so both a missed change and a repeated one fail.
        assertEquals(1, received.size());
    }
}
