package edu.dalvelix.cis.jarnaby;

import android.app.Activity;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ScrollView;
import android.widget.TextView;

/** 
 * Credits package--displays the credits information passed in the
 * starting intent's extras.
 */

public class Credits extends Activity implements OnClickListener{
	
	// ScrollView of the entire Credits page
	ScrollView page;
	// TextView holding credits content
	TextView content;
	// Credits components
	private String author, artwork, music, voice, summary, credits;

	/**
	 * The credits page needs an intent with extras. getExtras() returns null without them, and the
	 * calls below would then fail.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Set layout resource
		setContentView(R.layout.credits);

		// Retrieve credits bundle from the starting intent
		Bundle creditsBundle = getIntent().getExtras();
		
		// Store story information from bundle as strings
		author = creditsBundle.getString("author");
		// A missing key gives null, and string concatenation then shows the word "null" in its
		// place.
		artwork = creditsBundle.getString("artwork");
		music = creditsBundle.getString("music");
		voice = creditsBundle.getString("voice");
		summary = creditsBundle.getString("summary");
		Log.d("jarnaby", "Unbundling author: " + author);
		// FORMAT credits information for display
		credits = "Author: " + author + "\n\n" + 
				"Artwork: " + artwork + "\n\n" + 
				"Music: " + music + "\n\n" + 
				"Voice: " + voice + "\n\n" + 
				"Summary: " + summary;

		// Grab the main credits page
		page = (ScrollView) findViewById(R.id.credits);

		// Grab the formatted credits content
		content = (TextView) findViewById(R.id.credits_content);
		
		// The text is set first so Linkify scans the final credits string for web addresses.
		content.setText(credits);
		
		//Display embedded link info
        Linkify.addLinks(content, Linkify.WEB_URLS);
		
		//Set page OnClickListener
		page.setOnClickListener(this);
		// Both views get the listener, so any tap on the page closes it.
		content.setOnClickListener(this);
	}

	//Configure OnClickListener
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.credits:
			//Finish the trip
			finish();
		case R.id.credits_content:
			//Finish the trip
			finish();
		}
	}

}
