/*
 * Writes a date chosen in the picker into the text field of the DatePickerClickListener that
 * opened it, formatted as yyyy-MM-dd.
 */
package ai.qik;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final DatePickerClickListener form;
    final Calendar calendar;

    DateSetListener(DatePickerClickListener form, Calendar calendar) {
        this.form = form;
        this.calendar = calendar;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The month is zero-based, so month 2 and day 5 of year Y format as Y-03-05.
        calendar.set(year, month, dayOfMonth);
        String formattedDate = sdf.format(calendar.getTime());
        form.dateField.setText(formattedDate);
    }
}
