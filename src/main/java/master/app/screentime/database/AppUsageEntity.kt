package master.app.screentime.database

/** One category's summed usage (ms), as the category queries return it. */
data class AppUsageEntity(val category: String?, val categoryDisplayName: String?, val duration: Int) {
    /**
     * Falls back to the raw category key when there is no display name. It is null only when both
     * are null.
     */
    val name: String? get() = categoryDisplayName ?: category
}
