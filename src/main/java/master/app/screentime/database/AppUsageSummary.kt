package master.app.screentime.database

/** The app-detail header's texts: usage, date and share of the total. */
data class AppUsageSummary(val usage: String?, val date: String?, val percent: String?)
