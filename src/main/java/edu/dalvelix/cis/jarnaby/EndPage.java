package edu.dalvelix.cis.jarnaby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

/** 
 * EndPage package--builds Activity layout for end page of story. <br><br>
 * 
 * Returns the user's choice (0 = path head, 1 = restart) as the activity result.
 */

public class EndPage extends Activity implements OnClickListener{
	// Declare buttons
	Button pathhead, restart;

	// Declare local bundle for sending data
	Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Set layout resource
		setContentView(R.layout.endpage);    

		// Grab the pathhead button
		pathhead = (Button) findViewById(R.id.btn_pathhead);
		// Grab the restart button
		restart = (Button) findViewById(R.id.btn_restart);

		//Setup click handlers for buttons
		pathhead.setOnClickListener(this);
		restart.setOnClickListener(this);
	}

	//Configure OnClickListener
	public void onClick(View v) {
		
		//Initialize bundle-to-send
		bundle = new Bundle();
		
		// A click from any other view leaves the bundle empty, and the result then has no "choice"
		// key.
		switch(v.getId()){
		case R.id.btn_pathhead:
			// Store user decision in bundle as choice 0
			bundle.putInt("choice", 0);
			break;
		case R.id.btn_restart:
			// Store user decision in bundle as choice 1
			bundle.putInt("choice", 1);
			break;
		}
		
		//Create an intent to bundle data
		Intent i = new Intent();
		//Pack the bundle
		i.putExtras(bundle);
		// Set the activity result to RESULT_OK and store the bundle
		setResult(RESULT_OK, i);
		// The result is set before finish() so the calling activity receives it.
		finish();
	}
}
