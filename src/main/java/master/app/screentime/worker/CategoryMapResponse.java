/*
 * Gson model of the category-map reply: a status code and a list of key/value pairs.
 * QueryCategoryDisplayLabelWorker treats code 1 as success and folds data into a HashMap. Equality
 * and hash use both fields, and a null list adds 0 to the hash.
 */
package master.app.screentime.worker;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import java.util.Objects;

final class CategoryMapResponse {
    @SerializedName("code")
    private int code;

    @SerializedName("data")
    private ArrayList<KeyValue> data;

    public final int getCode() {
        return code;
    }

    public final ArrayList<KeyValue> getData() {
        return data;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CategoryMapResponse)) {
            return false;
        }
        CategoryMapResponse o = (CategoryMapResponse) other;
        return code == o.code && Objects.equals(data, o.data);
    }

    @Override
    public int hashCode() {
        int result = code;
        // Example: code 1 with null data hashes to 31 × 1 + 0 = 31.
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CategoryMapResponseData("+
                "code=" + code + ", "+
                "data=" + data +")";
    }
}
