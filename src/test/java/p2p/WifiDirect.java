/*
 * Shadows WifiP2pManager so that the phones of one process can form and join P2P groups with each
 * other. initialize records which phone owns each channel and a handler for its looper. Every
 * later call looks the channel up in these maps, so a channel must come from initialize first.
 * createGroup and connect answer at once but add the group to GROUPS only after FORMING_MS. tell
 * then broadcasts the connection change to that phone's receivers and calls its IWifiP2pListeners
 * through reflection. Info requests build their answers from GROUPS and deliver them on the
 * channel's handler.
 */
package p2p;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.IWifiP2pListener;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pManager.ActionListener;
import android.net.wifi.p2p.WifiP2pManager.Channel;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import app.p2p3.ShadowP2pStateWifiP2pManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Android's Wi-Fi P2P between the phones of a test, on the one WifiP2pManager they share: each
 * phone is known by its channel (from the code that asked for it) or by the class loader of its
 * listeners and receivers. A group one phone creates can be joined by another that connects with
 * its owner's address or its name and passphrase; each side hears what Android tells it (action
 * listeners on its channel's looper, WIFI_P2P_CONNECTION_CHANGED / PEERS_CHANGED to its own
 * receivers, its WifiP2pListeners) and asks its own connection and group info. Each phone's P2P
 * device address is what its program reads from the p2p0 interface, which this machine lacks
 * (02:00:00:00:00:00 on both); the owner's address is this machine's, as the P2P address setting
 * names it. Broadcasts are not sticky here: a receiver registered later does not get the last one.
 */
@Implements(WifiP2pManager.class)
public class WifiDirect extends ShadowP2pStateWifiP2pManager {
    /**
     * Every device reports this address, so only deviceName tells phones apart, and connecting by
     * address matches any group the caller does not own.
     */
    static final String MAC = "02:00:00:00:00:00";
    /** A group forms this long after Android took the request (the action listener's success). */
    static final long FORMING_MS = 1000;
    /**
     * Channel to phone, taken from Air.caller() when the channel is made.
     */
    private static final Map<Channel, String> PHONES = new ConcurrentHashMap<>();
    /**
     * Every action answer and info callback for a channel is posted to this handler.
     */
    private static final Map<Channel, Handler> LOOPERS = new ConcurrentHashMap<>();
    /**
     * Keyed by each member phone. The owner and its clients map to the same Group instance, so a
     * phone is in at most one group.
     */
    private static final Map<String, Group> GROUPS = new ConcurrentHashMap<>();

    /** A group: its owner's phone, name, passphrase, frequency and the phones that joined. */
    static final class Group {
        final String owner;
        final String name;
        final String passphrase;
        final int frequency;
        /**
         * Joined phones in join order; the owner is never listed here.
         */
        final Set<String> clients = new LinkedHashSet<>();

        Group(String owner, WifiP2pConfig config) {
            this.owner = owner;
            // Without a configured name, the name comes from the owner: owner B gives
            // "DIRECT-xy-Phone B".
            name = config != null && !TextUtils.isEmpty(config.getNetworkName()) ? config.getNetworkName() : "DIRECT-xy-" + name(owner);
            // An eight-digit, zero-padded random number: 4217 becomes "00004217".
            passphrase = config != null && !TextUtils.isEmpty(config.getPassphrase()) ? config.getPassphrase() : String.format("%08d", new Random().nextInt(100000000));
            int band = config == null ? 0 : config.getGroupOwnerBand();
            // A band above 1000 is taken as a frequency in MHz, so 5745 stays 5745. The 5 GHz band
            // gives 5180. Anything else, including a null config (band 0), gives 2437.
            frequency = band > 1000 ? band : band == WifiP2pConfig.GROUP_OWNER_BAND_5GHZ ? 5180 : 2437;
        }

