/*
 * Gson request body that sends package names under the "packages" key; callers fill it through
 * getPackages, which returns the live list.
 */
package master.app.screentime.worker;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

final class PackageListRequest {
    @SerializedName("packages")
    private final ArrayList<String> packages = new ArrayList<>();

    public PackageListRequest() {}

    public final ArrayList<String> getPackages() {
        return packages;
    }
}
