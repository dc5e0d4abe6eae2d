/*
 * Shows a short toast with the in-progress message each time the bound view is clicked, using the
 * context and string resources of the LoginAct it was built with.
 */
package ai.qik.activities;

import ai.qik.expensetracker.R;

import android.view.View;
import android.widget.Toast;

class InProgressToastListener
	implements View.OnClickListener
{

	@Override
	public void onClick(View view)
	{
		Toast.makeText(activity.context, activity.getString(R.string.msg_inprogress), Toast.LENGTH_SHORT).show();
	}

	final LoginAct activity;

	InProgressToastListener(LoginAct loginact)
	{
		activity = loginact;
	}
}
