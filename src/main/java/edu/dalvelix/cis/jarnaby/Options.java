/*
 * Shows a settings screen built from an XML preference resource, and reads the same two booleans
 * back through static getters that work from any Context. Both getters read the default shared
 * preferences and fall back to true when the key has never been stored, so a fresh install has
 * music and page sounds on.
 */
package edu.dalvelix.cis.jarnaby;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/** 
 * Options package--the music and sound effects settings, both on until the user turns them off.
 */

public class Options extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class must finish creating the screen before the preference resource is added
		// to it.
		super.onCreate(savedInstanceState);
		// The check boxes store their state under the keys "music" and "sfx"
		addPreferencesFromResource(R.xml.options);
	}

	// Whether the story's background music plays
	public static boolean getMusic(Context context) {
		// A missing key yields the default true, so this reads true until the user unticks the
		// box.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("music", true);
	}

	// Whether a page's sound plays when the page opens
	public static boolean getSfx(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sfx", true);
	}
}
