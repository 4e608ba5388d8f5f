package com.oplus.solleto.seeding

fun updateCardWithOptions(task: SeedlingTaskInfo?, card: SendingSeedlingCard) {
    // When task is null, card and extras are both passed as null.
    SolleToSeedlingManager.updateCard(
        task?.card,
        task?.extras,
        SendingSeedlingCard.getCardOptions(card)
    )
}
