package com.oplus.solleto.seeding

fun pushCardWithRemindType(card: SendingSeedlingCard, task: SeedlingTaskInfo) {
    // Copied so that changing remindType leaves the shared panel options untouched.
    val options = SendingSeedlingCard.getPanelOptions(card).copy()
    options.remindType = 13
    SendingSeedlingCard.pushCardDataWithOptionsFor(card, task, task.extras, options)
}
