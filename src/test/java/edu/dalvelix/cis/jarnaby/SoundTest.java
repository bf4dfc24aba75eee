/*
 * Checks the Options screen's two settings and how Main's media follows them, counting players
 * through the list that MediaHost fills. The first player Main makes is the background music, and
 * each page sound makes one more, so the tests compare list sizes before and after an action.
 * Stored preferences carry into the Main built later in the same test, which is how the first test
 * checks that switching off silences playback.
 */
package edu.dalvelix.cis.jarnaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.preference.CheckBoxPreference;
import android.widget.ListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** The Options screen's two settings and what Main plays by them. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

	private List<MediaPlayer> players;

	@Before
	public void host() {
		// Reinstalled before each test, so each test gets a new, empty player list.
		players = MediaHost.install();
	}

	@Test
	public void optionsScreenTurnsMusicAndSoundEffectsOff() {
		Options options = Robolectric.buildActivity(Options.class).setup().get();
		assertEquals("Music", ((CheckBoxPreference) options.findPreference("music")).getTitle());
		assertEquals("Sound effects", ((CheckBoxPreference) options.findPreference("sfx")).getTitle());
		assertTrue(Options.getMusic(options) && Options.getSfx(options));
		ListView rows = options.getListView();
		// Row 0 is the music box and row 1 the sound effects box; clicking a row toggles its
		// stored value.
		shadowOf(rows).performItemClick(0);
		assertFalse(Options.getMusic(options));
		assertTrue(Options.getSfx(options));
		shadowOf(rows).performItemClick(1);
		assertFalse(Options.getSfx(options));

		// and Main then plays nothing: no music, and no player made for a page's sound
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The music player is still created when music is off, but it is never started.
		assertFalse(players.get(0).isPlaying());
		int made = players.size();
		main.findViewById(R.id.begin).performClick();
		// An unchanged count means opening the first page made no sound player.
		assertEquals(made, players.size());
	}

	@Test
	public void musicLoopsQuietlyAndFollowsPauseAndResume() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		MediaPlayer music = players.get(0);
		assertTrue(music.isPlaying());
		assertTrue(music.isLooping());
		// The delta of 0 requires exactly 0.2.
		assertEquals(0.2f, shadowOf(music).getLeftVolume(), 0);
		// Music stops on pause and starts again on resume.
		controller.pause();
		assertFalse(music.isPlaying());
		controller.resume();
		assertTrue(music.isPlaying());
	}

	private long musicLoopsPlaying() {
		// Counts players that are both started and looping; a count above one means a second music
		// loop is playing.
		return players.stream().filter(p -> shadowOf(p).getState() == State.STARTED && p.isLooping())
				.count();
	}

	@Test
	public void backAndHomeReloadWithOneMusicLoop() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.begin).performClick();
		// Back reloads the intro, and the music must not be started a second time.
		main.onBackPressed();
		assertEquals(1, musicLoopsPlaying());
		main.findViewById(R.id.begin).performClick();
		// past the last of the first path's four pages
		for (int i = 0; i < 4; i++)
			main.findViewById(R.id.nextButton).performClick();
		// The end dialog's negative button is Home.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(1, musicLoopsPlaying());
	}

	@Test
	public void pageSoundPlaysOnceWhenItsPageOpens() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		int made = players.size();
		// the first page names a sound, the second none
		main.findViewById(R.id.begin).performClick();
		// The first player made after Begin is the first page's sound.
		MediaPlayer sound = players.get(made);
		assertTrue(sound.isPlaying());
		assertFalse(sound.isLooping());
		assertEquals(0.9f, shadowOf(sound).getRightVolume(), 0);
		main.findViewById(R.id.nextButton).performClick();
		// Only that one player was added, so the second page made none.
		assertEquals(made + 1, players.size());
	}
}
