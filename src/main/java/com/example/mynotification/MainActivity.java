/*
 * Runs a rest timer screen in which preset minute buttons and a time picker schedule an exact
 * wake-up alarm broadcast to MyReceiver, while a Handler loop shows the time left until that alarm
 * in textView_sec. Each caller first writes the duration into millisInFuture and then calls
 * f_startAM, which turns it into the absolute millisDeadline, sets b_time and persists both
 * through saveSet_timer. On creation, readSet restores those two values and restarts the display
 * loop, so the countdown display continues in a new instance. Checkboxes choose which preset
 * buttons are shown, and their flags are saved when the settings panel closes. A separate start
 * button runs an in-activity CountDownTimer that ends by posting a notification through
 * f_sendNotif.
 */
package com.example.mynotification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

/**
 * All state lives in instance fields, so a new instance keeps only what passes through
 * SharedPreferences: the checkbox flags from saveSet and the timer flag and deadline from
 * saveSet_timer.
 */
public class MainActivity extends AppCompatActivity {


    /**
     * Shared between the start button's listener, which sets it before each countdown, and that
     * countdown's onFinish, which shows it in textView and passes it to f_sendNotif.
     */
    private String str_text = "Пора отдохнуть!";
    /**
     * Every notification uses this one ID, so a new notification replaces an earlier one that is
     * still showing instead of stacking beside it.
     */
    private static final int NOTIFY_ID = 101;
    /**
     * Used as both the channel ID and the user-visible channel name in createChannelIfNeeded, and
     * as the channel passed to the NotificationCompat builder.
     */
    private static String CHANNEL_ID = "Fox channel";
    long startTime ;
    /**
     * Duration in milliseconds for the next alarm and for the start button's countdown. Preset
     * buttons and the time picker write it just before calling f_startAM, which reads this field
     * rather than its minutes argument.
     */
    long millisInFuture = 10*1000; // 10 секунд в будущем
    /**
     * The absolute epoch-millisecond deadline that f_startAM sets, not a duration.
     */
    long millisDeadline = 10*1000;
    long countDownInterval = 1000; // показания счётчика уменьшаются на 1 сек.
    /**
     * Assigned in onCreate. f_sendNotif dereferences it, so it must not run before onCreate.
     */
    public NotificationManager mManager;
    /**
     * True from f_startAM until f_stopAM runs or run sees the deadline pass. The display loop
     * reposts itself only while this holds, and it is persisted under APP_PREFERENCES_BOO.
     */
    public boolean b_time = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so run may update views directly.
     */
    public Handler mHandler = new Handler();
    /**
     * The on-screen countdown of the start button, kept so that a second press can cancel it.
     */
    CountDownTimer mCountDownTimer;
    /**
     * Assigned by readSet or readSet_timer. saveSet and saveSet_timer call edit() on it, so
     * calling either one before readSet would throw a NullPointerException.
     */
    public SharedPreferences mySettings;

    /**
     * Name of the private preferences file that holds every key below.
     */
    public static final String APP_PREFERENCES = "mysettings";
    /**
     * Keys for the checkbox flags. Each numeric suffix matches a preset's minutes, except 0, which
     * belongs to checkBox_0 and has no preset button.
     */
    public static final String APP_PREFERENCES_0 = "visibility_0";
    public static final String APP_PREFERENCES_1 = "visibility_1";
    public static final String APP_PREFERENCES_2 = "visibility_2";
    public static final String APP_PREFERENCES_3 = "visibility_3";
    public static final String APP_PREFERENCES_4 = "visibility_4";
    public static final String APP_PREFERENCES_5 = "visibility_5";
    public static final String APP_PREFERENCES_6 = "visibility_6";
    public static final String APP_PREFERENCES_7 = "visibility_7";
    public static final String APP_PREFERENCES_8 = "visibility_8";
    public static final String APP_PREFERENCES_9 = "visibility_9";
    public static final String APP_PREFERENCES_10 = "visibility_10";
    public static final String APP_PREFERENCES_12 = "visibility_12";
    public static final String APP_PREFERENCES_15 = "visibility_15";
    public static final String APP_PREFERENCES_20 = "visibility_20";
    public static final String APP_PREFERENCES_25 = "visibility_25";
    public static final String APP_PREFERENCES_30 = "visibility_30";
    public static final String APP_PREFERENCES_45 = "visibility_45";
    public static final String APP_PREFERENCES_60 = "visibility_60";
    public static final String APP_PREFERENCES_90 = "visibility_90";
    public static final String APP_PREFERENCES_120 = "visibility_120";
    public static final String APP_PREFERENCES_150 = "visibility_150";
    /**
     * Timer keys that only saveSet_timer writes: the b_time flag and the absolute millisDeadline.
     */
    public static final String APP_PREFERENCES_BOO = "visibility_boo";
    public static final String APP_PREFERENCES_MSEC = "visibility_msec";

