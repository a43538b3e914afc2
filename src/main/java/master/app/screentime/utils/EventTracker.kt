package master.app.screentime.utils

/** Helpers shared by the screens and the schedulers. */
object EventTracker {

    @JvmStatic
    fun currentTimeMillis(): Long = System.currentTimeMillis()
}
