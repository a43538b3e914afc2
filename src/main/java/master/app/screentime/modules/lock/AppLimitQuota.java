/*
 * Tracks one app limit: a fixed duration shared by a set of package names or category keys, and
 * the time left after subtracting their combined usage. Callers feed a usage map into updateUsage,
 * then read getTimeLeft or isExhausted. Until updateUsage runs, timeLeft keeps its default of 0,
 * so isExhausted reports true. Equality and hashing cover the id, duration and set, never
 * timeLeft.
 */
package master.app.screentime.modules.lock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

public final class AppLimitQuota {
    private final String appLimitId;
    private final int duration;
    /**
     * Stored as passed in and returned by the getter as the same object, so changing its contents
     * changes the results of equals and hashCode.
     */
    private final HashSet<String> packageOrCategorySet;
    private int timeLeft;

    public final HashSet<String> getPackageOrCategorySet() {
        return this.packageOrCategorySet;
    }

    public final int getTimeLeft() {
        return this.timeLeft;
    }

    /**
     * Zero or less time left means the limit is spent.
     */
    public final boolean isExhausted() {
        return this.timeLeft <= 0;
    }

    // Sums the usage of every package or category in the set; missing entries count as zero.
    public final void updateUsage(HashMap<String, Integer> usageMap) {
        Iterable<String> items = this.packageOrCategorySet;
        Collection<Integer> usages = new ArrayList<>(this.packageOrCategorySet.size());
        for (String item : items) {
            Integer usage = usageMap.get(item);
            if (usage == null) {
                usage = 0;
            }
            usages.add(usage);
        }
        int used = CollectionsKt.sumOfInt(usages);
        // Example: set {a, b}, usage {a=300} and duration 600 give used 300 and timeLeft 300.
        // Usage above the duration leaves timeLeft negative.
        this.timeLeft = this.duration - used;
    }

    public AppLimitQuota(String appLimitId, int duration, HashSet<String> packageOrCategorySet) {
        this.appLimitId = appLimitId;
        this.duration = duration;
        this.packageOrCategorySet = packageOrCategorySet;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AppLimitQuota) {
                AppLimitQuota appLimitQuota = (AppLimitQuota) other;
                if (Objects.equals(this.appLimitId, appLimitQuota.appLimitId)
                        && this.duration == appLimitQuota.duration
                        && Objects.equals(this.packageOrCategorySet, appLimitQuota.packageOrCategorySet)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String id = this.appLimitId;
        // Example: a null id, duration 60 and an empty set give (0*31 + 60)*31 + 0 = 1860.
        int result = ((id != null ? id.hashCode() : 0) * 31 + this.duration) * 31;
        HashSet<String> set = this.packageOrCategorySet;
        return result + (set != null ? set.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "AppLimitQuota(appLimitId=" + this.appLimitId + ", duration=" + this.duration + ", packageOrCategorySet=" + this.packageOrCategorySet + ")";
    }

}
