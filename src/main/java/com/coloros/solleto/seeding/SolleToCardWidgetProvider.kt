package com.coloros.solleto.seeding

import android.content.Context
import android.os.Bundle
import com.coloros.solleto.SolleToApplication
import com.oplus.pantanal.seedling.SeedlingCardWidgetProvider
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.util.SeedlingTool
import l2.AppLog

/**
 * Description: 卡片生命周期处理类<br>
 */
class SolleToCardWidgetProvider : SeedlingCardWidgetProvider() {
    override fun onCardObserve(context: Context, cards: List<SeedlingCard>) {
        AppLog.debug(TAG, "onCardObserve")
    }

    override fun onCardCreate(context: Context, card: SeedlingCard) {
        AppLog.debug(TAG, "onCardCreate $card")
    }

    override fun onDestroy(context: Context, card: SeedlingCard) {
        AppLog.debug(TAG, "onDestroy")
    }

    override fun onHide(context: Context, card: SeedlingCard) {
        AppLog.debug(TAG, "onHide")
    }

    override fun onSubscribed(context: Context, card: SeedlingCard) {
        AppLog.debug(TAG, "onCardCreate")
    }

    /**
     * handleCardSuccess runs only on the first show. Later onShow calls while isCardShowing is
     * already true are ignored, so the success handling does not repeat.
     */
    override fun onShow(context: Context, card: SeedlingCard) {
        val seedlingManager = SolleToSeedlingManager.getInstance()
        val isCardShowing = seedlingManager.isCardShowing
        AppLog.debug(TAG, "onShow, card has been shown = $isCardShowing")
        if (!isCardShowing) {
            seedlingManager.handleCardSuccess(card)
        }
    }

    override fun onUnSubscribed(context: Context, card: SeedlingCard) {
        AppLog.debug(TAG, "onUnSubscribed")
    }

    /**
     * The incoming data bundle is not read. The card is always refreshed from the manager's
     * current cardData and cardOptions.
     */
    override fun onUpdateData(context: Context, card: SeedlingCard, data: Bundle) {
        AppLog.debug(TAG, "onUpdateData card = $card")
        val seedlingManager = SolleToSeedlingManager.getInstance()
        SeedlingTool.updateData(card, seedlingManager.cardData, seedlingManager.cardOptions)
    }

    override fun call(method: String, s: String?, bundle: Bundle?): Bundle? {
        AppLog.debug(TAG, "call extras = $bundle")
        // An "event" key while the card is showing cancels the receive and switches the card to
        // its interrupt data. Without the key, or when no card is showing, nothing changes.
        if (bundle != null && bundle.containsKey(CODE_EVENT)) {
            AppLog.debug(TAG, "event = ${bundle[CODE_EVENT]}")
            if (SolleToSeedlingManager.getInstance().isCardShowing) {
                SolleToSeedlingManager.getInstance().cancelReceive()
                SolleToSeedlingManager.getInstance().updateInterruptCardData(SolleToApplication.getAppContext())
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
