package app.p2p2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.heytap.accessory.bean.PeerAgent;

import kotlin.jvm.functions.Function1;

import app.share.FormatUtils;
import app.share.SolleToLog;
import app.share.P2pStateManager;
import app.share.WifiP2pHelper;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds at most one peer agent at a time, because each add first clears the previous one.
 */
public final class P2pAgentToDevice {

    private static final String TAG = "P2pAgentToDevice";

    public static HashMap<String, PeerAgent> peerAgents = new HashMap<>();

    public static PeerAgent connectedAgent = null;

    public static final P2pAgentToDevice INSTANCE = new P2pAgentToDevice();

    /**
     * 添加代理设备
     * @param deviceId 设备id（mac地址）
     * @param peerAgent 设备代理对象
     */
    public void addPeerAgent(@NonNull String deviceId, @NonNull PeerAgent peerAgent) {

        // Cleared before validation, so a rejected agent still removes the previous agent and
        // leaves none.
        clearPeerAgent();

        boolean isTraditionalSupport = P2pStateManager.Companion.getInstance().isP2pPhysicalSupported(deviceId);
        final String address = peerAgent.getAccessory() != null ? peerAgent.getAccessory().getAddress() : null;
        // Kept only when the accessory address is IPv4 and the device lacks traditional P2P; a
        // null address counts as invalid.
        if (isValidIpAddress(address == null ? "" : address) && !isTraditionalSupport) {
            peerAgents.put(deviceId, peerAgent);
            connectedAgent = peerAgent;
            SolleToLog.logDebug(TAG, "addPeerAgent mAddress " + address +
                    " deviceId = " + deviceId + " agent = " + new Gson().toJson(peerAgent));
        }
    }

    /**
     * 清除代理设备连接
     */
    public void clearPeerAgent() {
        SolleToLog.logDebug(TAG, "clearPeerAgent");
        peerAgents.clear();
        connectedAgent = null;
    }

    /**
     * 获取代理设备对象
     * @param deviceId 设备mac
     */
    public PeerAgent getPeerAgent(@NonNull String deviceId) {
        SolleToLog.logDebug(TAG, "getProviderService deviceId = " + deviceId + " ");
        return peerAgents.get(deviceId);
    }

    /**
     * 此时是否已经有成功连接的代理设备对象
     * @param deviceId 如果是通过mac请求，传入待查找的设备mac地址
     */
    public boolean hasImplicitP2pConnection(@Nullable String deviceId) {
        // With a MAC, checks the stored map; without one, checks whether the current agent has an
        // IPv4 address.
        if (deviceId != null) {
            // Lookup uses the normalized MAC, so a match needs an agent stored under that exact
            // string.
            deviceId = FormatUtils.normalizeMac(deviceId);
            PeerAgent agent = getPeerAgent(deviceId);
            if (agent != null) {
                SolleToLog.logDebug(TAG, "hasImplicitP2pConnection deviceId = " + deviceId);
                return true;
            }
        } else if (connectedAgent != null && connectedAgent.getAccessory() != null &&
                connectedAgent.getAccessory().getAddress() != null) {
            final String address = connectedAgent.getAccessory().getAddress();
            SolleToLog.logDebug(TAG, "hasImplicitP2pConnection deviceId is null address = " + address);
            return INSTANCE.isValidIpAddress(address);
        }

        return false;
    }

    /**
     * 查询当前设备是否为P2P群主，结果通过回调返回
     * @param callback 结果回调
     */
    public void requestGroupOwner(@NonNull Function1<Boolean, ?> callback) {

        // If the request throws, only a log is written and the callback never runs.
        try {
            WifiP2pHelper.INSTANCE.getP2pManager().requestGroupInfo(
                    WifiP2pHelper.INSTANCE.getP2pChannel(), group -> {
                        SolleToLog.logDebug(TAG, "group?.isGroupOwner " +
                                (group != null && group.isGroupOwner()) + "   " + (group != null && group.isGroupOwner()));
                        // A null group (no group formed) reports false, not an error.
                        if (group != null) {
                            callback.invoke(group.isGroupOwner());
                        } else {
                            callback.invoke(false);
                        }
                    });
        } catch (Throwable t) {
            SolleToLog.logError(TAG, "isGroupOwner " + t.getMessage());
        }

    }

    /**
     * 校验是否为IPv4地址
     */
    public boolean isValidIpAddress(@NonNull String ipAddress) {

        Pattern pattern = Pattern.compile(
                "^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$");

        Matcher matcher = pattern.matcher(ipAddress);
        return matcher.matches();
    }


}
