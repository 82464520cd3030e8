/*
 * Shows a month-and-year picker for a card expiry date and broadcasts the choice. newInstance
 * stores an optional ParcelableDate in the arguments. onCreateDialog opens on that date or on the
 * end of the current month, forbids earlier dates and hides the day column via
 * configurePickerViews. onDateSet then snaps the pick to the month's last day and sends it as
 * "af.hesab.app.merchant.expiry_date_changed".
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.ParcelableDate;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;

import java.lang.reflect.Field;
import java.util.Calendar;

public class ExpiryDatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    /**
     * The date may be null, in which case onCreateDialog falls back to the current month. Creating
     * the fragment any other way leaves no arguments bundle, which onCreateDialog reads
     * unconditionally.
     */
    public static ExpiryDatePickerFragment newInstance(ParcelableDate date) {
        ExpiryDatePickerFragment fragment = new ExpiryDatePickerFragment();
        Bundle args = new Bundle();
        args.putParcelable("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    // Hides the day field so that only month and year can be picked
    public void configurePickerViews(DatePicker datePicker) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // getIdentifier returns 0 when the platform defines no such id, and findViewById may
            // return null for pickers without spinners. Each step is therefore guarded, and the
            // picker is left unchanged in those cases.
            int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
            if (daySpinnerId != 0) {
                View daySpinner = datePicker.findViewById(daySpinnerId);
                if (daySpinner != null) {
                    daySpinner.setVisibility(View.GONE);
                }
            }

            int monthSpinnerId = Resources.getSystem().getIdentifier("month", "id", "android");
            if (monthSpinnerId != 0) {
                View monthSpinner = datePicker.findViewById(monthSpinnerId);
                if (monthSpinner != null) {
                    monthSpinner.setVisibility(View.VISIBLE);
                }
            }

            int yearSpinnerId = Resources.getSystem().getIdentifier("year", "id", "android");
            if (yearSpinnerId != 0) {
                View yearSpinner = datePicker.findViewById(yearSpinnerId);
                if (yearSpinner != null) {
                    yearSpinner.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Without usable ids, the private fields are found by reflection on their names, and
            // both the "Picker" and "Spinner" spellings are matched.
            Field f[] = datePicker.getClass().getDeclaredFields();
            for (Field field : f) {
                if (field.getName().equals("mDayPicker") || field.getName().equals("mDaySpinner")) {
                    field.setAccessible(true);
                    Object dayPicker = null;
                    try {
                        dayPicker = field.get(datePicker);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    ((View) dayPicker).setVisibility(View.GONE);
                }

                if (field.getName().equals("mMonthPicker") || field.getName().equals("mMonthSpinner")) {
                    field.setAccessible(true);
                    Object monthPicker = null;
                    try {
                        monthPicker = field.get(datePicker);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    ((View) monthPicker).setVisibility(View.VISIBLE);
                }

                if (field.getName().equals("mYearPicker") || field.getName().equals("mYearSpinner")) {
                    field.setAccessible(true);
                    Object yearPicker = null;
                    try {
                        yearPicker = field.get(datePicker);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    ((View) yearPicker).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Default to the last day of the current month
        final Calendar c = Calendar.getInstance();
        // getActualMaximum gives the month's length, e.g. 30 in a 30-day month, while the time of
        // day stays as now.
        c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
        final ParcelableDate parcelableDate = getArguments().getParcelable("date");

        int year;
        int month;
        int day;
        if (null == parcelableDate) {
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DATE);
        } else {
            year = parcelableDate.getYear();
            month = parcelableDate.getMonth();
            day = parcelableDate.getDay();
        }

        // These are the milliseconds of that end-of-month moment. They become the picker's
        // minimum, so no earlier month can be chosen while the current month itself stays
        // selectable.
        long minDelta = c.getTime().getTime();

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog datePickerDialog;
        // Lollipop and later get the app dialog theme. Older versions force spinner mode and drop
        // the title so only the spinners show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            datePickerDialog = new DatePickerDialog(getActivity(), R.style.MyDialogTheme, this, year, month, day);
        } else {
            datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            datePickerDialog.getDatePicker().setSpinnersShown(true);
            datePickerDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        }
        datePickerDialog.getDatePicker().setMinDate(minDelta);
        configurePickerViews(datePickerDialog.getDatePicker());

        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // month is 0-based as in Calendar, and the day the user saw is replaced by the month's
        // length. For month 1 in a leap year, maxDay is 29, so the broadcast carries day 29 of
        // February.
        c.set(year, month, day);
        int maxDay = c.getActualMaximum(Calendar.DATE);
        c.set(Calendar.DATE, maxDay);
        // The constructor receives day, month and year in that order; only this date is sent, not
        // the Calendar.
        ParcelableDate d = new ParcelableDate(maxDay, month, year);

        Intent intent = new Intent("af.hesab.app.merchant.expiry_date_changed");
        intent.putExtra("date", d);
        MyApp.getAppInstance().sendBroadcast(intent);
    }
}
