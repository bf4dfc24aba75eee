/*
 * Writes a story folder at a fixed external-storage path, then runs the startup chain as a reader
 * would. Splash waits a second and opens either Main or the story list, the list hands the chosen
 * folder name to Main, and Main loads story.xml and its pictures from that folder. Each test
 * installs the media hooks first and removes the folder tree afterwards, so one test's story
 * cannot reach another. Without the storage directory set, Splash goes straight to the bundled
 * story.
 */
package edu.dalvelix.cis.jarnaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Splash, StoryList and Main on a story that the test writes where Main reads SD-card stories. */
@RunWith(RobolectricTestRunner.class)
public class StoryFromCardTest {

	/**
	 * The last folder name, Cardboard, is what the list shows and what travels as the choice
	 * extra.
	 */
	private static final File STORY = new File("/sdcard/Jarnaby/stories/Cardboard");

	@Before
	public void host() {
		MediaHost.install();
	}

	@After
	public void remove() {
		// listFiles returns null when the folder was never written, as in the test that runs
		// without a story.
		File[] files = STORY.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
		// the folders above go too when nothing else is in them
		for (File f = STORY; f != null; f = f.getParentFile())
			f.delete();
	}

	private void write(String xml) throws IOException {
		STORY.mkdirs();
		// Written as UTF-8 bytes; mkdirs above creates any missing parent folders first.
		Files.write(new File(STORY, "story.xml").toPath(), xml.getBytes("UTF-8"));
	}

	// What Splash opens once its second has passed
	private Intent afterSplash() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		ImageView image = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.splash, shadowOf(image.getDrawable()).getCreatedFromResId());
		// Nothing may start before the delay has run.
		assertNull(shadowOf(splash).peekNextStartedActivity());
		// Advancing the main looper's clock by one second runs the delayed start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void splashWithoutStoriesOpensBundledStory() {
		Intent next = afterSplash();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		// Without a choice extra, Main opens the bundled story.
		assertFalse(next.hasExtra("choice"));
	}

	// A story of one page, with no credits, and its picture
	private void writeCardStory() throws IOException {
		// An absolute path, which the parser keeps as written for both the title image and the
		// page image.
		String picture = STORY + "/cover.png";
		write("<story title=\"Card Story\" titleImage=\"" + picture + "\"><image id=\"c\" file=\""
				+ picture + "\"/><path id=\"0\" name=\"Reader\"><page id=\"0\" image=\"c\">"
				+ "<text>Read from the card.</text></page></path></story>");
		// The bundled title picture is 120 px wide, which the cover check relies on.
		Files.copy(Paths.get("src/main/assets/LRRH/images/title.png"), Paths.get(picture));
	}

	@Test
	public void storyOnCardIsListedThenLoadedFromItsFiles() throws IOException {
		writeCardStory();
		// Points external storage at /sdcard so the story list can find the folder.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));

		Intent list = afterSplash();
		assertEquals(StoryList.class.getName(), list.getComponent().getClassName());
		StoryList stories = Robolectric.buildActivity(StoryList.class, list).setup().get();
		int row = 0;
		// The row is searched for rather than assumed, since other entries may also be listed.
		while (!stories.getListAdapter().getItem(row).equals("Cardboard"))
			row++;
		shadowOf(stories.getListView()).performItemClick(row);
		Intent open = shadowOf(stories).getNextStartedActivity();
		assertEquals("Cardboard", open.getStringExtra("choice"));
		assertTrue(stories.isFinishing());

		Main main = Robolectric.buildActivity(Main.class, open).setup().get();
		assertEquals("Card Story", main.getTitle().toString());
		// the cover is the 120 px wide picture copied to the card
		assertEquals(120, ((BitmapDrawable) main.findViewById(R.id.intro).getBackground())
				.getBitmap().getWidth());
		main.findViewById(R.id.begin).performClick();
		assertEquals("Read from the card.", ((Button) main.findViewById(R.id.storyText)).getText().toString());
	}

	@Test
	public void creditsOfStoryWithoutCreditsShowEachFieldMissing() throws IOException {
		writeCardStory();
		// Passing the choice directly skips Splash and the list.
		Main main = Robolectric.buildActivity(Main.class, new Intent().putExtra("choice", "Cardboard"))
				.setup().get();
		main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(R.id.credits));
		// The story has no <credits> element, so the parser's credits map is null and each field
		// shows as null.
		assertEquals("Author: null\n\nArtwork: null\n\nMusic: null\n\nVoice: null\n\nSummary: null",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void malformedStoryIsLoggedNotACrash() throws IOException {
		// The <path> element is never closed, so the file is not valid XML.
		write("<story title=\"Broken\"><path id=\"0\"></story>");
		Main main = Robolectric.buildActivity(Main.class, new Intent().putExtra("choice", "Cardboard"))
				.setup().get();
		// Main logs the parse failure under its TAG, with a message beginning "invalid XML!".
		assertTrue(ShadowLog.getLogsForTag(Main.TAG).stream()
				.anyMatch(log -> log.msg.startsWith("invalid XML!")));
		// nothing was loaded to begin, turn or open, so the screen closes
		assertTrue(main.isFinishing());
	}
}
