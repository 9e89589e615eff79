package melverix.com.ccvideo;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.MelveRix.R;
import com.google.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import melverix.com.ccvideo.dialogs.HelpCamSettingsDialog;
import melverix.com.ccvideo.dialogs.HelpConv2MovieDialog;
import melverix.com.ccvideo.dialogs.HelpDeleteImageDialog;
import melverix.com.ccvideo.dialogs.HelpMyMoviesDialog;
import melverix.com.ccvideo.dialogs.HelpMyProjectsDialog;
import melverix.com.ccvideo.dialogs.HelpMySettingsDialog;
import melverix.com.ccvideo.dialogs.HelpNewMovieDialog;
import melverix.com.ccvideo.dialogs.HelpNewProjectDialog;
import melverix.com.ccvideo.dialogs.HelpOpenImageDialog;
import melverix.com.ccvideo.dialogs.HelpPlayMovieDialog;
import melverix.com.ccvideo.dialogs.HelpPlayProjectDialog;
import melverix.com.ccvideo.dialogs.HelpPlayerDialog;
import melverix.com.ccvideo.dialogs.HelpProjectListDialog;
import melverix.com.ccvideo.dialogs.HelpReadMeFileDialog;
import melverix.com.ccvideo.support.ActionItem;
import melverix.com.ccvideo.support.HelpAction;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Help screen that mirrors the capture and player screens. Tapping a control shows a HelpAction
 * popup about it instead of acting, and each options menu choice opens the matching help dialog.
 */
public class Help extends FragmentActivity implements OnTouchListener{

	private static final String ASSET_HELP = "Help";

	private LayoutInflater mInflater = null; //To help with View switching

	private FrameLayout layout; //Main layout frame

	// Import Main Layout File
	View mainView;

	//  Overlay Views for Camera and Player
	View overView;		// Overlay for the camera
	View overPlayer;		// Overlay for the Player

	View overlayAds;

	boolean setupOn=false; // Check the set Time button state

	boolean adBased = false;  // Are we displaying ads
	boolean isFreeVersion =false; // Free version flag from the calling application
	
	String toParse = "5";		  //Default Time on Button Click
	boolean camVideo = false;     // Check Still Image vs. Video Image
	private boolean videoEnabled = false; //If Video is selected Mark True. Default In Case of Return to App
	
	boolean menuOpen=false;		//False unless a menu choice accesses the player screen;
	boolean playerMode=false;	//Menu controller False unless player screen MyTimelapses

	// Screen resolution variables for use when placing views based on the phone screen size
	int disWidth; // Display Width

	// AdMob Variables
	AdRequest request;	
	BitmapDrawable drawable;
	com.google.android.gms.ads.AdView adView;

	private ImageButton menuButton;
	ImageView refreshgallery,recorder,addfolder,myfolders,camSettings,currentSettings,info,help;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if( savedInstanceState != null ) {
			onRestoreInstanceState(savedInstanceState);
		}

