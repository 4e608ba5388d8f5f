package com.oplus.solleto.seeding

import org.json.JSONObject

fun pushCardDataAndStop(card: SendingSeedlingCard, task: SeedlingTaskInfo, json: JSONObject) {
    SendingSeedlingCard.pushCardDataFor(card, task, json)
    // Set after the push, so the push runs while the task is not yet stopped.
    task.isStop = true
}
