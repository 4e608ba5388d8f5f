package com.oplus.solleto.seeding

fun pushExtrasFor(card: SendingSeedlingCard, task: SeedlingTaskInfo?) {
    // A null task passes null extras too, so pushCardDataFor receives both nulls.
    SendingSeedlingCard.pushCardDataFor(card, task, task?.extras)
}
