package com.oplus.solleto.seeding

fun pushExtrasForRefresh(card: SendingSeedlingCard, task: SeedlingTaskInfo?) {
    // Same call as pushExtrasFor; a null task sends null extras.
    SendingSeedlingCard.pushCardDataFor(card, task, task?.extras)
}
