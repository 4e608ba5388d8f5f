// Stand-in for the connection service, the other program that AppIpc talks to. It answers from
// the devices it is given: a test announces a device (as the service would on finding it nearby)
// and removes it (as when it goes out of range); every subscriber of the discovery context hears
// both. Whether a device shares the phone's account is decided as the service does, by asking the
// account service (its stand-in AcAccountManager) for the signed-in account.
package com.oplus.pantaconnect.service

import android.os.Bundle
import com.platform.usercenter.account.ams.AcAccountManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object ConnectionServiceHost {

    /** The caller's end of a request that keeps answering (a subscription). */
    fun interface Reply {
        fun onReply(data: ByteArray, bundle: Bundle?): Boolean
    }

    private class Subscriber(val contextType: Int, val pkg: String, val reply: Reply)

    private val devices = ConcurrentHashMap<String, Bundle>()
    private val accounts = ConcurrentHashMap<String, String>()
    private val subscribers = CopyOnWriteArrayList<Subscriber>()
    private val deathRecipients = CopyOnWriteArrayList<Runnable>()

    /** A device comes into range. [fields] holds what the service reports about it. */
    @JvmStatic
    @JvmOverloads
    fun announceDevice(deviceId: String, fields: Bundle, accountSsoid: String? = null) {
        devices[deviceId] = fields
        if (accountSsoid != null) accounts[deviceId] = accountSsoid else accounts.remove(deviceId)
        for (s in subscribers) deliver(s, deviceId, fields)
    }

    /** The device goes out of range: subscribers hear that its context aged. */
    @JvmStatic
    fun removeDevice(deviceId: String) {
        devices.remove(deviceId) ?: return
        accounts.remove(deviceId)
        for (s in subscribers) {
            val b = Bundle()
            b.putString("subscribe_method", "onContextInfoAged")
            b.putInt("context_type", s.contextType)
            b.putString("device_id", deviceId)
            s.reply.onReply(ByteArray(0), b)
        }
    }

    @JvmStatic
    fun linkToDeath(recipient: Runnable) {
        deathRecipients.addIfAbsent(recipient)
    }

    /** The service process dies: its subscriptions are gone and linked clients are told. */
    @JvmStatic
    fun kill() {
        subscribers.clear()
        for (r in deathRecipients) r.run()
    }

    @JvmStatic
    fun reset() {
        devices.clear()
        accounts.clear()
        subscribers.clear()
    }

    /** One request from a client. Returns the immediate answer; [reply] hears later ones. */
    @JvmStatic
    fun request(scope: String, method: String, extra: String?, data: ByteArray, bundle: Bundle?, reply: Reply?): ByteArray {
        return when (method) {
            "subscribeContextInfo" -> {
                val type = data[0].toInt()
                val pkg = String(data, 2, data[1].toInt() and 0xff)
                if (reply != null) {
                    val s = Subscriber(type, pkg, reply)
                    subscribers.add(s)
                    for ((id, fields) in devices) deliver(s, id, fields)
                }
                byteArrayOf(1)
            }
            "closeDcpSubscribe" -> {
                val type = data[0].toInt()
                val pkg = String(data, 2, data[1].toInt() and 0xff)
                subscribers.removeAll { it.contextType == type && it.pkg == pkg }
                byteArrayOf(1)
            }
            // Anything else this service does not offer to the app: an empty answer.
            else -> ByteArray(0)
        }
    }

    private fun deliver(s: Subscriber, deviceId: String, fields: Bundle) {
        val b = Bundle(fields)
        b.putString("subscribe_method", "onContextSubscribed")
        b.putInt("context_type", s.contextType)
        b.putString("device_id", deviceId)
        val own = AcAccountManager.getSignedInSsoid()
        b.putBoolean("is_same_account", own != null && own == accounts[deviceId])
        s.reply.onReply(ByteArray(0), b)
    }
}
