package com.oplus.solleto.seeding

import org.json.JSONObject

fun pushCardDataWithEnd(task: SeedlingTaskInfo?, card: SendingSeedlingCard, json: JSONObject) {
    if (task != null) {
        val seedlingCard = task.card
        if (seedlingCard != null) {
            SolleToSeedlingManager.updateCard(
                seedlingCard,
                json,
                SendingSeedlingCard.getCardOptions(card)
            )
        }
    }
    // Sent even when the task or its card is null, so the end step always runs.
    SendingSeedlingCard.sendEndIntentFor(card, task, 5000L)
}
