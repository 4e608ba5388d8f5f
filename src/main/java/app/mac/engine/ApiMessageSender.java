package app.mac.engine;

import com.oplus.solleto.win.entry.AgentManager;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import kotlin.ranges.IntRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.json.JSONObject;

public final class ApiMessageSender {

    /**
     * Sends an envelope with api, sessionId, header and body, and returns the sessionId so the
     * caller can match the reply. body must be JSON object text.
     */
    public final String sendApiRequest(String api, String body){
        try {
            Intrinsics.checkNotNullParameter(api, "api");
            Intrinsics.checkNotNullParameter(body, "body");
            // Session id made of ten random digits
            Iterable range = new IntRange(1, 10);
            Collection digits = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
            Iterator iterator = range.iterator();
            while (iterator.hasNext()) {
                ((IntIterator) iterator).nextInt();
                digits.add(Random.Default.nextInt(0, 10));
            }
            // The empty separator, prefix and postfix and the -1 limit give the ten digits joined
            // with nothing truncated.
            String sessionId = CollectionsKt.joinToString(digits, "", "", "", -1, "...", null);
            JSONObject message = new JSONObject();
            message.put("api", api);
            message.put("sessionId", sessionId);

            JSONObject header = new JSONObject();
            header.put("clientVersion", "1.0.0");
            header.put("apilevel", "1");
            message.put("header", header);

            message.put("body", new JSONObject(body));
            AgentManager.Companion.getInstance().sendMsg(message.toString());
            return sessionId;
        } catch (Throwable thrown) {
            // JSONException and other checked exceptions reach the caller unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
