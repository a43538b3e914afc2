/*
 * Runs a foreground service that keeps its status notification refreshed and starts the usage
 * tracking, limit and heads-up notification components. onCreate posts the foreground notification
 * first, schedules an hourly alarm that starts this service again, launches a coroutine that
 * rebuilds the notification every five seconds, and only then starts the three components.
 * onStartCommand can also refresh the notification on demand. Every coroutine runs under one Job,
 * which onDestroy cancels.
 */
package master.app.screentime.service

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import master.app.screentime.modules.notification.HeadsUpNotificationManager
import master.app.screentime.usage.UsageTracker
import master.app.screentime.modules.lock.LimitManager
import master.app.screentime.utils.Logger
import master.app.screentime.utils.NotificationFactory

class StService : Service() {

    companion object {
        /**
         * The foreground notification and every later refresh use this id, so each notify replaces
         * the same notification instead of adding another.
         */
        private const val ID = 10000          // ID уведомления сервиса
    }

    /**
     * Holds SystemClock.elapsedRealtime from onCreate in milliseconds; onDestroy subtracts it to
     * log how long the service ran.
     */
    private var startTime = 0L

    private val job = Job()
    /**
     * Notification work runs on the main thread, and cancelling job in onDestroy stops both the
     * refresh loop and any pending on-demand update.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)

    /**
     * Returning null means clients cannot bind; the service runs only through start requests.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        
        // Получаем контекст приложения
        val appContext = applicationContext
        startTime = SystemClock.elapsedRealtime()
        
        // Запускаем в foreground ПЕРВЫМ делом для Android O+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notification = NotificationFactory.buildNotification(appContext)
            // Below Android O there is no startForeground call, so the notification appears only
            // when the refresh loop first calls notify with the same id.
            startForeground(ID, notification)
        }
        
        // Настраиваем AlarmManager для периодического keep-alive
        scheduleKeepAlive()
        
        // Запускаем обновление уведомления
        updateNotification()
        
        // ВАЖНО: Инициализируем все ключевые компоненты при создании сервиса
        UsageTracker.instance.start()
        LimitManager.start()
        HeadsUpNotificationManager.start()
    }
    
    /**
     * Настраивает AlarmManager для периодического запуска сервиса.
     */
    private fun scheduleKeepAlive() {
        val intent = Intent(this, StService::class.java)
        intent.action = "KEEP_ALIVE"
        
        // On O and later the alarm starts the service through getForegroundService, because
        // background apps there cannot use a plain service start. Request code 50000 with
        // FLAG_UPDATE_CURRENT makes every call reuse and update one PendingIntent.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PendingIntent.getForegroundService(
                this, 50000, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getService(
                this, 50000, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
        
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Каждый час
        alarmManager.setRepeating(
            AlarmManager.RTC,
            System.currentTimeMillis(),
            AlarmManager.INTERVAL_HOUR, // 1 час
            pendingIntent
        )
    }

    private fun updateNotification() {
        // Получаем контекст приложения
        val appContext = applicationContext
        val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        
        // The loop never ends on its own; cancelling job stops it at the delay. Any exception from
        // building or posting is swallowed, so one failure does not end the refreshing. A 5000 ms
        // pause gives about twelve updates a minute.
        scope.launch {
            while (true) {
                val logErrors = false
                try {
                    val notification = NotificationFactory.createNotification(appContext)
                    notificationManager.notify(ID, notification)
                } catch (e: Exception) {
                    // Игнорируем ошибки, продолжаем работу
                    if (logErrors) {
                        Logger.logException(e)
                    }
                }
                delay(5000) // Пауза между обновлениями уведомления
            }
        }
    }

    /**
     * A KEEP_ALIVE intent from the alarm has no branch here. It only returns START_STICKY, after
     * the system has recreated the service through onCreate if it had stopped.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Пробуем обновить уведомление по запросу
        if (intent?.action == "update_notification") {
            scope.launch {
                val logErrors = false
                try {
                    val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    val notification = NotificationFactory.createNotification(applicationContext)
                    notificationManager.notify(ID, notification)
                } catch (e: Exception) {
                    // Игнорируем
                    if (logErrors) {
                        Logger.logException(e)
                    }
                }
            }
        }
        // START_STICKY: система перезапускает сервис после его остановки
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
        
        // Записываем время работы сервиса
        val workingTime = SystemClock.elapsedRealtime() - startTime
        Logger.log("service destroy: $workingTime")
    }
}
