package app.p2p3;

import java.util.Map;

/**
 * The peer of one Wi-Fi P2P link, or this device's own P2P service record (hostDevice in
 * P2pConnectionManager). Filled from a BLE/NFC connect command or a P2P broadcast: for a link that
 * joins an existing group, deviceType carries the network name (SSID or group IP) and hostName
 * its passphrase; rssi carries the fast-connect type.
 */
public class SolleToDevice {
    /** P2P device address */
    public String macAddress;
    /** Session port of the peer's file server */
    public int port;
    public String hostName;
    public String deviceType;
    public int rssi;
    public String ipAddress;
    public String readableName;
    public String serviceType;
    /** DNS-SD TXT records of the local service */
    public Map<String, String> txtRecords;
    /** Host address of the registered service */
    public String description;
    public boolean connected;
    /** Network name sent by an NFC peer; ends in "fastCon" for a fast connection */
    public String mNetworkName;
    public boolean trusted;
}
