/*
 * Gson model of the reply to a package-info query: a status code, matched app records, package
 * names the server found nothing for, and an error message. QueryPackageCategoryWorker and
 * ApplyQueryResultAction read data and noResultPackages, checking each for null because Gson
 * leaves fields for absent keys unset. code and errorMessage are only logged.
 */
package master.app.screentime.worker;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import java.util.Objects;

final class PackageInfoResponse {
    @SerializedName("code")
    private int code;

    /**
     * Records for recognised packages; each becomes an AppInfo through toDatabaseEntity.
     */
    @SerializedName("data")
    private ArrayList<AppInfoOfficial> data;

    /**
     * Packages with no server record; the workers store a PackageEntityFactory.createEmpty entity
     * for each.
     */
    @SerializedName("no_result_packages")
    private ArrayList<String> noResultPackages;

    @SerializedName("error_message")
    private String errorMessage;

    public final int getCode() {
        return code;
    }

    public final ArrayList<AppInfoOfficial> getData() {
        return data;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final ArrayList<String> getNoResultPackages() {
        return noResultPackages;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PackageInfoResponse)) {
            return false;
        }
        PackageInfoResponse o = (PackageInfoResponse) other;
        return code == o.code &&
                Objects.equals(data, o.data) &&
                Objects.equals(noResultPackages, o.noResultPackages) &&
                Objects.equals(errorMessage, o.errorMessage);
    }

    @Override
    public int hashCode() {
        // Folds the four fields in declaration order, starting from code; each null field adds 0.
        int result = code;
        result = 31 * result + (data != null ? data.hashCode() : 0);
        result = 31 * result + (noResultPackages != null ? noResultPackages.hashCode() : 0);
        result = 31 * result + (errorMessage != null ? errorMessage.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ResponseData("+
                "code=" + code + ", "+
                "data=" + data + ", "+
                "noResultPackages=" + noResultPackages + ", "+
                "errorMessage=" + errorMessage +
                ")";
    }
}
