/*
 * Small time helpers: a blocking sleep and a local-time text formatter.
 */
package master.app.screentime.usage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;


public  final class TimeUtils {
    public static final void sleepSeconds(int seconds) {
        // The cast comes before the multiply, so the product is computed in long and large second
        // counts cannot overflow int.
        long millis = (long) seconds * 1000;

        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }

    }

    public static final String formatTime(long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return formatter.format(date);
    }
}
