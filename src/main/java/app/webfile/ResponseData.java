package app.webfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public final class ResponseData {
    @Expose
    @SerializedName("code")
    private final int code;
    @Expose
    @SerializedName("data")
    private final Object data;
    @Expose
    @SerializedName("description")
    private final String description;

    public ResponseData(int code, Object data, String description) {
        this.code = code;
        this.data = data;
        this.description = description;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ResponseData)) {
            return false;
        }
        ResponseData responseData = (ResponseData) obj;
        // All three fields take part in equality; data and description go through Objects.equals,
        // so two nulls match.
        if (this.code != responseData.code) {
            return false;
        }
        if (!Objects.equals(this.data, responseData.data)) {
            return false;
        }
        if (!Objects.equals(this.description, responseData.description)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds code, data and description in that order with multiplier 31; a null data adds 0.
        int hashCode = Integer.hashCode(this.code) * 31;
        Object data = this.data;
        return ((hashCode + (data == null ? 0 : data.hashCode())) * 31) + this.description.hashCode();
    }

    @Override
    public String toString() {
        return "ResponseData(code=" + this.code + ", data=" + this.data + ", description=" + this.description + ")";
    }
}
