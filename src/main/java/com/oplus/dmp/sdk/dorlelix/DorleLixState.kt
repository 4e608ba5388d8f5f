package com.oplus.dmp.sdk.dorlelix

import androidx.annotation.Keep
import dorlelix.ReadyState

/**
 * The self type SUB lets subclasses refer to their own type. fromInt turns an integer code back
 * into a state object.
 */
@Keep
abstract class DorleLixState<STATE, SUB : DorleLixState<STATE, SUB>>(
    var state: STATE,
    var progress: Int? = null
) {

    companion object {
        @JvmStatic
        fun fromInt(code: Int): DorleLixState<*, *> {
            // The first matching branch wins, so a code known to several groups maps to the
            // earliest one. Unrecognised codes become ErrorCodeState.
            return when {
                code == UnknownErrorState.state -> UnknownErrorState
                // The !! relies on fromCode returning non-null whenever isKnownCode is true for
                // the same code.
                NotSupportExtraState.isKnownCode(code) -> NotSupportExtraState(NotSupportExtraState.fromCode(code)!!)
                PrepareState.isKnownCode(code) -> PrepareState(PrepareState.fromCode(code)!!)
                RuntimeState.isKnownCode(code) -> RuntimeState(RuntimeState.fromCode(code)!!)
                code == ReadyState.state -> ReadyState
                else -> ErrorCodeState(code)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is DorleLixState<*, *>) return false
        // Two not-supported states are equal whatever their class or code
        if (!NotSupportExtraState.isKnownCode(stateCode()) || !NotSupportExtraState.isKnownCode(other.stateCode())) {
            if (this::class.java != other::class.java || this.stateCode() != other.stateCode()) {
                return false
            }
        }
        return true
    }

    /**
     * Enum states give their code and Int states give themselves. Any other state type falls back
     * to its hashCode.
     */
    fun stateCode(): Int {
        return when (val stateEnum = state) {
            is Int -> stateEnum
            is NotSupportExtraState.NotSupportStateEnum -> stateEnum.code
            is PrepareState.PrepareStateEnum -> stateEnum.code
            is RuntimeState.RuntimeStateEnum -> stateEnum.code
            else -> stateEnum.hashCode()
        }
    }

    override fun hashCode(): Int {
        val code = stateCode()
        if (NotSupportExtraState.isKnownCode(code)) return NotSupportExtraState::class.java.hashCode()
        return 31 * this::class.java.hashCode() + code
    }
}
