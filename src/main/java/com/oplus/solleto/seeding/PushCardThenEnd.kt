package com.oplus.solleto.seeding

import org.json.JSONObject

fun pushCardThenEnd(isPanel: Boolean, card: SendingSeedlingCard, task: SeedlingTaskInfo, json: JSONObject) {
    if (isPanel) {
        SendingSeedlingCard.pushCardDataWithOptionsFor(card, task, json, SendingSeedlingCard.getPanelOptions(card))
    } else {
        SendingSeedlingCard.pushCardDataWithOptionsFor(card, task, json, SendingSeedlingCard.getCardOptions(card))
    }
    // The end intent is sent after the data push, whichever option set was used.
    SendingSeedlingCard.sendEndIntentFor(card, task, 5000L)
}
