/*
 * Splits a request URI into a ParsedUri. The text after the last '/' of the path becomes the
 * method, and each key=value pair of the query becomes a URL-decoded map entry.
 */
package app.uri;

import app.share.SolleToLog;

import java.net.URI;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.text.StringsKt;

public abstract class UriParser {
    public static final ParsedUri parse(String uri) {
        try {
            URI javaUri = new URI(uri);
            String path = javaUri.getPath();
            // With no '/', the whole path is the method; "/api/thumbnail" gives "thumbnail".
            String method = StringsKt.substringAfterLast(path, '/', path);
            Map parameters = new LinkedHashMap();
            String rawQuery = javaUri.getQuery();
            String query = rawQuery != null ? rawQuery : "";
            // Escape '+' so URLDecoder keeps it instead of turning it into a space
            String escapedQuery = StringsKt.replace(query, "+", "%2B", false);
            List<String> pairs = StringsKt.split(escapedQuery, new String[]{"&"}, false, 0);

            for (String pair : pairs) {
                int idx = StringsKt.indexOf(pair, "=", 0, false);
                // Pairs without '=' are dropped, so an empty query yields an empty map; a repeated
                // key keeps its last value.
                if (idx != -1) {
                    String key = pair.substring(0, idx);
                    // Splits only at the first '=', so "a=b=c" stores key "a" with value "b=c".
                    String value = pair.substring(idx + 1);
                    parameters.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                }
            }

            ParsedUri result = new ParsedUri(method, parameters);
            String tag = "UriParser";
            StringBuilder parsedDataBuilder = new StringBuilder();
            parsedDataBuilder.append("parseUri,");
            parsedDataBuilder.append("result: ").append(result);
            SolleToLog.logDebug(tag, parsedDataBuilder.toString());
            return result;
        } catch (Throwable e) {
            // URI syntax and decoding errors propagate unchecked to the caller.
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
