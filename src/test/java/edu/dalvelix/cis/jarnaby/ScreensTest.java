/*
 * Builds each secondary activity on its own with the intent it would receive, then checks its
 * text, that a tap closes it, and for EndPage the result it returns. Finishing after a tap is how
 * each screen hands control back to the activity that opened it.
 */
package edu.dalvelix.cis.jarnaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The About, Credits, Instructions and EndPage screens, each started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void aboutLinksItsWebAddressAndClosesOnTap() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		TextView content = about.findViewById(R.id.about_content);
		assertEquals(about.getString(R.string.about_text), content.getText().toString());
		// The text must be Spanned and carry at least one URLSpan, or links[0] fails.
		URLSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class);
		assertEquals("https://en.wikipedia.org/wiki/Little_Red_Riding_Hood", links[0].getURL());
		content.performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void creditsShowsTheExtrasAndClosesOnTap() {
		// One extra per credit field, under the same keys the parser reads from <credits>.
		Intent intent = new Intent().putExtra("author", "Ann").putExtra("artwork", "Bo")
				.putExtra("music", "Cy").putExtra("voice", "Di").putExtra("summary", "Ed");
		Credits credits = Robolectric.buildActivity(Credits.class, intent).setup().get();
		// The labels come in a fixed order, with a blank line between each field.
		assertEquals("Author: Ann\n\nArtwork: Bo\n\nMusic: Cy\n\nVoice: Di\n\nSummary: Ed",
				((TextView) credits.findViewById(R.id.credits_content)).getText().toString());
		credits.findViewById(R.id.credits).performClick();
		assertTrue(credits.isFinishing());
	}

	@Test
	public void instructionsShowsTextAndClosesOnTap() {
		Instructions instructions = Robolectric.buildActivity(Instructions.class).setup().get();
		assertEquals(instructions.getString(R.string.instructions_text),
				((TextView) instructions.findViewById(R.id.instructions_content)).getText().toString());
		instructions.findViewById(R.id.instructions).performClick();
		assertTrue(instructions.isFinishing());
	}

	@Test
	public void endPageButtonsReturnTheChoice() {
		// The array index is the choice each button returns: 0 for the path-head button and 1 for
		// restart.
		int[] buttons = { R.id.btn_pathhead, R.id.btn_restart };
		for (int choice = 0; choice < 2; choice++) {
			// A new activity is built on each pass because the previous one finishes when its
			// button is clicked.
			EndPage end = Robolectric.buildActivity(EndPage.class).setup().get();
			end.findViewById(buttons[choice]).performClick();
			assertEquals(Activity.RESULT_OK, shadowOf(end).getResultCode());
			// The default of -1 makes a missing extra fail the comparison.
			assertEquals(choice, shadowOf(end).getResultIntent().getIntExtra("choice", -1));
			assertTrue(end.isFinishing());
		}
	}
}
