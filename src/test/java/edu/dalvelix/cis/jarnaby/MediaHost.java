/*
 * Sets Robolectric's global media hooks before any activity runs. Every data source reports a 1000
 * ms duration, and every new player is switched to emulate state errors and then recorded. The
 * returned list fills as the app creates players, so tests read it after acting.
 */
package edu.dalvelix.cis.jarnaby;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/**
 * The Android host's part of MediaPlayer under Robolectric: media info for every data source, and
 * a device's handling of a call made in the wrong state (an error callback, not an exception).
 */
final class MediaHost {

	// Every player the app makes, in the order it makes them
	static List<MediaPlayer> install() {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// MediaInfo takes the duration (1000 ms) and the preparation delay (0 ms).
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
			players.add(player);
		});
		return players;
	}
}
