/*
 * Shows the Moon view together with the lit percentage and the waxing or waning status for a
 * selected moment held in cal. Every control that changes the moment follows the same order:
 * update cal, call moonPhase.setTime, relabel the date and time buttons, repaint the Moon view,
 * then call setPercent. The Moon view stays hidden behind a progress bar until its background
 * image load reports back. The selected moment survives recreation through the saved state key
 * "time". The list button opens MoonListViewActivity.
 */
package de.zalnedor.physik.astronomie.mond;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Display the moon screen with the calculated phase for the chosen date
 * 
 * 
 */
public class MoonScreenActivity extends Activity implements View.OnClickListener
{
    private Moon moonView;

    private TextView txtCurrentPercent, txtCurrentStatus;

    private MoonPhase moonPhase;

    private GregorianCalendar cal;

    private Button cmdChooseDate;

    private Button cmdChooseTime;

    private Button cmdPreviousDay;

    private Button cmdNextDay;

    private Context context;

    private ImageButton cmdShowAsList;

    private ProgressBar loading;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_moon_screen);
        context = this;
        // date
        cal = new GregorianCalendar();
        // Restores the moment written by onSaveInstanceState. A fresh start uses the current time
        // instead.
        if(savedInstanceState != null){
        	cal.setTimeInMillis(savedInstanceState.getLong("time"));
        }else{
        	cal.setTimeInMillis(System.currentTimeMillis());
        }

        // get View

        loading = (ProgressBar) findViewById(R.id.progressBarMoonLoading);
        moonView = (Moon) findViewById(R.id.moonView);
        // The image load started when the layout created the view. Its completion runs through
        // AsyncTask.onPostExecute on the main thread, which cannot run before onCreate returns, so
        // the handler set below is in place in time.
        moonView.setVisibility(View.GONE);
        moonView.setMoonLoadImageHandler(new Moon.MoonLoadImageHandler()
        {

            @Override
            public void onMoonLoaded()
            {
                loading.setVisibility(View.GONE);

                findViewById(R.id.loadingPlaceHolder1).setVisibility(View.GONE);
                findViewById(R.id.loadingPlaceHolder2).setVisibility(View.GONE);
                moonView.setVisibility(View.VISIBLE);
            }
        });
        txtCurrentPercent = (TextView) findViewById(R.id.txtcurrentPercent);
        txtCurrentStatus = (TextView) findViewById(R.id.txtcurrentStatus);

        cmdShowAsList = (ImageButton) findViewById(R.id.cmdShowAsListView);
        cmdShowAsList.setOnClickListener(this);

        // Date changer
        cmdChooseDate = (Button) findViewById(R.id.chooseDay);
        cmdChooseTime = (Button) findViewById(R.id.chooseTime);
        cmdPreviousDay = (Button) findViewById(R.id.prevDay);
        cmdNextDay = (Button) findViewById(R.id.nextDay);

        // show date and time
        cmdChooseDate.setText(DateFormat.getDateInstance().format(cal.getTime()));
        SimpleDateFormat df = new SimpleDateFormat();
        df.applyLocalizedPattern("H:mm");
        cmdChooseTime.setText(df.format(cal.getTime()));

        // add events in all View Object
        cmdChooseDate.setOnClickListener(this);
        cmdPreviousDay.setOnClickListener(this);
        cmdNextDay.setOnClickListener(this);
        cmdChooseTime.setOnClickListener(this);

        // calc moonphase
        moonPhase = new MoonPhase();
        // The constructor already set the current time. This call replaces it with cal, which may
        // be a restored moment.
        moonPhase.setTime(cal.getTimeInMillis());

        // set calculation result
        try
        {
            // Moon keeps this same object, so later setTime calls here change what the next
            // rePaint draws. setMondPhase only assigns the reference; this catch exists because of
            // its throws clause.
            moonView.setMondPhase(moonPhase);
        } catch (MoonPhase.MondPhaseTimeNotSetException e)
        {
            e.printStackTrace();
        }

        moonView.rePaint(); // repaint (neu malen)

        setPercent();
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == cmdChooseDate.getId())
        {
            // The deprecated Date getters give the year minus 1900 and a month from 0 to 11, the
            // form DatePickerDialog expects. Years before 1900 make the dialog open at 1 January
            // 1900.
            int year = cal.getTime().getYear() + 1900;
            int month = cal.getTime().getMonth();
            int date = cal.getTime().getDate();
            if (year < 1900)
            { // error, dates lower than 1900 is not possible
                year = 1900;
                month = 0;
                date = 1;
            }
            DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
            {

                @SuppressWarnings("deprecation")
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                {
                    // This Date constructor gives local midnight, so picking a date also resets
                    // the time of day to 0:00, which the time button then shows.
                    cal.setTime(new Date(year - 1900, monthOfYear, dayOfMonth));
                    moonPhase.setTime(cal.getTimeInMillis());
                    cmdChooseDate.setText(DateFormat.getDateInstance().format(cal.getTime()));
                    SimpleDateFormat df = new SimpleDateFormat();
                    df.applyLocalizedPattern("H:mm");
                    cmdChooseTime.setText(df.format(cal.getTime()));
                    moonView.rePaint();
                    setPercent();
                }

            }, year, month, date);
            dialog.show();
        } else if (view.getId() == cmdChooseTime.getId())
        {
            TimePickerDialog timeDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener()
            {

                @SuppressWarnings("deprecation")
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                {
                    // Rebuilds the moment from the current date with the picked hour and minute,
                    // so seconds and milliseconds become zero.
                    cal.setTime((new GregorianCalendar(cal.getTime().getYear() + 1900, cal.getTime().getMonth(), cal.getTime().getDate(), hourOfDay,
                            minute)).getTime());
                    moonPhase.setTime(cal.getTimeInMillis());
                    cmdChooseDate.setText(DateFormat.getDateInstance().format(cal.getTime()));
                    SimpleDateFormat df = new SimpleDateFormat();
                    df.applyLocalizedPattern("H:mm");
                    cmdChooseTime.setText(df.format(cal.getTime()));
                    moonView.rePaint();
                    setPercent();
                }

            }, cal.getTime().getHours(), cal.getTime().getMinutes(), true);
            timeDialog.show();
        } else if (view.getId() == cmdPreviousDay.getId())
        {
            // Steps back exactly 86,400,000 ms; the int product still fits. On a day with a
            // daylight-saving change the clock time shifts by an hour, for example 12:00 becomes
            // 11:00.
            cal.setTimeInMillis(cal.getTimeInMillis() - 1000 * 60 * 60 * 24);
            moonPhase.setTime(cal.getTimeInMillis());
            cmdChooseDate.setText(DateFormat.getDateInstance().format(cal.getTime()));
            SimpleDateFormat df = new SimpleDateFormat();
            df.applyLocalizedPattern("H:mm");
            cmdChooseTime.setText(df.format(cal.getTime()));
            moonView.rePaint();
            setPercent();
        } else if (view.getId() == cmdNextDay.getId())
        {
            cal.setTimeInMillis(cal.getTimeInMillis() + 1000 * 60 * 60 * 24);
            moonPhase.setTime(cal.getTimeInMillis());
            cmdChooseDate.setText(DateFormat.getDateInstance().format(cal.getTime()));
            SimpleDateFormat df = new SimpleDateFormat();
            df.applyLocalizedPattern("H:mm");
            cmdChooseTime.setText(df.format(cal.getTime()));
            moonView.rePaint();
            setPercent();
        } else if (view.getId() == cmdShowAsList.getId())
        {
            // The list builds its dates around the current system time, not around cal.
            Intent showAsListIntent = new Intent(context, MoonListViewActivity.class);
            startActivity(showAsListIntent);
        }

    }

    /**
     * set percents to textview element
     */
    private void setPercent()
    {
        if (moonPhase != null)
        {
            try
            {
                // set percents
                NumberFormat nf = NumberFormat.getInstance();
                // Keeps at most one decimal with the locale's separator. For example, 0.4567
                // becomes 45.67 and is shown as 45.7 %, or 45,7 % in German.
                nf.setMaximumFractionDigits(1);
                txtCurrentPercent.setText(nf.format(moonPhase.getCurrentProzent() * 100.0f) + " %");

                // set status increasing/ decreasing
                if (moonPhase.isZunehmend())
                {
                    // The waxing flag comes from where the time falls in MoonPhase's cycle since
                    // its reference new moon, independently of the percentage shown above.
                    txtCurrentStatus.setText(R.string.moonZunehmend);
                    txtCurrentStatus.setTextColor(getResources().getColor(R.color.moonZunehmend));
                } else
                {
                    txtCurrentStatus.setText(R.string.moonAbnehmend);
                    txtCurrentStatus.setTextColor(getResources().getColor(R.color.moonAbnehmend));
                }
            } catch (MoonPhase.MondPhaseTimeNotSetException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
    	// Stores only the selected moment; onCreate reads it back under the same key.
    	outState.putLong("time", cal.getTimeInMillis());
    }

}
