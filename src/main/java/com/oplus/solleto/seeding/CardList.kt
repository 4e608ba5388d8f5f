package com.oplus.solleto.seeding

import app.share.SolleToLog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Copy-on-write list: iteration sees a snapshot and never throws on concurrent change. Null cards
 * are accepted.
 */
class CardList : CopyOnWriteArrayList<SeedlingTaskInfo?>() {

    fun addCard(card: SeedlingTaskInfo?): Boolean {
        SolleToLog.logDebug("SendingSeedlingCard", "cards add " + card?.taskId)
        return super.add(card)
    }

    /**
     * Routed through addCard so every single add is logged. Removal by index or clear skips
     * logging.
     */
    override fun add(element: SeedlingTaskInfo?): Boolean {
        return addCard(element)
    }

    override fun contains(element: SeedlingTaskInfo?): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: SeedlingTaskInfo?): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: SeedlingTaskInfo?): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: SeedlingTaskInfo?): Boolean {
        SolleToLog.logDebug("SendingSeedlingCard", "cards remove " + element?.taskId)
        return super.remove(element)
    }
}
