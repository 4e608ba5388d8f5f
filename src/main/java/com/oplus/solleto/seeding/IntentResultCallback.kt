package com.oplus.solleto.seeding

import app.share.SolleToLog
import com.oplus.pantanal.seedling.intent.IIntentResultCallBack

/**
 * Bound to one card type, and reports each intent result to that type's listener.
 */
class IntentResultCallback(private val cardType: SolleToSeedlingManager.SeedlingCardType) : IIntentResultCallBack {
        override fun onIntentResult(action: String, flag: Int, isSuccess: Boolean) {
            SolleToLog.logDebug("SolleToSeedlingManager", "onIntentResult: action = " + action + ", flag = " + flag + ", isSuccess = " + isSuccess)
            // Failure calls onStop and success calls onStart. With no listener registered, the
            // result is only logged.
            if (!isSuccess) {
                val listener = SolleToSeedlingManager.listenerMap.get(cardType)
                listener?.onStop()
            } else {
                val listener = SolleToSeedlingManager.listenerMap.get(cardType)
                listener?.onStart()
            }
        }
    }
