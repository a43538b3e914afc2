package master.app.screentime.database

/** The app-detail header's texts: usage, date and share of the total. */
data class AppInfo2(val usage: String?, val date: String?, val percent: String?)
