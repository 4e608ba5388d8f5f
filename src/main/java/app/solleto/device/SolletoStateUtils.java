package app.solleto.device;

import com.oplus.solleto.OplusSolletoState;

/**
 * Static membership tests on transfer states. The first argument must be non-null because equals
 * is called on it.
 */
public abstract class SolletoStateUtils {
    public static boolean isSameState(Enum state, Enum other) {
        return state.equals(other);
    }

    public static boolean containsState(Enum state, Enum... states) {
        for (Enum candidate : states) {
            if (state.equals(candidate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * isTerminalOrBusyState is this same set plus BUSUY.
     */
    public static boolean isTerminalState(Enum state) {
        return containsState(state,
                OplusSolletoState.IDLE,
                OplusSolletoState.CANCEL,
                OplusSolletoState.TRANSIT_FAILED,
                OplusSolletoState.TRANSIT_TIMEOUT,
                OplusSolletoState.TRANSIT_REJECT,
                OplusSolletoState.TRANSIT_SUCCESS,
                OplusSolletoState.SPACE_NOT_ENOUGH);
    }

    public static boolean isTerminalOrBusyState(Enum state) {
        return containsState(state,
                OplusSolletoState.IDLE,
                OplusSolletoState.CANCEL,
                OplusSolletoState.TRANSIT_FAILED,
                OplusSolletoState.TRANSIT_TIMEOUT,
                OplusSolletoState.TRANSIT_REJECT,
                OplusSolletoState.BUSUY,
                OplusSolletoState.TRANSIT_SUCCESS,
                OplusSolletoState.SPACE_NOT_ENOUGH);
    }

    /**
     * This is true only for TRANSIT_WAIT and TRANSITING.
     */
    public static boolean isTransferring(Enum state) {
        return containsState(state,
                OplusSolletoState.TRANSIT_WAIT,
                OplusSolletoState.TRANSITING);
    }
}
