/*
 * On each click, shows the popupMenu held by the MenuActivity it was built with.
 */
package ai.qik.activities;

import android.view.View;

class MenuButtonListener
	implements View.OnClickListener
{

	@Override
	public void onClick(View view)
	{
		activity.popupMenu.show();
	}

	final MenuActivity activity;

	MenuButtonListener(MenuActivity menuactivity)
	{
		activity = menuactivity;
	}
}
