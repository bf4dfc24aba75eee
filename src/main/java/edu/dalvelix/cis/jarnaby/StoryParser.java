/*
 * Builds the story model from SAX events. startElement creates paths, pages, image entries and
 * links, characters gathers text, endElement attaches the text, and endDocument checks that every
 * element was closed. Parsing keeps a current path and a current page, so a <page> is expected
 * after a <path> and a <link> or <text> after a <page>; each attaches to the most recent one. A
 * path is created on its first mention, either by its own element or by a link, so a link may
 * point forward to a path defined later in the file. Results are read afterwards through getters
 * that return the live maps.
 */
package edu.dalvelix.cis.jarnaby;

import android.graphics.Rect;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** 
 * StoryParser package--SAX handler that reads a story.xml into its paths, pages, images, title,
 * music and credits. File paths are kept as written. A link's hotspot is given as fractions of
 * the screen and kept in pixels as (left, top, width, height).
 */

public class StoryParser extends DefaultHandler {

	/**
	 * Screen size used to turn the fractional hotspot attributes of a link into pixels.
	 */
	private int windowWidth, windowHeight;

	// Paths and pages by id, in id order
	private Map<Integer, Path> paths = new TreeMap<Integer, Path>();
	/**
	 * A TreeMap iterates in ascending id order, whatever order the ids appear in the file.
	 */
	private Map<Integer, Page> pages = new TreeMap<Integer, Page>();
	// Image id to file path
	private Map<String, String> images = new HashMap<String, String>();
	// Author, artwork, music, voice and summary; null for a story without credits
	private Map<String, String> credits;
	/**
	 * Taken from the <story> element's attributes; each is null when its attribute is absent.
	 */
	private String title, titleFile, music;

	// The path and page being read, and the text of an open <text> element
	private Path path;
	private Page page;
	/**
	 * Null outside a <text> element, which is how characters() ignores the whitespace between
	 * elements.
	 */
	private StringBuilder text;
	// Elements opened and not yet closed
	private int open;

	public StoryParser(int windowWidth, int windowHeight) {
		this.windowWidth = windowWidth;
		this.windowHeight = windowHeight;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		// Every opening tag counts up here and every closing tag counts down in endElement, so a
		// nonzero count at the end means the input stopped early.
		open++;
		if (localName.equals("story")) {
			title = atts.getValue("title");
			titleFile = atts.getValue("titleImage");
			music = atts.getValue("music");
		} else if (localName.equals("credits")) {
			// All five keys are always put; SAX getValue returns null for an absent attribute, so
			// a missing field is stored as null rather than skipped.
			credits = new HashMap<String, String>();
			for (String key : new String[] { "author", "artwork", "music", "voice", "summary" })
				credits.put(key, atts.getValue(key));
		} else if (localName.equals("image")) {
			images.put(atts.getValue("id"), atts.getValue("file"));
		} else if (localName.equals("path")) {
			// Reuses a Path already created by an earlier forward link, then gives it its name.
			path = getPath(number(atts, "id"));
			path.name = atts.getValue("name");
		} else if (localName.equals("page")) {
			int id = number(atts, "id");
			page = new Page(id, atts.getValue("image"), atts.getValue("sound"));
			// A repeated page id replaces the earlier Page in the map, yet the id is still
			// appended to the path a second time.
			pages.put(id, page);
			path.placeholders.add(id);
		} else if (localName.equals("text")) {
			text = new StringBuilder();
		} else if (localName.equals("link")) {
			// The path may be met later in the file: it is made here and named when it comes
			Link link = Link.createPartialLink(getPath(number(atts, "path")), number(atts, "page"));
			// The hotspot is only built when x is present; y, width and height are then required.
			// With a 400 by 800 screen, x 0.25, y 0.5, width 0.5 and height 0.25 give 100, 400,
			// 200, 200, and Rect's right and bottom fields carry width and height rather than
			// edges.
			if (atts.getValue("x") != null)
				link.rect = new Rect(pixels(atts, "x", windowWidth), pixels(atts, "y", windowHeight),
						pixels(atts, "width", windowWidth), pixels(atts, "height", windowHeight));
			page.addLink(link);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// The driver may deliver one text node in several chunks, so they are appended rather than
		// replacing one another.
		if (text != null)
			text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		open--;
		if (localName.equals("text")) {
			// Trimming strips the indentation around the text: "\n\t\tJust this.\n\t" becomes
			// "Just this.".
			page.addText(text.toString().trim());
			// Cleared so that whitespace after the element is not collected.
			text = null;
		}
	}

	// The SAX driver ends a file cut short inside its elements without an error: that is one too
	@Override
	public void endDocument() throws SAXException {
		if (open > 0)
			throw new SAXException("story.xml ends inside " + open + " open elements");
	}

	// The path with this id, made on first mention
	private Path getPath(int id) {
		// Creates and stores the path on first request, so every later mention of the id returns
		// the same object.
		if (!paths.containsKey(id))
			paths.put(id, new Path(id));
		return paths.get(id);
	}

	// A whole number attribute; a missing or malformed one makes the story invalid
	private int number(Attributes atts, String name) throws SAXException {
		try {
			// Integer.parseInt throws NumberFormatException for null as well, so a missing
			// attribute ends up in the same catch as a malformed one.
			return Integer.parseInt(atts.getValue(name));
		} catch (NumberFormatException e) {
			throw new SAXException(name + " is not a whole number: " + atts.getValue(name));
		}
	}

	// A fraction of the screen's size, in pixels
	private int pixels(Attributes atts, String name, int size) throws SAXException {
		try {
			// Float.parseFloat throws NullPointerException for a missing attribute, hence the
			// broader catch. The cast truncates: 0.3333 times 400 is 133.32, which becomes 133.
			return (int) (Float.parseFloat(atts.getValue(name)) * size);
		} catch (RuntimeException e) {
			throw new SAXException(name + " is not a fraction: " + atts.getValue(name));
		}
	}

	public Map<Integer, Path> getPaths() {
		// Returns the parser's own map, so changes made by a caller show up in later calls.
		return paths;
	}

	public Map<Integer, Page> getPages() {
		return pages;
	}

	public Map<String, String> getImages() {
		return images;
	}

	public String getTitle() {
		return title;
	}

	public String getTitleFile() {
		return titleFile;
	}

	// Asset path of the background music, or null
	public String getMusic() {
		return music;
	}

	public Map<String, String> getCredits() {
		return credits;
	}
}
