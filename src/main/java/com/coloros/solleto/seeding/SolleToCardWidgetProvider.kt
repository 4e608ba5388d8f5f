package com.coloros.solleto.seeding

import android.content.Context
import android.os.Bundle
import app.share.SolleToLog
import com.oplus.pantanal.seedling.SeedlingCardWidgetProvider
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.solleto.seeding.SolleToSeedlingManager

/**
 * Description: 卡片生命周期处理类<br>
 */
class SolleToCardWidgetProvider : SeedlingCardWidgetProvider() {
    override fun onCardObserve(context: Context, cards: List<SeedlingCard>) {
        SolleToLog.logDebug(TAG, "onCardObserve")
    }

    override fun onCardCreate(context: Context, card: SeedlingCard) {
        SolleToLog.logDebug(TAG, "onCardCreate $card")
    }

    override fun onDestroy(context: Context, card: SeedlingCard) {
        SolleToLog.logDebug(TAG, "onDestroy")
        SolleToSeedlingManager.onCardDestroy(card)
    }

    override fun onHide(context: Context, card: SeedlingCard) {
        SolleToLog.logDebug(TAG, "onHide")
    }

    override fun onSubscribed(context: Context, card: SeedlingCard) {
        SolleToLog.logDebug(TAG, "onCardCreate")
    }

    /**
     * The card of each type goes to that type's listener, which handles only the first show of
     * its card.
     */
    override fun onShow(context: Context, card: SeedlingCard) {
        SolleToLog.logDebug(TAG, "onShow $card")
        SolleToSeedlingManager.onCardShow(card)
    }

    override fun onUnSubscribed(context: Context, card: SeedlingCard) {
        SolleToLog.logDebug(TAG, "onUnSubscribed")
    }

    /**
     * The incoming data bundle is not read. The card is always refreshed from its listener's
     * current data and its options.
     */
    override fun onUpdateData(context: Context, card: SeedlingCard, data: Bundle) {
        SolleToLog.logDebug(TAG, "onUpdateData card = $card")
        SolleToSeedlingManager.refreshCard(card)
    }

    override fun call(method: String, s: String?, bundle: Bundle?): Bundle? {
        SolleToLog.logDebug(TAG, "call extras = $bundle")
        // An "event" key is a tap on a button of the card: it goes to the card it came from.
        if (bundle != null && bundle.containsKey(CODE_EVENT)) {
            SolleToLog.logDebug(TAG, "event = ${bundle.getString(CODE_EVENT)}")
            SeedlingCard.fromBundle(bundle)?.let {
                SolleToSeedlingManager.onCardEvent(it, bundle.getString(CODE_EVENT))
            }
        }
        // super.call always runs, whatever the bundle holds.
        return super.call(method, s, bundle)
    }

    companion object {
        private const val TAG = "SolleToCardWidgetProvider"

        private const val CODE_EVENT = "event"
    }
}
