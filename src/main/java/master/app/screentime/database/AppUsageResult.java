/*
 * Holds one row from the app_usage range and aggregate queries: a usage id, package, start time
 * and duration, plus the category and display name that the left joins may leave null. equals,
 * hashCode and toString all use the same six fields, so two results built from identical column
 * values compare equal even when they come from different queries.
 */
package master.app.screentime.database;

import java.util.Objects;

// One row of an app_usage query joined with the app's category.
public final class AppUsageResult {

    private String usageId;
    private String packageName;
    private long startTime;
    private int duration;
    private String category;
    private String categoryDisplayName;

    /**
     * usageId and packageName must be non-null or a NullPointerException is thrown, carrying the
     * field name as its message. category and categoryDisplayName may be null, as they are for
     * packages the joins did not match.
     */
    public AppUsageResult(String usageId, String packageName, long startTime, int duration, String category, String categoryDisplayName) {
        Objects.requireNonNull(usageId, "usageId");
        Objects.requireNonNull(packageName, "packageName");
        this.usageId = usageId;
        this.packageName = packageName;
        this.startTime = startTime;
        this.duration = duration;
        this.category = category;
        this.categoryDisplayName = categoryDisplayName;
    }

    public final String getCategory() {
        return category;
    }

    /**
     * For grouped queries this is a sum over many rows, not one session's length.
     */
    public final int getDuration() {
        return duration;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final long getStartTime() {
        return startTime;
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other) {
            return true;
        } else if (other instanceof AppUsageResult) {
            AppUsageResult it = (AppUsageResult) other;
            // Objects.equals treats two null categories or display names as equal, so results for
            // unmatched packages still compare on their other fields.
            return Objects.equals(usageId, it.usageId) && Objects.equals(packageName, it.packageName) && startTime == it.startTime && duration == it.duration && Objects.equals(category, it.category) && Objects.equals(categoryDisplayName, it.categoryDisplayName);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        String usageId = this.usageId;
        // Folds the fields in declaration order with multiplier 31, with each null string adding
        // 0. It reads the same six fields that equals compares, so equal objects get equal hashes.
        int result = ((((usageId != null ? usageId.hashCode() : 0) * 31 + (packageName != null ? packageName.hashCode() : 0)) * 31 + Long.hashCode(startTime)) * 31 + duration) * 31;
        String category = this.category;
        result = (result + (category != null ? category.hashCode() : 0)) * 31;
        String categoryDisplayName = this.categoryDisplayName;
        result += categoryDisplayName != null ? categoryDisplayName.hashCode() : 0;
        return result;
    }

    @Override
    public String toString() {
        // Null category fields are printed as the text null.
        String text = ("AppUsageResult(usageId=" + usageId + ", packageName=" + packageName + ", startTime=" + startTime + ", duration=" + duration + ", category=") + category + ", categoryDisplayName=" + categoryDisplayName + ')';
        return text;
    }
}
