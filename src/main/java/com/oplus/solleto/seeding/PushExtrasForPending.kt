package com.oplus.solleto.seeding

fun pushExtrasForPending(card: SendingSeedlingCard, task: SeedlingTaskInfo?) {
    // Same call as pushExtrasFor; a null task sends null extras.
    SendingSeedlingCard.pushCardDataFor(card, task, task?.extras)
}
