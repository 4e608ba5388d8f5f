/*
 * Shadows Android's Bluetooth LE classes so two programs in one Robolectric JVM can scan,
 * advertise and talk GATT to each other. State is held in static maps: encoded adverts by
 * callback, open GATT servers by phone address, pending requests by id, live client links, and one
 * single-thread executor per phone standing in for its binder thread. Advertiser encodes what a
 * phone advertises, and a scheduled task turns those bytes into scan results for the other phone.
 * Device.connectGatt links a Gatt shadow to the server of the target address. A read or write goes
 * through begin, the server's request callback, Server.sendResponse and Gatt.answer back to the
 * client callback.
 */
package p2p;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothGattServer;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowBluetoothManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

/**
 * Android's Bluetooth LE between phone A (the test's class loader) and phone B (SecondPhone), which
 * share one adapter: each phone is known by the class loader of its objects (callbacks) or, for
 * the adapter's own name and address, of the code that asks. What a phone advertises reaches the
 * other's scans as Android's scan records, every 200 ms on the main looper; a GATT client of the
 * other's address talks to that phone's GATT server, one operation at a time, each side's
 * callbacks on its own binder thread. A GATT server takes its services one at a time.
 */
public final class Air {
    /**
     * Phone A's address; phoneOf and caller fall back to it for anything not loaded by
     * SecondPhone.loader.
     */
    public static final String A = "00:11:22:33:44:55";
    public static final String B = "11:22:33:44:55:66";
    /**
     * Encoded advertising data plus scan response per callback, present from a started advert
     * until stopAdvertising.
     */
    private static final Map<AdvertiseCallback, byte[]> ADVERTS = new ConcurrentHashMap<>();
    /**
     * The GATT server each phone last opened, keyed by its address; a second openGattServer from
     * the same phone replaces the first.
     */
    private static final Map<String, BluetoothGattServer> SERVERS = new ConcurrentHashMap<>();
    /**
     * Request id to the client link awaiting sendResponse; ids come from one counter, so they are
     * unique across both phones.
     */
    private static final Map<Integer, Gatt> PENDING = new ConcurrentHashMap<>();
    /**
     * Plain list, so every access synchronizes on the list itself.
     */
    private static final List<Gatt> LINKS = new ArrayList<>();
    /**
     * One single-thread daemon executor per phone, so each phone's callbacks run one at a time and
     * in the order posted.
     */
    private static final Map<String, ExecutorService> BINDER = new ConcurrentHashMap<>();
    private static final AtomicInteger REQUESTS = new AtomicInteger();
    /**
     * Bluetooth calls a GATT client back before connectGatt returns: connectGatt returns once the
     * client's first request has started (or after 2 s).
     */
    public static volatile boolean answersFirst;

    static {
        // Starts when the class is initialized; deliverAdverts is posted to the main looper, so
        // scan results only arrive while that looper's work is run, and the daemon thread does not
        // keep the JVM alive.
        Executors.newSingleThreadScheduledExecutor(daemon("air")).scheduleWithFixedDelay(
                () -> new Handler(Looper.getMainLooper()).post(Air::deliverAdverts), 200, 200, TimeUnit.MILLISECONDS);
    }

    private Air() {
    }

    /** The phone whose program made the object. */
    static String phoneOf(Object object) {
        // Until SecondPhone.loader is set, every object counts as phone A.
        return SecondPhone.loader != null && object.getClass().getClassLoader() == SecondPhone.loader ? B : A;
    }

    /** The phone whose program runs the calling code. */
    static String caller() {
        ClassLoader b = SecondPhone.loader;
        // One frame of B's loader anywhere on the stack makes the caller B.
        return b != null && StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .walk(frames -> frames.anyMatch(f -> f.getDeclaringClass().getClassLoader() == b)) ? B : A;
    }

