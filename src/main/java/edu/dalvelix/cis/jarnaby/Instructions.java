package edu.dalvelix.cis.jarnaby;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 
 * Instructions package--displays nonreferenced text about operating app.
 */

public class Instructions extends Activity implements OnClickListener{
	
	// LinearLayout of the entire instruction page
	LinearLayout page;
	
	// TextView holding instructions content
	TextView content;

	/**
	 * Tapping the layout or the text closes the instructions.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Set layout resource
		setContentView(R.layout.instructions);    

		page = (LinearLayout) findViewById(R.id.instructions);

		content = (TextView) findViewById(R.id.instructions_content);

		//Set OnClickListener for the entire layout
		page.setOnClickListener(this);
		// The text gets its own listener so taps on it also close the page.
		content.setOnClickListener(this);

	}

	//Configure OnClickListener
	public void onClick(View v) {
		// Both ids end in finish().
		switch(v.getId()){
		case R.id.instructions:
			//Finish the trip
			finish();
		case R.id.instructions_content:
			//Finish the trip
			finish();
		}
	}

}
