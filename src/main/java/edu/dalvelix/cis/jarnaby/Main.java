package edu.dalvelix.cis.jarnaby;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This is the single activity for the story viewer. The intro flipper leads to the contents
 * flipper, which holds one child per page plus the map as its final child. Navigation state is
 * kept in static fields shared by every method.
 */
public class Main extends Activity implements View.OnClickListener, View.OnTouchListener
{
	// Global variable for debugging
	public final static String TAG = "jarnaby";

	// Canvas built for each page layout
	private Canvas canvas;

	// Global display object
	private static Display display;
	// ViewFlipper that layers links over page layouts
	private static ViewFlipper contents;

	// "Currently Viewing" (the perspective) active path name
	private static TextView mainPathLabel;

	// Global control buttons
	// Map View button
	private static ImageButton aerialButton;
	// Previous page button
	private static ImageButton prevButton;
	// Next page button (if no more, then loop to map view)
	private static ImageButton nextButton;
	// Alternate path link button
	private static ImageButton linkButton;
	// in-page "Narrative" text
	private static Button storyText;

	// Scroll view (filled in with the narrative text)
	private static ScrollView storyArea;

	// Boolean for determining which view to display
	private static boolean aerialSwitch = false;

	// Flags used to identify object types (links, images)
	private static final String PAGELINK = "pagelink";
	/**
	 * Link types are plain strings compared with equals in addLink. Anything that is neither
	 * PAGELINK, PAGEIMG nor LINKBOX gets a default button with no image.
	 */
	private static final String LINKBOX = "linkbox";
	private static final String PAGEIMG = "pageimage";

	// Collections and data objects
	// Paths object collection
	private Map<Integer, Path> paths;
	// Pages object collection
	private Map<Integer, Page> pages;
	// Image files collection (ID and filename)
	private Map<String, String> images;
	// The title of the application
	private String appTitle;
	// image file used as the title page image
	private String titleFile;
	// generic (placeholder) drawable
	private static BitmapDrawable background;

	// Indices for controlling the paths, pages, animations and the basic app
	// mechanics in general...
	// The currently viewed page
	private static int currentPageIndex;
	// The currently viewed path (perspective)
	private static int currentPathIndex;
	// The position of the current page within the current path
	private static int currentPageInPath;

	// Screen/View touch transition variables
	// determine mostly the boundaries in the map tree to keep users from
	// scrolling off of the view
	// touched down on X-value
	private static int downXValue;
	// touched down on Y-value
	private static int downYValue;
	// touched up on X-value
	private static int upXValue = 0;
	// touched up on Y-value
	private static int upYValue = 0;

	// RelativeLayout for map view
	private static RelativeLayout mapPage;

	// MediaPlayer for background music
	private MediaPlayer player;
	// MediaPlayer for sound effects
	private MediaPlayer soundPlayer;
	// background music to be played while the story is active
	private String bkgdMusic;

	// ViewFlipper for displaying (and interacting with) intro screen
	private static ViewFlipper flipper;

	// Intro screen layout and buttons
	// layout
	RelativeLayout introPage;
	// "Start" button
	View beginButton;
	// instructions page button
	View instructionsButton;

	// Bundle containing credit options
	private Bundle creditsBundle;
	// Mapping of credits (Author, Artwork, etc.)
	private Map<String, String> credits;

	// Current story directory
	private String storyDir;
	// check used in the loading of images. True, if comes from assets folder.
	// False, if from /sdcard/Jarnaby folder
	private boolean defaultStory;

	// Conditionals for determining SD Card I/O
	boolean mExternalStorageAvailable;
	boolean mExternalStorageWriteable;

	// "end of story" prompt responses
	// show map
	private static final int END_CHOICE = 0;
	// restart story
	private static final int STORY_SELECT = 1;

	// whether the application is on the home screen or not
	private boolean home;

	// Customized toast, for switching paths/map navigation
	private Toast toast;

	AssetManager assets;

	/** Called when the activity is first created. **/
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set application layout
		setContentView(R.layout.main);
		// Assigns volume controls to only the music channel (no others)
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Cast intro View Flipper
		flipper = (ViewFlipper) findViewById(R.id.flippy);
		// Cast intro screen layout
		introPage = (RelativeLayout) findViewById(R.id.intro);

		// Begin button
		beginButton = (Button) findViewById(R.id.begin);
		// Instructions button
		instructionsButton = (Button) findViewById(R.id.instructions);

		// Establish listeners for intro screen elements
		beginButton.setOnClickListener(this);
		instructionsButton.setOnClickListener(this);

		// Initiate and position custom toast
		toast = Toast.makeText(this, "Default", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);

		// Grab story directory on SD card as a File object
		File storyFolder = new File(Environment.getExternalStorageDirectory()
				+ "/Jarnaby/stories");
		// List the files and directories within the story folder
		storyFolder.list();

		// setup must run before loadState. It fills the static display used by getWindowWidth and
		// getWindowHeight (which StoryParser receives), selects the SAX driver, and binds the
		// views that loadState populates.
		setup();