    /**
     * Boxed flags whose initial false is replaced by readSet's defaults before anything reads
     * them. They are auto-unboxed in setChecked and in the if tests in onCreate.
     */
    public Boolean app_preferences_b_0 = false;
    public Boolean app_preferences_b_1 = false;
    public Boolean app_preferences_b_2 = false;
    public Boolean app_preferences_b_3 = false;
    public Boolean app_preferences_b_4 = false;
    public Boolean app_preferences_b_5 = false;
    public Boolean app_preferences_b_6 = false;
    public Boolean app_preferences_b_7 = false;
    public Boolean app_preferences_b_8 = false;
    public Boolean app_preferences_b_9 = false;
    public Boolean app_preferences_b_10 = false;
    public Boolean app_preferences_b_12 = false;
    public Boolean app_preferences_b_15 = false;
    public Boolean app_preferences_b_20 = false;
    public Boolean app_preferences_b_25 = false;
    public Boolean app_preferences_b_30 = false;
    public Boolean app_preferences_b_45 = false;
    public Boolean app_preferences_b_60 = false;
    public Boolean app_preferences_b_90 = false;
    public Boolean app_preferences_b_120 = false;
    public Boolean app_preferences_b_150 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This must run before the views below are set up, because their checked and visible
        // states come from the fields it loads. It also assigns mySettings, which saveSet and
        // saveSet_timer write through.
        readSet();
        // Obtained from the application context so that the stored manager does not depend on this
        // activity's window.
        mManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // These locals are assigned once by findViewById and never reassigned, which lets the
        // anonymous listeners below capture them.
        Button button, button_set, button_start, button_1, button_2, button_3, button_4, button_5,
                button_6, button_7, button_8, button_9, button_10, button_12, button_15, button_20,
                button_25, button_30, button_45, button_60, button_90, button_120, button_150;
        TextView tv;
        button = findViewById(R.id.button);
        button_set = findViewById(R.id.button_set);
        button_start = findViewById(R.id.button_start);
        tv = findViewById(R.id.textView);
        button_1 = findViewById(R.id.button_1);
        button_2 = findViewById(R.id.button_2);
        button_3 = findViewById(R.id.button_3);
        button_4 = findViewById(R.id.button_4);
        button_5 = findViewById(R.id.button_5);
        button_6 = findViewById(R.id.button_6);
        button_7 = findViewById(R.id.button_7);
        button_8 = findViewById(R.id.button_8);
        button_9 = findViewById(R.id.button_9);
        button_10 = findViewById(R.id.button_10);
        button_12 = findViewById(R.id.button_12);
        button_15 = findViewById(R.id.button_15);
        button_20 = findViewById(R.id.button_20);
        button_25 = findViewById(R.id.button_25);
        button_30 = findViewById(R.id.button_30);
        button_45 = findViewById(R.id.button_45);
        button_60 = findViewById(R.id.button_60);
        button_90 = findViewById(R.id.button_90);
        button_120 = findViewById(R.id.button_120);
        button_150 = findViewById(R.id.button_150);

        CheckBox checkBox_0, checkBox_1, checkBox_2, checkBox_3, checkBox_4, checkBox_5, checkBox_6,
                checkBox_7, checkBox_8, checkBox_9, checkBox_10, checkBox_12, checkBox_15, checkBox_20,
                checkBox_25, checkBox_30, checkBox_45, checkBox_60, checkBox_90, checkBox_120, checkBox_150;
        checkBox_0 = findViewById(R.id.checkBox_0);
        checkBox_1 = findViewById(R.id.checkBox_1);
        checkBox_2 = findViewById(R.id.checkBox_2);
        checkBox_3 = findViewById(R.id.checkBox_3);
        checkBox_4 = findViewById(R.id.checkBox_4);
        checkBox_5 = findViewById(R.id.checkBox_5);
        checkBox_6 = findViewById(R.id.checkBox_6);
        checkBox_7 = findViewById(R.id.checkBox_7);
        checkBox_8 = findViewById(R.id.checkBox_8);
        checkBox_9 = findViewById(R.id.checkBox_9);
        checkBox_10 = findViewById(R.id.checkBox_10);
        checkBox_12 = findViewById(R.id.checkBox_12);
        checkBox_15 = findViewById(R.id.checkBox_15);
        checkBox_20 = findViewById(R.id.checkBox_20);
        checkBox_25 = findViewById(R.id.checkBox_25);
        checkBox_30 = findViewById(R.id.checkBox_30);
        checkBox_45 = findViewById(R.id.checkBox_45);
        checkBox_60 = findViewById(R.id.checkBox_60);
        checkBox_90 = findViewById(R.id.checkBox_90);
        checkBox_120 = findViewById(R.id.checkBox_120);
        checkBox_150 = findViewById(R.id.checkBox_150);

