/*
 * Shows a fixed application name and the running package name in two text views inflated from
 * fragment_app_info.
 */
package ai.qik.form;

import ai.qik.expensetracker.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class AppInfoFragment extends Fragment {

    private TextView appNameView;
    private TextView packageNameView;

    public AppInfoFragment() {
    }

    /**
     * Sets no arguments, so the fragment has no bundle state to restore.
     */
    public static AppInfoFragment newInstance() {
        AppInfoFragment fragment = new AppInfoFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_info, container, false);
        // Must run before the setText calls below, which would otherwise act on null fields.
        bindViews(view);

        appNameView.setText("Expense Tracker");
        // onCreateView runs only while the fragment is attached, so getActivity returns the host
        // here.
        packageNameView.setText(getActivity().getPackageName());
        return view;
    }

    /**
     * Only assigns the fields; a view without these ids leaves them null.
     */
    public void bindViews(View view) {
        appNameView = (TextView) view.findViewById(R.id.tvAppName);
        packageNameView = (TextView) view.findViewById(R.id.tvAppPackageName);
    }
}