		try
		{
			Log.d(TAG, "Entering bundle check...");

			// if a story selection was passed in, execute...
			if (getIntent().hasExtra("choice"))
			{
				Log.d(TAG, "Inside bundle check...");
				// grab extras from last intent
				Bundle tempBundle = getIntent().getExtras();
				// assign bundle value to storyDir
				storyDir = (String) tempBundle.get("choice");
			} // end if
			else
				// otherwise, just default to LRRH
				storyDir = "LRRH";

			Log.d(TAG, "Bundled Story Directory at: " + storyDir);

			// Only the story directory named "LRRH" loads from the APK assets. Any other name is
			// read from /sdcard/Jarnaby/stories/<name>/.
			defaultStory = true;

			// Check and see if we got a selection
			if (storyDir != null)
				Log.d(TAG, "StoryDir is: " + storyDir);
			else
				Log.d(TAG, "StoryDir is NULL!!!");

			// Do something with the selection if its not default
			if (!storyDir.equals("LRRH"))
			{
				// images are not loaded from the assets folder
				defaultStory = false;

				if (images != null)
					for (String imgPath : images.values())
						imgPath = "/sdcard/Jarnaby/stories/" + storyDir + "/images/";

				// Proceed to parse story XML file, open and parse file
				Log.d(TAG, "loading file: " + "/sdcard/Jarnaby/stories/"
						+ storyDir + "/story.xml");

				// An SD-card story must contain story.xml directly in its directory.
				loadState(new FileInputStream("/sdcard/Jarnaby/stories/"
						+ storyDir + "/story.xml"));

			} // end inner if
			else
			{
				// default story, load from Assets
				assets = getAssets();

				// Proceed to parse story XML file, open and parse file
				loadState(assets.open(Config.getStoryPath() + "story.xml"));

			} // end else

			// Set home boolean to true
			home = true;

			// A reload (Back from a page, Home) lets go of the previous load's players first
			if (player != null)
				player.release();
			if (soundPlayer != null)
				soundPlayer.release();
			// initiates two different MediaPlayer objects for background music and sound effects
			player = new MediaPlayer();
			soundPlayer = new MediaPlayer();

			// Sets application title to the story title
			setTitle(appTitle);
			// sets intro image to the specified title image
			introPage.setBackgroundDrawable(setImage(titleFile));

			// if soundPlayer is still playing, then...
			if (soundPlayer.isPlaying())
				// stop the user from hearing sounds anymore on the intro screen
				soundPlayer.stop();

			// Fix up the buttons created in the XML
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Margins depend on screen width. A 480 px screen gives 80 px on the left, 60 px on
			// the right and 10 px below the button at the bottom.
			lp.setMargins(getWindowWidth() / 6, 0, getWindowWidth() / 8, 10);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			beginButton.setLayoutParams(lp);

			// If user's music option is true, then playback music
			if (Options.getMusic(this))
				playMusic();

		} // end try
		catch (SAXException se)
		{
			Log.e(TAG, "invalid XML!: " + se.toString());
			// with no story loaded there is nothing to show or navigate
			finish();
		} // end catch
		catch (IOException e)
		{
			Log.e(TAG, "cannot find file.: " + e.toString());
			finish();
		} // end catch

	} // end onCreate()

	/**
	 * This stops any current playback, then loads bkgdMusic and loops it at 20% volume.
	 */
	private void playMusic()
	{
		// onCreate makes no player when the story fails to load
		if (player == null)
			player = new MediaPlayer();
		// If player is still playing...
		else if (player.isPlaying())
			// Stop playing
			player.stop();

		// A story with no music entry plays nothing. Music is always opened from the APK assets,
		// even for SD-card stories.
		if (bkgdMusic != null)
			try
			{
				// Load music file
				AssetFileDescriptor afd = getAssets().openFd(bkgdMusic);
				// Open it up for reading
				player.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				// The player keeps its own copy of the descriptor
				afd.close();
				// Ready to loop it and start it
				player.prepare();
				// Start "looping" it
				player.setLooping(true);
				// 20 percent volume tends to work pretty well
				player.setVolume(0.2f, 0.2f);
				// PLAY!!
				player.start();
			} // end try
			catch (IOException e)
			{
				e.printStackTrace();
			} // end catch
	} // end playMusic()

	/**
	 * A new MediaPlayer is created for every sound, and the previous one is released first. The
	 * sound is played once at 90% volume, and only when the sound option is on and the current
	 * page has a sound path.
	 */
	private void playSound()
	{
		// If user's sound option is true, then play sound effects
		if (Options.getSfx(this))
		{
			// Grab the sound file associated with the current Page
			String filePath = pages.get(currentPageIndex).getSoundPath();

			// If there in fact is a sound to play
			if (filePath != null)
			{
				try
				{
					// Release the previous sound player
					if (soundPlayer != null)
						soundPlayer.release();
					// Load sound file
					AssetFileDescriptor afd = getAssets().openFd(filePath);
					// Initialize and open it up
					soundPlayer = new MediaPlayer();
					// Prep the file for reading
					soundPlayer.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					// The player keeps its own copy of the descriptor
					afd.close();
					// ready to play, but not looping like the music, just play
					// once
					soundPlayer.prepare();
					// Effects play well above the 0.2 music volume so they can be heard over it.
					soundPlayer.setVolume(0.9f, 0.9f);
					// Play back file
					soundPlayer.start();
				} // end try
				catch (IOException e)
				{
					e.printStackTrace();
				} // end catch
			} // end if
		} // end if
	} // end playSound()

	/**
	 * This caches the display and the main views in static fields and registers this activity as
	 * the listener for navigation and touch.
	 */
	private void setup()
	{
		// The static window-size getters read this display, so they only work after setup has run.
		display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		// This names the SAX driver that XMLReaderFactory.createXMLReader in loadState
		// instantiates. It has to be set before any parse.
		System.setProperty("org.xml.sax.driver",
				"org.xmlpull.v1.sax2.Driver");

		contents = (ViewFlipper) findViewById(R.id.contents);
		mainPathLabel = (TextView) findViewById(R.id.mainPathLabel);
		aerialButton = (ImageButton) findViewById(R.id.aerialButton);
		prevButton = (ImageButton) findViewById(R.id.prevButton);
		nextButton = (ImageButton) findViewById(R.id.nextButton);
		linkButton = (ImageButton) findViewById(R.id.linkButton);
		storyText = (Button) findViewById(R.id.storyText);
		storyArea = (ScrollView) findViewById(R.id.storyArea);

		// establish listeners for the main navigation buttons and the
		// narrative view
		contents.setOnTouchListener(this);
		aerialButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		linkButton.setOnClickListener(this);
		storyArea.setOnTouchListener(this);

	} // end setup()

	// Loads story XML file as input stream, either from external SD card or
	// from assets, depending on user choice
	// Argument to read from input stream, for laying out the story parts in the
	// app
	private void loadState(InputStream inputStream) throws SAXException,
			IOException
	{
		// Initializes XML reader
		XMLReader xr = XMLReaderFactory.createXMLReader();
		// Creates instance of generic XML parser
		StoryParser state = new StoryParser(getWindowWidth(), getWindowHeight());

		// Register the parser as content and error handler, then parse
		xr.setContentHandler(state);
		xr.setErrorHandler(state);
		xr.parse(new InputSource(inputStream));
		inputStream.close();

		// Grab paths, pages, and images hash tables, as well as story title
		paths = state.getPaths();
		pages = state.getPages();
		images = state.getImages();
		appTitle = state.getTitle();
		// Identify Title page file
		titleFile = state.getTitleFile();
		// possible background music...
		bkgdMusic = state.getMusic();

		// Guards against stories that have no credits
		if (state.getCredits() != null)
		{
			// Store the credits hash table
			credits = state.getCredits();

			creditsBundle = new Bundle();

			if (creditsBundle != null)
			{
				// Copy credit attributes into the bundle
				creditsBundle.putString("author", credits.get("author"));
				creditsBundle.putString("artwork", credits.get("artwork"));
				creditsBundle.putString("music", credits.get("music"));
				creditsBundle.putString("voice", credits.get("voice"));
				creditsBundle.putString("summary", credits.get("summary"));
			} // end inner if
			else
				Log.d(TAG, "bundle is NULL!!!");
		} // end outer if
		else
			Log.d(TAG, "credits returned as NULL!!!");

		// This loop builds each page layout, including the structure of links
		// on each page
		for (int i = 0; i < pages.size(); i++)
			// add an empty Canvas to the contents ViewFlipper
			contents.addView(new Canvas(this));

		Page page;
		int page_id;

		// Begin the for loop in the collection of pages
		// iterate over each page ID and grab the Page object in that ID (added
		// from the the parsing of each <page> tag)
		for (Map.Entry<Integer, Page> pageEntry : pages.entrySet())
		{
			// grab current ID
			page_id = pageEntry.getKey();
			// grab Page object associated with retrieved ID
			page = pageEntry.getValue();

			// Add the page image (using a mapping of the page image ID and the
			// image path). After finding the page image file name,
			// we store it into the Page object immediately before use
			try
			{
				page.setPageImagePath(images.get(page.pictID));
			} // end try
			catch (Error e)
			{
				Log.w(TAG, e.toString());
			} // end catch

			// create empty Canvas
			canvas = new Canvas(this);

			// Set "currently viewing" label text color
			mainPathLabel.setTextColor(Color.BLACK);
			// Center the label text
			mainPathLabel.setGravity(Gravity.CENTER);

			// Hide the link button by default
			linkButton.setVisibility(Button.INVISIBLE);

			// Set "currently viewing" label invisible by default
			mainPathLabel.setVisibility(Button.INVISIBLE);

			// add horizontal links if they exist on this page
			if (page.hasLink())
				for (Link l : page.getLinks())
				{
					// Using current page ID, retrieve the path that
					// contains a reference to the Page object ID with the same
					// value
					Path path = null;
					int backPID = 0;

					// iterate over paths hash table
					pathSearch: for (Map.Entry<Integer, Path> pth : paths.entrySet())
					{
						// grab path object
						path = pth.getValue();

						// for each retrieved Path object, get its list of
						// placeholders (page IDs)
						for (Integer pid : path.placeholders)
							// if we have a match
							if (page.getID() == pid)
							{
								// assign local variable to parent scope
								// variable
								backPID = pid;
								// stop searching the paths
								break pathSearch;
							} // end if

					} // end outer for

					// assuming there is a Path object associated with this
					// Link, then we can create a new Link to it
					if (path != null)
					{
						Link backLink = new Link(path, page.getID());
						backLink.toPageID = backPID;
					} // end if

				} // end if and inner enhanced for

			// Adds and sets absolutely positioned "canvas" to cover contents
			contents.addView(canvas, page_id);

			clean(canvas);
			clean(page);
		} // end for

		// set those vital indices to the correct values, out of map mode
		aerialSwitch = false;
		currentPathIndex = 0;
		// The story always opens on page 0, which must be the first placeholder of path 0.
		currentPageIndex = 0;
		currentPageInPath = 0;

		// First page is always visited
		pages.get(currentPageIndex).setVisited(true);

		// For the first page in the story, there is no back
		// button, but a next button and link button are available
		if (currentPageIndex == 0)
		{
			// No back button for the first page in the first path (nothing to
			// go back to)
			prevButton.setVisibility(Button.INVISIBLE);
			// And if there is a link, show it
			if (pages.get(0).hasLink())
				linkButton.setVisibility(Button.VISIBLE);
		} // end inner

		// ** creating new RelativeLayout programmatically for map view **
		mapPage = new Canvas(this);

		// set the background to white
		mapPage.setBackgroundColor(Color.WHITE);

		// Set width and height for this particular map-tree
		int mapPageWidth = RelativeLayout.LayoutParams.FILL_PARENT;
		// The map height is 360 px per child of contents. At this point that count is two per
		// page: one placeholder and one canvas. Five pages give 3600 px. The map is appended right
		// after this, so it is always the last child, and every getChildCount() - 1 lookup depends
		// on that.
		int mapPageHeight = 360 * contents.getChildCount();

		// Set the parameters for this giant RelativeLayout
		mapPage.setLayoutParams(new RelativeLayout.LayoutParams(mapPageWidth,
				mapPageHeight));

		// add the new RelativeLayout (with all the various links clickable,
		// presented in a tree fashion) to the contents ViewFlipper
		contents.addView(mapPage);

		reconstruct();

		// ** Obtain the first path's first page ID, and set it's background to
		// the designated image
		contents.getChildAt(currentPageIndex).setBackgroundDrawable(
				setImage(pages.get(
						paths.get(currentPathIndex).placeholders
								.get(currentPageInPath)).getPageImage()));

		// Display the first page layout in the contents ViewFlipper
		contents.setDisplayedChild(currentPageIndex);

		addText();

	} // end loadState()

	@Override
	protected void onPause()
	{
		super.onPause();
		// If there is still music playing
		if (player != null)
			// Pause it
			player.pause();
		// If there is still a sound to be heard
		if (soundPlayer != null)
			// pause it
			soundPlayer.pause();
	} // end onPause()

	@Override
	protected void onResume()
	{
		super.onResume();
		// Start playing music from a paused state, if it exists
		if (Options.getMusic(this))
		{
			// player is normally created in onCreate. playMusic covers the case where it does not
			// exist.
			if (player != null)
				player.start();
			else
				playMusic();
		} // end if
		if (Options.getSfx(this))
			if (soundPlayer != null)
				soundPlayer.start();

	} // end onResume()

	@Override
	protected void onStop()
	{
		super.onStop();
	} // end onStop()

	// Touch event handler, used for swiping pages and scrolling the map
	public boolean onTouch(View v, MotionEvent event)
	{
		// Grab the current X and Y position of the view
		int x = (int) event.getX();
		int y = (int) event.getY();

		// let the narrative story text handle its own scrolling
		if (v == storyArea || v == storyText)
			return false;

		// Grab the action that happened when an Event occured (touch, drag,
		// release)
		switch (event.getAction())
		{
		// If the view is touched down on (pressed)
		case MotionEvent.ACTION_DOWN:
			// value of touch action down happened on from current touch of path
			// map (X pos)
			downXValue = x - upXValue;
			// value of touch action down happened on from current touch of path
			// map (Y pos)
			downYValue = y - upYValue;

			// remember where the touch started for swipe detection
			prevX = x;

			// If the currently displayed layout of the contents ViewFlipper is
			// the mapPage
			if (contents.getCurrentView() == contents.getChildAt(contents
					.getChildCount() - 1))
				// cast the child of the contents ViewFlipper to the mapPage
				// RelativeLayout
				mapPage = (RelativeLayout) contents.getChildAt(contents
						.getChildCount() - 1);

			break;

		// If an a "touch up" event has taken place
		case MotionEvent.ACTION_UP:
			// Set the current x position (minus the previous value) to the
			// upXValue attribute
			upXValue = x - downXValue;
			// Set the current y position (minus the previous value) to the
			// upYValue attribute
			upYValue = y - downYValue;

			// if you are NOT in the map view, you are free to left and right
			// swipe
			if (!aerialSwitch)
			{
				// Given that the previous location on the screen occurred before the current location, and the current location is more than 10 pixels to
				// the right of the previous location
				if (prevX < x
						&& (x - prevX) > 10)
					// move to the previous page in the life of the user's path
					prevPage();
				else if (prevX > x
						&& (prevX - x) > 10)
					// move to the next page in the life of the user's path
					nextPage();
				else
				{
					// Grab the current Page
					Page page = pages.get(currentPageIndex);

					// If the page has some link flags set, then ...
					if (page.hasLink())
						// Iterate over the page's links
						for (Link l : page.getLinks())
						{
							if (l.rect != null)
								// if the link is not the same as the currently
								// viewed path
								if (l.toPath.getID() != currentPathIndex)
								{
									// make sure to add the location of the top
									// corner plus the location added offset
									Rect r = new Rect(l.rect.left,
											l.rect.top, l.rect.left
													+ l.rect.right,
											l.rect.top + l.rect.bottom);

									// If the touch was released inside the
									// given rectangle, switch paths
									if (r.contains(x, y))
									{
										// This returns at once so that the first matching link is
										// the only one acted on.
										goToLink(l.toPageID, l.toPath.getID());
										// don't allow any other
										// action (otherwise, navigation error
										// will occur)
										return true;

									} // end if
								} // end if
						} // end for
				} // end else
			}// end nest if

			break; // end ACTION_UP

		// When the user drags on the view, scroll the map
		case MotionEvent.ACTION_MOVE:
			// If we are in the map view
			if (aerialSwitch)
				// if the current child view of the ViewFlipper is indeed the same
				// as the map
				if (contents.getCurrentView() == mapPage)
				{
					// Keep the X location within the window/screen
					if (downXValue > getWindowWidth())
						downXValue = getWindowWidth();
					// This keeps the horizontal drag origin within 0..window width, which bounds
					// how far the map can slide sideways.
					if (downXValue < 0)
						downXValue = 0;

					// The scroll amount is the distance from the touch-down point plus the offset
					// carried over from the previous drag. Only the X offset is clamped. Vertical
					// scrolling has no limit.
					mapPage.scrollTo(downXValue - x, downYValue - y);
				}
			break;
		} // end switch
		return true;
	} // end onTouch()

	// On view click listener
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.instructions:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Instructions");
			builder.setMessage(R.string.instructions_text);
			builder.setNeutralButton("Done", null);
			// Build dialogue window
			builder.create();
			// Show dialogue
			builder.show();
			break;

		case R.id.begin:
			// Set incoming animation for intro
			flipper.setInAnimation(Animations.inFromRightAnimation());
			// Set outgoing animation for intro
			flipper.setOutAnimation(Animations.outToLeftAnimation());
			// Perform advancement to next screen
			flipper.showNext();
			// No longer at home screen
			home = false;
			// SFX
			playSound();
			break;

		} // end switch

		// The navigation buttons are matched by reference after the id switch. Every click then
		// passes through reconstruct, which in page mode only hides the label.
		if (v == prevButton)
			// move to previous page
			prevPage();

		if (v == nextButton)
			// move to next page
			nextPage();

		if (v == linkButton)
		{
			// For now, just grab the first link as the go-to path
			Page page = pages.get(currentPageIndex);
			// The link button is only made visible when the page has links, so element 0 exists
			// when this runs.
			Link l = page.getLinks().get(0);

			// Switch paths (using the link destination attributes)
			goToLink(l.toPageID, l.toPath.getID());
		} // end link

		// Map view
		if (v == aerialButton)
		{
			// negate the switch
			aerialSwitch = !aerialSwitch;

			// if it's on, display the mapPage
			if (aerialSwitch)
			{
				// The label names the current path's perspective while the map is shown.
				mainPathLabel
						.setText("Currently viewing \n"
								+ paths.get(currentPathIndex).getName()
								+ "'s perspective");
				mainPathLabel.setVisibility(TextView.VISIBLE);
				// set the current child view of the ViewFlipper to the last
				// view in it, which is the map view
				contents.setDisplayedChild(contents.getChildCount() - 1);

			}
			else
			{
				// hide the "Currently Viewing" label, as we no longer need it,
				// we are back on the page
				mainPathLabel.setVisibility(TextView.INVISIBLE);
				// Set the displayed child in the contents ViewFlipper to the
				// currently indexed page
				contents.setDisplayedChild(currentPageIndex);

				// set the page as visited
				pages.get(currentPageIndex).setVisited(true);
			} // end inner else

			// Set the background of the current page
			contents.getChildAt(currentPageIndex).setBackgroundDrawable(
					setImage(pages.get(currentPageIndex).getPageImage()));
		} // end inner if

		reconstruct();

	} // end onClick()

	// Reset the map view to match page position and selected path
	public void onBackPressed()
	{
		// if aerial switch is true we want to go back to the page
		if (aerialSwitch)
			leaveMap();
		// If we are at the home screen...
		else if (home)
		{
			// Kill the application
			System.exit(0);
		} // end else if
		else
		{
			// This re-runs onCreate on the same activity, which returns to the intro screen and
			// loads the story from storyDir again.
			onCreate(creditsBundle);
		} // end else
	} // end onBackPressed()

	/**
	 * This leaves map mode onto the current page, as Back from the map does: it clears the map and
	 * shows the page, its text, the Next and Map buttons, Prev unless on the story's first page,
	 * and the link button when the page links to another path. It only ever shows buttons, so a
	 * caller that is not in map mode first hides those the page may lack.
	 */
	private void leaveMap()
	{
		// reset link lines....
		((Canvas) mapPage).resetLines();
		mapPage.removeAllViews();
		// negate boolean
		aerialSwitch = false;
		mainPathLabel.setVisibility(TextView.INVISIBLE);

		// Bring back the next page button and the aerial button
		nextButton.setVisibility(ImageButton.VISIBLE);
		aerialButton.setVisibility(ImageButton.VISIBLE);

		// If not on the first page, make sure to add the back button
		if (currentPageIndex != 0)
		{
			prevButton.setVisibility(ImageButton.VISIBLE);
		} // end if

		// Next, restore the storyArea ScrollView (with the text and all)
		storyArea.setVisibility(ScrollView.VISIBLE);

		if (pages.get(currentPageIndex).hasLink())
			// Only if this page links to a different path do we have a link
			// button
			if (pages.get(currentPageIndex).getLinks().get(0).toPath.getID() != currentPathIndex)
				linkButton.setVisibility(ImageButton.VISIBLE);

		setAnimation();
		// Remove background optimization
		contents.getChildAt(currentPageIndex).setBackgroundDrawable(null);

		// Identify the current page local to its path and return given
		// index within selected path
		for (int i = 0; i < paths.get(currentPathIndex).placeholders.size(); i++)
		{
			// Set currentPageInPath index to local position within path
			if (paths.get(currentPathIndex).placeholders.get(i) == currentPageIndex)
			{
				currentPageInPath = i;
				break;
			} // end if
		} // end for

		if (!aerialSwitch)
		{
			// display page indexed at currentPageIndex
			contents.setDisplayedChild(currentPageIndex);
			// Change background
			contents.getChildAt(currentPageIndex).setBackgroundDrawable(
					setImage(pages.get(currentPageIndex).getPageImage()));
		} // end if

		addText();
		playSound();

		// Current time line becomes visited
		pages.get(currentPageIndex).setVisited(true);
	} // end leaveMap()

	// Dependent on buttons revealed on screen
	public void prevPage()
	{
		// if second page in path
		if (currentPageIndex == 1)
			// Go Back to start, hide button
			prevButton.setVisibility(ImageButton.INVISIBLE);

		// If the current page is not the first in the current path (this path,
		// first page)
		if (paths.get(currentPathIndex).placeholders.get(currentPageInPath) != paths
				.get(currentPathIndex).placeholders.get(0))
		{
			// What time layer are we on?
			currentPageInPath--;

			// Which layer will be indexed at the new point in the user's path?
			currentPageIndex = paths.get(currentPathIndex).placeholders
					.get(currentPageInPath);

			// Technically, only do this if not in aerial switch
			if (!aerialSwitch)
			{
				// Assign new displayed layer index in ViewFlipper
				contents.setDisplayedChild(currentPageIndex);

				// Remove the background from canvas for a scaled object if
				// forward is possible (space saving solution)
				if (currentPageInPath < paths.get(currentPathIndex).placeholders
						.size() - 2)
					contents.getChildAt(paths.get(currentPathIndex).placeholders
							.get(currentPageInPath + 2)).setBackgroundDrawable(null);

				// Assign the default image
				contents.getChildAt(currentPageIndex).setBackgroundDrawable(
						setImage(pages.get(currentPageIndex).getPageImage()));
			} // end if

			addText();

			// Current time line becomes visited
			pages.get(currentPageIndex).setVisited(true);

			// SFX
			playSound();
		} // end if

		// If we are on the first page of a path, find a path that links to
		// this one, then shuffle to that path
		else if (currentPageInPath == 0)
		{
			// whether the linking page was found in some other path
			boolean found = false;
			// the page Prev was pressed on, kept when no switch is made
			int firstPage = currentPageIndex;
			// At the first page of a path, going back searches every page for a link that targets
			// this page on this path. It then moves to another path that contains that linking
			// page, at the linking page's position.
			Page page = null;

			// iterate over each Page object in the pages collection
			for (Map.Entry<Integer, Page> pageEntry : pages.entrySet())
			{

				// grab current Page object
				page = pageEntry.getValue();

				// check for links on this page
				if (page.hasLink())
				{
					// iterate over the page's links
					for (Link l : page.getLinks())
					{
						// if it exists as a link destination
						if (l.toPageID == firstPage
								&& l.toPath.getID() == currentPathIndex)
						{
							// switch to page ID
							currentPageIndex = pageEntry.getKey();

							// iterate over paths hash table
							for (int pathNum : paths.keySet())
							{
								// Check and see if the current page exists in
								// a different path and that said path is not
								// the current one
								if (pathNum != currentPathIndex
										&& paths.get(pathNum).placeholders
												.contains(currentPageIndex))
								{

									// change the current path index to pathNum
									currentPathIndex = pathNum;

									// iterate over the page IDs of the new path
									for (int i = 0; i < paths.get(pathNum).placeholders
											.size(); i++)
									{
										// Identify the current page local to
										// its path and return given
										// index within selected path
										if (paths.get(pathNum).placeholders
												.get(i) == currentPageIndex)
										{
											// The position is taken in the new path, so further
											// prev and next steps move along that path.
											currentPageInPath = i;

											if (!aerialSwitch)
											{
												// display page indexed at
												// currentPageIndex
												contents.setDisplayedChild(currentPageIndex);

												// Remove the background from
												// canvas for a scaled object if
												// forward is possible (space
												// saving solution)
												if (currentPageInPath < paths
														.get(currentPathIndex).placeholders
														.size() - 2)
													contents.getChildAt(
															paths.get(currentPathIndex).placeholders
																	.get(currentPageInPath + 2))
															.setBackgroundDrawable(
																	null);

												// Change background
												contents.getChildAt(
														currentPageIndex)
														.setBackgroundDrawable(
																setImage(pages
																		.get(currentPageIndex)
																		.getPageImage()));
											} // end if

											addText();

											// set TextView text to relevant
											// text according to linked to path
											toast.setText("Switching to "
													+ paths.get(currentPathIndex)
															.getName()
													+ "'s perspective");
											// show toast
											toast.show();

											// Current time line becomes visited
											pages.get(currentPageIndex)
													.setVisited(true);

											// SFX
											playSound();

											// The flag breaks out of all four nested loops once a
											// switch has been made. If no linking page is found,
											// the current page and path stay unchanged.
											found = true;
											break;
										} // end if
									} // end for
								} // end if

								if (found == true)
								{
									break;
								} // end if
							} // end for

							if (found == true)
							{
								break;
							} // end if
						} // end if
					} // end for
				} // end if

				if (found == true)
				{
					break;
				} // end if
			} // end for

			// no linking page lies in another path: stay on this page
			if (!found)
				currentPageIndex = firstPage;
		} // end else if

		// check to see if we need to show/hide the linkButton, depending on if
		// we are at the destination page
		if (pages.get(currentPageIndex).hasLink())
		{
			// Only if this page links to a different path do we have a link
			// button
			if (pages.get(currentPageIndex).getLinks().get(0).toPath.getID() != currentPathIndex)
				linkButton.setVisibility(ImageButton.VISIBLE);
		}
		else
			linkButton.setVisibility(ImageButton.INVISIBLE);
	} // end prevPage()

	/**
	 * This moves one position forward along the current path. On the path's last page outside map
	 * mode, it asks whether to open the map or go home. In map mode it does nothing at the end.
	 * Afterwards the link button is shown only if the first link points to another path.
	 */
	public void nextPage()
	{
		// show back button, as we have obviously moved away from the first page
		// (regardless of the page or path)
		prevButton.setVisibility(ImageButton.VISIBLE);

		// as long as we are not on the final page in our path, go to the next
		// one, otherwise, if not in map view, let the user choose between the
		// map and the home screen
		if (paths.get(currentPathIndex).placeholders.get(currentPageInPath) != paths
				.get(currentPathIndex).placeholders.get(paths
				.get(currentPathIndex).placeholders.size() - 1))
		{

			// What time layer are we on?
			currentPageInPath++;

			// Which layer will be indexed at the new point in the user's path?
			currentPageIndex = paths.get(currentPathIndex).placeholders
					.get(currentPageInPath);

			// Technically, only do this if not in aerial switch
			if (!aerialSwitch)
			{
				// Assign new displayed layer index in ViewFlipper
				contents.setDisplayedChild(currentPageIndex);

				// Remove the background from canvas for a scaled object if
				// back
				// is possible (space saving solution)
				if (currentPageInPath > 1)
					contents.getChildAt(paths.get(currentPathIndex).placeholders
							.get(currentPageInPath - 2)).setBackgroundDrawable(null);

				// Assign the default image
				contents.getChildAt(currentPageIndex).setBackgroundDrawable(
						setImage(pages.get(currentPageIndex).getPageImage()));

				// In map mode the page's sound is not played, since the page is not displayed.
				playSound();

			} // end if

			addText();

			// Current time line becomes visited
			pages.get(currentPageIndex).setVisited(true);

			// background was set by setImage during loadState, so it is not null by the time pages
			// are navigated.
			Log.d(TAG, "Image: " + background.toString());
		} // end if
		else if (!aerialSwitch)
		{ // default case...
			// Ask user what they want to do now that we have gotten to the
			// end of the current story path: go to the map or to the home
			// screen

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("End of Story");
			builder.setMessage(R.string.end_page);

			// If the user chooses Map
			builder.setPositiveButton("Map", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// reverse the switch
					aerialSwitch = !aerialSwitch;
					// if it's on, display the mapPage
					if (aerialSwitch)
					{
						// show the current path that is being followed
						mainPathLabel.setText("Currently viewing \n"
								+ paths.get(currentPathIndex).getName()
								+ "'s perspective");
						// make it visible
						mainPathLabel.setVisibility(TextView.VISIBLE);
						// Display the mapPage in the ViewFlipper
						contents.setDisplayedChild(contents.getChildCount() - 1);
					} // end if
					else
					{
						// hide the "Currently Viewing" label, as we no longer
						// need it, we are back on the page
						mainPathLabel.setVisibility(TextView.INVISIBLE);
						// Set the displayed child in the contents ViewFlipper
						// to the currently indexed page
						contents.setDisplayedChild(currentPageIndex);

						// set the page as visited
						pages.get(currentPageIndex).setVisited(true);
					} // end else

					// add background for current page
					contents.getChildAt(currentPageIndex).setBackgroundDrawable(
							setImage(pages.get(currentPageIndex).getPageImage()));

					reconstruct();
				} // end onClick()
			});

			// If the user chooses Home
			builder.setNegativeButton("Home", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// Home reuses onCreate in the same way as Back from the story screen,
					// reloading the story and showing the intro again.
					onCreate(creditsBundle);
				} // end onClick()
			});

			// Build dialogue window
			builder.create();

			// show user dialog
			builder.show();

		} // end else

		// check to see if we need to show/hide the linkButton, depending on if
		// we are at the destination page

		if (pages.get(currentPageIndex).hasLink())
		{
			// Only if this page links to a different path do we have a link
			// button
			if (pages.get(currentPageIndex).getLinks().get(0).toPath.getID() != currentPathIndex)
				linkButton.setVisibility(ImageButton.VISIBLE);
		}
		else
			linkButton.setVisibility(ImageButton.INVISIBLE);

	} // end nextPage()

	// Returning result from options/startActivityForResult
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// END_CHOICE and STORY_SELECT also serve as request codes for sub-activity results.
		switch (requestCode)
		{
		case END_CHOICE:
			switch (resultCode)
			{
			case RESULT_OK:
				if (resultCode != RESULT_CANCELED)
				{
					// grab extras from last intent
					Bundle tempBundle = data.getExtras();
					// read the user's choice
					int choice = tempBundle.getInt("choice");

					// The stored choice reuses the request-code constants: STORY_SELECT (1)
					// restarts the story and END_CHOICE (0) opens the map.
					if (choice == STORY_SELECT)
						restart();
					else if (choice == END_CHOICE)
					{
						// reverse the switch
						aerialSwitch = !aerialSwitch;
						// Display the mapPage in the ViewFlipper
						contents.setDisplayedChild(contents.getChildCount() - 1);

						// add background for current page
						contents.getChildAt(currentPageIndex).setBackgroundDrawable(
								setImage(pages.get(currentPageIndex).getPageImage()));

						reconstruct();
					} // end else if
				} // end inner if

				break;
			default:
				Log.d(TAG, "FAILURE RETURNING ANYTHING!!");
				break;

			} // end switch
			break;

		// Only storyDir is updated here. The story is read from it the next time onCreate runs.
		case STORY_SELECT:

			if (resultCode != RESULT_CANCELED)
			{
				// grab extras from last intent
				Bundle tempBundle = data.getExtras();
				// assign bundle value to storyDir
				storyDir = (String) tempBundle.get("choice");

				Log.d(TAG, "Story Directory at: " + storyDir);
			} // end inner if

			break;

		default:
			break;
		} // end outer switch

	} // end onActivityResult() [crucial for communication with any sub-activity]

	/**
	 * This returns to page 0 at position 0 of path 0 and shows it as leaving the map does, from
	 * the map or from a page: Prev hidden, the link button as the page's links say. Visited flags
	 * stay as they are.
	 */
	private void restart()
	{
		// set position to first Page of first Path
		currentPathIndex = 0;
		currentPageInPath = 0;
		currentPageIndex = 0;

		// No back button on the first page, and a link button only if it links elsewhere
		prevButton.setVisibility(ImageButton.INVISIBLE);
		linkButton.setVisibility(ImageButton.INVISIBLE);

		// Show the page, leaving map view if in it
		leaveMap();
	} // end restart()

	/**
	 * This rebuilds the map only while in map mode. In page mode it just hides the "Currently
	 * viewing" label. Entering map mode hides all navigation buttons and the narrative, stops any
	 * page sound, and scrolls so the current position sits mid-screen. Leaving the map (Back,
	 * D-pad up, Restart) goes through leaveMap, which shows them again.
	 */
	private void reconstruct()
	{
		if (aerialSwitch)
		{
			// Name the current path's perspective, however the map was opened
			mainPathLabel.setText("Currently viewing \n"
					+ paths.get(currentPathIndex).getName() + "'s perspective");
			// Show "Currently Viewing" label
			mainPathLabel.setVisibility(TextView.VISIBLE);
			// Make sure the Next button is invisible
			nextButton.setVisibility(ImageButton.INVISIBLE);
			// Make sure the Back button is invisible
			prevButton.setVisibility(ImageButton.INVISIBLE);
			// Make sure the linkButton is invisible
			linkButton.setVisibility(ImageButton.INVISIBLE);
			// Make sure the aerialButton is invisible
			aerialButton.setVisibility(ImageButton.INVISIBLE);
			// Make sure the whole view of the storyArea ScrollView is invisible
			storyArea.setVisibility(ScrollView.INVISIBLE);
			// Make sure that the page sound is shut down
			if (soundPlayer != null)
				if (soundPlayer.isPlaying())
					// stop it
					soundPlayer.stop();
		} // end if
		else
		{
			// hide the "Currently Viewing" label, as we no longer need it, we
			// are back on the page
			mainPathLabel.setVisibility(TextView.INVISIBLE);
		} // end else

		// In aerial view? Then...
		if (aerialSwitch)
		{
			// Jump to current page
			mapPage.scrollTo(0, currentPageInPath * 270 - getWindowHeight() / 2);
			// ...reflects the position on the bird eye scroller
			upXValue = 0;
			// The map scroll position is stored in negated form so the next ACTION_DOWN continues
			// from it. Example: position 3 on an 800 px high screen scrolls to y = 3*270 - 400 =
			// 410 and sets upYValue to -410. A later touch at y = 500 then gives downYValue = 500
			// + 410 = 910, and dragging to y = 450 scrolls to 910 - 450 = 460. The map therefore
			// moves on from 410 rather than jumping back.
			upYValue = -currentPageInPath * 270 + getWindowHeight() / 2;
			// Current location stays regardless of map or page mode
			downYValue = currentPageInPath * 270 - getWindowHeight() / 2;

			// Iterate over every page in the current path, as that is all the
			// user is concerned about in the first place
			List<Integer> currentPath = paths.get(currentPathIndex).placeholders;
			// The loop stops one short of the end because each iteration also adds node i+1. The
			// last page is therefore drawn as its predecessor's "next" node. A path with a single
			// page draws nothing. A node is only added when the page at position i has been
			// visited.
			for (int i = 0; i < currentPath.size() - 1; i++)
			{
				// only pages that have been visited are drawn on the map
				if (pages.get(currentPath.get(i)).isVisited())
				{

					// Add page link for positions i, i-1, and i+1
					// currentPageIndex and currentPathIndex stay the same for
					// the link when first added, and will only be changed when
					// the link is clicked

					// vertical spacing factor between map nodes
					double space = 1.3;

					// Set coordinates for link button in map mode, Position X,
					// Y, Width, Height
					int x = ((getWindowWidth() - 180) / 2) + 13;
					// Node geometry uses 180 px cells and a vertical factor of 1.3, so row i
					// starts at i*234. On a 480 px wide screen, x = (480-180)/2 + 13 = 163. The
					// next node is at row i+1 in the same column. The previous node is at row i-1.
					// x2 = 353 and x3 = -27 are the columns 190 px to the right and left.
					int y = (int) (i * 180 * space);

					int x2 = x + 180 + 10;
					int y2 = (int) ((i + 1) * 180 * space);

					int x3 = x - 180 - 10;
					int y3 = (int) ((i - 1) * 180 * space);

					int half = getWindowWidth() / 2 + 1;
					// This Rect carries (left, top, width, height), not (left, top, right,
					// bottom). addLink reads right and bottom as the size.
					mapPage.addView(addLink(new Rect(x, y, 180, 180), PAGEIMG,
							currentPath.get(i), currentPathIndex));

					// Connect map path nodes
					((Canvas) mapPage).addLines(new Rect(half, y + 180 - 36,
							half, y + 180 + (int) (6.0 + (180.0 * space / 2.0))));

					// Springboard to the next page
					mapPage.addView(addLink(new Rect(x, y2, 180, 180),
							PAGEIMG, currentPath.get(i + 1), currentPathIndex));

					// Only connect the previous page for every page but the
					// first page in a path
					if (i != 0)
					{
						// Connect map path nodes
						((Canvas) mapPage).addLines(new Rect(half,
								y - 180 - 6, half, y + 180
										+ (int) (6.0 + (180.0 * space / 2.0))));
						// Backwards to current page
						mapPage.addView(addLink(new Rect(x, y3, 180, 180),
								PAGEIMG, currentPath.get(i - 1),
								currentPathIndex));
					} // end if

					// Check and see if page has a link (or a different path to
					// present access to)
					if (pages.get(currentPath.get(i)).hasLink())
					{
						// add a node for each link to another path
						for (Link l : pages.get(currentPath.get(i))
								.getLinks())
						{
							// make sure that the current Link instance
							// doesn't in fact exist within the current path
							if (l.toPath.getID() != currentPathIndex)
							{
								// A node for another path's target page sits to the right of the
								// "next" node, in the same row. Its label below is placed with
								// margins relative to that column.
								mapPage.addView(addLink(new Rect(x2 - 13, y2,
										180, 180), PAGEIMG, l.toPageID,
										l.toPath.getID()));

								// draw the call line for switching paths
								((Canvas) mapPage)
										.addLines(new Rect(half, y + 180
												- 39, half + 180 + 10, y
												+ 180
												+ (int) (6.0 + (180.0 * space / 2.0))));

								TextView pathLabel = new
								TextView(this);

								RelativeLayout.LayoutParams
								layoutParams = new
								RelativeLayout.LayoutParams(180, 50);

								pathLabel.setText("Switch to:\n" +
								l.toPath
								.getName());

								layoutParams.setMargins(x2 - 30, y2 +
								45, 0, 0);
								pathLabel.setTextColor(Color.BLACK);
								pathLabel.setGravity(Gravity.CENTER);
								pathLabel.setTextSize(10);
								pathLabel.setLayoutParams(layoutParams);
								mapPage.addView(pathLabel);
							} // end if
						} // end for
					} // end outer
				} // end inner
			} // end for

			clean(currentPath);

		} // end if

	} // end reconstruct()

	// Link content function
	private RelativeLayout addLink(Rect r, String linkType, int pageID,
			int pathID)
	{
		// grab first pairs from rectangle group
		int x = r.left;
		int y = r.top;
		// grab second pairs from rectangle group
		int width = r.right;
		int height = r.bottom;

		// create new layout
		RelativeLayout linkLayout = new RelativeLayout(this);
		// create new parameters for layout
		RelativeLayout.LayoutParams layoutParams = null;
		RelativeLayout.LayoutParams notVisited = null;

		// layout to return conditionally
		boolean whichLayout = true;

		// Every link type except LINKBOX gets a fixed 150x150 box whatever size the Rect gives.
		// Only LINKBOX uses the Rect's width and height.
		if (!linkType.equals(LINKBOX))
			layoutParams = new RelativeLayout.LayoutParams(150, 150);
		else
			layoutParams = new RelativeLayout.LayoutParams(width, height);
		// set location of new layout
		layoutParams.setMargins(x, y, 0, 0);

		// create programmatic button
		ImageButton linksButton = new ImageButton(this);
		if (linkType.equals(PAGELINK))
		{

			// set image
			linksButton.setImageDrawable(getResources().getDrawable(
					R.drawable.link));
			// set background to transparent
			linksButton.setBackgroundColor(Color.TRANSPARENT);
		} // end if
		else if (linkType.equals(PAGEIMG))
		{
			// pageID must be a key of pages. Unvisited pages are drawn translucent, disabled and
			// on a dark gray background, so they cannot be clicked.
			boolean visited = pages.get(pageID).isVisited();

			// set image to corresponding image for page
			linksButton.setImageDrawable(resizeImage(
					setImage(pages.get(pageID).getPageImage()), visited));
			// Set icon padding
			linksButton.setPadding(6, 6, 8, 8);

			// set background color (if returning to current page, fill with
			// yellow, if not, background transparent
			if ((pageID == currentPageIndex) && (pathID == currentPathIndex))
				linksButton.setBackgroundColor(Color.YELLOW);
			else
				linksButton.setBackgroundColor(Color.TRANSPARENT);

			// Set maximum width
			linksButton.setMaxWidth(width);
			// Set maximum height
			linksButton.setMaxHeight(height);

			if (!visited)
			{
				// Disable unseen pages
				linksButton.setEnabled(false);
				// Set background to gray
				linksButton.setBackgroundColor(Color.DKGRAY);

				// create new parameter rules for aerial page objects
				// which are scaled down
				notVisited = new RelativeLayout.LayoutParams(
						150 - 15, 150 - 15);
				// Unvisited nodes shrink by 15 px and shift by 7 px, about half of 15, so the
				// smaller box stays centred inside the 150 px slot.
				notVisited.setMargins(x + 7, y + 7, 0, 0);

			} // end if

			// The smaller notVisited layout is applied only to PAGEIMG nodes whose page has not
			// been visited. All other buttons use layoutParams.
			whichLayout = visited;

		} // end else if
		else if (linkType.equals(LINKBOX))
		{
			// make it a translucent red
			linksButton.setBackgroundColor(Color.argb(50, 200, 0, 0));

		} // end else if

		// ** Add onClick event to the button in this new layout
		// programmatically ***
		linksButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// ** Reset RelativeLayout to just background, which falls back
				// to normal view**
				((Canvas) mapPage).resetLines();
				// Leaving the map clears all of its nodes and lines. reconstruct adds them again
				// the next time the map is shown.
				mapPage.removeAllViews();

				// negate boolean
				aerialSwitch = false;
				mainPathLabel.setVisibility(TextView.INVISIBLE);

				nextButton.setVisibility(ImageButton.VISIBLE);
				aerialButton.setVisibility(ImageButton.VISIBLE);

				// Show the previous button unless on the first page
				if (pageID != 0)
					prevButton.setVisibility(ImageButton.VISIBLE);

				// Next, restore the storyArea ScrollView (with the text and
				// all)
				storyArea.setVisibility(ScrollView.VISIBLE);

				if (pages.get(pageID).hasLink())
					// Only if this page links to a different path do we have
					// a link button
					if (pages.get(pageID).getLinks().get(0).toPath.getID() != pathID)
						linkButton.setVisibility(ImageButton.VISIBLE);

				setAnimation();

				// PATH IS CHECKED TO AVOID UNNECESSARY TOASTS
				// Current path DOES NOT EQUAL the next path
				if (currentPathIndex != pathID)
				{
					toast.setText("Switching to "
							+ paths.get(pathID).getName()
							+ "'s perspective");
					// show toast
					toast.show();
				}

				// Remove background optimization
				contents.getChildAt(currentPageIndex).setBackgroundDrawable(
						null);

				// Now just update the page ID and then quickly parse through
				// the path to get to it's current page objective
				currentPageIndex = pageID;
				// set current path index to the path link to
				currentPathIndex = pathID;

				// ***Identify the current page local to its path and return
				// given index within selected path***
				for (int i = 0; i < paths.get(currentPathIndex).placeholders
						.size(); i++)
					if (paths.get(currentPathIndex).placeholders.get(i) == currentPageIndex)
					{
						// ***Set currentPageInPath index to local position
						// within path***
						currentPageInPath = i;
						break;
					} // end if

				if (!aerialSwitch)
				{
					// display page indexed at currentPageIndex
					contents.setDisplayedChild(currentPageIndex);

					// *Change background to loaded page on the OnClick path*
					contents.getChildAt(currentPageIndex).setBackgroundDrawable(
							setImage(pages.get(currentPageIndex).getPageImage()));
				} // end if

				addText();

				playSound();

				// Make this page a visited page now
				pages.get(currentPageIndex).setVisited(true);
			} // end onClick()
		}); // end OnClickListener

		// either place layout in corresponding position
		// within the link booth
		if (whichLayout)
			linksButton.setLayoutParams(layoutParams);
		else
			linksButton.setLayoutParams(notVisited);

		// Add button to the layout
		linkLayout.addView(linksButton);

		clean(linksButton);
		clean(layoutParams);
		clean(notVisited);
		// return new RelativeLayout object
		return linkLayout;
	} // end addLink()

	/**
	 * This jumps to a page on a given path and leaves map mode. currentPageInPath is set from the
	 * page's position in the target path. If the page is not in that path, the old position is
	 * kept.
	 */
	private void goToLink(int pageID, int pathID)
	{
		// negate boolean
		aerialSwitch = false;

		setAnimation();

		// set TextView text to relevant text according to linked to path
		toast.setText("Switching to " + paths.get(pathID).getName()
				+ "'s perspective");
		// show toast
		toast.show();

		// Remove background optimization
		contents.getChildAt(currentPageIndex).setBackgroundDrawable(null);

		// Now just update the page ID and then quickly parse through
		// the path to get to it's current page objective
		currentPageIndex = pageID;
		// set current path index to the path link to
		currentPathIndex = pathID;

		// ***Identify the current page local to its path and return
		// given index within selected path***
		for (int i = 0; i < paths.get(currentPathIndex).placeholders.size(); i++)
			if (paths.get(currentPathIndex).placeholders.get(i) == currentPageIndex)
			{
				// ***Set currentPageInPath index to local position
				// within path***
				currentPageInPath = i;
				break;
			} // end if

		if (!aerialSwitch)
		{
			// display page indexed at currentPageIndex
			contents.setDisplayedChild(currentPageIndex);

			// *Change background to loaded page on the OnClick path*
			contents.getChildAt(currentPageIndex).setBackgroundDrawable(
					setImage(pages.get(currentPageIndex).getPageImage()));
		} // end if

		addText();

		playSound();

		// Current time line becomes visited
		pages.get(currentPageIndex).setVisited(true);

		// check to see if we need to show/hide the linkButton, depending on if
		// we are at the destination page
		if (pages.get(currentPageIndex).hasLink())
		{
			// Only if this page links to a different path do we have a link
			// button
			if (pages.get(currentPageIndex).getLinks().get(0).toPath.getID() != currentPathIndex)
				linkButton.setVisibility(ImageButton.VISIBLE);
		}
		else
			// no link to switch paths, therefore no button is needed
			linkButton.setVisibility(ImageButton.INVISIBLE);
	} // end goToLink()

	// Something for later, can't do it now :/
	public void setAnimation()
	{

	} // end setAnimation()

	/**
	 * This joins the current page's text lines with "...", a line break, and a blank line between
	 * them. Tabs are removed and line breaks inside a line become spaces. Example: ["A\tb",
	 * "c\nd"] becomes "Ab...", a blank line, then "c d". A page with no lines shows empty text.
	 */
	public void addText()
	{
		String story = "";

		// boolean to check if next idea is only simple next line...
		boolean firstLine = true;

		// join the lines of the current page's text into the storyText string
		for (String s : pages.get(currentPageIndex).getStoryText().texts)
		{

			// if we have a new sentence
			if (!firstLine)
				story += "...\n\n";
			else
				firstLine = false;

			// filter whatever passes
			s = s.replace("\t", "");
			s = s.replace("\n", " ");

			story += s;
		} // end for

		storyText.setText(story);
		clean(story);

	} // end addText()

	/**
	 * This opens fileName as a file path for SD-card stories and as an asset path for the bundled
	 * story. The returned drawable is also kept in the static background field, which each call
	 * replaces.
	 */
	public BitmapDrawable setImage(String fileName)
	{
		// a file that cannot be read must not show the previous call's image
		background = null;

		try
		{
			// locate the path information
			InputStream imageFile;

			// assets is only set for the bundled story, so it is only used while defaultStory is
			// true.
			if (!defaultStory)
			{
				Log.d(TAG, "TRYING TO LOAD IMAGE");
				imageFile = new FileInputStream(fileName);
			}
			else
				imageFile = assets.open(fileName);

			// load the image
			background = new BitmapDrawable(imageFile);

			imageFile.close();

		} // end try
		catch (java.io.IOException e)
		{
			Log.w(TAG, e.toString());
		}

		// If the file could not be read, the bundled image_not_found drawable is returned rather
		// than null.
		if (background == null)
			background = (BitmapDrawable) getResources().getDrawable(
					R.drawable.image_not_found);

		return background;
	} // end setImage()

	public BitmapDrawable resizeImage(BitmapDrawable originalImage,
			boolean visited)
	{
		// grab image as a regular bitmap from passed in parameter
		Bitmap bm = originalImage.getBitmap();
		// assign resized bitmap as null for now
		Bitmap resizedBitmap = null;

		clean(originalImage);

		try
		{
			// Set default width of image and height of image
			int width = bm.getWidth();
			int height = bm.getHeight();
			// Set default scales (# of px * scaleWidth, # of px * scaleHeight)
			float scaleWidth = ((float) 180) / width;
			float scaleHeight = ((float) 180) / height;

			// create matrix for manipulating
			Matrix matrix = new Matrix();
			// assign scale values to matrix
			matrix.postScale(scaleWidth, scaleHeight);

			// recreate image at new scale, based on matrix
			resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
					true);

			clean(matrix);
		} // end try
		catch (Exception e)
		{
			// If scaling fails, the original bitmap is used at its full size.
			resizedBitmap = bm;
			Log.e(TAG, "Error of Bitmap:" + e.toString());
		} // end catch

		// create new BitmapDrawable
		BitmapDrawable d = new BitmapDrawable(resizedBitmap);

		clean(resizedBitmap);

		// Alpha runs from 0 to 255, so 100 leaves unvisited pages at roughly 40% opacity.
		if (!visited)
			// make unvisited pages translucent
			d.setAlpha(100);

		// return resized drawable
		return d;
	} // end resizeImage()

	// Helper method that returns the current width of the Application window
	// (matches actual Android screen)
	public static int getWindowWidth()
	{
		// Width and height are taken from the default display at the time of the call, so they
		// follow rotation.
		return display.getWidth();
	} // end getWindowWidth()

	// Helper method that returns the current height of the Application window
	// (matches actual Android screen)
	public static int getWindowHeight()
	{
		return display.getHeight();
	} // end getWindowHeight()

	// Helper method that returns the current state of the boolean that
	// identifies which view is being used
	public static boolean getAerialSwitch()
	{
		return aerialSwitch;
	} // end getAerialSwitch()

	// Sets the passed-in reference to null; the caller's own reference is
	// left unchanged
	public static void clean(Object o)
	{
		o = null;
	} // end clean()

	// Copies a picture resource into a private file on external storage
	@TargetApi(Build.VERSION_CODES.FROYO)
	void createExternalStoragePrivateFile()
	{
		// Create a path where we will place our private file on external
		// storage.
		File file = new File(getExternalFilesDir(null), "DemoFile.jpg");
		// Create story directory
		File storyDir = new File("/sdcard/testermoot/");

		storyDir.mkdir();

		try
		{
			// Very simple code to copy a picture from the application's
			// resource into the external file. Note that this code does
			// no error checking, and assumes the picture is small (does not
			// try to copy it in chunks). Note that if external storage is
			// not currently mounted this will silently fail.
			InputStream is = getResources().openRawResource(R.drawable.splash);
			OutputStream os = new FileOutputStream(file);
			OutputStream obOs = new ObjectOutputStream(os);

			byte[] data = new byte[is.available()];

			is.read(data);
			obOs.write(data);

			is.close();
			os.close();
			Log.d("ExternalStorage", "SUCCESSFUL writing: " + file);
		} // end try
		catch (IOException e)
		{
			// Unable to create file, likely because external storage is
			// not currently mounted.
			Log.w("ExternalStorage", "Error writing " + file, e);
		} // end catch
	} // end createExternalStoragePrivateFile()

	// create menu for entire application
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		// Create instance of MenuInflater to inflate the menu resource
		MenuInflater inflater = getMenuInflater();
		// Return view from resource
		inflater.inflate(R.menu.menu, menu);
		return true;
	} // end onCreateOptionsMenu()

	public boolean onOptionsItemSelected(MenuItem item)
	{
		// User alert for later, after selected where necessary
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// If an Item's ID is equal to that of a specific XML item's ID, then...
		switch (item.getItemId())
		{
		// About screen
		case R.id.about:
			builder.setTitle("About");
			builder.setMessage(R.string.about_text);
			builder.setNeutralButton("Done", null);
			builder.create();
			builder.show();

			return true;

			// Credits
		case R.id.credits:
			// A story without credits has no bundle: each field then shows as missing ("null"),
			// as on the Credits screen
			if (creditsBundle == null)
				creditsBundle = new Bundle();
			String author = creditsBundle.getString("author");
			String artwork = creditsBundle.getString("artwork");
			String music = creditsBundle.getString("music");
			String voice = creditsBundle.getString("voice");
			String summary = creditsBundle.getString("summary");

			String credit = "Author: " + author + "\n\n" + "Artwork: "
					+ artwork + "\n\n" + "Music: " + music + "\n\n" + "Voice: "
					+ voice + "\n\n" + "Summary: " + summary;

			builder.setTitle("Credits");
			builder.setMessage(credit);
			builder.setNeutralButton("Done", null);
			builder.create();
			builder.show();

			return true;

			// Restart
		case R.id.restart:
			restart();
			return true;

			// Options
		case R.id.options:
			startActivity(new Intent(this, Options.class));
			return true;

			// Exit
		case R.id.exit:
			finish();
			return true;

		default:
			return false;
		}
	} // end onOptionsItemSelected()

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		// D-pad up toggles map mode: it opens the map as the map button does, and leaves it for the
		// page as Back does.
		case KeyEvent.KEYCODE_DPAD_UP:
			// map display toggle
			aerialSwitch = !aerialSwitch;
			if (aerialSwitch)
				contents.setDisplayedChild(contents.getChildCount() - 1);
			else
			{
				leaveMap();
				return true;
			}
			contents.getChildAt(currentPageIndex).setBackgroundDrawable(
					setImage(pages.get(currentPageIndex).getPageImage()));

			// rebuild the currently viewable map
			reconstruct();
			return true;

		case KeyEvent.KEYCODE_DPAD_DOWN:
			Log.v("hey", "pressed 20");
			return true;

		case KeyEvent.KEYCODE_DPAD_LEFT:
			prevPage();
			return true;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			nextPage();
			return true;

		case KeyEvent.KEYCODE_DPAD_CENTER:
			Log.v("hey", "pressed 23");
			return true;
		}
		// Keys not handled here, including Back, fall through to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	// Initial touch X coordinate
	private static int prevX;

} // end class Main