    static BluetoothDevice device(String address) {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    /** Runs on the phone's binder thread, as the Bluetooth service calls an app back. */
    static void on(String phone, Runnable call) {
        // Created on first use for a phone and reused afterwards.
        BINDER.computeIfAbsent(phone, p -> Executors.newSingleThreadExecutor(daemon(p + " binder"))).execute(call);
    }

    static ThreadFactory daemon(String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }

    static String uuid(BluetoothGattCharacteristic characteristic) {
        // Characters 4 to 8 of the UUID string, such as "fff1" from
        // "0000fff1-0000-1000-8000-00805f9b34fb"; used only in log lines.
        return characteristic.getUuid().toString().substring(4, 8);
    }

    /** Each phone's advertisements to the other phone's scans whose filters they match. */
    private static void deliverAdverts() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A disabled adapter delivers no scan results at all.
        if (!adapter.isEnabled()) {
            return;
        }
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
            for (Map.Entry<AdvertiseCallback, byte[]> advert : ADVERTS.entrySet()) {
                String owner = phoneOf(advert.getKey());
                // Scans without a callback are skipped, and a phone never hears its own adverts.
                if (scan.scanCallback() == null || owner.equals(phoneOf(scan.scanCallback()))) {
                    continue;
                }
                // parseFromBytes is hidden API, so it is reached by reflection; the scan record is
                // Android's own parse of the encoded bytes.
                ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                        ReflectionHelpers.ClassParameter.from(byte[].class, advert.getValue()));
                ScanResult result = new ScanResult(device(owner), record, -40, System.nanoTime());
                // An empty filter list accepts every advert; otherwise any one matching filter
                // does.
                if (scan.scanFilters().isEmpty() || scan.scanFilters().stream().anyMatch(f -> f.matches(result))) {
                    // Callback type 1 is ScanSettings.CALLBACK_TYPE_ALL_MATCHES.
                    scan.scanCallback().onScanResult(1, result);
                }
            }
        }
    }

    /** The AD structures Android sends for the data: flags, service UUIDs, service data, name. */
    static void record(ByteArrayOutputStream out, AdvertiseData data, boolean flags) {
        if (flags) {
            // The flags structure with value 0x06: LE general discoverable, BR/EDR not supported.
            field(out, 0x01, new byte[] {0x06});
        }
        // A null AdvertiseData, such as an absent scan response, adds nothing beyond the flags.
        if (data == null) {
            return;
        }
        ByteArrayOutputStream short16 = new ByteArrayOutputStream();
        ByteArrayOutputStream long128 = new ByteArrayOutputStream();
        for (ParcelUuid uuid : data.getServiceUuids()) {
            (id(uuid).length == 2 ? short16 : long128).writeBytes(id(uuid));
        }
        if (short16.size() > 0) {
            field(out, 0x03, short16.toByteArray());
        }
        if (long128.size() > 0) {
            field(out, 0x07, long128.toByteArray());
        }
        for (Map.Entry<ParcelUuid, byte[]> entry : data.getServiceData().entrySet()) {
            // Service data is one field holding the UUID followed by the value, typed 0x16 for
            // 16-bit and 0x21 for 128-bit UUIDs.
            field(out, id(entry.getKey()).length == 2 ? 0x16 : 0x21, id(entry.getKey()), entry.getValue());
        }
        if (data.getIncludeDeviceName()) {
            // The name comes from the Adapter shadow, so it is the name of the phone whose code is
            // advertising.
            field(out, 0x09, BluetoothAdapter.getDefaultAdapter().getName().getBytes());
        }
    }

    /** The UUID as sent: 16-bit when on the Bluetooth base UUID, else 128-bit, little-endian. */
    private static byte[] id(ParcelUuid uuid) {
        UUID u = uuid.getUuid();
        // Least significant long first, each little-endian; for
        // 0000180f-0000-1000-8000-00805f9b34fb, bytes 8 to 15 are 00 10 00 00 0f 18 00 00.
        ByteBuffer bytes = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(u.getLeastSignificantBits()).putLong(u.getMostSignificantBits());
        // On the base UUID only bits 32 to 47 may vary; the mask keeps the top 16 bits, so a
        // 32-bit UUID fails this test and is sent in 128-bit form.
        boolean base = u.getLeastSignificantBits() == 0x800000805F9B34FBL && (u.getMostSignificantBits() & 0xFFFF0000FFFFFFFFL) == 0x1000L;
        // Bytes 12 and 13 hold bits 32 to 47 little-endian: 0f 18 in the example above, that is
        // 0x180F.
        return base ? new byte[] {bytes.get(12), bytes.get(13)} : bytes.array();
    }

    private static void field(ByteArrayOutputStream out, int type, byte[]... parts) {
        // The length byte counts the type byte and the data but not itself, so the flags field is
        // 02 01 06.
        out.write(1 + Arrays.stream(parts).mapToInt(p -> p.length).sum());
        out.write(type);
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
    }

    /** Each phone's adapter answers with that phone's name and address. */
    @Implements(BluetoothAdapter.class)
    public static class Adapter extends ShadowBluetoothAdapter {
        @Implementation
        protected String getName() {
            return B.equals(caller()) ? "Phone B" : "Phone A";
        }

        @Implementation
        protected String getAddress() {
            return caller();
        }
    }

    /** What each phone's program advertises, kept by its callback until stopped. */
    @Implements(BluetoothLeAdvertiser.class)
    public static class Advertiser extends ShadowBluetoothLeAdvertiser {
        @RealObject
        BluetoothLeAdvertiser real;

        @Implementation
        protected void startAdvertising(AdvertiseSettings settings, AdvertiseData data, AdvertiseData response, AdvertiseCallback callback) {
            // Direct calls run Android's real method, so its own callback bookkeeping and results
            // happen as usual.
            AdvertiserReflector direct = Reflector.reflector(AdvertiserReflector.class, real);
            direct.startAdvertising(settings, data, response, callback);
            // Recorded only when the real call left the callback in mLegacyAdvertisers.
            if (direct.getLegacyAdvertisers().containsKey(callback)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Flags go only into connectable and discoverable advertising data, never into the
                // scan response; both are concatenated into one record.
                record(out, data, settings.isConnectable() && settings.isDiscoverable());
                record(out, response, false);
                ADVERTS.put(callback, out.toByteArray());
            }
        }

        @Implementation
        protected void stopAdvertising(AdvertiseCallback callback) {
            // Once removed, deliverAdverts no longer reports this advert.
            ADVERTS.remove(callback);
            Reflector.reflector(AdvertiserReflector.class, real).stopAdvertising(callback);
        }
    }

    @ForType(BluetoothLeAdvertiser.class)
    interface AdvertiserReflector {
        @Direct
        void startAdvertising(AdvertiseSettings settings, AdvertiseData data, AdvertiseData response, AdvertiseCallback callback);

        @Direct
        void stopAdvertising(AdvertiseCallback callback);

        @Accessor("mLegacyAdvertisers")
        Map<AdvertiseCallback, ?> getLegacyAdvertisers();
    }

    /** The GATT server a phone opens is the one clients of its address reach. */
    @Implements(BluetoothManager.class)
    public static class Manager extends ShadowBluetoothManager {
        @Implementation(minSdk = 31)
        protected BluetoothGattServer openGattServer(Context context, BluetoothGattServerCallback callback, int transport, boolean eatt) {
            BluetoothGattServer server = super.openGattServer(context, callback, transport, eatt);
            // Keyed by the phone that owns the callback, which is the address clients connect to.
            SERVERS.put(phoneOf(callback), server);
            return server;
        }
    }

    /** A GATT client connects to the GATT server of the phone with the device's address. */
    @Implements(BluetoothDevice.class)
    public static class Device extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback, int transport) {
            BluetoothGatt gatt = super.connectGatt(context, autoConnect, callback, transport);
            Gatt link = Shadow.extract(gatt);
            // open posts connection callbacks to binder threads, so they may run before
            // connectGatt returns.
            link.open(phoneOf(callback));
            try {
                // Waits up to 2 s for the first successful begin; a timeout is only logged.
                if (answersFirst && !link.asked.await(2, TimeUnit.SECONDS)) {
                    Log.w("Air", "GATT client made no request before connectGatt returned");
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag that await cleared.
                Thread.currentThread().interrupt();
            }
            return gatt;
        }
    }

    /** A phone's GATT client of another phone's server. */
    @Implements(BluetoothGatt.class)
    public static class Gatt extends ShadowBluetoothGatt {
        @RealObject
        BluetoothGatt gatt;
        /**
         * Address of the phone that owns the client callback.
         */
        String client;
        /**
         * Stays null when the target phone had no server at connect time.
         */
        BluetoothGattServer server;
        volatile boolean connected;
        /**
         * Set while one read or write awaits its answer; cleared by answer and drop.
         */
        volatile boolean busy;
        /**
         * The pending request's characteristic and kind, read only while busy.
         */
        BluetoothGattCharacteristic request;
        boolean reading;
        final List<BluetoothGattService> services = new ArrayList<>();
        /**
         * Characteristic UUIDs the client enabled; notifications for any other UUID are logged but
         * not delivered.
         */
        final Set<UUID> notified = ConcurrentHashMap.newKeySet();
        /**
         * Released by the first successful begin; connectGatt may wait on it.
         */
        final CountDownLatch asked = new CountDownLatch(1);

        void open(String client) {
            this.client = client;
            // Looked up by the address of the device being connected to; with no server there, the
            // client gets status 133 and no link is added.
            server = SERVERS.get(gatt.getDevice().getAddress());
            if (server == null) {
                on(client, () -> getGattCallback().onConnectionStateChange(gatt, 133, BluetoothGatt.STATE_DISCONNECTED));
                return;
            }
            connected = true;
            synchronized (LINKS) {
                LINKS.add(this);
            }
            // Server and client are told on their own phones' binder threads, so the order between
            // the two callbacks is not fixed.
            on(serverPhone(), () -> serverCallback().onConnectionStateChange(device(client), 0, BluetoothGatt.STATE_CONNECTED));
            on(client, () -> getGattCallback().onConnectionStateChange(gatt, 0, BluetoothGatt.STATE_CONNECTED));
        }

        String serverPhone() {
            return gatt.getDevice().getAddress();
        }

        BluetoothGattServerCallback serverCallback() {
            return ((ShadowBluetoothGattServer) Shadow.extract(server)).getGattServerCallback();
        }

        /** The server's service as the client discovers it: a copy, with values of its own. */
        @Implementation
        protected boolean discoverServices() {
            if (!connected) {
                return false;
            }
            on(client, () -> {
                // Rebuilt on each discovery from the server's current services; copied
                // characteristics keep UUID, properties and permissions, and descriptors keep UUID
                // and permissions, but no values are shared with the server.
                services.clear();
                for (BluetoothGattService s : server.getServices()) {
                    BluetoothGattService copy = new BluetoothGattService(s.getUuid(), s.getType());
                    for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                        BluetoothGattCharacteristic cc = new BluetoothGattCharacteristic(c.getUuid(), c.getProperties(), c.getPermissions());
                        for (BluetoothGattDescriptor d : c.getDescriptors()) {
                            cc.addDescriptor(new BluetoothGattDescriptor(d.getUuid(), d.getPermissions()));
                        }
                        copy.addCharacteristic(cc);
                    }
                    services.add(copy);
                }
                getGattCallback().onServicesDiscovered(gatt, 0);
            });
            return true;
        }

        @Implementation
        protected List<BluetoothGattService> getServices() {
            // A copy, so callers cannot change the discovered list.
            return new ArrayList<>(services);
        }

        @Implementation
        protected BluetoothGattService getService(UUID uuid) {
            return services.stream().filter(s -> s.getUuid().equals(uuid)).findFirst().orElse(null);
        }

        @Implementation
        protected boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
            if (enable) {
                notified.add(characteristic.getUuid());
            } else {
                notified.remove(characteristic.getUuid());
            }
            // The notification set changes either way; the result is true only for a
            // characteristic attached to a service.
            return characteristic.getService() != null;
        }

        /** Starts a request: its id, or minus Android's status (busy while one is pending). */
        private synchronized int begin(BluetoothGattCharacteristic characteristic, boolean read) {
            // Negated statuses: readCharacteristic turns any negative result into false,
            // writeCharacteristic returns 4 or 201.
            if (!connected) {
                return -4;
            }
            if (busy) {
                Log.w("Air", "GATT " + (read ? "read " : "write ") + uuid(characteristic) + " refused: " + uuid(request) + " pending");
                return -201;
            }
            busy = true;
            // Counting down a latch already at zero has no effect, so only the first request
            // matters.
            asked.countDown();
            request = characteristic;
            reading = read;
            int id = REQUESTS.incrementAndGet();
            PENDING.put(id, this);
            return id;
        }

        private BluetoothGattCharacteristic onServer(BluetoothGattCharacteristic characteristic) {
            // Maps the client's copy to the server's own characteristic by service UUID and
            // characteristic UUID.
            return server.getService(characteristic.getService().getUuid()).getCharacteristic(characteristic.getUuid());
        }

        @Implementation
        protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
            // Characteristics without the read property are refused before any request state is
            // touched.
            if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0) {
                return false;
            }
            int id = begin(characteristic, true);
            if (id < 0) {
                return false;
            }
            Log.d("Air", "GATT read " + uuid(characteristic) + " of " + serverPhone());
            // Always asks for offset 0.
            on(serverPhone(), () -> serverCallback().onCharacteristicReadRequest(device(client), id, 0, onServer(characteristic)));
            return true;
        }

        @Implementation
        protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
            // True only when the newer overload returns status 0; it uses the value and write type
            // stored on the characteristic.
            return writeCharacteristic(characteristic, characteristic.getValue(), characteristic.getWriteType()) == 0;
        }

        @Implementation(minSdk = 33)
        protected int writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value, int writeType) {
            if ((characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
                // Refused with 200, without starting a request, when neither write property is
                // set.
                return 200;
            }
            int id = begin(characteristic, false);
            if (id < 0) {
                return -id;
            }
            Log.d("Air", "GATT write " + uuid(characteristic) + " to " + serverPhone() + ": " + new String(value));
            // Only the default write type waits for the server's response; a no-response write is
            // answered at once with status 0, so a later sendResponse for its id finds nothing
            // pending.
            boolean response = writeType == BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
            // Cloned, so later changes to the caller's array do not alter the bytes in flight.
            byte[] sent = value.clone();
            // Never a prepared write, always at offset 0.
            on(serverPhone(), () -> serverCallback().onCharacteristicWriteRequest(device(client), id, onServer(characteristic),
                    false, response, 0, sent));
            if (!response) {
                answer(id, 0, null);
            }
            return 0;
        }

        /** The server's response to request id reaches this client. */
        void answer(int id, int status, byte[] value) {
            PENDING.remove(id);
            // Read into locals before busy is cleared, since the next begin may overwrite request
            // and reading as soon as busy is false.
            BluetoothGattCharacteristic characteristic = request;
            boolean read = reading;
            Log.d("Air", "GATT " + (read ? "read " : "write ") + uuid(characteristic) + " answered " + status
                    + (read && value != null ? ": " + new String(value) : ""));
            busy = false;
            on(client, () -> {
                if (read) {
                    byte[] bytes = value == null ? new byte[0] : value;
                    // The characteristic's value changes only on success; the callback gets an
                    // empty array when the server sent null.
                    if (status == 0) {
                        characteristic.setValue(bytes);
                    }
                    getGattCallback().onCharacteristicRead(gatt, characteristic, bytes, status);
                } else {
                    getGattCallback().onCharacteristicWrite(gatt, characteristic, status);
                }
            });
        }

        @Implementation
        protected void disconnect() {
            // The client hears of the disconnect only when the link was still up.
            if (drop(true)) {
                on(client, () -> getGattCallback().onConnectionStateChange(gatt, 0, BluetoothGatt.STATE_DISCONNECTED));
            }
        }

        @Implementation
        protected void close() {
            // Closing tells the server but calls no client callback.
            drop(true);
            super.close();
        }

        /** The link goes: the server is told; false when it was already down. */
        boolean drop(boolean tellServer) {
            synchronized (LINKS) {
                // Removed from LINKS even when the link was already down.
                LINKS.remove(this);
            }
            if (!connected) {
                return false;
            }
            connected = false;
            busy = false;
            // Drops this link's pending entry, at most one since a link has one request at a time.
            PENDING.values().remove(this);
            // False when the server side itself is closing and needs no callback.
            if (tellServer) {
                on(serverPhone(), () -> serverCallback().onConnectionStateChange(device(client), 0, BluetoothGatt.STATE_DISCONNECTED));
            }
            return true;
        }
    }

    /** A phone's GATT server: its responses and notifications reach the client phone's GATT. */
    @Implements(BluetoothGattServer.class)
    public static class Server extends ShadowBluetoothGattServer {
        @RealObject
        BluetoothGattServer real;
        /**
         * The service whose onServiceAdded is still due, guarded by this shadow's lock.
         */
        BluetoothGattService adding;

        /** One service at a time: another is refused until onServiceAdded, on the phone's binder thread. */
        @Implementation
        protected synchronized boolean addService(BluetoothGattService service) {
            // Another service is refused while one is pending.
            if (adding != null) {
                Log.w("Air", "GATT service " + service.getUuid() + " refused: " + adding.getUuid() + " pending");
                return false;
            }
            adding = service;
            // The real add runs on the server phone's binder thread; adding is cleared under the
            // lock before onServiceAdded, so the callback may add the next service.
            on(phoneOf(getGattServerCallback()), () -> {
                synchronized (this) {
                    super.addService(service);
                    adding = null;
                }
                getGattServerCallback().onServiceAdded(0, service);
            });
            return true;
        }

        @Implementation
        protected boolean sendResponse(BluetoothDevice device, int requestId, int status, int offset, byte[] value) {
            Gatt gatt = PENDING.get(requestId);
            // Only a pending id whose link comes from that device to this server is answered;
            // anything else is ignored, yet true is still returned.
            if (gatt != null && gatt.client.equals(device.getAddress()) && gatt.server == real) {
                gatt.answer(requestId, status, value);
            }
            return true;
        }

        @Implementation
        protected boolean notifyCharacteristicChanged(BluetoothDevice device, BluetoothGattCharacteristic characteristic, boolean confirm) {
            // True only when the newer overload returns 0.
            return notifyCharacteristicChanged(device, characteristic, confirm, characteristic.getValue()) == 0;
        }

        @Implementation(minSdk = 33)
        protected int notifyCharacteristicChanged(BluetoothDevice device, BluetoothGattCharacteristic characteristic, boolean confirm, byte[] value) {
            Gatt gatt = link(device);
            if (gatt == null) {
                // Status 4 when no client link from that device reaches this server.
                return 4;
            }
            byte[] sent = value.clone();
            Log.d("Air", "GATT notify " + uuid(characteristic) + " to " + gatt.client + (gatt.notified.contains(characteristic.getUuid())
                    ? "" : ", which did not enable it") + ": " + new String(sent));
            // Delivered only when the client enabled the characteristic, while onNotificationSent
            // below reports success either way.
            if (gatt.notified.contains(characteristic.getUuid())) {
                on(gatt.client, () -> {
                    // The value is set on the client's own discovered copy before its callback
                    // runs.
                    BluetoothGattCharacteristic c = gatt.getService(characteristic.getService().getUuid()).getCharacteristic(characteristic.getUuid());
                    c.setValue(sent);
                    gatt.getGattCallback().onCharacteristicChanged(gatt.gatt, c, sent);
                });
            }
            on(gatt.serverPhone(), () -> getGattServerCallback().onNotificationSent(device, 0));
            return 0;
        }

        @Implementation
        protected void cancelConnection(BluetoothDevice device) {
            // The real cancel runs first; then the server is told and the client gets status 19.
            super.cancelConnection(device);
            Gatt gatt = link(device);
            if (gatt != null && gatt.drop(true)) {
                on(gatt.client, () -> gatt.getGattCallback().onConnectionStateChange(gatt.gatt, 19, BluetoothGatt.STATE_DISCONNECTED));
            }
        }

        @Implementation
        protected void close() {
            super.close();
            // Clients connecting later no longer find this server; existing links drop without
            // telling the closing server and give their clients status 19.
            SERVERS.values().remove(real);
            for (Gatt gatt : links()) {
                if (gatt.server == real && gatt.drop(false)) {
                    on(gatt.client, () -> gatt.getGattCallback().onConnectionStateChange(gatt.gatt, 19, BluetoothGatt.STATE_DISCONNECTED));
                }
            }
        }

        private Gatt link(BluetoothDevice device) {
            // The first live link to this server from the device's address, or null.
            return links().stream().filter(g -> g.server == real && g.client.equals(device.getAddress())).findFirst().orElse(null);
        }

        private static List<Gatt> links() {
            synchronized (LINKS) {
                // A snapshot, so callers can iterate while drop removes links from LINKS.
                return new ArrayList<>(LINKS);
            }
        }
    }
}
