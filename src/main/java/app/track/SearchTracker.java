package app.track;

import kotlin.collections.MapsKt;
import kotlin.TuplesKt;
import app.share.SolletoStatisticsHelper;

import com.oplus.solleto.SolleToApplication;
import com.oplus.pantaconnect.sdk.DeviceType;

import java.util.HashMap;
import java.util.Map;

public final class SearchTracker {

    public static SearchTracker instance;

    public static final Companion companion = new Companion();

    public SearchTracker() {
    }

    public static final SearchTracker getInstance() {
        return instance;
    }

    public static final void setInstance(SearchTracker searchTracker) {
        instance = searchTracker;
    }

    // Uses -1 as the result reason when bit 0 of the mask is set
    public static void reportAiSearch(SearchTracker searchTracker, int resultReason, int defaultsMask, Object obj) {
        if ((defaultsMask & 1) != 0) {
            resultReason = -1;
        }
        searchTracker.reportAiSearch(resultReason);
    }

    /**
     * Every map sent through here is reported under the AI search result event.
     */
    public final void sendEvent( Map map) {
        SolletoStatisticsHelper.reportDcsEventWithParams(SolleToApplication.getContext(), "event_ai_search_result", map);
    }

    /**
     * Result, duration and detail are fixed strings; only the reason changes between calls.
     */
    public final void reportAiSearch(int resultReason) {
        HashMap map = MapsKt.hashMapOf(TuplesKt.to("search_result", "1"),
                TuplesKt.to("search_result_reason",  String.valueOf(resultReason)),
                TuplesKt.to("search_duration",  "0"),
                TuplesKt.to("search_ai_detail",  "1"));

        sendEvent(map);
    }

    /**
     * Device codes are MACBOOK 0, PC 1 and PAD 2. A null or any other device type gives -1.
     * albumType and searchWord are put into the map as given.
     */
    public final void reportRemoteSearch(DeviceType deviceType, long duration, int resultCount, String albumType,  String searchWord, int sortType) {
        int searchDevice;
        if (deviceType == null) {
            searchDevice = -1;
        } else {
            switch (deviceType) {
                case PC:
                    searchDevice = 1;
                    break;
                case MACBOOK:
                    searchDevice = 0;
                    break;
                case PAD:
                    searchDevice = 2;
                    break;
                default:
                    searchDevice = -1;
                    break;
            }
        }
        HashMap map = MapsKt.hashMapOf(TuplesKt.to("search_device",  String.valueOf(searchDevice)),
                TuplesKt.to("search_duration",  String.valueOf(duration)),
                TuplesKt.to("search_num",  String.valueOf(resultCount)),
                TuplesKt.to("search_result_category",  albumType),
                TuplesKt.to("search_keyword",  searchWord),
                TuplesKt.to("search_sorttype",  String.valueOf(sortType)));

        SolletoStatisticsHelper.reportDcsEventWithParams(SolleToApplication.getContext(), "event_remotesearch_result", map);
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Returns the stored instance, or creates and stores one under the class lock when none is
         * stored.
         */
        public final SearchTracker getInstance() {
            SearchTracker searchTracker;
            SearchTracker existing = SearchTracker.getInstance();
            if (existing == null) {
                synchronized(SearchTracker.class) {
                     SearchTracker created = new SearchTracker();
                    searchTracker = created;
                    SearchTracker.setInstance(created);
                }
                return searchTracker;
            }
            return existing;
        }
    }
}
