/*
 * Drives the timer screen through its real controls after a manifest launch via StartApp, and
 * checks what reaches the shadowed alarm, notification and toast services and the shared
 * preferences. Time moves only through idle, which advances the main looper clock, so countdown
 * texts follow from the milliseconds idled. clickAndExpectAlarm is the common path for starting a
 * timer: it clicks, runs pending work and returns the next scheduled alarm after checking that it
 * is due the given length from the click.
 */
package com.example.mynotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTimePickerDialog;
import org.robolectric.shadows.ShadowToast;

/** Each job of the timer screen, driven through its controls after a launch from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Robolectric gives each test a fresh application, so these preferences start empty unless a
     * test seeds them before launching.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs =
            app.getSharedPreferences(MainActivity.APP_PREFERENCES, Context.MODE_PRIVATE);

    /**
     * Numeric suffixes of the preset button_ and checkBox_ ids, in minutes; checkBox_0 is not
     * among them.
     */
    private static final int[] PRESETS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 15, 20, 25, 30, 45, 60, 90, 120, 150};

    private Activity activity;

    private void launch() throws Exception {
        activity = StartApp.launch();
    }

    private View view(String name) {
        return activity.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
    }

    private String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    /**
     * Advances the main looper clock by ms and runs everything due by then; the tests' clock
     * readings move with it.
     */
    private void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * The app is expected to post under id 101 both at the end of the countdown and for the alarm
     * reminder.
     */
    private Notification posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(101);
    }

    /** Clicks the view and checks that the alarm is due {@code ms} from the click. */
    private ShadowAlarmManager.ScheduledAlarm clickAndExpectAlarm(View control, long ms) {
        long before = System.currentTimeMillis();
        control.performClick();
        // Runs work the click posted, without moving the clock, so the alarm is registered before
        // it is peeked.
        idle(0);
        long after = System.currentTimeMillis();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The trigger is bracketed by clock readings taken before and after the click, since the
        // code reads the clock between them; for 5 minutes that is before+300000 to after+300000.
        assertTrue(alarm.getTriggerAtMs() >= before + ms && alarm.getTriggerAtMs() <= after + ms);
        return alarm;
    }

    @Test
    public void launchShowsTheSavedPresetsAndTheirCheckboxes() throws Exception {
        launch();
        for (int n : PRESETS) {
            // With empty preferences the screen is expected to show exactly these six presets,
            // checked.
            boolean shown = n == 2 || n == 5 || n == 10 || n == 15 || n == 45 || n == 60;
            assertEquals("preset " + n, shown, view("button_" + n).getVisibility() == View.VISIBLE);
            assertEquals("checkbox " + n, shown, ((CheckBox) view("checkBox_" + n)).isChecked());
        }
        assertEquals(View.GONE, view("linearLayout_set").getVisibility());
    }

    @Test
    public void presetSchedulesTheAlarmAndCountsDown() throws Exception {
        launch();
        ShadowAlarmManager.ScheduledAlarm alarm = clickAndExpectAlarm(view("button_5"), 5 * 60_000);
        Intent sent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("ru.daefox.action.CAT", sent.getAction());
        assertEquals(MyReceiver.class.getName(), sent.getComponent().getClassName());
        // The pending intent must be immutable.
        assertTrue(shadowOf(alarm.operation).isImmutable());
        assertEquals("Таймер на 5мин. запущен!", ShadowToast.getTextOfLatestToast());
        idle(100);
        // 300000 ms minus the 100 ms idled leaves 299900 ms, shown as whole minutes and seconds,
        // 4:59.
        assertEquals("4:59", text("textView_sec"));
        assertTrue(prefs.getBoolean(MainActivity.APP_PREFERENCES_BOO, false));
        // The saved deadline is the alarm's own trigger time, which is what a relaunch resumes
        // from.
        assertEquals(alarm.getTriggerAtMs(), prefs.getLong(MainActivity.APP_PREFERENCES_MSEC, 0));
    }

    @Test
    public void testButtonUsesTheCurrentDuration() throws Exception {
        launch();
        clickAndExpectAlarm(view("button"), 10_000);
        // The test button's alarm is due after 10 s, while the toast keeps the 5-minute wording.
        assertEquals("TTEXTT", text("textView"));
        assertEquals("Таймер на 5мин. запущен!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedTimeStartsAnAlarmOfThatLength() throws Exception {
        launch();
        view("button_set").performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        ShadowTimePickerDialog shadow = shadowOf(dialog);
        assertEquals(0, shadow.getHourOfDay());
        assertEquals(45, shadow.getMinute());
        assertTrue(shadow.getIs24HourView());
        // One hour and five minutes, so the alarm is expected 65 × 60000 = 3900000 ms from the
        // click.
        dialog.updateTime(1, 5);
        clickAndExpectAlarm(dialog.getButton(DialogInterface.BUTTON_POSITIVE), 65 * 60_000);
        assertEquals("Таймер на 65мин. запущен!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stopCancelsTheAlarmAndSavesTheStoppedState() throws Exception {
        launch();
        view("button_5").performClick();
        idle(100);
        ArrayList<View> found = new ArrayList<>();
        // The stop control is located by its label text, not by an id.
        activity.getWindow().getDecorView().findViewsWithText(found, "Стоп", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals("Таймер остановлен.", ShadowToast.getTextOfLatestToast());
        // Two seconds pass so any remaining tick would have run; the display must stay at zero.
        idle(2000);
        assertEquals("00:00", text("textView_sec"));
        assertFalse(prefs.getBoolean(MainActivity.APP_PREFERENCES_BOO, true));
    }

    @Test
    public void countdownButtonTicksThenNotifies() throws Exception {
        launch();
        view("button_start").performClick();
        // One second after the start the text reads 9 seconds, so the countdown starts from 10;
        // another 10 s passes its end.
        idle(1000);
        assertEquals("9сек.", text("textView"));
        idle(10_000);
        assertEquals("Время отдыха закончилось.", text("textView"));
        assertEquals("Время отдыха закончилось. New! 3.3",
                posted().extras.getString(Notification.EXTRA_TEXT));
        assertTrue(shadowOf(posted().contentIntent).isImmutable());
    }

    @Test
    public void settingsPanelTogglesPresetsAndSavesThemOnClose() throws Exception {
        launch();
        view("button_sp").performClick();
        assertEquals(View.VISIBLE, view("linearLayout_set").getVisibility());
        view("checkBox_1").performClick();
        view("checkBox_5").performClick();
        view("checkBox_0").performClick();
        assertEquals(View.VISIBLE, view("button_1").getVisibility());
        assertEquals(View.GONE, view("button_5").getVisibility());
        // Unchecking 5 has hidden its button but not yet written the preference; settings are
        // saved only when the panel closes.
        assertTrue(prefs.getBoolean(MainActivity.APP_PREFERENCES_5, true));
        view("button_sp").performClick();
        assertEquals(View.GONE, view("linearLayout_set").getVisibility());
        assertFalse(prefs.getBoolean(MainActivity.APP_PREFERENCES_0, true));

        // A second launch reads the saved toggles back, so the changes outlive the activity.
        launch();
        assertEquals(View.VISIBLE, view("button_1").getVisibility());
        assertEquals(View.GONE, view("button_5").getVisibility());
        assertFalse(((CheckBox) view("checkBox_5")).isChecked());
    }

    @Test
    public void relaunchResumesFromTheSavedDeadline() throws Exception {
        // Seeds a running timer as a previous session would leave it; commit writes synchronously,
        // before the launch reads it.
        prefs.edit().putBoolean(MainActivity.APP_PREFERENCES_BOO, true)
                .putLong(MainActivity.APP_PREFERENCES_MSEC, System.currentTimeMillis() + 125_900).commit();
        launch();
        idle(100);
        // 125900 ms minus the 100 ms idled is 125800 ms, 125 whole seconds, shown as 2:05.
        assertEquals("2:05", text("textView_sec"));
    }

    @Test
    public void relaunchAfterThePassedDeadlineShowsZeroAndClearsTheFlag() throws Exception {
        prefs.edit().putBoolean(MainActivity.APP_PREFERENCES_BOO, true)
                .putLong(MainActivity.APP_PREFERENCES_MSEC, System.currentTimeMillis() - 1000).commit();
        launch();
        idle(100);
        assertEquals("00:00", text("textView_sec"));
        assertFalse(prefs.getBoolean(MainActivity.APP_PREFERENCES_BOO, true));
    }

    @Test
    public void firedAlarmPostsTheReminderThatOpensTheTimer() throws Exception {
        launch();
        view("button_5").performClick();
        // Fires the alarm's pending intent as the alarm service would, and idle(0) delivers the
        // broadcast.
        alarms().getNextScheduledAlarm().operation.send();
        idle(0);
        Notification reminder = posted();
        assertEquals("Напоминание:", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Прошло: 5мин.", reminder.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(shadowOf(reminder.contentIntent).isImmutable());
        reminder.contentIntent.send();
        idle(0);
        // Tapping the reminder must start MainActivity.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }
}
