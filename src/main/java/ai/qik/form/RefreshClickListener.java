/*
 * Switches NativeFormFragment into edit mode on click. The host makes baseLayout's children
 * editable, the edit button is hidden and disabled, and the submit button is shown.
 */
package ai.qik.form;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final NativeFormFragment fragment;

    RefreshClickListener(NativeFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.host.setChildrenEditable(true, fragment.baseLayout);
        fragment.editFab.setVisibility(View.GONE);
        fragment.submitButton.setVisibility(View.VISIBLE);
        fragment.editFab.setEnabled(false);
    }
}
