/*
 * Adapter that lists one year per position, starting at the picker's start year, with yearSpan
 * items in total. Binding shows the year in the default locale and sets a content description that
 * differs for the current year. It then looks up either the today-year style or the regular year
 * style.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

import org.n277.lynxlauncher.R;

public final class YearAdapter extends Notifier {
   public final CalendarPicker picker;

   @Override
   public final int getItemCount() {
      return this.picker.constraints.yearSpan;
   }

   @Override
   public final void onBindViewHolder(ViewHolderBase holder, int position) {
      TextViewHolder yearHolder = (TextViewHolder)holder;
      CalendarPicker picker = this.picker;
      // Position 0 is the start year, so with a start year Y, position 3 shows Y + 3.
      int year = picker.constraints.start.year + position;
      TextView view = yearHolder.textView;
      view.setText(String.format(Locale.getDefault(), "%d", Integer.valueOf(year)));
      Context context = view.getContext();
      CharSequence description;
      // Field 1 of a Calendar is Calendar.YEAR, so this compares against today's year.
      if (CalendarUtils.getTodayCalendar().get(1) == year) {
         description = String.format(context.getString(R.string.mtrl_picker_navigate_to_current_year_description), Integer.valueOf(year));
      } else {
         description = String.format(context.getString(R.string.mtrl_picker_navigate_to_year_description), Integer.valueOf(year));
      }

      view.setContentDescription(description);
      ProfileUtils style = picker.calendarStyle;
      if (CalendarUtils.getTodayCalendar().get(1) == year) {
         Object todayStyle = style.todayYear;
      } else {
         Object yearStyle = style.year;
      }
      throw null;
   }

   @Override
   public final ViewHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
      // Inflates mtrl_calendar_year without attaching it to parent, and casts the root view to
      // TextView.
      TextView view = (TextView)Strings.inflate(parent, R.layout.mtrl_calendar_year, parent, false);
      return new TextViewHolder(view);
   }

   public YearAdapter(CalendarPicker picker) {
      this.picker = picker;
   }
}
