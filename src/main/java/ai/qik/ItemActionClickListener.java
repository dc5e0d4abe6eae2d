/*
 * Handles a tap on a report row's action button according to its action type. Delete asks the
 * activity to confirm, edit opens the native form named by the row's note, and any other type
 * shows the email-sent message.
 */
package ai.qik;

import ai.qik.activities.NativeFormActivity;
import ai.qik.expensetracker.R;
import ai.qik.model.ReportRow;

import android.content.Intent;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

class ItemActionClickListener implements View.OnClickListener {
    final AppActivity form;
    final ReportRow action;

    ItemActionClickListener(AppActivity form, ReportRow action) {
        this.form = form;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        // Only "delete" and "edit" trigger actions; any other action type shows the success
        // message.
        switch (action.actionType) {
            case "delete":
                form.confirmDelete();
                break;
            case "edit": {
                // An empty note means there is no form to open, so an error snackbar shows
                // instead.
                if (!action.note.isEmpty()) {
                    Intent intent = new Intent(form.context, NativeFormActivity.class);
                    intent.putExtra("form_id", action.note);
                    // The guid saved in shared preferences is passed along, and it is empty when
                    // none is stored.
                    intent.putExtra("guid", form.prefs.getString("guid", ""));
                    form.startActivity(intent);
                } else {
                    Snackbar.make(view,
                            form.getString(R.string.msg_error), Snackbar.LENGTH_SHORT)
                            .show();
                }
                break;
            }
            default:
                Snackbar.make(view,
                        form.getString(R.string.msg_email_send_succ), Snackbar.LENGTH_SHORT)
                        .show();
                break;
        }
    }
}
