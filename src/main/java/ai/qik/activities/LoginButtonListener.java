/*
 * On each click, sets the owning LoginAct's socialLogin flag to false and then calls its
 * fetchBuildInfo.
 */
package ai.qik.activities;

import android.view.View;

class LoginButtonListener
	implements View.OnClickListener
{
	final LoginAct activity;

	LoginButtonListener(LoginAct loginact)
	{
		activity = loginact;
	}

	@Override
	public void onClick(View view)
	{
		activity.socialLogin = false;
		activity.fetchBuildInfo();
	}
}
