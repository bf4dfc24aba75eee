/*
 * Feeds short XML strings to a StoryParser sized 400 by 800 through the xmlpull SAX driver and
 * checks the model it builds: forward links to later paths, hotspot conversion to pixels, stories
 * without credits or music, trimmed text, and rejection of bad numbers and truncated files.
 */
package edu.dalvelix.cis.jarnaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.graphics.Rect;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/** The story format's rules, read through the SAX driver that Main uses. */
@RunWith(RobolectricTestRunner.class)
public class StoryParserTest {

	private StoryParser parse(String xml) throws Exception {
		XMLReader reader = XMLReaderFactory.createXMLReader("org.xmlpull.v1.sax2.Driver");
		StoryParser parser = new StoryParser(400, 800);
		reader.setContentHandler(parser);
		// The parser is also the error handler, so driver errors go through its DefaultHandler
		// methods.
		reader.setErrorHandler(parser);
		reader.parse(new InputSource(new StringReader(xml)));
		return parser;
	}

	@Test
	public void linkToLaterPathResolvesWithHotspotInPixels() throws Exception {
		StoryParser story = parse("<story><path id=\"0\" name=\"First\"><page id=\"0\">"
				+ "<link path=\"1\" page=\"1\" x=\"0.25\" y=\"0.5\" width=\"0.5\" height=\"0.25\"/>"
				+ "<link path=\"1\" page=\"1\"/></page></path>"
				+ "<path id=\"1\" name=\"Second\"><page id=\"1\"/></path></story>");
		List<Link> links = story.getPages().get(0).getLinks();
		// assertSame holds because the link created path 1, and the later <path> element named
		// that same object.
		assertSame(story.getPaths().get(1), links.get(0).toPath);
		assertEquals("Second", links.get(0).toPath.getName());
		assertEquals(Arrays.asList(1), links.get(0).toPath.placeholders);
		assertEquals(1, links.get(0).toPageID);
		// left, top, width, height
		assertEquals(new Rect(100, 400, 200, 200), links.get(0).rect);
		// The second link has no x attribute, so it gets no hotspot.
		assertNull(links.get(1).rect);
	}

	@Test
	public void storyWithoutCreditsOrMusic() throws Exception {
		StoryParser story = parse("<story title=\"Bare\"><path id=\"0\" name=\"Only\">"
				+ "<page id=\"0\"><text>\n\t\tJust this.\n\t</text></page></path></story>");
		assertNull(story.getCredits());
		assertNull(story.getMusic());
		assertEquals(Arrays.asList("Just this."), story.getPages().get(0).getStoryText().texts);
	}

	@Test
	public void badNumberOrCutShortFileIsInvalidXml() throws Exception {
		// "first" fails the whole-number check; the second input stops inside three open elements,
		// which endDocument rejects.
		String[] stories = { "<story><path id=\"first\" name=\"P\"/></story>",
				"<story><path id=\"0\" name=\"P\"><page id=\"0\">" };
		for (String xml : stories)
			try {
				parse(xml);
				// Only SAXException counts as rejection; any other exception still fails the test.
				fail("accepted " + xml);
			} catch (SAXException expected) {
			}
	}
}
