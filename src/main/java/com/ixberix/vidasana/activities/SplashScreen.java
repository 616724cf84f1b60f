/*
 * Acts as the launch screen. It first registers itself as the context Utils works with and starts
 * the cache cleaning service. It then builds an in-memory "SplashScreen" module with is_active "1"
 * and an unvalued splash_image. BaseFragment.newInstance picks the fragment for that module, which
 * is placed in main_container_layout.
 */
package com.ixberix.vidasana.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.ixberix.vidasana.R;
import com.ixberix.vidasana.entities.ModuleParam;
import com.ixberix.vidasana.entities.PaasModule;
import com.ixberix.vidasana.fragment.BaseFragment;
import com.ixberix.vidasana.utils.Utils;

public class SplashScreen extends FragmentActivity {
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		Utils.setContext(this);
		
		// Cleaning service for the cache directory
        startService(new Intent(this, CacheCleaningService.class));
        
		ModuleParam splashImg = new ModuleParam();
		splashImg.setName("splash_image");
		ModuleParam isActive = new ModuleParam();
		isActive.setName("is_active");
		isActive.setValue("1");

		PaasModule module = new PaasModule();
		module.setType("SplashScreen");
		module.addParam(isActive);
		module.addParam(splashImg);

		Log.d("module", module+"");
		Log.d("module name", module.getClass().getSimpleName()+"");
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment newFrag = BaseFragment.newInstance(module);
		// After recreation the fragment manager restores the earlier fragment, so adding again
		// would stack a second copy. The new instance is still built and logged, and the
		// transaction is committed anyway.
		if (savedInstanceState == null)
			ft.add(R.id.main_container_layout, newFrag);
		Log.d("newFrag", newFrag.getClass().getName()+"");
		ft.commit();
		
		
	}
	
}
