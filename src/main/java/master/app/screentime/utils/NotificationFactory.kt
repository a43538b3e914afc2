package master.app.screentime.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import master.app.screentime.R
import master.app.screentime.database.AppDatabase
import master.app.screentime.modules.main.ScreenTimeMainActivity

/** The service's ongoing notification of today's screen time. */
object NotificationFactory {
    private const val CHANNEL = "screen_time_service"

    /** Today's total in milliseconds, as last loaded by createNotification. */
    private var todayTotal = 0L

    /** Builds the notification from the last loaded total; the style is Settings' notification_style. */
    fun buildNotification(context: Context): Notification {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(NotificationChannel(CHANNEL,
                context.getString(R.string.notification_title_today), NotificationManager.IMPORTANCE_LOW))
        }
        val minutes = todayTotal / 60000
        val time = context.getString(R.string.notification_time, minutes / 60, minutes % 60)
        val intent = PendingIntent.getActivity(context, 1002, Intent(context, ScreenTimeMainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val builder = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.ic_timelapse)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setContentIntent(intent)
        // Style 1 puts the time alone in the title; style 0 gives a title and the time below it.
        if (Prefs.get(context, "notification_style", 0) == 1) {
            builder.setContentTitle(time)
        } else {
            builder.setContentTitle(context.getString(R.string.notification_title_today)).setContentText(time)
        }
        return builder.build()
    }

    /** Loads today's total from the recorded usage (Room runs the query off the main thread), then builds. */
    suspend fun createNotification(context: Context): Notification {
        todayTotal = AppDatabase.instance.usageDao()
            .getTotalDuration(AppSettings.getCalendar().timeInMillis, System.currentTimeMillis()) ?: 0L
        return buildNotification(context)
    }
}
