/*
 * Feeds day-of-week header cells to a calendar grid, one per day, rotated to start at firstDay.
 * Days are Calendar DAY_OF_WEEK numbers (field 7), counted up to that field's maximum.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import org.n277.lynxlauncher.R;

public final class DayOfWeekAdapter extends BaseAdapter {

    public final Calendar calendar;
    public final int daysInWeek;
    public final int firstDay;
    public static final int DAY_NAME_STYLE;

    static {
        // The name style passed to getDisplayName depends on the API level: 4 from API 26 on, 1
        // before.
        if (Build.VERSION.SDK_INT >= 26) {
            DAY_NAME_STYLE = 4;
        }
        else {
            DAY_NAME_STYLE = 1;
        }
    }


    public DayOfWeekAdapter() {
        calendar = CalendarUtils.newCalendar(null);
        daysInWeek = calendar.getMaximum(7);
        firstDay = calendar.getFirstDayOfWeek();
    }

    public DayOfWeekAdapter(int firstDay) {
        calendar = CalendarUtils.newCalendar(null);
        daysInWeek = calendar.getMaximum(7);
        this.firstDay = firstDay;
    }

    @Override
    public final int getCount() {
        return daysInWeek;
    }

    @Override
    public final Object getItem(int i) {
        if(i >= daysInWeek) {
            return null;
        } else {
            // Wraps once past the last day. With firstDay 2 and seven days, i = 6 gives 8, which
            // becomes 1.
            int day = i + firstDay;

            if(day > daysInWeek) {
                day -= daysInWeek;
            }

            return day;
        }
    }

    @Override
    public final long getItemId(int i) {
        return 0L;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        TextView textView = (TextView) view;
        if(view == null) {
            textView = (TextView) Strings.inflate(viewGroup, R.layout.mtrl_calendar_day_of_week, viewGroup, false);
        }

        // Uses the same rotation as getItem, so each cell shows the day that getItem reports for
        // its position.
        int day = firstDay + i;

        if(day > daysInWeek) {
            day -= daysInWeek;
        }

        calendar.set(7, day);
        android.content.res.Configuration config = textView.getResources().getConfiguration();

        Locale locale = config.locale;

        // The visible name uses the view's configuration locale, while the content description
        // uses style 2 in the default locale.
        textView.setText(calendar.getDisplayName(7, DAY_NAME_STYLE, locale));
        textView.setContentDescription(
                String.format(
                        viewGroup.getContext().getString(R.string.mtrl_picker_day_of_week_column_header),
                        calendar.getDisplayName(7, 2, Locale.getDefault())));
        return textView;
    }
}
