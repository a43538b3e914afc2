/*
 * Exercises the ad chain for the "AD_PLACE_MAIN" placement. The load helper sets whether each
 * network fills, then runs an AdLoader whose listener logs every callback into events and binds
 * the ad into a shared host view. Tests can therefore check both which callback fired and what
 * ended up bound. Other tests cover the house ad that home shows when both networks fail,
 * including its icon and its store link. They also cover the binder's click blocker and
 * ImageLoader given no URL.
 */
package master.app.screentime.modules.adfancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import master.app.screentime.R;
import master.app.screentime.main.ScreenTimeMainActivityTest;

/** The home placement's ad chain: on the home screen, and into host views as the screens bind each kind of ad. */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    /**
     * JUnit makes a new instance for each test, so these host views and the event log start empty
     * every time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final FrameLayout layoutAd = new FrameLayout(app);
    private final NativeAdLayout nativeAdContainer = new NativeAdLayout(app, null);
    /**
     * Callbacks append space-separated words, for example "failed 3 " for a failure with code 3,
     * so order and count can be asserted as one string.
     */
    private final StringBuilder events = new StringBuilder();

    private void load(boolean audienceNetworkFills, boolean admobFills) {
        // setNoFill takes the opposite of the fills flag: true here means Audience Network returns
        // nothing.
        NativeAd.setNoFill(!audienceNetworkFills);
        com.google.android.gms.ads.AdLoader.setNoFill(!admobFills);
        AdLoader loader = new AdLoader(app, "AD_PLACE_MAIN");
        loader.setListener(new AdLoadListener() {
            @Override
            public void onFacebookAdLoaded(NativeAd ad) {
                events.append("facebook ");
                FancyAdViewBinder.INSTANCE.bindFacebookAd(ad, nativeAdContainer);
            }

            @Override
            public void onAdLoaded(UnifiedNativeAd ad) {
                events.append("admob ");
                UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(app)
                        .inflate(R.layout.template_view, layoutAd, false);
                FancyAdViewBinder.INSTANCE.bindAdmobAd(adView, ad);
                layoutAd.addView(adView);
            }

            @Override
            public void onAdFailed(int errorCode) {
                events.append("failed ").append(errorCode).append(' ');
            }
        });
        loader.load();
        // Idling the main looper lets callbacks delivered there run before the assertions.
        ShadowLooper.idleMainLooper();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void withBothNetworksFailingHomeShowsTheHouseAdWhichOpensItsStorePage() throws Exception {
        // House ads are fetched and stored before home opens; with both networks set to fail, home
        // falls back to them.
        FancyAdRepositoryTest.fetchHouseAds(app);
        NativeAd.setNoFill(true);
        com.google.android.gms.ads.AdLoader.setNoFill(true);
        Activity home = ScreenTimeMainActivityTest.open();

        ViewGroup homeAd = home.findViewById(R.id.layout_ad);
        assertEquals("Focus Timer", text(homeAd, R.id.text_title));
        assertEquals("Install", text(homeAd, R.id.text_action));
        ImageView icon = homeAd.findViewById(R.id.icon);
        // The icon loads asynchronously; this polls up to 200 times at 25 ms (about 5 s) for a
        // BitmapDrawable.
        for (int i = 0; i < 200 && !(icon.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);

        // a tap on the ad, through the views over it
        View adFrame = (View) homeAd.getParent();
        // Down and up at (10, 10), 50 ms apart, form a short tap rather than a long press.
        long now = SystemClock.uptimeMillis();
        adFrame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        adFrame.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
        // The store intent is read from the application's shadow, since that is where this test
        // expects the start to be recorded.
        Intent store = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.example.focustimer", store.getDataString());
    }

    @Test
    public void anAudienceNetworkAdIsBoundFirst() {
        load(true, true);

        assertEquals("facebook ", events.toString());
        assertEquals("Test advertiser main", text(nativeAdContainer, R.id.native_ad_title));
        assertEquals("Learn more", text(nativeAdContainer, R.id.native_ad_call_to_action));
        // When Audience Network fills, the AdMob path never runs, so layoutAd stays empty.
        assertEquals(0, layoutAd.getChildCount());
    }

    @Test
    public void anAdmobAdIsBoundWithItsRatingWhenAudienceNetworkHasNone() {
        load(false, true);

        assertEquals("admob ", events.toString());
        assertEquals("Test ad main", text(layoutAd, R.id.primary));
        RatingBar rating = layoutAd.findViewById(R.id.ratingBar);
        assertEquals(4f, rating.getRating(), 0.01f);
        // For this ad, which has a rating, the secondary text view is expected to be hidden.
        assertEquals(View.GONE, layoutAd.findViewById(R.id.secondary).getVisibility());
    }

    @Test
    public void theClickBlockerStopsTakingClicksAfterItsDelay() {
        View blocker = new View(app);
        // The blocker is attached to an activity's window so work it posts runs on the main
        // looper.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(blocker);
        blocker.setBackgroundColor(0x80000000);
        FancyAdViewBinder.INSTANCE.disableAfterDelay(blocker, 1000L);
        assertTrue(blocker.isClickable());

        // Advancing exactly the 1000 ms delay is enough for the blocker to stop being clickable.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertFalse(blocker.isClickable());
    }

    @Test
    public void anImageWithNoUrlClearsItsView() {
        ImageView view = new ImageView(app);
        // A red drawable is set first so that clearing it can be observed.
        view.setImageDrawable(new ColorDrawable(Color.RED));
        new ImageLoader().display(null, view);
        assertNull(view.getDrawable());
    }
}
