/*
 * Builds a scrolling list of new-moon and full-moon dates and selects the first one after the
 * current time. The dates come from a fixed full-moon reference time and a constant synodic period
 * in milliseconds. addData appends pairs of rows to the shared data list, advances currentPeriod
 * and records todayPos once. The adapter reads the same list, so rows appended while scrolling
 * show after notifyDataSetChanged. The back bar finishes the activity, and the today button
 * reselects todayPos.
 */
package de.zalnedor.physik.astronomie.mond;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Activity für ListView mit Mondphasen
 * 
 * 
 */
public class MoonListViewActivity extends Activity implements View.OnClickListener
{
    private MoonPhasesListViewBaseAdapter adapter;

    private ArrayList<MoonPhaseData> data;

    private ListView listView;

    /**
     * Period index counted from the reference full moon. Starting at -100 makes the first row lie
     * about 100 synodic months before that reference.
     */
    private int currentPeriod = -100;

    /**
     * Index of the first row whose time is later than the moment it was generated. A value of 0
     * means not found yet, so it is set only once. This works because row 0 lies about 100 periods
     * in the past.
     */
    private int todayPos = 0;

    private ImageButton goToToday;

    private LinearLayout cmdBack;

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_moonphase_listview);
        goToToday = (ImageButton) findViewById(R.id.cmdGoToToday);
        goToToday.setOnClickListener(this);
        cmdBack = (LinearLayout) findViewById(R.id.actionBarBack);
        cmdBack.setOnClickListener(this);
        data = new ArrayList<MoonPhaseData>();

        // 200 periods give 400 rows, one new moon and one full moon each; 50 more follow until the
        // last row is after now.
        addData(200);
        while (data.get(data.size() - 1).getMoonTime() <= System.currentTimeMillis())
        {
            addData(50);
        }

        // The adapter stores this same list object, so later addData calls only need
        // notifyDataSetChanged to show up.
        adapter = new MoonPhasesListViewBaseAdapter(this, data);

        listView = (ListView) findViewById(R.id.moonPhasesListView);

        listView.setAdapter(adapter);

        scrollToNow();

        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // This fires when the last visible row is within 10 rows of the end. Each call
                // adds 100 rows (50 periods of two rows each). Since growth is allowed only while
                // the count is at most 2000, the list stops at 2100 rows or fewer; for example,
                // 2000 grows to 2100 and then stops.
                if ((totalItemCount - 10) <= firstVisibleItem + visibleItemCount && totalItemCount <= 2000)
                {
                    addData(50);
                    adapter.notifyDataSetChanged();
                }

            }

        });

    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.actionBarBack)
        {
            this.finish();
        } else if (view.getId() == R.id.cmdGoToToday)
        {
            scrollToNow();
        }
    }

    /**
     * currentPeriod is int, but currentPeriod * synodUmlaufzeit is computed as long, so it does not
     * overflow. synodUmlaufzeit / 2 = 1275760807 ms, about 14.77 days before each full moon.
     */
    private void addData(int range)
    {
        long fullMoonTime = 1351540176656L;
        long synodUmlaufzeit = 2551521614L;
        int start = currentPeriod;
        while (currentPeriod < start + range)
        {

            // first Neumond
            if (todayPos == 0 && System.currentTimeMillis() < (currentPeriod * synodUmlaufzeit - synodUmlaufzeit / 2)
                    + fullMoonTime)
            {
                todayPos = data.size();
            }
            data.add(new MoonPhaseData(MoonPhaseData.MOON_STATE_NEW, (currentPeriod * synodUmlaufzeit - synodUmlaufzeit / 2)
                    + fullMoonTime));

            // nextFull
            if (todayPos == 0 && System.currentTimeMillis() < (currentPeriod * synodUmlaufzeit) + fullMoonTime)
            {
                todayPos = data.size();
            }
            data.add(new MoonPhaseData(MoonPhaseData.MOON_STATE_FULL, (currentPeriod * synodUmlaufzeit) + fullMoonTime));

            // currentPeriod persists across calls, so the next call continues after the last
            // generated period without repeating rows.
            currentPeriod++;
        }

    }

    private void scrollToNow()
    {
       // Scrolls the list to the row fixed during addData, not to a time computed anew.
       listView.setSelection(todayPos);
    }

}
