package com.ixberix.vidasana.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.aramobile.lib.ActionBar;
import com.ixberix.vidasana.R;
import com.ixberix.vidasana.fragment.LoginFragment;
import com.ixberix.vidasana.utils.Utils;

/**
 * The app viewer: the login, then the list of the user's applications, each of which opens
 * in its own activity.
 */
public class AppListActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Set before the login fragment is added, so code run from it finds this activity as the
		// context.
		Utils.setContext(this);

		// Only on a first start: after a recreation the fragment manager restores the login
		// fragment itself, and adding it again would put a second copy in the container.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.main_container_layout, new LoginFragment(), "loginFrag");
			ft.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An application opened from the list sets itself as the context; take it back.
		Utils.setContext(this);
	}

	public ActionBar getCustomActionBar() {
		return (ActionBar) findViewById(R.id.main_actionbar);
	}

	public void showActionBar(boolean show) {
		getCustomActionBar().setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Goes back to the login.
	 */
	public void logout() {
		// A null name with INCLUSIVE empties the whole back stack. The login fragment added in
		// onCreate was never on the stack, so it is what remains.
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.applist, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean retValue;

		switch (item.getItemId()) {

			case R.id.logout_menu_item:

				logout();
				retValue = true;

				break;

			default:
				retValue = super.onOptionsItemSelected(item);

		}

		return retValue;
	}
}
