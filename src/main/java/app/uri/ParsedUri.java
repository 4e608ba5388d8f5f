/*
 * Holds the result of UriParser.parse: the last path segment as the method name and the decoded
 * query parameters, compared by value in equals and hashCode.
 */
package app.uri;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class ParsedUri {
    public final String method;
    /**
     * Map of String keys to String values; the constructor stores the caller's map reference as
     * is.
     */
    public final Map parameters;

    public ParsedUri(String method, Map parameters) {
        this.method = method;
        this.parameters = parameters;
    }

    public final String getMethod() {
        return this.method;
    }

    public final Map getParameters() {
        return this.parameters;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof ParsedUri)) {
            return false;
        } else {
            ParsedUri other = (ParsedUri) obj;
            if (!Intrinsics.areEqual(this.method, other.method)) {
                return false;
            } else if (!Intrinsics.areEqual(this.parameters, other.parameters)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Combines the two fields as method hash times 31 plus parameters hash, so objects that are
     * equal under equals also hash alike.
     */
    public int hashCode() {
        return this.method.hashCode() * 31 + this.parameters.hashCode();
    }

    public String toString() {
        return "ParsedUri(method=" + this.method + ", parameters=" + this.parameters + ')';
    }
}
