package edu.dalvelix.cis.jarnaby;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

/** 
 * StoryList package--builds ListActivity with items drawn directly
 * from existing files in Jarnaby/stories directory
 */

public class StoryList extends ListActivity {

	//Called when the activity is first started
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Define folder for jarnaby stories
		File storyFolder = new File(Environment.getExternalStorageDirectory() + "/Jarnaby/stories");

		//Get file names in stories directory into an array of String
		String[] options = storyFolder.list();

		//Set list array adapter (needs a contextual reference- hence "this")
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, options));

		// Options holds bare file names from the same folder Splash checked.
		ListView lv = getListView();
		// Typing filters the rows by the adapter's text match.
		lv.setTextFilterEnabled(true);


		//Setup list item click handler
		lv.setOnItemClickListener(new OnItemClickListener(){

			// The row's text is the file name Main gets under "choice". The cast holds because
			// simple_list_item_1 rows are TextViews.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				//Create a bundle to send data to Main activity auto-loading selected story
				Bundle bundle = new Bundle();
				
				//Set bundle content to the chosen story file name
				bundle.putString("choice", (String) ((TextView) view).getText());

				//Create a new intent to send the bundle
				Intent i = new Intent(StoryList.this, Main.class);

				//Attach the bundle to the intent
				i.putExtras(bundle);

				//Start the activity
				startActivity(i);
				// The list finishes so Back from Main does not return to it.
				finish();
			}
		});
	}
}
