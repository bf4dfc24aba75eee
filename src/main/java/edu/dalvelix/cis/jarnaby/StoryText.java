/*
 * Collects a page's text lines in the order they are added; addText neither trims them nor skips
 * duplicates.
 */
package edu.dalvelix.cis.jarnaby;

import java.util.ArrayList;
import java.util.List;

/** 
 * StoryText package--the lines of narrative text of a single page, in reading order.
 */

public class StoryText {

	// lines of the page's text
	List<String> texts = new ArrayList<String>();

	public void addText(String s) {
		texts.add(s);
	}
}
