package com.oplus.solleto.seeding

object SolleToUtilsin {
    object Constant {
        /** Sent once a sending card has ended: the data shown for the finished task is cleared. */
        const val ACTION_CLEAR_DATA_INFO = "com.oplus.solleto.action.CLEAR_DATA_INFO"
    }
}
