package app.file

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.TrafficStats
import android.os.Build
import app.share.SolleToLog
import com.oplus.solleto.SolleToApplication
import java.io.PrintWriter
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TransferRateControl {
    private var delayTask: Job? = null
    private val listeners = CopyOnWriteArrayList<TrafficStateListener>()
    private var thermalReceiver: ThermalReceiver? = null
    private val scope: CoroutineScope by lazy { createScope() }
    private val networkBusy = AtomicBoolean(false)
    private val thermalHigh = AtomicBoolean(false)
    private var lastRxBytes = 0L
    private var lastTxBytes = 0L

    companion object {
        private val lazyInstance = lazy { createInstance() }

        private fun createInstance() = TransferRateControl()

        @JvmStatic
        fun getSharedInstance() = lazyInstance.value

        private var listenerCount: Int = 0
    }

    fun addTrafficStateListener(length: Long, listener: TrafficStateListener) {
        // Only transfers of at least 1 GiB (1024 * 1024 * 1024 = 1,073,741,824 bytes) are tracked;
        // smaller ones return before counting or registering anything.
        val size = 1024 * 1024 * 1024L
        if (length < size) {
            return
        }
        // listenerCount counts calls, not distinct listeners: adding the same listener twice
        // raises it by two while the list holds it once.
        listenerCount++
        SolleToLog.logDebug("TransferRateControl", "addTrafficStateListener[$listenerCount] ${length / size} MB")
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }

        if (listenerCount > 0) {
            startDelayTask()
        }

        registerThermalReceiver(SolleToApplication.getAppContext())
    }

    fun removeTrafficStateListener(listener: TrafficStateListener) {
        if (listenerCount > 0) {
            listenerCount--
        }
        SolleToLog.logDebug("TransferRateControl", "removeTrafficStateListener $listenerCount")
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }

        // When the count reaches zero, the timer, scope and thermal receiver are all torn down
        // together.
        if (listenerCount == 0) {
            SolleToLog.logDebug("TransferRateControl", "All task transferred finish.")
            scope.coroutineContext.cancelChildren()
            delayTask?.cancel()
            delayTask = null
            release()
        }
    }

    private fun startDelayTask() {
        if (delayTask == null) {
            delayTask = scope.launch {
                SolleToLog.logDebug("TransferRateControl", "launch timer task.")
                // The loop stops by itself once listenerCount drops to zero, rechecking every 5
                // seconds (5000 ms).
                while (listenerCount > 0) {
                    delay(1000 * 5)
                    // The per-interface traffic check only runs on Android 12 (S) and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        checkNetwork()
                    }
                }
            }
            delayTask?.start()
            SolleToLog.logDebug("TransferRateControl", "startDelayTask start $delayTask index=$listenerCount")
        }
    }

    private fun checkNetwork() {
        val rxBytes = TrafficStats.getRxBytes("wlan0")
        val txBytes = TrafficStats.getTxBytes("wlan0")
        val megabyte = 1024 * 1024f
        // Bytes since the previous check, 5 seconds before, per second in MiB, so the 10 and 15
        // thresholds below are in MiB/s.
        val rxSpeed = (rxBytes - lastRxBytes) / megabyte / 5
        val txSpeed = (txBytes - lastTxBytes) / megabyte / 5
        lastRxBytes = rxBytes
        lastTxBytes = txBytes
        SolleToLog.logDebug("TransferRateControl", "currentNetworkState rxBytes=$rxSpeed ,txBytes=$txSpeed current=${networkBusy.get()}")
        val max = max(rxSpeed, txSpeed)
        // Busy is set below 10 and cleared above 15, and values in between keep the current state,
        // so listeners hear only about actual changes.
        when {
            max < 10f && !networkBusy.get() -> {
                networkBusy.set(true)
                listeners.forEach {
                    // Each callback carries the other flag so a listener sees both conditions at
                    // once.
                    it.onNetworkSlow(thermalHigh.get())
                }
            }

            max > 15f && networkBusy.get() -> {
                networkBusy.set(false)
                listeners.forEach {
                    it.onNetworkFast(thermalHigh.get())
                }
            }
        }
    }

    private fun checkThermal(temperature: Float) {
        SolleToLog.logDebug("TransferRateControl", "checkHoraeThermal thermal:$temperature")
        // Temperature uses the same gap: high above 47, normal below 45, unchanged in between.
        when {
            temperature > 47f && !thermalHigh.get() -> {
                thermalHigh.set(true)
                listeners.forEach {
                    it.onThermalHigh(networkBusy.get())
                }
            }

            temperature < 45f && thermalHigh.get() -> {
                thermalHigh.set(false)
                listeners.forEach {
                    it.onThermalNormal(networkBusy.get())
                }
            }
        }
    }

    private fun createScope() = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private fun registerThermalReceiver(context: Context) {
        SolleToLog.logDebug("TransferRateControl", "registerHoraeThermal ${thermalReceiver == null}")
        if (thermalReceiver == null) {
            // The current reading is applied before registering, so the state is known without
            // waiting for the first broadcast.
            checkThermal(readCurrentThermal())
            val receiver = ThermalReceiver()
            context.registerReceiver(
                receiver,
                IntentFilter("oplus.intent.action.THERMAL_LEVEL_CHANGE"),
                Context.RECEIVER_NOT_EXPORTED
            )
            thermalReceiver = receiver
        }
    }

    @Synchronized
    private fun release() {
        // Failures are logged rather than thrown, and the field is cleared only after
        // unregistering succeeds.
        try {
            thermalReceiver?.let {
                SolleToApplication.getAppContext().apply {
                    unregisterReceiver(thermalReceiver)
                }
                thermalReceiver = null
            }
        } catch (e: Throwable) {
            SolleToLog.logWarn("TransferRateControl", "release err=$e")
        }
    }

    // Reads the current temperature through the system thermal helper via reflection
    private fun readCurrentThermal() = try {
        val clazz = Class.forName("com.oplus.util.OplusHoraeThermalHelper")
        val instance = clazz.getMethod("getInstance").invoke(clazz)
        val getThermalMethod = instance.javaClass.getMethod("getCurrentThermal")
        // A non-Float result or any reflection failure gives 0f, which is below 45 and so never
        // marks the thermal state as high.
        getThermalMethod.invoke(instance) as? Float ?: 0f
    } catch (e: Throwable) {
        SolleToLog.logDebug("TransferRateControl", "getCurrentThermal:$e")
        0f
    }

    class ThermalReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && intent.action == "oplus.intent.action.THERMAL_LEVEL_CHANGE") {
                val thermalLevel = intent.getIntExtra("thermallevel", 0)
                val currentTemperature = intent.getIntExtra("currenttemperature", 0)
                // The receiver holds no state of its own and forwards to the shared instance.
                getSharedInstance().checkThermal(currentTemperature.toFloat())
                SolleToLog.logDebug("TransferRateControl", "Current Thermal level:$thermalLevel, temp:$currentTemperature")
            }
        }
    }

    fun dump(args: Array<String>, writer: PrintWriter) {
        SolleToLog.logDebug("TransferRateControl", "dump ${args.contentToString()}")
        if (listeners.isEmpty()) {
            writer.println("Not found Big File(1GB)")
            return
        }
        try {
            // args[1] is the type and args[2] the value; missing entries throw and are reported as
            // a parameter error. "speed 0" forces fast and any other value forces slow; "thermal"
            // goes through the normal thresholds; other types do nothing.
            val type = args[1]
            val value = args[2]
            when (type) {
                "speed" -> {
                    when (value) {
                        "0" -> {
                            networkBusy.set(false)
                            listeners.forEach {
                                it.onNetworkFast(thermalHigh.get())
                            }
                        }

                        else -> {
                            networkBusy.set(true)
                            listeners.forEach {
                                it.onNetworkSlow(thermalHigh.get())
                            }
                        }
                    }
                }

                "thermal" -> {
                    checkThermal(value.toFloat())
                }
            }
        } catch (e: Throwable) {
            writer.println("Params Error. $e")
        }
    }

    interface TrafficStateListener {
        fun onNetworkSlow(thermalState: Boolean)
        fun onNetworkFast(thermalState: Boolean)
        fun onThermalHigh(networkState: Boolean)
        fun onThermalNormal(networkState: Boolean)
    }
}
