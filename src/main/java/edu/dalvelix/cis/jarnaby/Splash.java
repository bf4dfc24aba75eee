package edu.dalvelix.cis.jarnaby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;

/** 
 * Splash package--displays initial app load with app logo. <br><br>
 * 
 * Checks for any available stories on SD card and channels user to 
 * appropriate next Activity:<br>
 * <ul>
 * <li>Passes to Main if no stories available
 * <li>Passes to StoryList if stories are available
 * </ul>
 */

public class Splash extends Activity {

	/**
	 * Delay in milliseconds, so the splash shows for one second.
	 */
	private final int SPLASH_DISPLAY_LENGTH = 1000;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.splash);
		
		//Define folder for jarnaby stories
		File storyFolder = new File(Environment.getExternalStorageDirectory() + "/Jarnaby/stories");
		
		//Create folder on SD card
		storyFolder.mkdirs();
		
		//Get the number of available stories by folder size
		final String[] stories = storyFolder.list();

		//Wait before starting appropriate activity
		new Handler().postDelayed(new Runnable(){  
			// This runs after the delay, using the story list read once in onCreate.
			@Override
			public void run() {
				Intent mainIntent;
				// list() returns null if the folder is missing or cannot be read, so both null and
				// empty go to Main.
				if (stories == null || stories.length == 0) { // No stories available
					mainIntent = new Intent(Splash.this, Main.class);
					Log.d("SPLASHEY", "---------No stories found-------");

				} else { // Stories exist in directory
					mainIntent = new Intent(Splash.this, StoryList.class);
					Log.d("SPLASHEY", "Found: (" + stories.length + ") stories-------");
				}
				Splash.this.startActivity(mainIntent);
				// Splash finishes so the Back button cannot return to it.
				Splash.this.finish();
			}  
		}, SPLASH_DISPLAY_LENGTH);  
	}

}
