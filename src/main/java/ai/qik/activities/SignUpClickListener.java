/*
 * On each click, starts WebSignUpAct from the LoginAct's context; the login screen is not
 * finished, so back returns to it.
 */
package ai.qik.activities;

import android.content.Intent;
import android.view.View;

class SignUpClickListener
	implements View.OnClickListener
{

	@Override
	public void onClick(View view)
	{
		Intent intent = new Intent(activity.context, WebSignUpAct.class);
		activity.startActivity(intent);
	}

	final LoginAct activity;

	SignUpClickListener(LoginAct loginact)
	{
		activity = loginact;
	}
}
