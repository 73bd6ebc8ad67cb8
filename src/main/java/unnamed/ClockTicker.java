/*
 * Shows the local time as HH:mm in the activity's clock view and reposts itself on the main
 * handler so that each run lands at a minute boundary.
 */
package unnamed;

import android.widget.TextView;

import com.lanterix.home.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ClockTicker implements Runnable {
    public final MainActivity activity;

    public ClockTicker(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        TextView clockView = activity.clockView;
        // A null view skips the text update, but the ticker still reschedules itself; for example,
        // at 45,500 ms into a minute the next delay is 14,500 ms.
        if (clockView != null) {
            clockView.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
        }
        // Re-run at the start of the next minute
        activity.mainHandler.postDelayed(this, 60000L - System.currentTimeMillis() % 60000L);
    }
}