        /** The group as the phone sees it. */
        WifiP2pGroup view(String phone) {
            // Built anew for each call. isGroupOwner is true only in the owner's view.
            WifiP2pGroup group = new WifiP2pGroup();
            group.setNetworkName(name);
            group.setPassphrase(passphrase);
            group.setFrequency(frequency);
            group.setInterface("p2p-p2p0-0");
            group.setIsGroupOwner(owner.equals(phone));
            group.setOwner(device(owner, WifiP2pDevice.CONNECTED));
            for (String client : clients) {
                group.addClient(device(client, WifiP2pDevice.CONNECTED));
            }
            return group;
        }
    }

    static String name(String phone) {
        // Any phone other than Air.B is named Phone A.
        return Air.B.equals(phone) ? "Phone B" : "Phone A";
    }

    static WifiP2pDevice device(String phone, int status) {
        WifiP2pDevice device = new WifiP2pDevice();
        device.deviceAddress = MAC;
        device.deviceName = name(phone);
        device.status = status;
        return device;
    }

    static WifiP2pInfo info(String phone) {
        Group group = GROUPS.get(phone);
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = group != null;
        info.isGroupOwner = group != null && group.owner.equals(phone);
        String ip = Settings.Global.getString(RuntimeEnvironment.getApplication().getContentResolver(), "solleto_p2p_ip");
        try {
            info.groupOwnerAddress = group == null ? null : InetAddress.getByName(ip == null ? "127.0.0.1" : ip);
        } catch (UnknownHostException e) {
            // A setting that is not an address fails the test.
            throw new AssertionError(e);
        }
        return info;
    }

    private void post(Channel channel, Runnable call) {
        LOOPERS.get(channel).post(call);
    }

    /**
     * A negative failure means success; callers pass -1, or the non-negative BUSY or ERROR codes.
     * The listener is always called later on the channel's handler, never inline.
     */
    private void answer(Channel channel, ActionListener listener, int failure) {
        if (listener != null) {
            post(channel, () -> {
                if (failure < 0) {
                    listener.onSuccess();
                } else {
                    listener.onFailure(failure);
                }
            });
        }
    }

