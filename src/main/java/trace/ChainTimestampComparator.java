package trace;

import com.platform.usercenter.account.ams.trace.Chain;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Compares chains by getTimestamp; passed along with cached chains in loadCachedChains.
 */
public final class ChainTimestampComparator implements Comparator {
    public final int compare(Object o1, Object o2) {
        return ComparisonsKt.compareValues(((Chain) o1).getTimestamp(), ((Chain) o2).getTimestamp());
    }
}
