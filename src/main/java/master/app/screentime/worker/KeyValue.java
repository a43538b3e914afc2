/*
 * Gson model of one key/value string pair from the category map. Either field is null when the
 * JSON omits it, and equals, hashCode and toString handle that.
 */
package master.app.screentime.worker;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

final class KeyValue {
    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private String value;

    public final String getKey() {
        return key;
    }

    public final String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof KeyValue)) {
            return false;
        }
        KeyValue o = (KeyValue) other;
        return Objects.equals(key, o.key) &&
                Objects.equals(value, o.value);
    }

    @Override
    public int hashCode() {
        // Example: key "a" (hash 97) with a null value gives 97 × 31 + 0 = 3007.
        int result = (key != null ? key.hashCode() : 0);
        result = 31 * result +
                (value != null ? value.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "KeyValue("+
                "key=" + key + ", "+
                "value=" + value +")";
    }
}
