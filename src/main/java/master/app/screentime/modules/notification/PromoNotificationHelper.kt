/*
 * Builds and posts one promotion notification that opens ScreenTimeMainActivity when tapped. It
 * then stores the time in Prefs, which the promo loop in HeadsUpNotificationManager uses to wait
 * PROMO_INTERVAL_HOUR before the next one.
 */
package master.app.screentime.modules.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import master.app.screentime.R
import master.app.screentime.app.appContext
import master.app.screentime.utils.Analytics
import master.app.screentime.utils.Prefs
import master.app.screentime.modules.main.ScreenTimeMainActivity

object PromoNotificationHelper {
    fun showPromoNotification() {
        val notificationManager = appContext.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        createChannel(notificationManager)

        val builder = NotificationCompat.Builder(appContext, "screen_time_heads_up_notification")

        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later;
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing match with request code 1000.
        val pendingIntent = run {
            val intent = Intent(appContext, ScreenTimeMainActivity::class.java)
            intent.putExtra("from", "promote")
            PendingIntent.getActivity(
                appContext, 1000, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        builder.setContentTitle("Screen Time Pro is available")
        builder.setContentText("Get it Now!")
        builder.setSmallIcon(R.drawable.check_decagram)
        builder.setLargeIcon(appContext.resources.run {
            BitmapFactory.decodeResource(
                this,
                R.mipmap.ic_launcher_pro_round
            )
        })
        builder.setAutoCancel(true)

        builder.setContentIntent(pendingIntent)
        builder.setOngoing(false)
        // Max priority gives a heads-up display before Android 8; from Android 8 on, the channel's
        // importance decides.
        builder.priority = NotificationCompat.PRIORITY_MAX

        val notification = builder.build()
        Analytics.logEvent("show_promote_notification")
        // A fixed id means a new promo replaces one still showing instead of adding a second.
        notificationManager.notify(300500, notification)

        // Stored only after notify returns, so an exception while building or posting leaves the
        // old timestamp in place.
        Prefs.put(appContext, "last_show_promo_timestamp" to System.currentTimeMillis())
    }
}