        // Each stored flag sets its checkbox and picks VISIBLE or GONE for the matching preset
        // button. GONE also frees the button's layout space. checkBox_0 has no button, so only its
        // checked state is restored.
        checkBox_0.setChecked(app_preferences_b_0);
        if (app_preferences_b_1) button_1.setVisibility(View.VISIBLE);
        else {button_1.setVisibility(View.GONE);}
        checkBox_1.setChecked(app_preferences_b_1);
        if (app_preferences_b_2) button_2.setVisibility(View.VISIBLE);
        else {button_2.setVisibility(View.GONE);}
        checkBox_2.setChecked(app_preferences_b_2);
        if (app_preferences_b_3) button_3.setVisibility(View.VISIBLE);
        else {button_3.setVisibility(View.GONE);}
        checkBox_3.setChecked(app_preferences_b_3);
        if (app_preferences_b_4) button_4.setVisibility(View.VISIBLE);
        else {button_4.setVisibility(View.GONE);}
        checkBox_4.setChecked(app_preferences_b_4);
        if (app_preferences_b_5) button_5.setVisibility(View.VISIBLE);
        else {button_5.setVisibility(View.GONE);}
        checkBox_5.setChecked(app_preferences_b_5);
        if (app_preferences_b_6) button_6.setVisibility(View.VISIBLE);
        else {button_6.setVisibility(View.GONE);}
        checkBox_6.setChecked(app_preferences_b_6);
        if (app_preferences_b_7) button_7.setVisibility(View.VISIBLE);
        else {button_7.setVisibility(View.GONE);}
        checkBox_7.setChecked(app_preferences_b_7);
        if (app_preferences_b_8) button_8.setVisibility(View.VISIBLE);
        else {button_8.setVisibility(View.GONE);}
        checkBox_8.setChecked(app_preferences_b_8);
        if (app_preferences_b_9) button_9.setVisibility(View.VISIBLE);
        else {button_9.setVisibility(View.GONE);}
        checkBox_9.setChecked(app_preferences_b_9);
        if (app_preferences_b_10) button_10.setVisibility(View.VISIBLE);
        else {button_10.setVisibility(View.GONE);}
        checkBox_10.setChecked(app_preferences_b_10);
        if (app_preferences_b_12) button_12.setVisibility(View.VISIBLE);
        else {button_12.setVisibility(View.GONE);}
        checkBox_12.setChecked(app_preferences_b_12);
        if (app_preferences_b_15) button_15.setVisibility(View.VISIBLE);
        else {button_15.setVisibility(View.GONE);}
        checkBox_15.setChecked(app_preferences_b_15);
        if (app_preferences_b_20) button_20.setVisibility(View.VISIBLE);
        else {button_20.setVisibility(View.GONE);}
        checkBox_20.setChecked(app_preferences_b_20);
        if (app_preferences_b_25) button_25.setVisibility(View.VISIBLE);
        else {button_25.setVisibility(View.GONE);}
        checkBox_25.setChecked(app_preferences_b_25);
        if (app_preferences_b_30) button_30.setVisibility(View.VISIBLE);
        else {button_30.setVisibility(View.GONE);}
        checkBox_30.setChecked(app_preferences_b_30);
        if (app_preferences_b_45) button_45.setVisibility(View.VISIBLE);
        else {button_45.setVisibility(View.GONE);}
        checkBox_45.setChecked(app_preferences_b_45);
        if (app_preferences_b_60) button_60.setVisibility(View.VISIBLE);
        else {button_60.setVisibility(View.GONE);}
        checkBox_60.setChecked(app_preferences_b_60);
        if (app_preferences_b_90) button_90.setVisibility(View.VISIBLE);
        else {button_90.setVisibility(View.GONE);}
        checkBox_90.setChecked(app_preferences_b_90);
        if (app_preferences_b_120) button_120.setVisibility(View.VISIBLE);
        else {button_120.setVisibility(View.GONE);}
        checkBox_120.setChecked(app_preferences_b_120);
        if (app_preferences_b_150) button_150.setVisibility(View.VISIBLE);
        else {button_150.setVisibility(View.GONE);}
        checkBox_150.setChecked(app_preferences_b_150);