		// onCreate sends the launch intent through onNewIntent, so all view setup lives in that
		// one method.
		onNewIntent(getIntent());
	}

	public void onNewIntent(Intent intent) {

		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestFeature must run before setContentView further down, or Android throws. That is
		// why the window setup comes before any content is attached.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		// Get and display the main view
		mInflater = LayoutInflater.from(this);
		mainView = mInflater.inflate(R.layout.help_main, null);		

		// Get and display the camera overlay view
		// We inflate the cameraoverlay.xml layout into the overView view.
		mInflater = LayoutInflater.from(this);
		overView = mInflater.inflate(R.layout.cameraoverlay, null);

		// Get and display the player overlay view
		// We inflate the playeroverlay.xml layout into the overPlayer view.
		mInflater = LayoutInflater.from(this);
		overPlayer = mInflater.inflate(R.layout.playeroverlay, null);
		// Only the "help" menu choice swaps this overlay in and sets playerMode.
		overPlayer.setVisibility(View.INVISIBLE); //start with camera 
		// --- Main View Controller Over Ride Settings

		//Get intents from calling application
		Intent in = getIntent();
		// A missing extra reads as false, so a bare launch gets the paid, ad-free path.
		adBased = in.getBooleanExtra("adbased", false);
		isFreeVersion = in.getBooleanExtra("isFreeVersion", false);
		// Set main Frame Layout Controller
		// Prepare to set Content View
		layout = new FrameLayout(this);
		// Children added later draw on top. The two overlays therefore sit above mainView, and
		// overPlayer above overView.
		layout.addView(mainView);
		layout.addView(overView);
		layout.addView(overPlayer);
		//Control Ads Banner
		if (adBased){
			adView = new AdView(this);
			layout.addView(adView);
		}
		setContentView(layout);		

		//////////////////////////////////////////////////
		///////////// Replacing Header Menu
		//////////////////////////////////////////////////
		ActionBar actionBar = getActionBar();
		//NEW MENU
		//Header view inflater
		LayoutInflater inflater = (LayoutInflater) 
				getLayoutInflater();
		View mActionBarView = inflater.inflate(R.layout.my_action_bar, null);

		//Switch Views
		menuButton = (ImageButton) mActionBarView.findViewById(R.id.menu_button);
		// The ids come from the shared action bar layout and don't match the field names. The
		// icons are reassigned below, so the id decides the slot, not the picture.
		refreshgallery = (ImageView)mActionBarView.findViewById(R.id.refreshgallery);
		recorder = (ImageView)mActionBarView.findViewById(R.id.recorder);
		addfolder = (ImageView)mActionBarView.findViewById(R.id.playvideos);
		myfolders = (ImageView)mActionBarView.findViewById(R.id.move);
		camSettings = (ImageView)mActionBarView.findViewById(R.id.trash);
		currentSettings = (ImageView)mActionBarView.findViewById(R.id.share);
		info = (ImageView)mActionBarView.findViewById(R.id.selectall);
		help = (ImageView)mActionBarView.findViewById(R.id.addfolder);
		//Turn Old Items Off
		menuButton.setVisibility(View.INVISIBLE);
		refreshgallery.setVisibility(View.INVISIBLE);
		recorder.setVisibility(View.INVISIBLE);
		//Turn New Items On
		addfolder.setImageResource(R.drawable.addfolder);
		myfolders.setImageResource(R.drawable.selectall);
		camSettings.setImageResource(R.drawable.settings_small);
		currentSettings.setImageResource(R.drawable.current_settings);
		info.setImageResource(R.drawable.info_small);
		help.setImageResource(R.drawable.help_small);
		addfolder.setVisibility(View.VISIBLE);
		myfolders.setVisibility(View.VISIBLE);
		camSettings.setVisibility(View.VISIBLE);
		currentSettings.setVisibility(View.VISIBLE);
		info.setVisibility(View.VISIBLE);
		help.setVisibility(View.VISIBLE);
		// Assign the view to the ActionBar
		actionBar.setCustomView(mActionBarView);

		// Passing DISPLAY_SHOW_CUSTOM alone clears every other display flag, so the title and home
		// icon are hidden and only the custom view shows.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		//Actionbar Transparent
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0))); 

		// Set Surface On Touch for Camera Exit
		SurfaceView surface=(SurfaceView)findViewById(R.id.surface);

		// Touches on the preview surface go to onTouch, which closes any popup and cancels timer
		// setup.
		surface.setOnTouchListener(this);

		timeKeeper=(ImageView)findViewById(R.id.settimebutton);
		timeSet=(TextView)findViewById(R.id.timeSet);
		timeSet.setText(toParse);
		okayButton=(Button)findViewById(R.id.okbutton);
		okayButton.setVisibility(View.GONE); //Start with invisible button
		takepicture=(ImageView)findViewById(R.id.camera_shutter_button);		
		startstopTimer=(ImageView)findViewById(R.id.startstopbutton);
		decrementTime=(Button)findViewById(R.id.button04);
		decrementTime.setVisibility(View.GONE);  
		NumHolder=(Button)findViewById(R.id.button05);
		NumHolder.setVisibility(View.GONE);
		incrementTime=(Button)findViewById(R.id.button06);
		incrementTime.setVisibility(View.GONE);
		inc_decText=(TextView)findViewById(R.id.incdectext);
		inc_decText.setVisibility(View.GONE);

		//Movie Player Controls
		//Get View From Layout
		reverse=(ImageView)findViewById(R.id.playerbutton01);
		playButton=(ImageView)findViewById(R.id.playerbutton02);
		forward=(ImageView)findViewById(R.id.playerbutton04);
		/// Status Text
		statusText=(TextView)findViewById(R.id.textView1);
		statusText.setText("Project Name");
		statusTextPlayer=(TextView)findViewById(R.id.playertextView1);
		statusTextPlayer.setText("Movie or Project Name");
		//Get Dialogue Reader for help file
		showHelpFileDialog();
		/// Video Name Title
		projectName=(EditText)findViewById(R.id.editText1);
		projectName.setVisibility(View.GONE);
		projectName.setSelectAllOnFocus(true); // Click to select all text
		//Project Name entry control

		projectName.setOnKeyListener(new OnKeyListener() {
			// Consuming Enter stops the field from receiving it, so no newline is inserted.
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				switch(keyCode){
				case KeyEvent.KEYCODE_ENTER:
					handled=true;
					break;
				}
				return handled;
			}
		});


		// Returning true for Done skips TextView's default Done handling. Other actions fall
		// through to it.
		projectName.setOnEditorActionListener(new TextView.OnEditorActionListener () {
			public boolean onEditorAction( TextView v, int actionId, KeyEvent event) {
				boolean handled = false;

				switch(actionId ){
				case EditorInfo.IME_ACTION_DONE:
					handled=true;
					break;
				}

				return handled;
			}
		});

		//////////////////////////////////////////////////
		////// BEGIN CAMERA OVERLAY VIEW OVERRIDES
		/////////////////////////////////////////////////
		// Setup On Click listener
		takepicture.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {							
				if (qa != null){
					qa.close();
				}
				// The anchor is looked up by id so the popup points at the tapped control. Any
				// previous popup is closed first so only one is ever shown.
				qa =new HelpAction(getWindow().findViewById(R.id.camera_shutter_button));
				qa.addActionItem(second);					
				qa.show();				
			}
		});

		// Setup On Click listener

		timeKeeper.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {			
				// This button hides itself while setupOn is true. Only okayButton or a surface
				// touch brings it back, so a tap here always turns setup on.
				setupOn=!setupOn;
				if (setupOn){
					okayButton.setVisibility(View.VISIBLE);
					timeKeeper.setVisibility(View.GONE);
					timeSet.setVisibility(View.GONE);
					decrementTime.setVisibility(View.VISIBLE);
					NumHolder.setVisibility(View.VISIBLE);
					// The number widget always opens showing "5", whatever timeSet shows.
					NumHolder.setText("5");
					incrementTime.setVisibility(View.VISIBLE);
					// Shutter and start/stop are disabled while the number widget is open. The OK
					// button and onTouch are the two places that re-enable them.
					takepicture.setEnabled(false);
					startstopTimer.setEnabled(false);
					if (qa != null){
						qa.close();
					}
					qa =new HelpAction(getWindow().findViewById(R.id.settimebutton));
					qa.addActionItem(third);					
					qa.show();
				}
			}
		});

		///////////////////////////////
		///// Ok Button Accepts Changes and closes Time Change Menu
		///////////////////////////////
		okayButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {				
				// okayButton is visible only while setupOn is true, so this toggle always returns
				// it to false.
				setupOn=!setupOn;		
				okayButton.setVisibility(View.GONE);
				timeKeeper.setVisibility(View.VISIBLE);
				timeSet.setVisibility(View.VISIBLE);

				if (qa != null){
					qa.close();
				}
				timeSet.setText(toParse);
				decrementTime.setVisibility(View.GONE);
				NumHolder.setVisibility(View.GONE);
				incrementTime.setVisibility(View.GONE);
				takepicture.setEnabled(true);
				startstopTimer.setEnabled(true);
			}
		});

		//Project Name or Video Name
		statusText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {			
				
				if (qa != null){
					qa.close();
				}
				qa =new HelpAction(getWindow().findViewById(R.id.textView1));
				qa.addActionItem(fourth);					
				qa.show();
								
			}
		});
		statusTextPlayer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {			
				if (qa != null){
					qa.close();
				}
				qa =new HelpAction(getWindow().findViewById(R.id.playertextView1));
				qa.addActionItem(fourth);					
				qa.show();
			}
		});
		// Setup On Click listener
		startstopTimer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if (qa != null){
					qa.close();
				}
				qa =new HelpAction(getWindow().findViewById(R.id.startstopbutton));
				qa.addActionItem(fifth);					
				qa.show();
			}
		});

		//Initialize Action Items for Quick Action Popup
		//Camera Switch
		first = new ActionItem();
		first.setTitle("Use this control to switch between\n" +
				"Image Capture Mode and Video\n" +
				"Capture Mode");
		
		//Take Picture Button
		second = new ActionItem();		
		second.setTitle("Use this button to take Single Snapshot\n" +
				"images, or in Video mode record a movie");
		
		//Timer Set
		third = new ActionItem();		
		third.setTitle("This button opens a Number Entry Widget,\n" +
				"to allow you to change the time between\n" +
				"images, or the length of a Slo-Mo video");
		
		//ProjectName or Video Name
		fourth = new ActionItem();
		fourth.setTitle("This area shows your the currently open project \n" +
				"name or in Video Mode, the currently playing \n" +
				"Video File Name");
		
		//Start Stop Timer Button
		fifth = new ActionItem();
		fifth.setTitle("This button starts or stops the timer to\n" +
				"acquire time-lapse imagery, or in Video\n" +
				"Mode to record a Slo-Mo video movie");
		//Player Area	
		//Play Pause
		eleventh = new ActionItem();
		eleventh.setTitle("This button Starts (>) or Pauses (||)\n" +
				"an Image Movie or Video Movie");

		//Back One Frame
		twelveth = new ActionItem();
		twelveth.setTitle("When the player is in Pause, this \n" +
				"button steps the Image Movie \n" +
				"back one frame per press");
		
		//Forward One Frame
		thirteenth = new ActionItem();
		thirteenth.setTitle("When the player is in Pause, this \n" +
				"button steps the Image Movie \n" +
				"forward one frame per press");
		
		//SpeedControl
		fourteenth = new ActionItem();
		fourteenth.setTitle("This slider controls the time interval between frames being played. Sliding\n" +
				"the thumb control up increases the timing and slows the movie. Sliding\n" +
				"the thumb control down decreases the timing and speeds up the movie");
		
		//Conv2Movie
		nineteenth = new ActionItem();
		nineteenth.setTitle("This button opens the Image to Movie Conversion Program to convert a time-lapse Project into an Android movie.");


		playButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (qa != null){
					qa.close();
				}
				qa =new HelpAction(getWindow().findViewById(R.id.playerbutton02));
				qa.addActionItem(eleventh);					
				qa.show();
			}
		});

		reverse.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (qa != null){
					qa.close();
				}
				qa =new HelpAction(getWindow().findViewById(R.id.playerbutton01));
				qa.addActionItem(twelveth);					
				qa.show();
			}
		});

		forward.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (qa != null){
					qa.close();
				}
				qa =new HelpAction(getWindow().findViewById(R.id.playerbutton04));
				qa.addActionItem(thirteenth);					
				qa.show();
			}
		});

	}
	//DialogFragments

	//Display help file
	public void showHelpFileDialog() {

		//Build String from text file of Help Notes
		String tempHelp = readHelp().toString();

		// Create and show the dialog.
		DialogFragment newFragment = HelpReadMeFileDialog.newInstance(tempHelp);
		// Every dialog uses the tag "dialog". Showing one does not dismiss another already open.
		newFragment.show(getSupportFragmentManager(), "dialog");
	}

	//Display player options
	public void showHelpPlayerDialog() {
		// Create and show the dialog.
		DialogFragment newFragment = HelpPlayerDialog.newInstance();
		newFragment.show(getSupportFragmentManager(), "dialog");
	}
	//New Project
	public void showHelpNewProjectDialog() {
		// Create and show the dialog.
		DialogFragment newFragment = HelpNewProjectDialog.newInstance();
		newFragment.show(getSupportFragmentManager(), "dialog");
	}
	//MyProjects
	public void showHelpMyProjectsDialog() {
		// Create and show the dialog.
		DialogFragment newFragment = HelpMyProjectsDialog.newInstance();
		newFragment.show(getSupportFragmentManager(), "dialog");
	}
	//Play Project
	public void showHelpPlayProjectDialog() {
		// Create and show the dialog.
		DialogFragment newFragment = HelpPlayProjectDialog.newInstance();
		newFragment.show(getSupportFragmentManager(), "dialog");
	}
	//Cam Settings
	public void showHelpCameraSettingsDialog() {
		// Create and show the dialog.
		DialogFragment newFragment = HelpCamSettingsDialog.newInstance();
		newFragment.show(getSupportFragmentManager(), "dialog");
	}
	//My Settings
	public void showHelpMySettingsDialog() {
		// Create and show the dialog.
		DialogFragment newFragment = HelpMySettingsDialog.newInstance();
		newFragment.show(getSupportFragmentManager(), "dialog");
	}
	//New Movie
	public void showHelpNewMovieDialog() {
		// Create and show the dialog.
		DialogFragment newFragment = HelpNewMovieDialog.newInstance();
		newFragment.show(getSupportFragmentManager(), "dialog");
	}
	//My Movies
	public void showHelpMyMoviesDialog() {
		// Create and show the dialog.
		DialogFragment newFragment = HelpMyMoviesDialog.newInstance();
		newFragment.show(getSupportFragmentManager(), "dialog");
	}
	//Play Movie
	public void showHelpPlayMovieDialog() {
		// Create and show the dialog.
		DialogFragment newFragment = HelpPlayMovieDialog.newInstance();
		newFragment.show(getSupportFragmentManager(), "dialog");
	}

	//Help Options
	//Project List Options
	public void showHelpProjectListDialog() {
		// Create and show the dialog.
		DialogFragment newFragment = HelpProjectListDialog.newInstance();
		newFragment.show(getSupportFragmentManager(), "dialog");
	}
	//Open Image
	public void showHelpOpenImageDialog() {
		// Create and show the dialog.
		DialogFragment newFragment = HelpOpenImageDialog.newInstance();
		newFragment.show(getSupportFragmentManager(), "dialog");
	}
	//Delete Image
	public void showHelpDeleteImageDialog() {
		// Create and show the dialog.
		DialogFragment newFragment = HelpDeleteImageDialog.newInstance();
		newFragment.show(getSupportFragmentManager(), "dialog");
	}
	//Conv2Movie
	public void showHelpConv2MovieDialog() {
		// Create and show the dialog.
		DialogFragment newFragment = HelpConv2MovieDialog.newInstance();
		newFragment.show(getSupportFragmentManager(), "dialog");
	}

	/**
	 * Reads the "Help" asset line by line and ends every line with '\n', including the last. For
	 * example "a\r\nb" becomes "a\nb\n", because readLine strips either line ending.
	 */
	private CharSequence readHelp() {
		// Build the help text from an asset text file.
		Context ctx = getApplicationContext();
		BufferedReader in = null;
		CharSequence journals;

		// Any IOException, even one mid-file, discards what was read so far and returns "".
		try {

			in = new BufferedReader(new InputStreamReader(
					ctx.getAssets().open(ASSET_HELP)));

			String line;
			StringBuilder build = new StringBuilder();
			while( (line = in.readLine()) != null ){
				build.append( line ).append('\n');
			}

			journals = build;

		} catch (IOException exc) {
			// Special Case.
			journals = "";
		}
		finally{
			// Don't need you anymore.
			closeStream(in);
		}
		return journals;
	}

	/**
	 * Common method for closing a stream.
	 */
	private static void closeStream(Closeable stream) {
		// Errors while closing are swallowed, so closing never masks the result already built.
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// Do nothing.
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_MASK strips the pointer index bits. Only the first finger going down is handled.
		switch( event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (qa != null){
				qa.close();
			}
			// Hide Project Name
			projectName.setVisibility(View.INVISIBLE);
			//Set Timer InActive
			if (setupOn){
				setupOn=false;
				okayButton.setVisibility(View.GONE);
				timeKeeper.setVisibility(View.VISIBLE);
				timeSet.setVisibility(View.VISIBLE);
				timeSet.setText(toParse);
				decrementTime.setVisibility(View.GONE);
				NumHolder.setVisibility(View.GONE);
				incrementTime.setVisibility(View.GONE);
				takepicture.setEnabled(true);
				startstopTimer.setEnabled(true);
			}
			break;
		}
		// Returning true for every action consumes the whole gesture, so the surface keeps
		// receiving its later events.
		return true;
	}
	/////////////////////////////
	/// Add Options Menu Items from XML Resource
	/////////////////////////
	@Override
	public boolean onCreateOptionsMenu( Menu menu ){
		//Create the menu items from a resourse inflater
		getMenuInflater().inflate(R.menu.menu_context,menu);
		return true;
	}	
	//////////////////////////
	// Handle Options Menu selections
	@Override
	public boolean onOptionsItemSelected( MenuItem item ){
		// Menu items are routed on playerMode first, then videoEnabled. In player mode the same
		// ids stand for the retitled image actions set in onPrepareOptionsMenu.
		if (item.getItemId() == (R.id.new_project) ) {
			if (!playerMode){
				
				if(!videoEnabled){ //If Video is not Selected
					showHelpNewProjectDialog();
				} else {
					showHelpNewMovieDialog();  // Else start new movie
				}
			} else {
				//If adding screen open go to image choice
				showHelpProjectListDialog();
			}			
		}else if (item.getItemId() == (R.id.my_projects) ) {
			if (!playerMode){

				if(!videoEnabled){
					showHelpMyProjectsDialog();							
				} else {
					//if video id selected
					showHelpMyMoviesDialog();

				}

			} else {//if Player Selected
				//Open image from project folder

				showHelpOpenImageDialog();

			}
		}else if (item.getItemId() ==(R.id.play_project)) {
			if (!playerMode){ //If not player screen
				if (!videoEnabled){

					showHelpPlayProjectDialog();

				} else {
					showHelpPlayMovieDialog();
				}
			} else {
				//Delete Selected Image
				showHelpDeleteImageDialog();
			}


		}else if (item.getItemId() ==(R.id.cam_settings)) {
			//go to camera settings dialog
			if (!playerMode){
				if (!videoEnabled){

					showHelpCameraSettingsDialog();

				} else {
					showHelpConv2MovieDialog();
				}
			}
			else{
				// In player mode this item is retitled as movie conversion, so it opens that help
				// regardless of videoEnabled.
				showHelpConv2MovieDialog();
			}

		}else if (item.getItemId() ==(R.id.my_settings)) {

			showHelpMySettingsDialog();


		}else if (item.getItemId() ==(R.id.help)) {
			
			
			
			// Switches to the player overlay. playerMode stays true until onBackPressed resets it,
			// and that happens only when menuOpen is set.
			if (qa != null){
				qa.close();
			}		
			//Switch to Player Mode
			overView.setVisibility(View.INVISIBLE);
			overPlayer.setVisibility(View.VISIBLE);
			//Set player mode for options menu controller; Back returns to the camera
			playerMode=true;
			menuOpen=true;
			//Open Player Options Dialog Fragment
			
			showHelpPlayerDialog();
		}		
		return true;
	}
	//////////////////////////
	// Handle Customization of Menu for FragmentActivity
	// OnPrepare called each time menu requested by user
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){

		// Runs the superclass preparation before this method retitles and hides items.
		super.onPrepareOptionsMenu(menu);  //Run previous code

		MenuItem np = menu.findItem(R.id.new_project);       //New project menu item
		MenuItem mp = menu.findItem(R.id.my_projects);       //My projects menu item
		MenuItem pp = menu.findItem(R.id.play_project);      //Play project menu item
		MenuItem cs = menu.findItem(R.id.cam_settings);		//Camera settings menu item
		MenuItem ts = menu.findItem(R.id.my_settings);
		MenuItem help = menu.findItem(R.id.help);
		MenuItem abt = menu.findItem(R.id.about);
		// Set Caption and Image
		help.setTitle(R.string.my_more);
		help.setIcon(android.R.drawable.ic_menu_more);		

		if (videoEnabled){
			//Title as Movies
			np.setTitle(R.string.new_movie);
			mp.setTitle(R.string.movie_list);
			pp.setTitle(R.string.play_movie);
			//Remove Unused Items
			cs.setVisible(false);	
			ts.setVisible(false);	
			help.setVisible(false);
			abt.setVisible(false);    
		}else{
			//Title as Project
			np.setTitle(R.string.new_project);
			mp.setTitle(R.string.folder_list);
			pp.setTitle(R.string.play_project);
			//Insure visible on reentry
			cs.setVisible(true);	
			ts.setVisible(true);	
			help.setVisible(true);
			// About is hidden in both modes.
			abt.setVisible(false);        	
		}		


		// Close Quick Action if Open
		if (qa != null){
			qa.close();
		}
		// This block runs after the one above, so its titles and visibility win. In player mode
		// the else branch reassigns titles and icons for the image actions.
		if (!playerMode){

			if (videoEnabled){				
				cs.setVisible(false);	
				ts.setVisible(false);	
				help.setVisible(false);
				np.setTitle(R.string.new_movie);
				mp.setTitle(R.string.movie_list);
				pp.setTitle(R.string.play_movie);
			} else{
				cs.setVisible(true);	
				ts.setVisible(true);	
				help.setVisible(true);
				np.setTitle(R.string.new_project);
				mp.setTitle(R.string.folder_list);
				pp.setTitle(R.string.play_project);
			}

			// Close Quick Action if Open
			if (qa != null){
				qa.close();
			}

			// Set Timer To Default State
			setupOn=false;
			okayButton.setVisibility(View.GONE);
			timeKeeper.setVisibility(View.VISIBLE);
			timeSet.setVisibility(View.VISIBLE);
			timeSet.setText(toParse);
			decrementTime.setVisibility(View.GONE);
			NumHolder.setVisibility(View.GONE);
			incrementTime.setVisibility(View.GONE);
			takepicture.setEnabled(true);
			startstopTimer.setEnabled(true);

		} else{
			// Assign Options Menu Items
			np.setVisible(true);
			np.setTitle(R.string.project_images);
			mp.setVisible(true);
			mp.setTitle(R.string.open_image);
			mp.setIcon(R.drawable.openimage);
			pp.setVisible(true);
			pp.setTitle(R.string.delete_image);
			pp.setIcon(R.drawable.deleteimage); 
			cs.setVisible(true);
			cs.setTitle(R.string.convert2movie);
			cs.setIcon(R.drawable.jpg23gp);
			ts.setVisible(false);
			help.setVisible(false);


		}
		// Returning true lets the menu be shown.
		return true; //allow the menu to be displayed
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Defers entirely to the superclass, so Back reaches onBackPressed.
		return super.onKeyDown(keyCode, event);
	}

	// Consume trackball events
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		// Trackball events are consumed so they never move focus or trigger the controls.
		return true;
	}

	@Override
	public void onBackPressed() {
		// With menuOpen set, Back leaves player mode for the camera view and closes the popup.
		// Otherwise it closes the popup and finishes.
		if (menuOpen){
			playerMode=false;
			menuOpen=false;
			overPlayer.setVisibility(View.INVISIBLE);
			overView.setVisibility(View.VISIBLE);
			if (qa != null){
				qa.close();
			}
		} else {
			if (qa != null){
				qa.close();
			}
			finish();
		}
	}
	
	/**
	 * These views are assigned in onNewIntent and are null until it runs.
	 */
	EditText projectName;
	TextView statusText,statusTextPlayer;	

	ImageView timeKeeper,playButton,forward,reverse;
	ImageView startstopTimer,takepicture;

	Button okayButton,decrementTime,NumHolder,incrementTime;
	TextView timeSet,inc_decText;

	/**
	 * Each item holds the popup text for one control and is built in onNewIntent.
	 */
	melverix.com.ccvideo.support.ActionItem first;
	melverix.com.ccvideo.support.ActionItem second;
	melverix.com.ccvideo.support.ActionItem third;
	melverix.com.ccvideo.support.ActionItem fourth;
	melverix.com.ccvideo.support.ActionItem fifth;
	melverix.com.ccvideo.support.ActionItem sixth;
	melverix.com.ccvideo.support.ActionItem seventh;
	melverix.com.ccvideo.support.ActionItem eighth;
	melverix.com.ccvideo.support.ActionItem ninth;
	melverix.com.ccvideo.support.ActionItem tenth;
	melverix.com.ccvideo.support.ActionItem eleventh;
	melverix.com.ccvideo.support.ActionItem twelveth;
	melverix.com.ccvideo.support.ActionItem thirteenth;
	melverix.com.ccvideo.support.ActionItem fourteenth;
	melverix.com.ccvideo.support.ActionItem fifteenth;
	melverix.com.ccvideo.support.ActionItem sixteenth;
	melverix.com.ccvideo.support.ActionItem seventeenth;
	melverix.com.ccvideo.support.ActionItem eighteenth;
	melverix.com.ccvideo.support.ActionItem nineteenth;

	//header Menu and Options Menu singleton QuickAction Popup
	HelpAction qa;	
}
