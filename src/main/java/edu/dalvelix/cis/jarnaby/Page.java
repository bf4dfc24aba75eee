package edu.dalvelix.cis.jarnaby;

import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;
import java.util.List;

/** 
 * Page package--a single story page with its text, links and media paths.
 */

public class Page {

	private StoryText text;
	private List<Link> links;
	private boolean visited;
	private Link backlink;
	private String background; //background image path
	private String soundPath; //audio file path
	int id;
	// In-line picture image reference
	String pictID;
	
	/**
	 * All constructors run through here, so text and links are never null and visited starts
	 * false.
	 */
	private Page(int id) {
		this.id = id;
		this.text = new StoryText(); 
		this.links = new ArrayList<Link>();
		this.visited = false;
	}
	
	/**
	 * Only the id is kept. No background path is set here.
	 */
	public Page(int id, BitmapDrawable bg) {
		this(id);
	}

	public Page(int id, String pictID, String filePath) { // new empty page- audio file path for page narration
		this(id);
		this.pictID = pictID;
		soundPath = filePath;
	}
	
	public void addText(String s) {
		text.addText(s);
	}

	public void addLink(Link ln) {
		links.add(ln);  
	}

	/**
	 * This returns the live list, so a caller's changes alter this page's links.
	 */
	public List<Link> getLinks() {  
		return this.links;
	}

	public boolean isVisited() {
		return this.visited;
	}

	public void setVisited(boolean visited) {
		this.visited = visited;
	}

	public StoryText getStoryText() { //returns text object
		return this.text;
	}
	
	public void setPageImagePath(String imagePath) { //sets relative path to image directory
		background = imagePath;
	}
	
	public String getPageImage() {
		return background;
	}
	
	public void setBacklink(Link ln) {
		this.backlink = ln;
	}
	
	public Link getBacklink() {
		return this.backlink;
	}
	
	/**
	 * The backlink is held apart from links and is never counted by hasLink().
	 */
	public boolean hasBacklink() {
		if (backlink == null) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * True when at least one forward link exists.
	 */
	public boolean hasLink() {
		if (links.size() == 0) {
			return false;
		} else {
			return true;
		}
	}
	
	//fetch page's numeric id
	public int getID() {	
		return id;
	}

	//fetch pageImage's image ID
	public String getPictID() {
		return pictID;
	}
	
	//fetch page's audio file path
	public String getSoundPath() {
		return soundPath;
	}
}
