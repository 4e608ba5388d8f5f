package com.oplus.solleto.seeding

import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.solleto.seeding.SolleToSeedlingManager.SeedingState
import com.oplus.solleto.seeding.SolleToSeedlingManager.SeedlingCardType
import org.json.JSONObject

/**
 * One send task's card: its slot (card type), the card once the card service shows it, the data
 * last pushed and the state of the card. copy() carries the whole slot when two tasks swap cards.
 */
data class SeedlingTaskInfo(
    var taskId: String?,
    var task: SendingSeedlingCard.DataInfo? = null,
    var cardType: SeedlingCardType? = null,
    var card: SeedlingCard? = null,
    var extras: JSONObject? = null,
    var state: SeedingState = SeedingState.IDLE,
    var isUpk2: Boolean = true,
    var isStop: Boolean = false,
    var isShowBtn: Boolean = false,
    var isCancel: Boolean = false
)
