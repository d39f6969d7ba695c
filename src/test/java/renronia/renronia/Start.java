/*
 * Reuses MyListActivityTest.waitFor to idle the main looper until the feed's background task sets
 * the adapter, and again after the click until either an activity intent or a toast appears.
 * Unlike MyListActivityTest, it starts no server of its own and reads whatever base_url serves.
 */
package renronia.renronia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start on this machine (see README): launches MyListActivity under Robolectric on the
 * feed at base_url, prints its rows, then clicks the row given by -Drow, if any, and prints what it
 * opened. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Sends Log output, including the stub ads' AdMob and AudienceNetwork lines, to the
        // console alongside the printed rows.
        ShadowLog.stream = System.out;
        MyListActivity activity = Robolectric.setupActivity(MyListActivity.class);
        MyListActivityTest.waitFor(() -> activity.getListAdapter() != null);
        ListAdapter rows = activity.getListAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            System.out.println("row " + i + ": " + rows.getItem(i));
        }
        if (System.getProperty("row") != null) {
            // A -Drow value that is not a number throws NumberFormatException here.
            shadowOf(activity.getListView()).performItemClick(Integer.parseInt(System.getProperty("row")));
            MyListActivityTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                    || ShadowToast.getTextOfLatestToast() != null);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            // A started activity is printed in preference to a toast; if neither came, waitFor's
            // assert has already failed.
            System.out.println(opened != null ? "opened: " + opened + " " + opened.getExtras() : "toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
