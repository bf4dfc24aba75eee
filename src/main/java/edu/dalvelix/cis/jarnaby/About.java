package edu.dalvelix.cis.jarnaby;

import android.app.Activity;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ScrollView;
import android.widget.TextView;

/** 
 * About package--displays nonreferenced text about app.
 */

public class About extends Activity implements OnClickListener{
	
	// ScrollView of the entire About page
	ScrollView page;
	
	// TextView holding about content
	TextView content;

    /**
     * Tapping anywhere on the page, either on the text or on the scroll area around it, closes it
     * and returns to the previous screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Set layout resource
        setContentView(R.layout.about);    
        
        page = (ScrollView) findViewById(R.id.about);
        
        content = (TextView) findViewById(R.id.about_content);
        
        //Display embedded link info
        Linkify.addLinks(content, Linkify.WEB_URLS);
       
        //Set OnClickListener for the entire layout
        page.setOnClickListener(this);
        // The text gets its own listener too, so a tap on the text closes the page just like a tap
        // beside it.
        content.setOnClickListener(this);

   }

	//Configure OnClickListener
	 public void onClick(View v) {
		 // Both ids lead to finish(), whichever view was tapped.
		 switch(v.getId()){
		 	case R.id.about:
		 		//Finish the trip
		 		finish();
		 	case R.id.about_content:
		 		//Finish the trip
		 		finish();
		 }
	 }
 
 }
