/*
 * Checks the house-ad repository against the local server. A fetch stores the ad list and a fetch
 * time in the "settings" preferences. nextAd hands out the ads in a fixed rotation, and a second
 * fetchIfStale soon after does not fetch again. The fetchHouseAds helper is shared with
 * AdLoaderTest.
 */
package master.app.screentime.modules.adfancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import master.app.screentime.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class FancyAdRepositoryTest {

    /** Starts the local ad server and fetches its house ads as the main screen does. */
    static void fetchHouseAds(Application app) throws Exception {
        LocalServer.start(app);
        FancyAdRepository.INSTANCE.fetchIfStale(app);
        SharedPreferences settings = app.getSharedPreferences("settings", 0);
        // The fetch finishes off this thread; this polls up to 200 times at 25 ms for the stored
        // JSON. It asserts nothing itself, so a fetch that never lands shows up in the caller's
        // checks.
        for (int i = 0; i < 200 && !settings.contains("fancy_ad_json"); i++) {
            Thread.sleep(25);
        }
    }

    @Test
    public void fetchesTheHouseAdsFromTheServerOnceAndHandsThemOutInTurn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        fetchHouseAds(app);
        SharedPreferences settings = app.getSharedPreferences("settings", 0);
        long fetchedAt = settings.getLong("fancy_ad_time", 0);
        assertTrue(fetchedAt > 0);

        String[] titles = new String[4];
        for (int i = 0; i < titles.length; i++) {
            // The fourth call wraps back to the first title, so three ads are in the rotation.
            titles[i] = FancyAdRepository.INSTANCE.nextAd(app).getTitle();
        }
        assertEquals("Focus Timer,Habit Tracker,Sleep Sounds,Focus Timer", String.join(",", titles));
        // The fifth call returns the second ad again; its icon URL must point at the local server
        // on whatever port it bound.
        AdItem second = FancyAdRepository.INSTANCE.nextAd(app);
        assertTrue(second.getIconUrl().matches("http://127\\.0\\.0\\.1:\\d+/images/icon_orange\\.png"));

        // within 48 hours the list is not fetched again
        FancyAdRepository.INSTANCE.fetchIfStale(app);
        // The sleep gives any refetch time to write; an unchanged timestamp shows none happened.
        Thread.sleep(200);
        assertEquals(fetchedAt, settings.getLong("fancy_ad_time", 0));
    }
}
