/*
 * On each click, opens the MenuActivity's drawerLayout from the start edge, which is left or right
 * depending on layout direction.
 */
package ai.qik.activities;

import android.view.Gravity;
import android.view.View;

class MenuDrawerOpenListener
	implements View.OnClickListener
{

	@Override
	public void onClick(View view)
	{
		activity.drawerLayout.openDrawer(Gravity.START);
	}

	final MenuActivity activity;

	MenuDrawerOpenListener(MenuActivity menuactivity)
	{
		activity = menuactivity;
	}
}
