/*
 * Opens a date picker set to today's date when a field is tapped. DateSetListener writes the
 * chosen date into that field, and cancelling just closes the picker.
 */
package ai.qik;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

class DatePickerClickListener implements View.OnClickListener {

    final AppActivity form;
    final TextView dateField;

    DatePickerClickListener(AppActivity form, TextView dateField) {
        this.form = form;
        this.dateField = dateField;
    }

    @Override
    public void onClick(View view) {
        // This same Calendar is handed to DateSetListener, which overwrites its date with the
        // chosen one.
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        // Calendar months are zero-based, and DatePickerDialog expects the same, so no offset is
        // applied.
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

        // date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(form.context,
                new DateSetListener(this, c), mYear, mMonth, mDay);
        datePickerDialog.show();
        datePickerDialog.setOnCancelListener(new DialogCancelListener(this));
    }
}
