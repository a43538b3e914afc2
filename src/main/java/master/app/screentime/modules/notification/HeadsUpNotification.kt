/*
 * Builds and posts the daily and weekly usage-report heads-up notifications. Each report function
 * compares a recent period with a longer baseline, stops when either value is zero, formats a
 * percentage through string resources, and passes title and detail to showNotification.
 * showNotification ensures the channel exists, builds a custom RemoteViews layout and posts it
 * under id 20000. Because both reports share that id, a new report replaces the one shown, and
 * cancelHeadsUp removes either.
 */
package master.app.screentime.modules.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import master.app.screentime.R
import master.app.screentime.app.appContext
import master.app.screentime.database.AppDatabase
import master.app.screentime.modules.main.ScreenTimeMainActivity
import master.app.screentime.modules.screentime.data.TimeUtils
import master.app.screentime.utils.Analytics
import master.app.screentime.utils.AppSettings
import master.app.screentime.utils.Logger
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Runs before every post; on API 26+ creating a channel whose id already exists keeps that one
 * channel.
 */
fun createChannel(nm: NotificationManager) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val channel = NotificationChannel(
                "screen_time_heads_up_notification",
                "screen_time_heads_up_notification_channel", NotificationManager.IMPORTANCE_HIGH)
        channel.setShowBadge(false)
        channel.setSound(null, null)

        nm.createNotificationChannel(channel)
    }
}

/**
 * cancel heads up notification / daily / weekly
 * id same
 */
fun cancelHeadsUp() {
    // Id 20000 matches the one used in showNotification, so this cancels either report.
    val nm = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    nm.cancel(20000)
}

suspend fun showDailyNotification() {
    // Today's midnight; the total's end is inclusive, so the ranges end 1 ms before it and leave today's rows out.
    val now = AppSettings.getCalendar().timeInMillis
    // The seven-day total is always divided by 7, even when some days have no rows; 14 h over the
    // week gives a 2 h average.
    val oneWeekAgo = now - 7 * 24 * 60 * 60 * 1000L
    var lastWeekAverage = (AppDatabase.instance.appUsageDao().getTotalDuration(oneWeekAgo, now - 1) ?: 0L) / 7L
    val oneDayAgo = now - 1 * 24 * 60 * 60 * 1000L
    val lastDayTotal = AppDatabase.instance.appUsageDao().getTotalDuration(oneDayAgo, now - 1) ?: 0L
    // Milliseconds to whole minutes: 5,400,000 ms gives 90, which the next lines split into 1 h 30
    // min.
    val lastDayMinutes = lastDayTotal.div(60).div(1000) // minutes

    val lastDayHour = lastDayMinutes / 60
    val lastDayMinute = lastDayMinutes % 60

    val title = appContext.getString(R.string.daily_report_available)

    Logger.log("heads_up", "$lastDayTotal  $lastWeekAverage")

    // This guard also keeps the percentage divisions below from dividing by zero.
    if (lastDayTotal == 0L || lastWeekAverage == 0L) {
        Logger.log("heads_up", "last 7 is 0 or yesterday is 0, ignore the notification.")
        return
    }


    val detail = if (lastWeekAverage > lastDayTotal) {
        // down
        val percent = (100 - (lastDayTotal * 100 / lastWeekAverage)).toInt()
        appContext.getString(R.string.daily_report_detail_down).format(lastDayHour, lastDayMinute, percent)
    } else {
        // Equal totals fall into this branch and report 0% up.
        val percent = ((lastDayTotal * 100 / lastWeekAverage) - 100).toInt()
        appContext.getString(R.string.daily_report_detail_up).format(lastDayHour, lastDayMinute, percent)
    }

    showNotification(title, detail)
}

private fun showNotification(title: String, detail: String) {

    val ctx = appContext
    val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    createChannel(nm)

    val notificationBuilder = NotificationCompat.Builder(ctx, "screen_time_heads_up_notification")

    val view = RemoteViews(ctx.packageName, R.layout.headsup_view)
    view.setTextViewText(R.id.title, title)
    view.setTextViewText(R.id.content, detail)
    view.setTextViewText(R.id.action_0, ctx.getString(R.string.view_detail).uppercase(Locale.getDefault()))

    // Request code 1001 with FLAG_UPDATE_CURRENT reuses one PendingIntent, refreshing its extras
    // each time; the promo notification's 1000 keeps its own.
    val pendingIntent = PendingIntent.getActivity(ctx, 1001, Intent(ctx, ScreenTimeMainActivity::class.java).apply {
        putExtra("from", "heads_up")
    }, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    // The same PendingIntent serves the button and the notification body.
    view.setOnClickPendingIntent(R.id.action_0, pendingIntent)

    notificationBuilder.setCustomContentView(view)
    notificationBuilder.setContentTitle(title)
    notificationBuilder.setContentText(detail)
    notificationBuilder.setSmallIcon(R.drawable.ic_timelapse)

    // Tapping does not dismiss the notification, but since it is not ongoing the user can swipe it
    // away.
    notificationBuilder.setAutoCancel(false)
    notificationBuilder.setContentIntent(pendingIntent)

    notificationBuilder.setOngoing(false)

    // Value 2 is NotificationCompat's maximum priority, which drives heads-up display before API
    // 26.
    notificationBuilder.setPriority(2)
    val notification = notificationBuilder.build()

    Analytics.logEvent("show_heads_up_notification")

    nm.notify(20000, notification)
}

suspend fun showWeeklyNotification() {
    Logger.log("heads_up", "showWeeklyNotification")
    // The two week-data loads run one after another on the IO dispatcher; their averages are
    // compared in seconds.
    val last2WeekData = withContext(Dispatchers.IO) { TimeUtils.loadWeekData(2, Dispatchers.IO) }
    val lastWeekData = withContext(Dispatchers.IO) { TimeUtils.loadWeekData(1, Dispatchers.IO) }

    val last2WeekAverageDuration = last2WeekData.average?.seconds() ?: 0
    if (last2WeekAverageDuration == 0) {
        Logger.log("heads_up", "no last2 week data, so ignore.")
        return
    }

    val last2WeekAverage = last2WeekData.average?.seconds() ?: 0
    val lastWeekAverage = lastWeekData.average?.seconds() ?: 0

    // Also prevents the divisions below from dividing by zero.
    if (last2WeekAverage == 0 || lastWeekAverage == 0) {
        Logger.log("heads_up", "last2WeekAverageDuration is 0 or lastWeekAverageDuration is 0, ignore the notification.")
        return
    }

    // A baseline of 10,000 s and last week 12,000 s gives 12000*100/10000-100 = 20% up and
    // 12000/3600 ≈ 3 hours; the format takes percent first, then hours.
    val detail = if (last2WeekAverage < lastWeekAverage) {
        // Average seconds divided by 3600 gives hours, rounded to a whole number.
        val value = (1f * lastWeekAverage / 3600).roundToInt()
        val percent = lastWeekAverage * 100 / last2WeekAverage - 100
        appContext.getString(R.string.weekly_report_detail_up).format(percent, value)
    } else {
        val value = (1f * lastWeekAverage / 3600).roundToInt()
        // Equal averages land here and report 0% down.
        val percent = 100 - lastWeekAverage * 100 / last2WeekAverage
        appContext.getString(R.string.weekly_report_detail_down).format(percent, value)
    }



    val title = appContext.getString(R.string.weekly_report_available)
    showNotification(title, detail)
}
