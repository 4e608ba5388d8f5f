package trace;

import com.platform.usercenter.account.ams.trace.Chain;

import java.util.Comparator;

import tg.a_2;

/**
 * Compares chains by getTimestamp; passed along with cached chains in loadCachedChains.
 */
public final class ChainTimestampComparator implements Comparator {
    public final int compare(Object o1, Object o2) {
        return a_2.a(((Chain) o1).getTimestamp(), ((Chain) o2).getTimestamp());
    }
}
