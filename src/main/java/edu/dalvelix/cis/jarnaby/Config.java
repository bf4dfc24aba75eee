/*
 * A single static accessor that returns a fixed, relative story folder name.
 */
package edu.dalvelix.cis.jarnaby;

/** 
 * Config package--where the bundled story lies.
 */

public class Config {

	// folder of the bundled story in the assets, with its trailing slash
	public static String getStoryPath() {
		return "LRRH/";
	}
}