    /** The phone's state changed: its receivers and listeners hear the group it is in, or none. */
    static void tell(String phone, Consumer<IWifiP2pListener> event) {
        Group group = GROUPS.get(phone);
        // The network state is CONNECTED exactly when the phone is in a group.
        NetworkInfo network = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI_P2P, 0, true,
                group != null ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // Makes getTypeName report WIFI_P2P.
        ReflectionHelpers.setField(network, "mTypeName", "WIFI_P2P");
        Intent changed = new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, info(phone))
                .putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, network);
        if (group != null) {
            changed.putExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP, group.view(phone));
        }
        // The broadcast's receivers run later on the main looper, while the matching listeners
        // below are called at once on this thread.
        broadcast(phone, changed);
        // WifiP2pManager's static listener registry. Each entry's wrapped mListener decides which
        // phone it belongs to.
        SparseArray<IWifiP2pListener> listeners = ReflectionHelpers.getStaticField(WifiP2pManager.class, "sWifiP2pListenerMap");
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                Object own = ReflectionHelpers.getField(listeners.valueAt(i), "mListener");
                if (phone.equals(Air.phoneOf(own))) {
                    event.accept(listeners.valueAt(i));
                }
            }
        }
    }

    /** The broadcast reaches the receivers that the phone's program registered for it. */
    static void broadcast(String phone, Intent intent) {
        Log.d("WifiDirect", "to " + name(phone) + ": " + intent.getAction());
        // Scans every receiver of the shared application and delivers only to those of the phone
        // whose filter has the action. A receiver registered later gets nothing.
        for (ShadowApplication.Wrapper r : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (phone.equals(Air.phoneOf(r.broadcastReceiver)) && r.intentFilter.hasAction(intent.getAction())) {
                new Handler(Looper.getMainLooper()).post(() -> r.broadcastReceiver.onReceive(r.context, intent));
            }
        }
    }

    @Implementation
    protected Channel initialize(Context context, Looper looper, WifiP2pManager.ChannelListener listener) {
        Channel channel = super.initialize(context, looper, listener);
        PHONES.put(channel, Air.caller());
        // A null looper means callbacks run on the main looper.
        LOOPERS.put(channel, new Handler(looper == null ? Looper.getMainLooper() : looper));
        return channel;
    }

    @Implementation
    protected void createGroup(Channel channel, ActionListener listener) {
        // A null config makes Group pick the defaults.
        createGroup(channel, null, listener);
    }

    @Implementation(minSdk = 29)
    protected void createGroup(Channel channel, WifiP2pConfig config, ActionListener listener) {
        String phone = PHONES.get(channel);
        // A phone already in a group, as owner or client, gets BUSY.
        if (GROUPS.containsKey(phone)) {
            answer(channel, listener, WifiP2pManager.BUSY);
            return;
        }
        Group group = new Group(phone, config);
        // Success is answered at once, but until the delayed step runs, every query still reports
        // no group.
        answer(channel, listener, -1);
        LOOPERS.get(channel).postDelayed(() -> {
            GROUPS.put(phone, group);
            tell(phone, l -> call(l, "onGroupCreated", info(phone), group.view(phone)));
        }, FORMING_MS);
    }

    /** Joins the other phone's group named by its owner's address, or by name and passphrase. */
    @Implementation
    protected void connect(Channel channel, WifiP2pConfig config, ActionListener listener) {
        String phone = PHONES.get(channel);
        // Only groups the caller does not own can match. With a network name, both the name and
        // the passphrase must match. Without one, the address must equal MAC, so the first group
        // found in map order wins.
        Group group = GROUPS.values().stream().filter(g -> !g.owner.equals(phone) && (!TextUtils.isEmpty(config.getNetworkName())
                ? config.getNetworkName().equals(g.name) && g.passphrase.equals(config.getPassphrase())
                : MAC.equalsIgnoreCase(config.deviceAddress))).findFirst().orElse(null);
        // No match, or a caller already in a group, gets ERROR.
        if (group == null || GROUPS.containsKey(phone)) {
            answer(channel, listener, WifiP2pManager.ERROR);
            return;
        }
        answer(channel, listener, -1);
        // After FORMING_MS the joiner hears onGroupCreated and the owner hears onPeerClientJoined,
        // each with its own view.
        LOOPERS.get(channel).postDelayed(() -> {
            group.clients.add(phone);
            GROUPS.put(phone, group);
            tell(phone, l -> call(l, "onGroupCreated", info(phone), group.view(phone)));
            tell(group.owner, l -> call(l, "onPeerClientJoined", info(group.owner), group.view(group.owner)));
        }, FORMING_MS);
    }

    /** The owner's removal ends the group for all; a client's leaves it. */
    @Implementation
    protected void removeGroup(Channel channel, ActionListener listener) {
        String phone = PHONES.get(channel);
        Group group = GROUPS.get(phone);
        if (group == null) {
            answer(channel, listener, WifiP2pManager.ERROR);
            return;
        }
        // When the owner removes the group, all its clients leave with it; a client removes only
        // itself.
        List<String> leaving = new ArrayList<>();
        leaving.add(phone);
        if (group.owner.equals(phone)) {
            leaving.addAll(group.clients);
        }
        for (String gone : leaving) {
            GROUPS.remove(gone);
            group.clients.remove(gone);
        }
        // Both posts go to the same handler in order, so onSuccess comes before the removal
        // events. GROUPS is already updated, so each leaving phone's broadcast says DISCONNECTED.
        answer(channel, listener, -1);
        post(channel, () -> {
            for (String gone : leaving) {
                tell(gone, l -> call(l, "onGroupRemoved"));
            }
            // When a client leaves, the owner hears about it with the clients that remain.
            if (!group.owner.equals(phone)) {
                tell(group.owner, l -> call(l, "onPeerClientDisconnected", info(group.owner), group.view(group.owner)));
            }
        });
    }

    @Implementation
    protected void requestGroupInfo(Channel channel, WifiP2pManager.GroupInfoListener listener) {
        String phone = PHONES.get(channel);
        Group group = GROUPS.get(phone);
        // The group is looked up now, but its view is built when the post runs.
        post(channel, () -> listener.onGroupInfoAvailable(group == null ? null : group.view(phone)));
    }

    @Implementation
    protected void requestConnectionInfo(Channel channel, WifiP2pManager.ConnectionInfoListener listener) {
        // The info is taken now and delivered later.
        WifiP2pInfo info = info(PHONES.get(channel));
        post(channel, () -> listener.onConnectionInfoAvailable(info));
    }

    @Implementation(minSdk = 29)
    protected void requestDeviceInfo(Channel channel, WifiP2pManager.DeviceInfoListener listener) {
        String phone = PHONES.get(channel);
        // CONNECTED while in any group, otherwise AVAILABLE.
        WifiP2pDevice device = device(phone, GROUPS.containsKey(phone) ? WifiP2pDevice.CONNECTED : WifiP2pDevice.AVAILABLE);
        post(channel, () -> listener.onDeviceInfoAvailable(device));
    }

    /** The other phones, available unless in the caller's group. */
    @Implementation
    protected void requestPeers(Channel channel, WifiP2pManager.PeerListListener listener) {
        WifiP2pDeviceList peers = peers(PHONES.get(channel));
        post(channel, () -> listener.onPeersAvailable(peers));
    }

    static WifiP2pDeviceList peers(String phone) {
        WifiP2pDeviceList peers = new WifiP2pDeviceList();
        // Each phone with a channel is listed once, except the caller.
        for (String other : new LinkedHashSet<>(PHONES.values())) {
            if (!other.equals(phone)) {
                Group group = GROUPS.get(other);
                // A peer is CONNECTED only when it shares the caller's Group instance. The null
                // check keeps two phones with no group from counting as connected.
                peers.update(device(other, group != null && group == GROUPS.get(phone) ? WifiP2pDevice.CONNECTED : WifiP2pDevice.AVAILABLE));
            }
        }
        return peers;
    }

    @Implementation
    protected void discoverPeers(Channel channel, ActionListener listener) {
        String phone = PHONES.get(channel);
        answer(channel, listener, -1);
        // The peer list is built when the post runs and reaches only the caller's receivers.
        post(channel, () -> broadcast(phone, new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST, peers(phone))));
    }

    @Implementation(minSdk = 34)
    protected void discoverPeersOnSpecificFrequency(Channel channel, int frequency, ActionListener listener) {
        // The frequency is ignored.
        discoverPeers(channel, listener);
    }

    @Implementation
    protected void stopPeerDiscovery(Channel channel, ActionListener listener) {
        // Always succeeds and changes nothing.
        answer(channel, listener, -1);
    }

    @Implementation
    protected void cancelConnect(Channel channel, ActionListener listener) {
        // Always succeeds and leaves GROUPS alone, so a connect already scheduled still completes.
        answer(channel, listener, -1);
    }

    private static void call(IWifiP2pListener listener, String event, Object... args) {
        // Each parameter type is taken from the argument: a WifiP2pInfo is passed as WifiP2pInfo
        // and anything else as WifiP2pGroup. With no arguments, as for onGroupRemoved, the array
        // is empty.
        ReflectionHelpers.ClassParameter<?>[] params = new ReflectionHelpers.ClassParameter<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            params[i] = ReflectionHelpers.ClassParameter.from(args[i] instanceof WifiP2pInfo ? WifiP2pInfo.class : WifiP2pGroup.class, args[i]);
        }
        ReflectionHelpers.callInstanceMethod(listener, event, params);
    }
}
