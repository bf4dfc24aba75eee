package edu.dalvelix.cis.jarnaby;

import android.graphics.Rect;

/** 
 * Link package--a link from a page to a page of a path, given either
 * by page index or (for partial links) by page id.
 */

public class Link {

	Rect rect; // invisible hotspot that can be clicked
	int toPageID;
	Path toPath;
	int toPageIndex;
	
	/**
	 * -1 marks the unused target. Full links use toPageIndex and partial links use toPageID.
	 */
	public Link(Path toPath, int pageIndex) {
		this.toPath = toPath;
		this.toPageID = -1;
		this.toPageIndex = pageIndex;
	}
	
	private Link(int toPageID, Path toPath) {
		this.toPath = toPath;
		this.toPageID = toPageID;
		this.toPageIndex = -1;
	}
	
	/**
	 * This factory is needed because both constructors take an int and a Path. The private one has
	 * its arguments swapped to keep the two apart.
	 */
	public static Link createPartialLink(Path toPath, int pageID) {
		return new Link(pageID, toPath);
	}

}
