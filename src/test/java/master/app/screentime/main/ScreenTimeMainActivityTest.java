/*
 * Drives the main activity under Robolectric. The open() helper starts the local server and builds
 * the activity, and page() reaches the selected tab's fragment through two levels of primary
 * navigation fragments; other test classes reuse both. The tests check three things. Switching
 * tabs hides and reshows the same home fragment rather than replacing it. The options menu runs
 * its handler only after the looper advances, and back closes the menu without finishing the
 * activity. Home shows usage seeded for today and for the week.
 */
package master.app.screentime.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import master.app.screentime.R;
import master.app.screentime.databinding.ScreenTimeFragmentBinding;
import master.app.screentime.modules.main.ScreenTimeMainActivity;
import master.app.screentime.modules.screentime.ScreenTimeFragment;
import master.app.screentime.modules.settings.SettingFragment;
import master.app.screentime.screentime.ScreenTimeViewModelTest;
import master.app.screentime.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ScreenTimeMainActivityTest {

    /** Opens the main screen, with the local server answering for the app's outside servers. */
    public static ScreenTimeMainActivity open() {
        // The server starts before the activity is built, so requests made during setup already
        // find it.
        LocalServer.start(RuntimeEnvironment.getApplication());
        ScreenTimeMainActivity activity = Robolectric.buildActivity(ScreenTimeMainActivity.class).setup().get();
        // Advancing the looper clock by 3 seconds lets delayed startup work run; the first test
        // expects the launch view to be gone by then.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return activity;
    }

    /** The page shown in the selected tab. */
    public static Fragment page(ScreenTimeMainActivity activity) {
        // The activity's primary navigation fragment hosts the tabs, and its child manager's
        // primary navigation fragment is the selected page; a null at either level throws here.
        return activity.getSupportFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void opensOnHomeAndSwitchesTabs() {
        ScreenTimeMainActivity activity = open();
        assertTrue(((RadioButton) activity.findViewById(R.id.radioHome)).isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.launchView).getVisibility());
        Fragment home = page(activity);
        assertTrue(home instanceof ScreenTimeFragment);

        activity.findViewById(R.id.radioSettings).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page(activity) instanceof SettingFragment);
        // Hidden rather than removed: the later assertSame shows the very same instance comes back
        // when Home is tapped again.
        assertTrue(home.isHidden());

        activity.findViewById(R.id.radioHome).performClick();
        ShadowLooper.idleMainLooper();
        assertSame(home, page(activity));
        assertTrue(home.isVisible());
    }

    @Test
    public void optionsMenuRunsItsHandlerAfterATapAndBackClosesIt() {
        ScreenTimeMainActivity activity = open();
        // A one-element array lets the lambda write the chosen index; -1 means nothing has been
        // chosen yet.
        int[] chosen = {-1};
        activity.showOptionsMenu(new String[] {"Change", "Turn off"}, index -> {
            chosen[0] = index;
            return Unit.INSTANCE;
        }, new Integer[] {0, 1}, "Passcode");
        LinearLayout options = activity.findViewById(R.id.layoutMenuOptions);
        View menu = activity.findViewById(R.id.layoutMenu);
        // title, divider, first row, divider, second row
        assertEquals(5, options.getChildCount());
        assertEquals("Passcode", ((TextView) options.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, menu.getVisibility());

        // Child 4 is the second row in the title/divider/row layout, so the expected index is 1.
        options.getChildAt(4).performClick();
        // The handler has not run right after the click; it runs only once the looper has advanced
        // by a second.
        assertEquals(-1, chosen[0]);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, chosen[0]);
        assertEquals(View.INVISIBLE, menu.getVisibility());

        activity.showOptionsMenu(new String[] {"Clear"}, index -> {
            chosen[0] = 10 + index;
            return Unit.INSTANCE;
        }, null, null);
        // Back closes this second menu without calling its handler, so chosen stays at 1 from the
        // first menu.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, menu.getVisibility());
        assertEquals(1, chosen[0]);
        // Back is used up by the open menu, so the activity is not finishing.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void homeShowsTheRecordedUsageForTodayAndTheWeek() throws Exception {
        // Usage is recorded before the activity opens, so home's first load already sees it.
        ScreenTimeViewModelTest.recordTwoAppsInTwoCategories();
        ScreenTimeMainActivity activity = open();
        ScreenTimeFragmentBinding binding = DataBindingUtil.findBinding(page(activity).requireView());
        // Polls up to 250 times, idling the looper and sleeping 20 ms (about 5 s), because the
        // rows arrive through work that is not only on the main looper; it stops once four rows
        // exist.
        for (int i = 0; i < 250 && binding.contentLayout.getChildCount() < 4; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("30 min", binding.totalView.getText().toString());
        // a row per category, then a row per app
        assertEquals(4, binding.contentLayout.getChildCount());

        // The week view is waited on by its total text, since the row count need not change.
        activity.findViewById(R.id.radio_week).performClick();
        for (int i = 0; i < 250 && !binding.totalView.getText().toString().equals("1 h 0 min"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("1 h 0 min", binding.totalView.getText().toString());
    }
}
