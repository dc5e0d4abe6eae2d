package ai.qik.activities;

import android.view.View;

class MenuDrawerOpenListener
	implements View.OnClickListener
{

	@Override
	public void onClick(View view)
	{
		activity.drawerLayout.openDrawer(8388611);
	}

	final MenuActivity activity;

	MenuDrawerOpenListener(MenuActivity menuactivity)
	{
		activity = menuactivity;
	}
}