        // The label and the alarm disagree here: the alarm time comes from millisInFuture, not
        // from the 5. On a fresh start that means 10 s (10*1000), while the toast and the
        // broadcast extra both say 5.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv.setText("TTEXTT");
                f_startAM (5);

            }
        });

        button_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_text = "Время отдыха закончилось.";
                // The in-activity countdown is separate from the alarm. It reuses millisInFuture
                // from the last preset, picker or initial 10 seconds, and it ticks every 1000 ms. A
                // second press cancels the running countdown and starts over.
                if (mCountDownTimer != null) mCountDownTimer.cancel();
                mCountDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {

                    // Whole seconds are shown by truncation, so 9,980 ms left shows 9 and the last
                    // second before onFinish shows 0.
                    public void onTick(long millisUntilFinished) {
                        TextView textView = findViewById(R.id.textView);
                        textView.setText( String.valueOf(millisUntilFinished / 1000) + "сек." );
                    }

                    // No alarm is involved on this path. The notification comes straight from this
                    // callback, with a fixed suffix appended to str_text.
                    public void onFinish() {
                        tv.setText(str_text);
                        f_sendNotif(str_text + " New! 3.3");
                    }
                }.start();
            }
        });

        // Toggles the settings panel. Checkbox changes live only in the fields until the panel is
        // closed again, which is when saveSet writes them.
        Button button_sp = findViewById(R.id.button_sp);
        button_sp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout linearLayout_set = findViewById(R.id.linearLayout_set);
                if (linearLayout_set.getVisibility() == View.GONE)
                {linearLayout_set.setVisibility(View.VISIBLE);}
                else {
                    linearLayout_set.setVisibility(View.GONE);
                    saveSet();
                }

            }
        });

        // Each preset sets millisInFuture before calling f_startAM, because f_startAM reads the
        // field. For example 150*60*1000 = 9,000,000 ms, which fits easily in the int arithmetic
        // used here.
        button_150.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                millisInFuture = 150*60*1000;
                f_startAM(150);
            }
        });

        // Same pattern as the other presets: 120*60*1000 = 7,200,000 ms, with 120 passed on for
        // the toast and the broadcast extra.
        button_120.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                millisInFuture = 120*60*1000;
                f_startAM(120);
            }
        });

        button_90.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                millisInFuture = 90*60*1000;
                f_startAM(90);

            }
        });


        button_60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                millisInFuture = 60*60*1000;
                f_startAM(60);

            }
        });

        button_45.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                millisInFuture = 45*60*1000;
                f_startAM(45);

            }
        });

        button_30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                millisInFuture = 30*60*1000;
                f_startAM(30);

            }
        });

        button_25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                millisInFuture = 25*60*1000;
                f_startAM(25);

            }
        });

        button_20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                millisInFuture = 20*60*1000;
                f_startAM(20);

            }
        });

        button_15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                millisInFuture = 15*60*1000;
                f_startAM(15);

            }
        });

        button_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                millisInFuture = 12*60*1000;
                f_startAM(12);

            }
        });

        button_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                millisInFuture = 10*60*1000;
                f_startAM(10);

            }
        });

        button_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                millisInFuture = 9*60*1000;
                f_startAM(9);

            }
        });

        button_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                millisInFuture = 8*60*1000;
                f_startAM(8);

            }
        });

        button_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                millisInFuture = 7*60*1000;
                f_startAM(7);

            }
        });

        button_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                millisInFuture = 6*60*1000;
                f_startAM(6);

            }
        });


        button_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                millisInFuture = 5*60*1000;
                f_startAM(5);

            }
        });

        button_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                millisInFuture = 4*60*1000;
                f_startAM(4);

            }
        });

        button_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                millisInFuture = 3*60*1000;
                f_startAM(3);

            }
        });

        button_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                millisInFuture = 2*60*1000;
                f_startAM(2);

            }
        });

        // The smallest preset: 1*60*1000 = 60,000 ms. Pressing any preset while a timer runs
        // replaces the pending alarm, because f_startAM reuses the same PendingIntent.
        button_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                millisInFuture = 1*60*1000;
                f_startAM(1);

            }
        });

        // checkBox_0 only records its flag and has no button to show or hide. The value reaches
        // storage through saveSet when the panel closes.
        checkBox_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                if (checked) {
                    app_preferences_b_0 = true;
                } else {
                    app_preferences_b_0 = false;
                }
            }
        });

        // The pattern shared by every preset checkbox: visibility changes at once, and the flag is
        // persisted later by saveSet.
        checkBox_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox)v).isChecked()){
                    button_1.setVisibility(View.VISIBLE);
                    app_preferences_b_1 = true;
                }
                else
                {
                button_1.setVisibility(View.GONE);
                app_preferences_b_1 = false;
                }
            }
        });

        checkBox_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox)v).isChecked()){
                    button_2.setVisibility(View.VISIBLE);
                    app_preferences_b_2 = true;
                }
                else
                {
                    button_2.setVisibility(View.GONE);
                    app_preferences_b_2 = false;
                }
            }
        });

        checkBox_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox)v).isChecked()){
                    button_3.setVisibility(View.VISIBLE);
                    app_preferences_b_3 = true;
                }
                else
                {
                    button_3.setVisibility(View.GONE);
                    app_preferences_b_3 = false;
                }
            }
        });

        checkBox_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox)v).isChecked()){
                    button_4.setVisibility(View.VISIBLE);
                    app_preferences_b_4 = true;
                }
                else
                {
                    button_4.setVisibility(View.GONE);
                    app_preferences_b_4 = false;
                }
            }
        });

        checkBox_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox)v).isChecked()){
                    button_5.setVisibility(View.VISIBLE);
                    app_preferences_b_5 = true;
                }
                else
                {
                    button_5.setVisibility(View.GONE);
                    app_preferences_b_5 = false;
                }
            }
        });

        checkBox_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox)v).isChecked()){
                    button_6.setVisibility(View.VISIBLE);
                    app_preferences_b_6 = true;
                }
                else
                {
                    button_6.setVisibility(View.GONE);
                    app_preferences_b_6 = false;
                }
            }
        });

        checkBox_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox)v).isChecked()){
                    button_7.setVisibility(View.VISIBLE);
                    app_preferences_b_7 = true;
                }
                else
                {
                    button_7.setVisibility(View.GONE);
                    app_preferences_b_7 = false;
                }
            }
        });

        checkBox_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox)v).isChecked()){
                    button_8.setVisibility(View.VISIBLE);
                    app_preferences_b_8 = true;
                }
                else
                {
                    button_8.setVisibility(View.GONE);
                    app_preferences_b_8 = false;
                }
            }
        });

        checkBox_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox)v).isChecked()){
                    button_9.setVisibility(View.VISIBLE);
                    app_preferences_b_9 = true;
                }
                else
                {
                    button_9.setVisibility(View.GONE);
                    app_preferences_b_9 = false;
                }
            }
        });

        checkBox_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox)v).isChecked()){
                    button_10.setVisibility(View.VISIBLE);
                    app_preferences_b_10 = true;
                }
                else
                {
                    button_10.setVisibility(View.GONE);
                    app_preferences_b_10 = false;
                }
            }
        });

        checkBox_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox)v).isChecked()){
                    button_12.setVisibility(View.VISIBLE);
                    app_preferences_b_12 = true;
                }
                else
                {
                    button_12.setVisibility(View.GONE);
                    app_preferences_b_12 = false;
                }
            }
        });

        checkBox_15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox)v).isChecked()){
                    button_15.setVisibility(View.VISIBLE);
                    app_preferences_b_15 = true;
                }
                else
                {
                    button_15.setVisibility(View.GONE);
                    app_preferences_b_15 = false;
                }
            }
        });

        checkBox_20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox)v).isChecked()){
                    button_20.setVisibility(View.VISIBLE);
                    app_preferences_b_20 = true;
                }
                else
                {
                    button_20.setVisibility(View.GONE);
                    app_preferences_b_20 = false;
                }
            }
        });

        checkBox_25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox)v).isChecked()){
                    button_25.setVisibility(View.VISIBLE);
                    app_preferences_b_25 = true;
                }
                else
                {
                    button_25.setVisibility(View.GONE);
                    app_preferences_b_25 = false;
                }
            }
        });

        checkBox_30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox)v).isChecked()){
                    button_30.setVisibility(View.VISIBLE);
                    app_preferences_b_30 = true;
                }
                else
                {
                    button_30.setVisibility(View.GONE);
                    app_preferences_b_30 = false;
                }
            }
        });

        checkBox_45.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox)v).isChecked()){
                    button_45.setVisibility(View.VISIBLE);
                    app_preferences_b_45 = true;
                }
                else
                {
                    button_45.setVisibility(View.GONE);
                    app_preferences_b_45 = false;
                }
            }
        });

        checkBox_60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox)v).isChecked()){
                    button_60.setVisibility(View.VISIBLE);
                    app_preferences_b_60 = true;
                }
                else
                {
                    button_60.setVisibility(View.GONE);
                    app_preferences_b_60 = false;
                }
            }
        });

        checkBox_90.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox)v).isChecked()){
                    button_90.setVisibility(View.VISIBLE);
                    app_preferences_b_90 = true;
                }
                else
                {
                    button_90.setVisibility(View.GONE);
                    app_preferences_b_90 = false;
                }
            }
        });

        checkBox_120.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox)v).isChecked()){
                    button_120.setVisibility(View.VISIBLE);
                    app_preferences_b_120 = true;
                }
                else
                {
                    button_120.setVisibility(View.GONE);
                    app_preferences_b_120 = false;
                }
            }
        });

        // The last checkbox in the series. Like the others, it changes only the button's
        // visibility and its in-memory flag.
        checkBox_150.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox)v).isChecked()){
                    button_150.setVisibility(View.VISIBLE);
                    app_preferences_b_150 = true;
                }
                else
                {
                    button_150.setVisibility(View.GONE);
                    app_preferences_b_150 = false;
                }
            }
        });
    }

    /**
     * Built when the activity is constructed and handed to the dialog by setTime.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            // The picked hours and minutes are read as a duration from now, not as a time of day.
            // For 1:30 that gives 3,600,000 + 1,800,000 = 5,400,000 ms and f_startAM(90). The
            // largest value, 23:59, is 86,340,000 ms, which stays within int range.
            millisInFuture = hourOfDay*60*60*1000+minute*60*1000;
            f_startAM(hourOfDay*60 + minute);
        }
    };

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // The display loop belongs to this instance. A new instance restarts it from readSet.
        mHandler.removeCallbacks(run);
        super.onDestroy();
    }

    public void setTime(View v) {
        // The dialog opens at 0:45 in 24-hour mode. Its result reaches f_startAM through
        // timeSetListener.
        new TimePickerDialog(MainActivity.this, timeSetListener,0,45,true).show();
    }

    /**
     * Static because it uses only its argument and the static CHANNEL_ID. Channels exist only from
     * API 26, so older devices skip this step.
     */
    public static void createChannelIfNeeded(NotificationManager manager)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // If a channel with this ID already exists, Android keeps the importance and vibration
            // settings it already has. Changes here therefore reach only channels not created yet.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableVibration(true);
            manager.createNotificationChannel(notificationChannel);
        }
    }

    public void f_sendNotif (String str){

        // The pattern waits 0 ms and then vibrates for 2000 ms. On API 26 and above the channel's
        // settings govern vibration and importance, while setVibrate and setPriority affect older
        // versions.
        long[] l_vibrate = {0, 2000};
        // Tapping the notification clears the task and starts a fresh MainActivity, whose onCreate
        // runs readSet and resumes any saved timer display.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent. FLAG_IMMUTABLE
        // satisfies the Android 12 requirement to declare mutability.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                getApplicationContext(), CHANNEL_ID)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setContentTitle("Напоминание:")
                .setContentText(str)
                .setVibrate(l_vibrate)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // The channel is created before notify, because on API 26 and above a notification posted
        // to a channel that does not exist is not shown.
        createChannelIfNeeded(mManager);
        mManager.notify(NOTIFY_ID, notificationBuilder.build());

    }


    /**
     * i_min is used only as text for the broadcast extra and the toast. The alarm time comes from
     * millisInFuture, which the caller must set first.
     */
    public void f_startAM (int i_min) {

        // Intent matching ignores extras, so this alarm is identified by its component, action and
        // request code 0. A later call therefore replaces the scheduled alarm, with
        // FLAG_UPDATE_CURRENT refreshing the minutes extra, and f_stopAM can cancel it without the
        // extra.
        Intent am_intent = new Intent(getApplicationContext(),MyReceiver.class);
        am_intent.setAction("ru.daefox.action.CAT");
        am_intent.putExtra("ru.daefox.action.min", String.valueOf(i_min));
        PendingIntent am_pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, am_intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // The deadline is wall-clock time. Starting 25 minutes at time T gives T + 1,500,000, and
        // RTC_WAKEUP wakes the device at that moment.
        millisDeadline = System.currentTimeMillis() + millisInFuture;
        am.setExact(AlarmManager.RTC_WAKEUP, millisDeadline, am_pendingIntent);
        showToast ("Таймер на " + String.valueOf(i_min) + "мин. запущен!");
        // b_time is set before run is posted so the first tick, 100 ms later, sees it.
        // saveSet_timer then persists the flag and deadline so a new instance can resume the
        // display.
        b_time = true;
        mHandler.postDelayed(run, 100);
        saveSet_timer();
    }

    /**
     * Rebuilds a PendingIntent that matches f_startAM's, with the same component, action and
     * request code, so that cancel removes that alarm. Clearing b_time first makes the display
     * loop stop on its next tick. The start button's CountDownTimer is not touched here.
     */
    public void f_stopAM (View view){

        b_time = false;
        Intent am_intent = new Intent(getApplicationContext(),MyReceiver.class);
        am_intent.setAction("ru.daefox.action.CAT");
        PendingIntent am_pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, am_intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel (am_pendingIntent);
        showToast ("Таймер остановлен.");
        // Resets the display at once instead of leaving the last value until the loop notices
        // b_time.
        textSet ("00:00");
        // Persists false. The stored deadline stays but is ignored, because readSet posts run only
        // when the flag is true.
        saveSet_timer();
    }

    /**
     * Long toast centred on screen, used to confirm that the alarm was started or stopped.
     */
    public void showToast (String str) {
        Toast toast = Toast.makeText(getApplicationContext(),
                str, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Writes only the checkbox flags. Timer state goes through saveSet_timer, so each save leaves
     * the other group's keys untouched.
     */
    public  void saveSet() {

        SharedPreferences.Editor editor = mySettings.edit();
        editor.putBoolean(APP_PREFERENCES_0, app_preferences_b_0);
        editor.putBoolean(APP_PREFERENCES_1, app_preferences_b_1);
        editor.putBoolean(APP_PREFERENCES_2, app_preferences_b_2);
        editor.putBoolean(APP_PREFERENCES_3, app_preferences_b_3);
        editor.putBoolean(APP_PREFERENCES_4, app_preferences_b_4);
        editor.putBoolean(APP_PREFERENCES_5, app_preferences_b_5);
        editor.putBoolean(APP_PREFERENCES_6, app_preferences_b_6);
        editor.putBoolean(APP_PREFERENCES_7, app_preferences_b_7);
        editor.putBoolean(APP_PREFERENCES_8, app_preferences_b_8);
        editor.putBoolean(APP_PREFERENCES_9, app_preferences_b_9);
        editor.putBoolean(APP_PREFERENCES_10, app_preferences_b_10);
        editor.putBoolean(APP_PREFERENCES_12, app_preferences_b_12);
        editor.putBoolean(APP_PREFERENCES_15, app_preferences_b_15);
        editor.putBoolean(APP_PREFERENCES_20, app_preferences_b_20);
        editor.putBoolean(APP_PREFERENCES_25, app_preferences_b_25);
        editor.putBoolean(APP_PREFERENCES_30, app_preferences_b_30);
        editor.putBoolean(APP_PREFERENCES_45, app_preferences_b_45);
        editor.putBoolean(APP_PREFERENCES_60, app_preferences_b_60);
        editor.putBoolean(APP_PREFERENCES_90, app_preferences_b_90);
        editor.putBoolean(APP_PREFERENCES_120, app_preferences_b_120);
        editor.putBoolean(APP_PREFERENCES_150, app_preferences_b_150);
        editor.apply();
    }

    /**
     * Called by f_startAM, f_stopAM and run whenever the timer flag changes. apply() writes
     * asynchronously and does not report failure.
     */
    public  void saveSet_timer() {

        SharedPreferences.Editor editor = mySettings.edit();
        editor.putBoolean(APP_PREFERENCES_BOO, b_time);
        editor.putLong(APP_PREFERENCES_MSEC, millisDeadline);
        editor.apply();
    }


    /**
     * First-run defaults check boxes 0, 2, 5, 10, 15, 45 and 60. If a saved timer was active, run
     * is posted. If its deadline passed while no instance existed, the first tick sees no time
     * left, clears the flag, shows 00:00 and saves.
     */
    public  void readSet() {

        mySettings = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);
        app_preferences_b_0 = mySettings.getBoolean(APP_PREFERENCES_0, true);
        app_preferences_b_1 = mySettings.getBoolean(APP_PREFERENCES_1, false);
        app_preferences_b_2 = mySettings.getBoolean(APP_PREFERENCES_2, true);
        app_preferences_b_3 = mySettings.getBoolean(APP_PREFERENCES_3, false);
        app_preferences_b_4 = mySettings.getBoolean(APP_PREFERENCES_4, false);
        app_preferences_b_5 = mySettings.getBoolean(APP_PREFERENCES_5, true);
        app_preferences_b_6 = mySettings.getBoolean(APP_PREFERENCES_6, false);
        app_preferences_b_7 = mySettings.getBoolean(APP_PREFERENCES_7, false);
        app_preferences_b_8 = mySettings.getBoolean(APP_PREFERENCES_8, false);
        app_preferences_b_9 = mySettings.getBoolean(APP_PREFERENCES_9, false);
        app_preferences_b_10 = mySettings.getBoolean(APP_PREFERENCES_10, true);
        app_preferences_b_12 = mySettings.getBoolean(APP_PREFERENCES_12, false);
        app_preferences_b_15 = mySettings.getBoolean(APP_PREFERENCES_15, true);
        app_preferences_b_20 = mySettings.getBoolean(APP_PREFERENCES_20, false);
        app_preferences_b_25 = mySettings.getBoolean(APP_PREFERENCES_25, false);
        app_preferences_b_30 = mySettings.getBoolean(APP_PREFERENCES_30, false);
        app_preferences_b_45 = mySettings.getBoolean(APP_PREFERENCES_45, true);
        app_preferences_b_60 = mySettings.getBoolean(APP_PREFERENCES_60, true);
        app_preferences_b_90 = mySettings.getBoolean(APP_PREFERENCES_90, false);
        app_preferences_b_120 = mySettings.getBoolean(APP_PREFERENCES_120, false);
        app_preferences_b_150 = mySettings.getBoolean(APP_PREFERENCES_150, false);
        b_time = mySettings.getBoolean(APP_PREFERENCES_BOO, false);
        millisDeadline = mySettings.getLong(APP_PREFERENCES_MSEC, 0);

        if (b_time) mHandler.postDelayed(run, 100);
    }

    /**
     * Reloads only the timer pair, leaving the checkbox flags alone and posting no display loop.
     */
    public  void readSet_timer() {

        mySettings = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);
        b_time = mySettings.getBoolean(APP_PREFERENCES_BOO, false);
        millisDeadline = mySettings.getLong(APP_PREFERENCES_MSEC, 0);

    }

    /**
     * Shared writer for textView_sec, called by run and f_stopAM on the main thread.
     */
    public void textSet (String str) {
        TextView textView_sec = findViewById(R.id.textView_sec);
        textView_sec.setText(str);}

    // Updates the remaining time (m:ss) once a second while the timer is active
    Runnable run = new Runnable() {
        // When b_time is false this does nothing and does not repost, which ends the loop.
        public void run() {
            if (b_time) {
                if (millisDeadline-System.currentTimeMillis() > 0) {
                    long l_left = millisDeadline-System.currentTimeMillis();
                    // For example 125,400 ms left gives l_min = 2 and l_sec = (125,400 -
                    // 120,000)/1000 = 5. Seconds below 10 get a leading zero, giving 2:05. Minutes
                    // are never padded, so 150 minutes shows 150:00.
                    long l_min = l_left/60000;
                    long l_sec = (l_left-60000*l_min)/1000;
                    if (l_sec < 10) {if (l_min < 10) {
                        textSet (String.valueOf(l_min) + ":0" + String.valueOf(l_sec));}
                    else {textSet (String.valueOf(l_min) + ":0" + String.valueOf(l_sec));}}
                    else {if (l_min < 10) {
                    textSet (String.valueOf(l_min)+ ":" + String.valueOf(l_sec));}
                    else {textSet (String.valueOf(l_min)+ ":" + String.valueOf(l_sec));}}}
                else {b_time = false;
                    textSet ("00:00");
                    saveSet_timer();}
                // This repost also happens on the tick that clears b_time, so one more run
                // executes, finds the flag false and stops.
                mHandler.postDelayed(this, 1000);
            }
        }
    };


}
