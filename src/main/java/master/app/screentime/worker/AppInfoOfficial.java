/*
 * Gson model of one app record returned by the app-info server; the SerializedName annotations map
 * the JSON keys to fields, and toDatabaseEntity turns the record into the AppInfo row the workers
 * store. equals, hashCode and toString cover all five fields, and two null fields count as equal.
 */
package master.app.screentime.worker;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;
import master.app.screentime.database.AppInfo;

final class AppInfoOfficial {
    @SerializedName("package_name")
    private String packageName;

    @SerializedName("category")
    private String category;

    /**
     * Read from JSON and used in equality, but toDatabaseEntity does not pass it on.
     */
    @SerializedName("category_display_name")
    private String categoryDisplayName;

    @SerializedName("developer")
    private String developer;

    @SerializedName("age_rating")
    private String ageRating;

    public final String getPackageName() {
        return packageName;
    }

    public final AppInfo toDatabaseEntity() {
        // The argument order differs from the field order: developer comes before category, and
        // the last argument is always 0.
        return new AppInfo(packageName, developer, category, ageRating, 0);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AppInfoOfficial)) {
            return false;
        }
        AppInfoOfficial o = (AppInfoOfficial) other;
        return Objects.equals(packageName, o.packageName) &&
                Objects.equals(category, o.category) &&
                Objects.equals(categoryDisplayName, o.categoryDisplayName) &&
                Objects.equals(developer, o.developer) &&
                Objects.equals(ageRating, o.ageRating);
    }

    @Override
    public int hashCode() {
        // Each null field contributes 0; for example, with only packageName set to "a" (hash 97),
        // the four later steps each multiply by 31, giving 97 × 31⁴ = 89581537.
        int result = (packageName != null ? packageName.hashCode() : 0);
        result = 31 * result + (category != null ? category.hashCode() : 0);
        result = 31 * result + (categoryDisplayName != null ? categoryDisplayName.hashCode() : 0);
        result = 31 * result + (developer != null ? developer.hashCode() : 0);
        result = 31 * result + (ageRating != null ? ageRating.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AppInfoOfficial(" +
                "packageName=" + packageName + ", " +
                "category=" + category + ", " +
                "categoryDisplayName=" + categoryDisplayName +", " +
                "developer=" + developer + ", " +
                "ageRating=" + ageRating  +
                ")";
    }
}
