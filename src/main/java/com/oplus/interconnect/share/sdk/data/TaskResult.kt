package com.oplus.interconnect.share.sdk.data

data class TaskResult(
    val resultCode: Int
) {
    /**
     * Success means exactly ResultCode.SUCCESS, and every other code counts as failure.
     */
    fun isSuccess(): Boolean {
        return resultCode == ResultCode.SUCCESS.value
    }
}
