package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The daily sign-in reminder in the phone's calendar: an event at 9:00 repeating every day with an
 * alert, kept in a local calendar of the app's own and added/removed through the CalendarContract
 * provider (callers hold WRITE_CALENDAR). The events carry the app's package and a source name, so
 * closing removes only them. Whether the reminder is on is stored under "calendarAWokeOpen", the key
 * the settings switch reads.
 */
public class CalendarHelper {

    /** Source name of the sign-in reminder. */
    public static final String DEFAULT_SOURCE = "sign_remind";

    private static final String REMIND_KEY = "calendarAWokeOpen";
    private static final String ACCOUNT_NAME = "sign_remind";
    private static final int REMIND_HOUR = 9;

    /**
     * Same as {@link #openCalendarRemind}.
     */
    public static void addSignReminder(Context context, String page) {
        openCalendarRemind(context, page);
    }

    /**
     * Puts the reminder into the calendar, replacing one added before.
     *
     * @param page the screen asking (its callers track it themselves)
     */
    public static void openCalendarRemind(Context context, String page) {
        try {
            deleteEvents(context, DEFAULT_SOURCE);
            long calendarId = findCalendar(context);
            if (calendarId < 0) {
                calendarId = addCalendar(context);
            }
            if (calendarId < 0 || addEvent(context, calendarId) < 0) {
                return;
            }
            Preferences.putBoolean(REMIND_KEY, true);
        } catch (SecurityException | IllegalArgumentException e) {
            // no calendar permission or no calendar provider on this phone
        }
    }

    /**
     * Removes the events of {@code source} and stores the reminder as off.
     */
    public static void closeCalendarRemind(Context context, String source, String page) {
        try {
            deleteEvents(context, source);
        } catch (SecurityException | IllegalArgumentException e) {
            // no calendar permission or no calendar provider on this phone
        }
        Preferences.putBoolean(REMIND_KEY, false);
    }

    private static void deleteEvents(Context context, String source) {
        context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                CalendarContract.Events.CUSTOM_APP_PACKAGE + "=? AND " + CalendarContract.Events.CUSTOM_APP_URI + "=?",
                new String[]{context.getPackageName(), source});
    }

    private static long findCalendar(Context context) {
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?",
                new String[]{ACCOUNT_NAME, CalendarContract.ACCOUNT_TYPE_LOCAL}, null);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * A local calendar can only be created as its own sync adapter.
     */
    private static long addCalendar(Context context) {
        String label = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, label);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.parseColor("#2774FF"));
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri result = context.getContentResolver().insert(uri, values);
        return result == null ? -1 : ContentUris.parseId(result);
    }

    private static long addEvent(Context context, long calendarId) {
        String label = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, REMIND_HOUR);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        ContentResolver resolver = context.getContentResolver();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, label + "签到提醒");
        event.put(CalendarContract.Events.DESCRIPTION, "今天还没有签到哦，打开" + label + "签到领奖励");
        event.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
        // A repeating event takes a duration instead of an end.
        event.put(CalendarContract.Events.DURATION, "PT10M");
        event.put(CalendarContract.Events.RRULE, "FREQ=DAILY");
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        event.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, context.getPackageName());
        event.put(CalendarContract.Events.CUSTOM_APP_URI, DEFAULT_SOURCE);
        Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        if (eventUri == null) {
            return -1;
        }
        long eventId = ContentUris.parseId(eventUri);

        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
        reminder.put(CalendarContract.Reminders.MINUTES, 0);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        return eventId;
    }
}
