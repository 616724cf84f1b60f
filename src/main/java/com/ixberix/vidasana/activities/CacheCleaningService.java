/*
 * Runs on the IntentService worker thread for each start request. It deletes each direct entry of
 * the Utils cache directory last modified more than a day before the call.
 */
package com.ixberix.vidasana.activities;

import android.app.IntentService;
import android.content.Intent;
import android.text.format.DateUtils;

import com.ixberix.vidasana.utils.Utils;

import java.io.File;

public class CacheCleaningService extends IntentService {
    
	public CacheCleaningService() {
		// IntentService needs a worker thread name; an empty one is passed.
		super("");
	}

	@Override
    protected void onHandleIntent(Intent intent) {
        long modTimeRef = System.currentTimeMillis()-DateUtils.DAY_IN_MILLIS; // Modification time is before now minus one day
        for(File f : Utils.getCacheDir().listFiles()) {
            if(f.lastModified()<modTimeRef) {
                f.delete();
            }
        }
    }
}
