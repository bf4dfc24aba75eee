/*
 * Drives Main through Robolectric against the bundled story and checks what a reader sees: the
 * intro, page turning by buttons, swipes and keys, perspective links, the end-of-path dialog, the
 * map, the options menu, Back, and the results that come back from the end screen. Each test
 * installs the media hooks and builds a fresh, resumed activity, then works through the small
 * helpers for the text button, views, touches and keys. The expected strings, page counts and
 * flipper positions come from the bundled story, so they have to change whenever its text or
 * structure changes.
 */
package edu.dalvelix.cis.jarnaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Main on the bundled story, started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private Main main;

	@Before
	public void start() {
		// The hooks have to be in place before Main is built, because players made during creation
		// need media info and the emulated state handling.
		MediaHost.install();
		// setup() runs the activity up to the resumed, visible state, as a launch would.
		main = Robolectric.buildActivity(Main.class).setup().get();
	}

	private String text() {
		return ((Button) main.findViewById(R.id.storyText)).getText().toString();
	}

	private View view(int id) {
		return main.findViewById(id);
	}

	private ViewFlipper contents() {
		return (ViewFlipper) view(R.id.contents);
	}

	private void begin() {
		view(R.id.begin).performClick();
	}

	private void touch(int action, float x, float y) {
		// Both time stamps and the meta state are 0; each call sends one event, so a gesture is a
		// separate DOWN, then MOVE or UP.
		contents().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void key(int code) {
		// Only the key-down is sent; no matching key-up follows.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	@Test
	public void introShowsTitleThenBeginOpensFirstPage() {
		assertEquals("Little Red Riding Hood", main.getTitle().toString());
		// Child 0 of flippy is the intro and child 1 the reading screen.
		assertEquals(0, ((ViewFlipper) view(R.id.flippy)).getDisplayedChild());
		// 120 px is the width of the bundled title picture.
		assertEquals(120, ((BitmapDrawable) view(R.id.intro).getBackground()).getBitmap().getWidth());
		begin();
		assertEquals(1, ((ViewFlipper) view(R.id.flippy)).getDisplayedChild());
		assertTrue(text().startsWith("Once upon a time"));
	}

	@Test
	public void instructionsButtonShowsDialog() {
		view(R.id.instructions).performClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Instructions", dialog.getTitle().toString());
		assertEquals(main.getString(R.string.instructions_text), dialog.getMessage().toString());
	}

	@Test
	public void pagesTurnByButtonsSwipesAndKeys() {
		begin();
		// Previous is hidden on the first page of a path.
		assertEquals(View.INVISIBLE, view(R.id.prevButton).getVisibility());
		view(R.id.nextButton).performClick();
		assertTrue(text().startsWith("Deep in the forest"));
		assertEquals(1, contents().getDisplayedChild());
		assertEquals(View.VISIBLE, view(R.id.prevButton).getVisibility());
		// A drag from x 250 to x 50 runs right to left and turns forward; the opposite drag at 353
		// turns back.
		touch(MotionEvent.ACTION_DOWN, 250, 100);
		touch(MotionEvent.ACTION_UP, 50, 100);
		assertTrue(text().startsWith("\"See the flowers,\""));
		// D-pad left turns back one page and right turns forward one page.
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(text().startsWith("Deep in the forest"));
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(text().startsWith("\"See the flowers,\""));
		touch(MotionEvent.ACTION_DOWN, 50, 100);
		touch(MotionEvent.ACTION_UP, 250, 100);
		assertTrue(text().startsWith("Deep in the forest"));
		// Previous from the second page returns to the first and hides itself again.
		view(R.id.prevButton).performClick();
		assertTrue(text().startsWith("Once upon a time"));
		assertEquals(View.INVISIBLE, view(R.id.prevButton).getVisibility());
	}

	@Test
	public void linksSwitchPathsAndPrevGoesBack() {
		begin();
		// The link button follows the first page's link into the wolf's path, and a toast names
		// the new perspective.
		view(R.id.linkButton).performClick();
		assertEquals("Switching to The Wolf's perspective", ShadowToast.getTextOfLatestToast());
		assertTrue(text().startsWith("The wolf had eaten nothing"));
		// Previous after a link returns across the path switch, and the toast names the
		// perspective being returned to.
		view(R.id.prevButton).performClick();
		assertEquals("Switching to Little Red Riding Hood's perspective",
				ShadowToast.getTextOfLatestToast());
		assertTrue(text().startsWith("Once upon a time"));
		// the hotspot of the first page's link: the top right of the screen
		touch(MotionEvent.ACTION_DOWN, Main.getWindowWidth() * 0.7f, Main.getWindowHeight() * 0.2f);
		touch(MotionEvent.ACTION_UP, Main.getWindowWidth() * 0.7f, Main.getWindowHeight() * 0.2f);
		assertTrue(text().startsWith("The wolf had eaten nothing"));
		// The first path has four pages at indexes 0 to 3, so the wolf's first page sits at index
		// 4.
		assertEquals(4, contents().getDisplayedChild());
	}

	@Test
	public void lastPageOfPathAsksEndOfStory() {
		begin();
		view(R.id.linkButton).performClick();
		// Three Next presses from the wolf's first page reach his last page.
		for (int i = 0; i < 3; i++)
			view(R.id.nextButton).performClick();
		assertTrue(text().startsWith("He put on her nightcap"));
		// Arriving at a path's last page raises a dialog whose positive button opens the map and
		// whose negative button goes home.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("End of Story", shadowOf(dialog).getTitle().toString());
		assertEquals("Map", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Home", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
	}

	// The map's page nodes: the buttons inside its link layouts
	private List<ImageButton> nodes() {
		// The map is the flipper's last child; each link layout is a ViewGroup holding its node
		// button first, and plain TextView labels are skipped.
		ViewGroup map = (ViewGroup) contents().getChildAt(contents().getChildCount() - 1);
		List<ImageButton> nodes = new ArrayList<ImageButton>();
		for (int i = 0; i < map.getChildCount(); i++)
			if (map.getChildAt(i) instanceof ViewGroup)
				nodes.add((ImageButton) ((ViewGroup) map.getChildAt(i)).getChildAt(0));
		return nodes;
	}

	@Test
	public void mapShowsVisitedPagesAndOpensThem() {
		begin();
		view(R.id.nextButton).performClick();
		key(KeyEvent.KEYCODE_DPAD_UP);
		// D-pad up opens the map, which is the last child of the flipper.
		assertEquals(contents().getChildCount() - 1, contents().getDisplayedChild());
		assertEquals("Currently viewing \nLittle Red Riding Hood's perspective",
				((TextView) view(R.id.mainPathLabel)).getText().toString());
		// pages 0 and 1 are visited; the last node, page 1's link to the wolf's second page, is not
		List<ImageButton> nodes = nodes();
		assertTrue(nodes.get(0).isEnabled() && nodes.get(1).isEnabled());
		assertTrue(!nodes.get(nodes.size() - 1).isEnabled());
		ViewGroup map = (ViewGroup) contents().getCurrentView();
		boolean switchNode = false;
		for (int i = 0; i < map.getChildCount(); i++)
			if (map.getChildAt(i) instanceof TextView)
				switchNode |= ((TextView) map.getChildAt(i)).getText().toString()
						.equals("Switch to:\nThe Wolf");
		assertTrue(switchNode);
		// Dragging the finger up 100 px must change the map's scroll position.
		int scrolled = map.getScrollY();
		touch(MotionEvent.ACTION_DOWN, 100, 300);
		touch(MotionEvent.ACTION_MOVE, 100, 200);
		assertTrue(map.getScrollY() != scrolled);
		// Clicking a node opens that page, here page 0 at index 0.
		nodes.get(0).performClick();
		assertEquals(0, contents().getDisplayedChild());
		assertTrue(text().startsWith("Once upon a time"));
		// After the Map button, Back returns to the page rather than to the intro, and Next shows
		// again.
		view(R.id.aerialButton).performClick();
		main.onBackPressed();
		assertEquals(0, contents().getDisplayedChild());
		assertEquals(View.VISIBLE, view(R.id.nextButton).getVisibility());
	}

	@Test
	public void menuItemsDoTheirJobs() {
		// The menu is taken from the shadow right after setup and reused for every item selected
		// below.
		Menu menu = shadowOf(main).getOptionsMenu();
		begin();
		view(R.id.nextButton).performClick();
		main.onOptionsItemSelected(menu.findItem(R.id.about));
		assertEquals(main.getString(R.string.about_text),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		main.onOptionsItemSelected(menu.findItem(R.id.credits));
		// Credit fields are shown as "Label: value" joined by blank lines.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("Author: Retold after the folk tale\n\nArtwork: "));
		main.onOptionsItemSelected(menu.findItem(R.id.restart));
		assertTrue(text().startsWith("Once upon a time"));
		main.onOptionsItemSelected(menu.findItem(R.id.options));
		// Options opens as a separate activity, seen here as the next started intent.
		assertEquals(Options.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.onOptionsItemSelected(menu.findItem(R.id.exit));
		assertTrue(main.isFinishing());
	}

	// A page as leaving the map shows it: text area, Next and Map, no "Currently viewing" label
	private void assertPageShown(int page, int prev) {
		assertEquals(page, contents().getDisplayedChild());
		assertEquals(View.VISIBLE, view(R.id.storyArea).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.nextButton).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.aerialButton).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.mainPathLabel).getVisibility());
		assertEquals(prev, view(R.id.prevButton).getVisibility());
	}

	@Test
	public void leavingTheMapShowsThePageAgain() {
		Menu menu = shadowOf(main).getOptionsMenu();
		begin();
		view(R.id.nextButton).performClick();
		view(R.id.nextButton).performClick();
		// from page 2, which has no link, to page 0, which has one
		main.onOptionsItemSelected(menu.findItem(R.id.restart));
		// Previous is hidden on page 0, and the link button shows because page 0 has a link.
		assertPageShown(0, View.INVISIBLE);
		assertEquals(View.VISIBLE, view(R.id.linkButton).getVisibility());
		view(R.id.nextButton).performClick();
		// Restart is also taken straight from the map, and must restore the page view.
		key(KeyEvent.KEYCODE_DPAD_UP);
		main.onOptionsItemSelected(menu.findItem(R.id.restart));
		assertPageShown(0, View.INVISIBLE);
		assertEquals(View.VISIBLE, view(R.id.linkButton).getVisibility());
		view(R.id.nextButton).performClick();
		key(KeyEvent.KEYCODE_DPAD_UP);
		// The first Up opens the map and the second closes it, back on page 1 with Previous shown.
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertPageShown(1, View.VISIBLE);
		assertTrue(text().startsWith("Deep in the forest"));
		// the app left while the map shows; the next Main opens out of map mode
		key(KeyEvent.KEYCODE_DPAD_UP);
		main.onOptionsItemSelected(menu.findItem(R.id.exit));
		// A second activity is built in the same test, so any state that outlives the first
		// instance would show here.
		main = Robolectric.buildActivity(Main.class).setup().get();
		begin();
		assertPageShown(0, View.INVISIBLE);
	}

	@Test
	public void backFromPageReloadsIntro() {
		begin();
		view(R.id.nextButton).performClick();
		// Back from a page reloads the intro, child 0 of flippy, with the story title.
		main.onBackPressed();
		assertEquals(0, ((ViewFlipper) view(R.id.flippy)).getDisplayedChild());
		assertEquals("Little Red Riding Hood", main.getTitle().toString());
		// on the intro Back would end the app with System.exit, which a test cannot follow
		begin();
		assertTrue(text().startsWith("Once upon a time"));
	}

	@Test
	public void endPageChoiceOpensMapOrRestarts() throws Exception {
		begin();
		view(R.id.nextButton).performClick();
		// Request 0 is the end screen: choice 0 opens the map, which is the flipper's last child.
		shadowOf(main).callOnActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("choice", 0));
		assertEquals(contents().getChildCount() - 1, contents().getDisplayedChild());
		// restart from the map
		shadowOf(main).callOnActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("choice", 1));
		assertPageShown(0, View.INVISIBLE);
		assertTrue(text().startsWith("Once upon a time"));
		// Request 1 carries a story folder name as a String; with no getter, the private storyDir
		// field is read by reflection.
		shadowOf(main).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("choice", "Other"));
		Field storyDir = Main.class.getDeclaredField("storyDir");
		storyDir.setAccessible(true);
		assertEquals("Other", storyDir.get(main));
	}
}
