/*
 * Holds a numeric id, a name and the ordered page ids of one perspective; the package-visible
 * fields are filled directly by the parser after construction.
 */
package edu.dalvelix.cis.jarnaby;

import java.util.ArrayList;
import java.util.List;

/** 
 * Path package--one character's perspective: the ids of its pages in reading order.
 */

public class Path {

	int id;
	// the character whose perspective this is
	String name;
	// page ids, in reading order
	List<Integer> placeholders = new ArrayList<Integer>();

	/**
	 * Only the id is set here; name stays null and the page list stays empty until the parser
	 * fills them.
	 */
	public Path(int id) {
		this.id = id;
	}

	//fetch path's numeric id
	public int getID() {
		return id;
	}

	//fetch the perspective's name
	public String getName() {
		return name;
	}
}
