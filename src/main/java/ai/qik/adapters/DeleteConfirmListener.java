/*
 * Handles both buttons of the adapter's delete prompt for one record. Yes sends the delete for the
 * guid captured when the dialog was built, No dismisses the dialog, and any other button does
 * nothing.
 */
package ai.qik.adapters;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final RecordRecyclerAdapter adapter;
    final String guid;

    DeleteConfirmListener(RecordRecyclerAdapter adapter, String guid) {
        this.adapter = adapter;
        this.guid = guid;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int button) {
        switch (button) {
            case DialogInterface.BUTTON_POSITIVE:
                adapter.deleteRecords(guid);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dialogInterface.dismiss();
                break;
        }
    }
}
