/*
 * Lists the media files of one project folder as a grid of thumbnails that can be selected, then
 * shared, copied, deleted, played, imported or recorded. The folder is filePath with project
 * appended; project comes from the starting intent and, unless a new video was just made, from
 * default shared preferences in onResume. LoadGalleryImages runs getGalleryFiles on a background
 * thread to fill galleryImageArray, then onPostExecute binds a fresh ImageAdapter and rebuilds the
 * drawer. Three pieces of selection state are updated together by every click handler: the
 * GalleryImage flag, the videosSelected paths and the idsSelected positions. Whether filePath
 * contains CCVideos or CCFiles picks the icons, the loading message and the activities that play
 * and record start.
 */
package melverix.com.ccvideo;

import android.Manifest;
import android.app.ActionBar;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.EnvironmentCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.MelveRix.R;

import melverix.com.ccvideo.dialogs.DeleteProjectDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Also receives date picker results, which onDateSet ignores. Almost all views are looked up in
 * onNewIntent, and most handlers assume it has run and that filePath is non-null.
 */
public class GalleryGridView extends FragmentActivity implements DatePickerDialog.OnDateSetListener  {

    GridView imagegrid;
    private ImageAdapter imageAdapter;
    /**
     * Has one slot per entry of the listed folder, in listing order, so a slot's index is also its
     * grid position. Entries that are not media stay null, and every reader checks for null.
     * Setting the field to null tells onResume to reload.
     */
    private GalleryImage[] galleryImageArray;
    private ProgressDialog dialog;
    /**
     * getGalleryFiles sizes this to the folder's entry count, and addDrawerItems passes it to
     * removeDuplicates to build the drawer labels.
     */
    private String[] datesArray;
    String[] filteredDates;
    private ArrayAdapter<String> mAdapter;
    private ListView mDrawerList;
    private DrawerLayout mDrawerLayout;
    /**
     * True while the select-all icon shows deselect all. The select-all button flips it, and
     * setSelectAll recomputes it after each single toggle.
     */
    boolean checked = false;
    ImageView selectall;
    Bitmap rawThumbNail;
    ImageView recorder;
    ImageView playvideos;
    ImageView shareButton, trashButton, moveButton;
    /**
     * Path of the item toggled most recently. It is set back to null when the selection empties.
     */
    String selectedFile = null;
    /**
     * Paths of the selected items in the order they were picked. idsSelected holds their grid
     * positions in the same order, so a removal finds the index in videosSelected and removes that
     * index from idsSelected.
     */
    ArrayList<String> videosSelected = null;
    ArrayList<Integer> idsSelected = null;
    private ImageButton  menuButton;
    /**
     * Base folder. getGalleryFiles appends project to it with no separator, and CCFiles playback
     * passes the same joined path on.
     */
    private String filePath;
    ImageView addButton;
    /**
     * Follows the drawer only through the menu button. A drawer opened or closed by swiping leaves
     * this value out of step until the next press.
     */
    boolean drawerOpen = false;
    Context context;
    ImageView refreshgallery;
    private String project;
    /**
     * The ViewHolder of whichever row getView bound last, shared by every click handler. Other
     * rows only show their true check state after notifyDataSetChanged rebinds them from
     * galleryImageArray.
     */
    ViewHolder holder;
    boolean isFiltered = false;
    /**
     * Thumbnail cache measured in kilobytes, sized in onCreate. getBitmapFromMemCache returns null
     * for a key that is not present, as LruCache.get does.
     */
    private LruCache<String, Bitmap> mMemoryCache;
    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }
    boolean isIntro = false;
    /**
     * Written to preferences by saveMyPreferences. Every reload path in this class sets it back to
     * true.
     */
    boolean sortByDate = true;
    boolean dateViewShowing = false;
    boolean newVideo = false;
    boolean fromCapture = false;
    boolean fromMediaPlayer = false;
    boolean fromDualPlayer = false;
    boolean fromAnalyticPlayer = false;
    boolean firstRun2 = false;
    private static final String TAG = "GalleryGridView";
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set from the intent. When true, onNewIntent loads an ad into the layout's AdView. It is
     * forwarded in every intent this screen starts.
     */
    boolean isFree = false;
    boolean isPro = false;

    /**
     * Does nothing when write access is already granted. If the system says a rationale should be
     * shown (the user has refused once before), an indefinite Snackbar explains why, and its OK
     * action makes the request. Otherwise the request is made at once. The answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestStoragePermissions() {
        // Check if the storage permission has been granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not set
            Log.e(TAG, "Permission not set for storage ");
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Provide an additional rationale to the user. This would happen if the user denied the
                // request previously, but didn't check the "Don't ask again" checkbox.
                Log.e(TAG, "Displaying storage permission rationale to provide additional context.");
                Snackbar.make(findViewById(android.R.id.content), R.string.permission_storage_rationale2,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityCompat.requestPermissions(GalleryGridView.this, PERMISSIONS_STORAGE, REQUEST_STORAGE);
                            }
                        })
                        .show();
            } else {
                Log.e(TAG, "Asking for storage permission");
                // Storage permission has not been granted yet. Request it directly.
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_STORAGE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Hide the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The screen stays on and the window is black behind the grid. These window flags are set
        // before super.onCreate, ahead of any content view.
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        getWindow().getDecorView().setBackgroundColor( Color.BLACK );
        super.onCreate(savedInstanceState);

        getActionBar().setDisplayShowTitleEnabled(false);

        // Calling this here runs the restore early, before the intent extras below are read.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }

        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/4th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 4;

        // Worked example: with a 256 MB heap, maxMemory is 262144 KB and the cache gets 65536 KB.
        // A 128x128 ARGB_8888 bitmap is 65536 bytes, so sizeOf counts it as 64, and about 1024 of
        // them fit before the least recently used are evicted.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };

        // These extras are read only here. onNewIntent does not read filePath, project, isFree or
        // isPro, so a later intent keeps the values set at creation.
        Intent intent = getIntent();

        filePath = intent.getStringExtra("theFilePath");
        isIntro = intent.getBooleanExtra("isIntro", false);
        newVideo = intent.getBooleanExtra("newVideo", false);
        filePath = intent.getStringExtra("theFilePath");
        project = intent.getStringExtra("project");
        isFree = intent.getBooleanExtra("isFree", false);
        isPro = intent.getBooleanExtra("isPro", false);

        // Called directly so the first launch and any later intent run the same view setup.
        onNewIntent(intent);
    }

    @Override
    public void onNewIntent(Intent intent)
    {

        // Must be set before addVideo or deleteVideosSelected run, because both reach the content
        // resolver through this field.
        context = this;
        // setContentView replaces the whole view tree, so every lookup and listener below has to
        // be redone on each call.
        setContentView(R.layout.gallery);
        // The new grid has no adapter yet, so onResume loads the gallery again.
        galleryImageArray = null;

        // For the free edition only: Mobile Ads is initialised, the layout's AdView is made
        // visible, and then a default request is loaded into it.
        if(isFree) {
            // Instantiate an AdView view
            MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");

            AdView adView = (AdView) findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        ActionBar actionBar = getActionBar();

        // The action bar view is inflated with no parent. All toolbar buttons are looked up in it
        // rather than in the activity layout.
        View mActionBarView = getLayoutInflater().inflate(R.layout.my_action_bar, null);

        addButton = (ImageView)mActionBarView.findViewById(R.id.addfolder);
        shareButton = (ImageView)mActionBarView.findViewById(R.id.share);
        trashButton = (ImageView)mActionBarView.findViewById(R.id.trash);
        moveButton = (ImageView)mActionBarView.findViewById(R.id.move);
        selectall = (ImageView)mActionBarView.findViewById(R.id.selectall);
        playvideos = (ImageView)mActionBarView.findViewById(R.id.playvideos);
        refreshgallery = (ImageView)mActionBarView.findViewById(R.id.refreshgallery);
        recorder = (ImageView) mActionBarView.findViewById(R.id.recorder);

        // Starting state with nothing selected: only add-folder and record are visible. Select-all
        // appears once getView inflates a row, and the selection buttons appear when something is
        // picked.
        addButton.setVisibility(View.VISIBLE);
        selectall.setVisibility(View.INVISIBLE);
        shareButton.setVisibility(View.INVISIBLE);
        trashButton.setVisibility(View.INVISIBLE);
        moveButton.setVisibility(View.INVISIBLE);
        playvideos.setVisibility(View.INVISIBLE);
        recorder.setVisibility(View.VISIBLE);

        actionBar.setCustomView(mActionBarView);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Alpha 0 makes the action bar background fully transparent over the grid.
        getActionBar().setBackgroundDrawable( new ColorDrawable( Color.argb( 0, 0, 0, 0 ) ) );

        menuButton = (ImageButton) mActionBarView.findViewById(R.id.menu_button);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.playSoundEffect(SoundEffectConstants.CLICK);
                v.playSoundEffect(SoundEffectConstants.CLICK);
                if (!drawerOpen) {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                    drawerOpen = true;
                } else {

                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                    drawerOpen = false;
                }
            }
        });

        // Reloads from disk. getGalleryFiles makes new empty videosSelected and idsSelected lists,
        // so the selection is dropped, and the selection buttons are hidden to match.
        refreshgallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.playSoundEffect(SoundEffectConstants.CLICK);
                refreshgallery.setImageResource(R.drawable.depressedrefreshgallery);
                galleryImageArray = null;
                getGalleryImage();
                isFiltered = false;
                sortByDate = true;
                // Remove Trash Button
                selectall.setVisibility(View.INVISIBLE);
                shareButton.setVisibility(View.INVISIBLE);
                trashButton.setVisibility(View.INVISIBLE);
                moveButton.setVisibility(View.INVISIBLE);
                playvideos.setVisibility(View.INVISIBLE);
                selectall.setImageResource(R.drawable.selectall);

            }
        });
        // The loop leaves m_chosenDir at the last storage root that getSdCardPaths reports, and
        // the directory chooser opens there. When no roots are found, the field keeps its previous
        // value, which starts empty.
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.playSoundEffect(SoundEffectConstants.CLICK);
                addButton.setImageResource(R.drawable.depressedaddfolder);
                Log.e(TAG, "mActionBarView onClick help: "+v);
                List<String> paths = getSdCardPaths(GalleryGridView.this, true);
                if (paths != null) {
                    for(String path : paths) {
                        Log.e(TAG, "mActionBarView onClick path: "+path);
                        m_chosenDir = path;
                    }
                }

                DirectoryChooserDialog directoryChooserDialog =
                        new DirectoryChooserDialog(GalleryGridView.this,
                                new DirectoryChooserDialog.ChosenDirectoryListener() {
                                    @Override
                                    public void onChosenDir(String chosenDir) {
                                        // Each entry of the chosen folder whose path contains mp4
                                        // anywhere is registered with the media store through
                                        // addVideo, using default metadata. An unreadable folder
                                        // (listFiles returns null) adds nothing. The gallery is
                                        // reloaded afterwards either way.
                                        m_chosenDir = chosenDir;
                                        File selectedDir = new File(m_chosenDir);
                                        File[] files = selectedDir.listFiles();
                                        if(files != null) {
                                            Log.d("Files", "Size: "+ files.length);
                                            for (File theFile : files) {
                                                String strngFile = theFile.toString();
                                                Log.d("Files", "FileName:" + theFile);
                                                if (strngFile.contains("mp4")) {

                                                    // videoFile key values pair in metadata mapped below
                                                    LinkedHashMap<String, String> videoMap = new LinkedHashMap<>();
                                                    String fileName = strngFile;
                                                    Log.e(TAG, "fileName value is: " + fileName);
                                                    videoMap.put("videoFile", fileName);

                                                    // sessionTag key values pair in metadata mapped below
                                                    videoMap.put("sessionTag", "No Tag");

                                                    // clubType key values pair in metadata mapped below
                                                    videoMap.put("clubType", "No Club Data");

                                                    // long file name holds formated date value pair in metadata mapped below
                                                    try {
                                                        // The date comes from the file name. Its first eight
                                                        // characters must all be digits; they are parsed as
                                                        // yyyyMMdd and written as MMM dd yyyy. A name like
                                                        // clip_001.mp4 fails the digit test. A name shorter
                                                        // than eight characters, like a.mp4, throws
                                                        // IndexOutOfBoundsException. Both store " No date
                                                        // avail." with its leading space.
                                                        String[] arrayString = strngFile.split("/");
                                                        int arrayLength = arrayString.length;
                                                        String splitFile = arrayString[(arrayLength - 1)];
                                                        Log.e(TAG, "splitFile value is: " + splitFile);
                                                        String substr = splitFile.substring(0, 8);
                                                        if (substr.matches("[0-9]+")) {
                                                            DateFormat input = new SimpleDateFormat("yyyyMMdd", Locale.US);
                                                            try {
                                                                Date dateOfVideo = input.parse(substr);
                                                                DateFormat output = new SimpleDateFormat("MMM dd yyyy", Locale.US);
                                                                String formattedDate = output.format(dateOfVideo);
                                                                Log.e(TAG, "dateOfVideo value is: " + formattedDate);
                                                                videoMap.put("detailTimeStamp", formattedDate.toString());
                                                            } catch (ParseException e) {
                                                                videoMap.put("detailTimeStamp", " No date avail.");
                                                            }
                                                        } else {
                                                            videoMap.put("detailTimeStamp", " No date avail.");
                                                        }
                                                    } catch (final NullPointerException e) {
                                                        videoMap.put("detailTimeStamp", " No date avail.");
                                                    } catch (final IndexOutOfBoundsException e) {
                                                        videoMap.put("detailTimeStamp", " No date avail.");
                                                    }

                                                    // shotLatLng key values pair in metadata mapped below
                                                    videoMap.put("shotLatLng", "Unknown");

                                                    // rating key values pair in metadata mapped below
                                                    videoMap.put("rating", "0");

                                                    // The map's string form is what addVideo stores as
                                                    // the media store description.
                                                    String mapString = videoMap.toString();
                                                    Log.e(TAG, "getRating 1 mapString = " + mapString);
                                                    addVideo(fileName, mapString);
                                                }
                                            }
                                        }
                                        isFiltered = false;
                                        sortByDate = true;
                                        getGalleryImage();
                                    }
                                });

                // Disable the new folder button
                directoryChooserDialog.setNewFolderEnabled(false);
                // Load directory chooser dialog for initial 'm_chosenDir' directory.
                // The registered {@link ChosenDirectoryListener} will be notified after the
                // user selects a directory by pressing the 'Choose' button in the dialog.
                directoryChooserDialog.chooseDirectory(m_chosenDir);
                m_newFolderEnabled = !m_newFolderEnabled;
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.playSoundEffect(SoundEffectConstants.CLICK);
                shareButton.setImageResource(R.drawable.depressedshare_action);
                Log.e(TAG, "mActionBarView onClick conv2Movie: "+v);
                Log.e(TAG, "conv2Movie videosSelected.size() onClick: "+videosSelected.size());
                // selectedFile is null exactly when nothing is selected. Shares send what
                // videosSelected holds, one video or several.
                if(selectedFile != null) {
                    if (videosSelected.size() == 1){
                        String uriFileName = "file://"+videosSelected.get(0);
                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("video/*");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uriFileName));
                        startActivity(Intent.createChooser(intent, "Send using.."));

                    }else{
                        // More than one video selected
                        ArrayList<Uri> videoUris = new ArrayList<>();

                        for (String videoFile : videosSelected) {
                            String uriFileName = "file://"+videoFile;
                            Uri theURI = Uri.parse(uriFileName);
                            videoUris.add(theURI);
                        }

                        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        intent.setType("video/*");
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, videoUris);
                        startActivity(Intent.createChooser(intent, "Send using.."));
                    }
                }
            }
        });
        // The selected paths go to a confirmation dialog; this handler removes nothing itself.
        trashButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.playSoundEffect(SoundEffectConstants.CLICK);
                trashButton.setImageResource(R.drawable.depressedtrash);
                Log.e(TAG, "mActionBarView onClick deleteImage: "+v);
                showDialogDeleteVideos(videosSelected);
            }
        });
        // Splits single and multiple selections the same way as share, but uses type text/plain
        // and a chooser titled Copy to.
        moveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.playSoundEffect(SoundEffectConstants.CLICK);
                moveButton.setImageResource(R.drawable.depressedmove);
                Log.e(TAG, "mActionBarView onClick openImage: "+v);
                Log.e(TAG, "openImage videosSelected.size() onClick: "+videosSelected.size());
                if(selectedFile != null) {
                    if (videosSelected.size() == 1){
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");

                        Intent chooserIntent = new Intent();
                        chooserIntent.setAction(Intent.ACTION_CHOOSER);
                        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Please select the Application to use.");
                        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);

                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+videosSelected.get(0)));
                        startActivity(Intent.createChooser(intent, "Copy to..."));
                    }else {
                        // More than one video selected
                        ArrayList<Uri> videoUris = new ArrayList<>();

                        for (String videoFile : videosSelected) {
                            String uriFileName = "file://" + videoFile;
                            Uri theURI = Uri.parse(uriFileName);
                            videoUris.add(theURI);
                        }

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.setType("text/plain");

                        Intent chooserIntent = new Intent();
                        chooserIntent.setAction(Intent.ACTION_CHOOSER);
                        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Please select the Application to use.");
                        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);

                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, videoUris);
                        startActivity(Intent.createChooser(intent, "Copy to..."));
                    }
                }
            }
        });

        // Play videoFile List
        playvideos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                v.playSoundEffect(SoundEffectConstants.CLICK);
                playvideos.setImageResource(R.drawable.depressedplayvideos);
                // Reads the array length before checking the selection, so galleryImageArray must
                // already be loaded.
                int len = galleryImageArray.length;

                Log.e(TAG, "selectBtn onClick videosSelected List is: "+videosSelected.toString());
                if (videosSelected.size() != 0) {
                    // selectedList collects flagged paths in grid order and is used only for its
                    // size and for membership. Example: with a and b selected and videosSelected
                    // [b, a], the loop builds "b|a|" with a trailing bar. With only a selected,
                    // the else branch makes selectedVideos just "a".
                    ArrayList<String> selectedList = new ArrayList<>();
                    String selectedVideos = "";
                    for (int i=0; i < len; i++) {
                        if((galleryImageArray[i] != null) && (galleryImageArray[i].getThumbNailSelection())) {
                            selectedList.add(galleryImageArray[i].getPath());

                        }
                    }
                    for (String video : videosSelected) {
                        if (selectedList.contains(video) && selectedList.size() > 1) {
                            selectedVideos += video + '|';
                        } else {
                            selectedVideos = video;
                        }
                    }

                    Log.e(TAG, "selectedVideos2 value is: " + selectedVideos);
                    // CCVideos folders open MediaPlayer with filePath for one or more files.
                    // CCFiles folders open FilePlayer with filePath plus project, and only for two
                    // or more files. A single CCFiles selection starts nothing, which matches the
                    // play button staying hidden in that case.
                    if ((selectedList.size() > 1) && filePath.contains("CCVideos")) {
                        Intent intent = new Intent(GalleryGridView.this, MediaPlayer.class);
                        intent.putExtra("playFiles", selectedVideos);
                        intent.putExtra("theFilePath", filePath);
                        intent.putExtra("newVideo", newVideo);
                        intent.putExtra("fromCapture", fromCapture);
                        intent.putExtra("firstRun2", firstRun2);
                        intent.putExtra("fromGallery", true);
                        intent.putExtra("isFree", isFree);
                        intent.putExtra("isPro", isPro);
                        startActivity(intent);
                    } else if ((selectedList.size() == 1) && filePath.contains("CCVideos")) {
                        Intent intent = new Intent(GalleryGridView.this, MediaPlayer.class);
                        intent.putExtra("playFiles", selectedVideos);
                        intent.putExtra("theFilePath", filePath);
                        intent.putExtra("newVideo", newVideo);
                        intent.putExtra("fromCapture", fromCapture);
                        intent.putExtra("firstRun2", firstRun2);
                        intent.putExtra("fromGallery", true);
                        intent.putExtra("isFree", isFree);
                        intent.putExtra("isPro", isPro);
                        startActivity(intent);
                    } else if ((selectedList.size() > 1) && filePath.contains("CCFiles")) {
                        Intent intent = new Intent(GalleryGridView.this, FilePlayer.class);
                        intent.putExtra("playFiles", selectedVideos);
                        intent.putExtra("theFilePath", filePath+project);
                        intent.putExtra("newVideo", newVideo);
                        intent.putExtra("fromCapture", false);
                        intent.putExtra("firstRun2", firstRun2);
                        intent.putExtra("fromGallery", true);
                        intent.putExtra("isFree", isFree);
                        intent.putExtra("isPro", isPro);
                        startActivity(intent);
                    }
                }
            }
        });
        // Select all videoFile
        selectall.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                Log.e(TAG, "selectAll onClick View is: "+v);
                v.playSoundEffect(SoundEffectConstants.CLICK);
                // The adapter's count is galleryImageArray.length, so i indexes the array
                // directly.
                int count = imagegrid.getAdapter().getCount();
                Log.e(TAG, "selectAll onClick count is: "+count);
                Log.e(TAG, "selectAll onClick checked is: "+checked);
                // Select all rebuilds videosSelected from scratch, adding each non-null entry's
                // path and position. Null slots are skipped, so they are neither selected nor
                // listed.
                if (!checked) {
                    videosSelected.clear();
                    for(int i=0; i<count; i++) {
                        // holder is only the last bound row. The other rows take their checked
                        // state when notifyDataSetChanged below rebinds them from the flags.
                        holder.checkbox.setChecked(true);
                        if (galleryImageArray[i] != null) {

                            galleryImageArray[i].setThumbNailSelection(true);
                            selectedFile = galleryImageArray[i].getPath();
                            shareButton.setVisibility(View.VISIBLE);
                            trashButton.setVisibility(View.VISIBLE);
                            moveButton.setVisibility(View.VISIBLE);
                            playvideos.setVisibility(View.VISIBLE);

                            Log.e(TAG, "selectedFile is: " + selectedFile);
                            videosSelected.add(selectedFile);
                            idsSelected.add(i);
                            Log.e(TAG, "videosSelected added is: " + videosSelected + " and its ID is: " + idsSelected);
                        }
                    }
                    checked = true;
                    selectall.setImageResource(R.drawable.deselectall);
                }else{
                    // Deselect clears every flag. Because videosSelected is emptied first, the
                    // size check in the loop is true on every pass, so the buttons are hidden and
                    // selectedFile ends null whenever there is at least one row.
                    videosSelected.clear();
                    for(int i=0; i<count; i++) {
                        holder.checkbox.setChecked(false);
                        if (galleryImageArray[i] != null) {
                            galleryImageArray[i].setThumbNailSelection(false);
                            selectedFile = galleryImageArray[i].getPath();
                        }
                        try {
                            int indexSelected = videosSelected.indexOf(selectedFile);
                            videosSelected.remove(selectedFile);
                            idsSelected.remove(indexSelected);
                        }catch (Exception e){
                            Log.e(TAG, "Exception is: "+e);
                        }
                        if (videosSelected.size() == 0) {
                            selectedFile = null;
                            shareButton.setVisibility(View.INVISIBLE);
                            trashButton.setVisibility(View.INVISIBLE);
                            moveButton.setVisibility(View.INVISIBLE);
                            playvideos.setVisibility(View.INVISIBLE);
                        }
                        Log.e(TAG, "videosSelected removed is: " + videosSelected + " and its ID is: " + idsSelected);
                    }
                    checked = false;
                    selectall.setImageResource(R.drawable.selectall);
                }
                imageAdapter.notifyDataSetChanged();
            }
        } );

        // This is the Camera or Recorder method
        recorder.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                // CCVideos folders open VideoCapture2 with the pressed recorder icon. Any other
                // folder opens the camera activity with the pressed camera icon. Both receive the
                // same path and mode extras.
                if(filePath.contains("CCVideos")) {
                    view.playSoundEffect(SoundEffectConstants.CLICK);
                    recorder.setImageResource(R.drawable.depressed_recorder_grid);
                    Intent intent = new Intent(GalleryGridView.this, VideoCapture2.class);
                    intent.putExtra("theFilePath", filePath);
                    intent.putExtra("newVideo", newVideo);
                    intent.putExtra("fromCapture", fromCapture);
                    intent.putExtra("fromGallery", true);
                    intent.putExtra("firstRun2", firstRun2);
                    intent.putExtra("isFree", isFree);
                    intent.putExtra("isPro", isPro);
                    Log.e(TAG, "recorder onClick newVideo is:  " + newVideo);
                    startActivity(intent);
                }else{
                    view.playSoundEffect(SoundEffectConstants.CLICK);
                    recorder.setImageResource(R.drawable.depressed_grid_camera);
                    Intent intent = new Intent(GalleryGridView.this, MelveRix.class);
                    intent.putExtra("theFilePath", filePath);
                    intent.putExtra("newVideo", newVideo);
                    intent.putExtra("fromCapture", fromCapture);
                    intent.putExtra("fromGallery", true);
                    intent.putExtra("firstRun2", firstRun2);
                    intent.putExtra("isFree", isFree);
                    intent.putExtra("isPro", isPro);
                    Log.e(TAG, "recorder onClick newVideo is:  " + newVideo);
                    startActivity(intent);
                }
            }
        });
        // Home and up are disabled and the icon is made transparent, so only the custom view shows
        // in the bar.
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setHomeButtonEnabled(false);
        getActionBar().setIcon( new ColorDrawable( getResources().getColor( android.R.color.transparent ) ) );

        // Asked for last because the Snackbar rationale attaches to the content view, which
        // setContentView has just created.
        requestStoragePermissions();
    }


    private  boolean m_newFolderEnabled = true;
    private String m_chosenDir = "";

    /**
     * Registers one file in the MediaStore video table. The metadata string goes in DESCRIPTION, a
     * fixed title and the video/mp4 MIME type are set, and DATA holds the path. If insert returns
     * null, the existing row whose DATA equals the path is updated with the same values. A
     * constraint failure is logged and dropped.
     */
    public void addVideo(String videoFile, String metadata) {
        Log.e(TAG, "addVideo videoFile is: " + videoFile);
        Log.e(TAG, "addVideo metadata is: " + metadata);
        File videoPath = new File(videoFile);
        String title = "GolfCamHD";

        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DESCRIPTION, metadata);
        values.put(MediaStore.Video.Media.TITLE, title);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, videoPath.toString());

        Log.e(TAG, "addVideo videoFile is: " + videoFile + ", Metadata is: " + metadata);

        try {

            Uri newUri = context.getContentResolver().insert(uri, values);
            Log.e(TAG, "getContentResolver().insert(uri, values); is: " + videoFile + " , " + newUri);
            if (newUri == null) {
                int intUri = context.getContentResolver().update(uri, values, MediaStore.Video.Media.DATA + "=?", new String[]{videoFile});
                Log.e(TAG, " getContentResolver().update(uri, values, MediaStore.Video.Media.DATA , null); is: " + videoFile + " , " + intUri);
            }
        } catch (SQLiteConstraintException e) {
            Log.e(TAG, "addVideoSQLiteConstraintException : " + e);
        }

    }

    /**
     * Returns all available external SD-Card roots in the system.
     *
     * @param includePrimaryExternalStorage set to true if you wish to also include the path of the primary external storage
     * @return paths to all available external SD-Card roots in the system.
     */
    public static List<String> getSdCardPaths(final Context context, final boolean includePrimaryExternalStorage) {
        // Each entry is this app's cache folder on one storage volume, with the primary volume
        // first. An entry can be null when its volume is unavailable.
        final File[] externalCacheDirs = ContextCompat.getExternalCacheDirs(context);
        Log.e(TAG, "getSdCardPaths externalCacheDirs : "+externalCacheDirs);
        if (externalCacheDirs == null || externalCacheDirs.length == 0) {
            return null;
        }

        // With a single volume, null is returned when that volume is missing, not mounted, or
        // emulated and the primary volume was not asked for.
        if (externalCacheDirs.length == 1) {
            if (externalCacheDirs[0] == null) {
                return null;
            }
            final String storageState = EnvironmentCompat.getStorageState(externalCacheDirs[0]);
            if (!Environment.MEDIA_MOUNTED.equals(storageState)) {
                return null;
            }
            if (!includePrimaryExternalStorage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Environment.isExternalStorageEmulated()) {
                return null;
            }
        }

        final List<String> result = new ArrayList<>();
        // The primary root is added when asked for or when it is the only volume. Later volumes
        // are added only when mounted. An empty result comes back as null, never as an empty list.
        if (includePrimaryExternalStorage || (externalCacheDirs.length == 1)) {
            result.add(getRootOfInnerSdCardFolder(externalCacheDirs[0]));
        }
        for (int i = 1; i < externalCacheDirs.length; ++i) {
            final File file = externalCacheDirs[i];
            if (file == null) {
                continue;
            }
            final String storageState = EnvironmentCompat.getStorageState(file);
            if (Environment.MEDIA_MOUNTED.equals(storageState)) {
                result.add(getRootOfInnerSdCardFolder(externalCacheDirs[i]));
            }
        }
        if (result.isEmpty()) {
            return null;
        }
        return result;
    }

    /**
     * Given any file/folder inside an sd card, this will return the path of the sd card
     */
    private static String getRootOfInnerSdCardFolder(File file) {
        // Climbs from the file while each parent reports the same total space as the file. The
        // result is the highest folder that still looks like the same volume; the climb stops at
        // the filesystem root, where getParentFile returns null. On a removable card, the card's
        // mount folder is returned, because its parent has a different total space.
        if (file == null) {
            return null;
        }
        final long totalSpace = file.getTotalSpace();
        while (true) {
            final File parentFile = file.getParentFile();
            if (parentFile == null || parentFile.getTotalSpace() != totalSpace) {
                return file.getAbsolutePath();
            }
            file = parentFile;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the record icon for the folder kind, then starts an asynchronous reload. The grid
     * changes only in onPostExecute.
     */
    private void getGalleryImage() {

        if(filePath.contains("CCVideos")) {
            recorder.setImageResource(R.drawable.recorder_grid);
        }
        if(filePath.contains("CCFiles")) {
            recorder.setImageResource(R.drawable.grid_camera);
        }

        new LoadGalleryImages().execute();

    }

    /**
     * Runs on the background thread of LoadGalleryImages and uses the dialog that its onPreExecute
     * created. Making new selection lists here drops any selection, including one restored from
     * preferences.
     */
    private void getGalleryFiles(){
        Log.e(TAG, "getGalleryFiles.filePath and project is: " + filePath+project);

        videosSelected = new ArrayList<>();
        idsSelected = new ArrayList<>();

        File imagePath = new File(filePath+project);
        // A project folder that is not there shows an empty gallery, as an empty folder does.
        galleryImageArray = new GalleryImage[0];

        // Only a directory is listed. A missing path keeps the empty array set just above.
        if ( imagePath.isDirectory())
        {

            File [] files = imagePath.listFiles();
            // A folder that cannot be listed shows an empty gallery too.
            if (files == null)
                files = new File[0];
            int numOfFiles = files.length;
            dialog.setProgress(0);
            dialog.setMax(numOfFiles);
            Log.e(TAG, "getGalleryFiles.numOfFiles is: " + numOfFiles);
            // Slots match folder entries one to one, so indx is both the listing position and the
            // grid position of each file.
            galleryImageArray = new GalleryImage[numOfFiles];
            datesArray = new String[numOfFiles];
            for (int indx = 0; indx < numOfFiles; indx++) {
                dialog.setProgress(indx);
                String theFile = files[indx].toString();
                Log.e(TAG, "getGalleryFiles.theFile is: " + theFile);
                // These are substring tests on the whole path. Any path containing .jpg is treated
                // as an image, and otherwise any containing .mp4 as a video, unless .thumbnails
                // appears in it. Anything else leaves its slot null.
                if(!theFile.contains(".thumbnails") && theFile.contains(".jpg")) {
                    Log.e(TAG, "getGalleryFiles is jpg ");
                    galleryImageArray[indx] = new GalleryImage();
                    galleryImageArray[indx].setPath(theFile);
                    // loadBitmap reads the path back from galleryImageArray[indx], so setPath has
                    // to come before it.
                    rawThumbNail = loadBitmap(indx);
                    if(rawThumbNail != null) {
                        rawThumbNail.setDensity(Bitmap.DENSITY_NONE);
                        // Scaling to the bitmap's own width and height gives a filtered copy at
                        // the same size, after its density was cleared.
                        galleryImageArray[indx].setthumbNail(Bitmap
                                .createScaledBitmap(rawThumbNail,
                                        rawThumbNail.getWidth(), rawThumbNail
                                        .getHeight(), true));
                    }
                }else {
                    if(!theFile.contains(".thumbnails") && theFile.contains(".mp4")) {
                        Log.e(TAG, "getGalleryFiles is mp4 ");
                        galleryImageArray[indx] = new GalleryImage();
                        galleryImageArray[indx].setPath(theFile);
                        try{
                            // If no frame can be read, the Throwable is printed and the entry
                            // stays in the grid without a thumbnail.
                            rawThumbNail = retriveVideoFrameFromVideo(theFile);
                            if (rawThumbNail != null) {
                                rawThumbNail.setDensity(Bitmap.DENSITY_NONE);
                                galleryImageArray[indx].setthumbNail(Bitmap
                                        .createScaledBitmap(rawThumbNail,
                                                rawThumbNail.getWidth(), rawThumbNail
                                                .getHeight(), true));
                            }
                        } catch(Throwable e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * resId is an index into galleryImageArray, not a resource id. The image is decoded at full
     * size and then scaled to 128x128 without keeping its aspect ratio. A file that does not
     * decode gets the placeholder drawable.
     */
    public Bitmap loadBitmap(int resId) {
        String theVideoFile = galleryImageArray[resId].getPath();
        Log.e(TAG, "loadBitmap from theVideoFile is: " + theVideoFile);

        Bitmap imageBitmap = BitmapFactory.decodeFile(theVideoFile);
        if(imageBitmap != null) {
            rawThumbNail = Bitmap.createScaledBitmap(imageBitmap, 128, 128, false);
        } else {
            rawThumbNail = BitmapFactory.decodeResource(getResources(),
                    R.drawable.thumbnail_holder);
        }

        return rawThumbNail;
    }

    /**
     * Returns the frame that getFrameAtTime picks when no time is given, or null if the retriever
     * returns none. Any exception is rethrown as a plain Throwable with the original message
     * appended. The finally block releases the retriever on both the normal and the failing path.
     */
    public static Bitmap retriveVideoFrameFromVideo(String p_videoPath) throws Throwable {
        MediaMetadataRetriever m_mediaMetadataRetriever = null;
        Bitmap m_bitmap = null;
        try {
            try {
                m_mediaMetadataRetriever = new MediaMetadataRetriever();
                m_mediaMetadataRetriever.setDataSource(p_videoPath);
                m_bitmap = m_mediaMetadataRetriever.getFrameAtTime();
            } catch (Exception m_e) {
                throw new Throwable("Exception in retriveVideoFrameFromVideo(String p_videoPath)" + m_e.getMessage());
            }
        } finally {
            if (m_mediaMetadataRetriever != null) {
                m_mediaMetadataRetriever.release();
            }
        }
        return m_bitmap;
    }

    /**
     * Maps each date label to its count. It is shared statically between removeDuplicates and
     * addDrawerItems and must be assigned before removeDuplicates runs, or the put there throws
     * NullPointerException.
     */
    static Map<String,Integer> populationMap = null;
    /**
     * Returns the distinct trimmed non-null strings in natural order and records how often each
     * trimmed value occurs. The count is stored under the element as given, before trimming.
     * Example: {"b", "a ", "b", null} returns {"a", "b"}, puts 1 under "a " and 2 under "b", and
     * skips the null.
     */
    public static String[] removeDuplicates(String[] messyArray){
        int end = messyArray.length;
        SortedSet<String> sortedSet = new TreeSet<>();
        List<String> everyElementList = new ArrayList<>();
        for (String element : messyArray) {
            if(!(element == null))
            {    everyElementList.add(element.trim());
            }
        }

        for(int i = 0; i < end; i++){
            if(!(messyArray[i] == null))
            {sortedSet.add(messyArray[i].trim());
                int freq = Collections.frequency(everyElementList, messyArray[i].trim());
                populationMap.put(messyArray[i], freq);
            }
        }
        String[] whitelist = sortedSet.toArray(new String[sortedSet.size()]);
        return whitelist;
    }

    /**
     * Parses each string as MMM dd yyyy, drops any that fail, sorts newest first, and writes each
     * as MMM yyyy. Two dates in the same month stay as repeated entries. The result can be shorter
     * than the input.
     */
    public String[] monthYearSort(String[] unsortedDates){
        ArrayList<Date> dates = new ArrayList<>();
        ArrayList<String> sortedDates = new ArrayList<>();
        DateFormat filter = new SimpleDateFormat("MMM dd yyyy", Locale.US);
        DateFormat monthYearFormat = new SimpleDateFormat("MMM yyyy", Locale.US);
        for(String date : unsortedDates){
            try {
                Date dateOfVideo = filter.parse(date);
                dates.add(dateOfVideo);
            } catch (ParseException e) {
                Log.e(TAG, "ParseException is: "+e);
            }
        }
        Collections.sort(dates, Collections.reverseOrder());
        String [] sortedArray = new String[dates.size()];
        int index = 0;
        for(Date theDate : dates){
            String strgDate = null;
            strgDate = monthYearFormat.format(theDate);
            sortedArray[index] = strgDate;

            index++;
        }
        return sortedArray;
    }

    /**
     * Uses the same parsing and newest-first order as monthYearSort, but writes dates back as MMM
     * dd yyyy. Unparseable strings are dropped. Locale.US is used in both directions, so month
     * names are English.
     */
    public String[] sortDates(String[] unsortedDates){
        ArrayList<Date> dates = new ArrayList<>();
        DateFormat filter = new SimpleDateFormat("MMM dd yyyy", Locale.US);
        for(String date : unsortedDates){
            try {
                Date dateOfVideo = filter.parse(date);
                dates.add(dateOfVideo);
            } catch (ParseException e) {
                Log.e(TAG, "ParseException is: "+e);
            }
        }
        Collections.sort(dates, Collections.reverseOrder());
        String [] sortedArray = new String[dates.size()];
        int index = 0;
        for(Date theDate : dates){
            String strgDate = filter.format(theDate);
            sortedArray[index] = strgDate;
            index++;
        }
        return sortedArray;
    }

    private void addDrawerItems() {
        // removeDuplicates writes into this map, so a new one is made on each rebuild; otherwise
        // counts from an earlier load would remain.
        populationMap = new HashMap<>();
        if(datesArray != null) {
            filteredDates = removeDuplicates(datesArray);
            int perDate = 0;
            filteredDates = sortDates(filteredDates);
            for (Map.Entry<String, Integer> entry : populationMap.entrySet()) {
            }
            // Each label becomes a tab, the date, and its count in parentheses. The count is
            // looked up under the date string as sortDates formatted it, and the counts are summed
            // into perDate.
            for (int index = 0; index < filteredDates.length; index++) {

                String theDate = filteredDates[index];
                filteredDates[index] = "\t" + theDate + " (" + String.valueOf(populationMap.get(theDate)) + ")";

                perDate += populationMap.get(theDate);
            }
            // Create a new adapter that take an empty list
            ArrayList<String> temp = new ArrayList<>();
            // The adapter's array is made from temp, whose only element is Show All, so Show All
            // is the first drawer item.
            temp.add(0, "Show All");
            String[] concatedArgs = temp.toArray(new String[filteredDates.length]);

            mAdapter = new ArrayAdapter<>(this, R.layout.list_item, concatedArgs);
            mDrawerList.setAdapter(mAdapter);

            // Set the list's click listener
            mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        }
    }

    /**
     * Every drawer item does the same thing, because the switch value is fixed at 0. Any position
     * reloads the whole gallery, unchecks that item, and hides the selection buttons.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            mDrawerLayout.closeDrawers();
            int selectedCase = 0;
            switch (selectedCase) {
                case 0:

                    galleryImageArray = null;
                    getGalleryImage();
                    mDrawerLayout.closeDrawers();
                    mDrawerList.setItemChecked(position, false);
                    isFiltered = false;
                    sortByDate = true;
                    // Remove Trash Button
                    selectall.setVisibility(View.INVISIBLE);
                    shareButton.setVisibility(View.INVISIBLE);
                    trashButton.setVisibility(View.INVISIBLE);
                    moveButton.setVisibility(View.INVISIBLE);
                    playvideos.setVisibility(View.INVISIBLE);
                    selectall.setImageResource(R.drawable.selectall);

                    break;
            }
        }
    }

    /**
     * Restores the unpressed trash icon, then gives the selected paths to DeleteProjectDialog,
     * shown with the tag dialog.
     */
    public void showDialogDeleteVideos(ArrayList<String> files){
        trashButton.setImageResource(R.drawable.trash);
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.
        DialogFragment newFragment = DeleteProjectDialog.newInstance(files);
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    // Trash Method
    public void deleteVideosSelected(ArrayList<String> videoFiles){
        // For each entry, the text before the first space is taken as the file path. Example:
        // "x.mp4 tail" gives x.mp4, and an entry with no space is used whole.
        int index;
        for(String fileClicked : videoFiles) {
            fileClicked = fileClicked.toString();
            Log.e(TAG, "deleteProjectFile fileClicked: " + fileClicked);
            String[] arrayString = fileClicked.split(" ");
            selectedFile = arrayString[0];
            Log.e(TAG, "deleteProjectFile selected: " + selectedFile);
            index = 0;
            // Entries whose path equals the selected path are removed from a copy of the array.
            // The copy then replaces galleryImageArray, so later items move down one position.
            List<GalleryImage> tempGallery = new ArrayList<>(Arrays.asList(galleryImageArray));
            for (GalleryImage img : galleryImageArray) {
                if (img != null && img.getPath().equals(selectedFile)) {
                    Log.e(TAG, "deleteVideosSelected tempGallery size: " + tempGallery.size());
                    tempGallery.remove(index);
                    Log.e(TAG, "deleteVideosSelected tempGallery size: " + tempGallery.size());
                }
                index++;
            }
            galleryImageArray = tempGallery.toArray(new GalleryImage[tempGallery.size()]);

            File filePathImg = new File(selectedFile);
            Uri queryUri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Video.Media._ID};

            // WHERE clause.
            String selection = MediaStore.Video.Media.DATA + " = ?";

            // WHERE clause arguments.
            String[] selectionArgs = {filePathImg.getAbsolutePath()};

            String sortOrder = null;
            // The media store row is found by a DATA value equal to the absolute path and deleted
            // by its id. When no row matches, a row with a fixed no-show title is inserted, or
            // updated if insert returns null. The file on disk is deleted in both cases, and the
            // result of that delete is only logged.
            Cursor c = getContentResolver().query(queryUri, projection, selection, selectionArgs, sortOrder);
            if (c.moveToFirst()) {
                long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                Uri deleteUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                getContentResolver().delete(deleteUri, null, null);
            } else {

                Log.e(TAG, "File not found in media store DB");
                Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                String title = "GolfCamHD_noShow";
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.TITLE, title);
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.DATA, filePathImg.toString());

                try {

                    Uri newUri = context.getContentResolver().insert(uri, values);
                    if (newUri == null) {
                        int intUri = context.getContentResolver().update(uri, values, MediaStore.Video.Media.DATA + "=?", new String[]{filePathImg.toString()});
                    }
                } catch (SQLiteConstraintException e) {
                    Log.e(TAG, "addVideoSQLiteConstraintException : " + e);
                }
            }
            // The cursor is closed after either branch, before the file itself is deleted.
            c.close();
            Boolean vidFileDeleted = filePathImg.delete();
            Log.e(TAG, "deleteProjectFile vidFileDeleted: " + vidFileDeleted);
        }
        // Once every entry is handled, the selection UI is reset. An empty gallery is reloaded
        // from disk; otherwise the grid is redrawn, and because the adapter reads
        // galleryImageArray directly, it shows the shortened array.
        selectall.setVisibility(View.INVISIBLE);
        selectall.setImageResource(R.drawable.selectall);
        checked = false;
        shareButton.setVisibility(View.INVISIBLE);
        trashButton.setVisibility(View.INVISIBLE);
        moveButton.setVisibility(View.INVISIBLE);
        playvideos.setVisibility(View.INVISIBLE);
        if((galleryImageArray == null) || (galleryImageArray.length == 0)) {
            Log.e(TAG, "deleteProjectFile galleryImageArray length is: " + galleryImageArray.length);
            getGalleryImage();
            isFiltered = false;
            sortByDate = true;
        }else{
            imagegrid.invalidateViews();
        }
        videosSelected =  new ArrayList<>();
    }

    /*
        Instances where dangerous permissions are used. This routine
        serves as a connection point for Android to determine, which permission
        is being requested.
        */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only a storage denial is reported, with a short toast. A grant, or an empty result from
        // a cancelled request, does nothing more.
        switch (requestCode) {
            case REQUEST_STORAGE:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "STORAGE Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e(TAG, "onActivityResult: requestCode = " + requestCode + " resultCode = " + resultCode + " data " + data);
        if ( requestCode == 42 && resultCode == RESULT_OK )
        {
            data.getExtras();
        }
    }

    @Override
    protected void onResume(){

        final Intent intent = getIntent();
        // Every toolbar icon is set back to its unpressed image, because the click handlers swap
        // in pressed images and mostly do not restore them.
        playvideos.setImageResource(R.drawable.playvideos);
        recorder.setImageResource(filePath.contains("CCFiles") ? R.drawable.grid_camera : R.drawable.recorder_grid);
        moveButton.setImageResource(R.drawable.move);
        trashButton.setImageResource(R.drawable.trash);
        shareButton.setImageResource(R.drawable.share_action);
        addButton.setImageResource(R.drawable.addfolder);
        refreshgallery.setImageResource(R.drawable.refreshgallery);
        selectall.setImageResource(R.drawable.selectall);

        // The origin flags are read again from getIntent on each resume; onBackPressed uses them
        // to choose where to go.
        fromCapture = intent.getBooleanExtra("fromCapture", false);
        fromMediaPlayer = intent.getBooleanExtra("fromMediaPlayer", false);
        fromDualPlayer = intent.getBooleanExtra("fromDualPlayer", false);
        fromAnalyticPlayer = intent.getBooleanExtra("fromAnalyticPlayer", false);
        firstRun2 = intent.getBooleanExtra("firstRun2", false);
        newVideo = intent.getBooleanExtra("newVideo", false);
        project = intent.getStringExtra("project");
        Log.e(TAG, "GalleryGridView onResume, fromCapture is:" + fromCapture);
        super.onResume();
        // Unless a video was just recorded, project and the saved selection are taken from
        // preferences, replacing the project given by the intent.
        if (!newVideo) {
            updateFromPreferences();
        }
        // Loads only when no gallery is held, as after onNewIntent. Otherwise resuming keeps the
        // current grid. newVideo is cleared once that load has started.
        if (galleryImageArray == null) {
            newVideo = false;
            getGalleryImage();
        }
    }
    /**
     * Runs on the background thread of SavePreferencesTask. The selection is stored as a set, so
     * the picking order and any duplicates are lost. commit blocks until the values are written,
     * here off the main thread.
     */
    private void saveMyPreferences() {

        final Context context = getApplicationContext();

        // get shared preferences
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                context);
        // get editable preferences
        final SharedPreferences.Editor mEditor = prefs.edit();
        Set<String> videoList = new HashSet<>();
        if (videosSelected.size() != 0) {
            videoList.addAll(videosSelected);
        }
        // Store and Edit videoFile selected and sortByDate Setting
        mEditor.putStringSet("videosSelected", videoList);
        mEditor.putBoolean("sortByDate", sortByDate);
        mEditor.putString("project", project);
        mEditor.putBoolean("dateViewShowing", dateViewShowing);
        // APPLY THE CHANGES.
        mEditor.commit();

    }

    private void updateFromPreferences() {
        final Context context = getApplicationContext();

        // get shared preferences
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                context);
        Set<String> videoList = null;
        videoList = prefs.getStringSet("videosSelected", null);
        // The project defaults to Project01 when nothing has been saved.
        project = prefs.getString("project", "Project01");
        if(videoList !=  null) {
            // Grid positions are not saved, so idsSelected starts empty while videosSelected takes
            // the saved paths in set order.
            idsSelected = new ArrayList<>();
            videosSelected = new ArrayList<>(videoList);
        }
    }

    @Override
    protected void onPause(){
        Log.e(TAG, "GalleryGridView onPause");
        super.onPause();

        // Preferences are saved on every pause, behind a modal progress dialog.
        new SavePreferencesTask().execute();
    }

    @Override
    protected void onStop(){

        super.onStop();
        // Dialogs still showing are dismissed when the activity stops, so none stays attached to
        // its window.
        if (exitingProgress != null && exitingProgress.isShowing()) {
            exitingProgress.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    ProgressDialog exitingProgress;

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
    }

    @Override
    public void onBackPressed()
    {
        Log.e(TAG, "onBackPressed fromCapture is:  " + fromCapture);

        // Chooses the target from the origin flags in this order: capture, then any of the three
        // player flags (all go to FilePlayer), otherwise CCSMainPage. The activity then finishes
        // instead of returning through the back stack.
        if (fromCapture) {
            Intent intent = new Intent(this, VideoCapture2.class);
            intent.putExtra("theFilePath", filePath);
            intent.putExtra("newVideo", newVideo);
            intent.putExtra("fromCapture", fromCapture);
            intent.putExtra("fromGallery", true);
            intent.putExtra("firstRun2", firstRun2);
            intent.putExtra("isFree", isFree);
            intent.putExtra("isPro", isPro);
            Log.e(TAG, "recorder onClick newVideo is:  " + newVideo);
            startActivity(intent);
        }else if (fromMediaPlayer) {
            Intent intent = new Intent(this, FilePlayer.class);
            intent.putExtra("newVideo", newVideo);
            intent.putExtra("fromCapture", false);
            intent.putExtra("fromGallery", false);
            intent.putExtra("isFree", isFree);
            intent.putExtra("isPro", isPro);
            Log.e(TAG, "quitPlayer newVideo is:  " + newVideo);
            startActivity(intent);
        }else if (fromDualPlayer) {
            Intent intent = new Intent(this, FilePlayer.class);
            intent.putExtra("newVideo", newVideo);
            intent.putExtra("fromCapture", false);
            intent.putExtra("fromGallery", false);
            intent.putExtra("isFree", isFree);
            intent.putExtra("isPro", isPro);
            Log.e(TAG, "quitPlayer newVideo is:  " + newVideo);
            startActivity(intent);
        }else if (fromAnalyticPlayer) {
            Intent intent = new Intent(this, FilePlayer.class);
            intent.putExtra("newVideo", newVideo);
            intent.putExtra("fromCapture", false);
            intent.putExtra("fromGallery", false);
            intent.putExtra("isFree", isFree);
            intent.putExtra("isPro", isPro);
            Log.e(TAG, "quitPlayer newVideo is:  " + newVideo);
            startActivity(intent);
        }else{
            Intent intent = new Intent(this, CCSMainPage.class);
            intent.putExtra("newVideo", newVideo);
            intent.putExtra("fromCapture", false);
            intent.putExtra("fromGallery", false);
            intent.putExtra("isFree", isFree);
            intent.putExtra("isPro", isPro);
            Log.e(TAG, "quitPlayer newVideo is:  " + newVideo);
            startActivity(intent);
        }
        System.gc();
        finish();

    }
    /**
     * Shows an indeterminate, non-cancelable dialog with a custom layout while saveMyPreferences
     * runs in the background. It dismisses the dialog afterwards only if it is still showing,
     * since onStop may already have closed it.
     */
    private class SavePreferencesTask extends AsyncTask<Object, Void, Object>
    {
        @Override
        protected void onPreExecute()
        {
            exitingProgress = ProgressDialog.show(GalleryGridView.this, null, null, true, false);
            exitingProgress.setContentView(R.layout.progress_layout);
            exitingProgress.show();
        }

        @Override
        protected Object doInBackground(Object... params)
        {
            saveMyPreferences();
            return params;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            if (exitingProgress != null && exitingProgress.isShowing()) {
                exitingProgress.dismiss();
            }
        }

    }

    /**
     * onPreExecute runs on the main thread before doInBackground, so dialog is set before
     * getGalleryFiles calls setMax and setProgress on it.
     */
    private class LoadGalleryImages extends AsyncTask<Object, Void, Object>
    {

        @Override
        protected void onPreExecute()
        {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Any earlier load dialog is dismissed and replaced, so back-to-back loads leave a
            // single dialog on screen.
            dialog = new ProgressDialog(GalleryGridView.this);
            if(filePath.contains("CCVideos")) {
                dialog.setMessage("Loading your Video Gallery...");
            }
            if(filePath.contains("CCFiles")) {
                dialog.setMessage("Loading your Image Gallery...");
            }
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setProgress(0);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object... params)
        {
            getGalleryFiles();
            return params;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            Log.e(TAG, "onPostExecute result is: " + result);
            // The grid gets its adapter only after loading, so imagegrid stays null until the
            // first load finishes. Select all and the tap handlers use it.
            imagegrid = (GridView) findViewById(R.id.PhoneImageGrid);
            imageAdapter = new ImageAdapter();
            imagegrid.setAdapter(imageAdapter);
            refreshgallery.setImageResource(R.drawable.refreshgallery);
            // The drawer is rebuilt after every load. addDrawerItems resets populationMap itself.
            addDrawerItems();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    }


    /**
     * Every call reads galleryImageArray directly, so replacing the array changes what the grid
     * shows once its views refresh. getItem and getItemId both return the position.
     */
    public class ImageAdapter extends BaseAdapter implements Filterable {
        private LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        public ImageAdapter() {
        }

        public int getCount() {
            return galleryImageArray.length;

        }

        public Object getItem(int position) {

            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView,
                            final ViewGroup parent) {
            // Rows are recycled. A new row gets a ViewHolder stored as its tag, and a recycled row
            // reuses its tag. Either way, the activity's holder field points at this row
            // afterwards.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.galleryitem, parent, false);
                holder.imageview = (ImageView) convertView.findViewById(R.id.thumbImage);
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.itemCheckBox);
                holder.imageview.setVisibility(View.VISIBLE);
                holder.checkbox.setVisibility(View.VISIBLE);
                // The select-all button appears the first time any row is inflated, so an empty
                // gallery never shows it.
                selectall.setVisibility(View.VISIBLE);
                convertView.setTag(holder);

            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The ids hold the position so the listeners below can find their array index with
            // getId. They are set on every bind because recycled rows move between positions.
            holder.checkbox.setId(position);
            holder.imageview.setId(position);

            // A tap toggles the item. Deselecting removes its path and the matching idsSelected
            // entry, and hides the selection buttons when nothing is left. Selecting adds the path
            // and position. In CCFiles folders the play button shows only from two selected items
            // up.
            holder.imageview.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    v.playSoundEffect(SoundEffectConstants.CLICK);
                    int id = v.getId();
                    Log.e(TAG, "imageview onClick id is: " + id);

                    if (galleryImageArray[id] != null) {

                        if (galleryImageArray[id].getThumbNailSelection()) {

                            galleryImageArray[id].setThumbNailSelection(false);
                            holder.checkbox.setChecked(false);
                            selectedFile = galleryImageArray[id].getPath();
                            try {
                                int indexSelected = videosSelected.indexOf(selectedFile);
                                videosSelected.remove(selectedFile);
                                idsSelected.remove(indexSelected);
                            }catch (Exception e){
                                Log.e(TAG, "Exception is: "+e);
                            }
                            if (videosSelected.size() == 0) {
                                selectedFile = null;
                                shareButton.setVisibility(View.INVISIBLE);
                                trashButton.setVisibility(View.INVISIBLE);
                                moveButton.setVisibility(View.INVISIBLE);
                                playvideos.setVisibility(View.INVISIBLE);
                            }

                            // Posted so setSelectAll runs after the click has been handled,
                            // updating the select-all icon from the flags just changed.
                            imagegrid.post(new Runnable() {
                                public void run() {
                                    imageAdapter.setSelectAll();
                                }
                            });
                            notifyDataSetChanged();
                            Log.e(TAG, "videosSelected removed is: " + videosSelected + " and its ID is: " + idsSelected);
                        }else {
                            if (galleryImageArray[id] != null) {
                                if(filePath.contains("CCVideos")) {
                                    galleryImageArray[id].setThumbNailSelection(true);
                                    holder.checkbox.setChecked(true);
                                    selectedFile = galleryImageArray[id].getPath();
                                    shareButton.setVisibility(View.VISIBLE);
                                    trashButton.setVisibility(View.VISIBLE);
                                    moveButton.setVisibility(View.VISIBLE);
                                    playvideos.setVisibility(View.VISIBLE);

                                    Log.e(TAG, "selectedFile is: " + selectedFile);
                                    videosSelected.add(selectedFile);
                                    idsSelected.add(id);
                                }
                                if(filePath.contains("CCFiles")) {
                                    galleryImageArray[id].setThumbNailSelection(true);
                                    holder.checkbox.setChecked(true);
                                    selectedFile = galleryImageArray[id].getPath();
                                    shareButton.setVisibility(View.VISIBLE);
                                    trashButton.setVisibility(View.VISIBLE);
                                    moveButton.setVisibility(View.VISIBLE);

                                    Log.e(TAG, "selectedFile is: " + selectedFile);
                                    videosSelected.add(selectedFile);
                                    if(videosSelected.size() >= 2){
                                        playvideos.setVisibility(View.VISIBLE);
                                    }else{
                                        playvideos.setVisibility(View.INVISIBLE);
                                    }
                                    idsSelected.add(id);

                                }
                                imagegrid.post(new Runnable() {
                                    public void run() {
                                        imageAdapter.setSelectAll();
                                    }
                                });
                                notifyDataSetChanged();
                                Log.e(TAG, "videosSelected added is: " + videosSelected + " and its ID is: " + idsSelected);
                            }
                        }
                    }
                }
            });
            // A long press only selects, never deselects, and does not add a path that is already
            // listed. It consumes the event, so no tap follows.
            holder.imageview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    v.playSoundEffect(SoundEffectConstants.CLICK);
                    int id = v.getId();
                    if ( galleryImageArray[id] != null) {
                        galleryImageArray[id].setThumbNailSelection(true);
                        selectedFile = galleryImageArray[id].getPath();
                        shareButton.setVisibility(View.VISIBLE);
                        trashButton.setVisibility(View.VISIBLE);
                        moveButton.setVisibility(View.VISIBLE);
                        playvideos.setVisibility(View.VISIBLE);

                        Log.e(TAG, "selectedFile is: " + selectedFile);
                        // A video already selected is not listed twice.
                        if (!videosSelected.contains(selectedFile)) {
                            videosSelected.add(selectedFile);
                            idsSelected.add(id);
                        }
                        Log.e(TAG, "videosSelected added is: " + videosSelected + " and its ID is: " + idsSelected);
                    }
                    return true;
                }

            });
            // Works like the tap handler for a direct checkbox click, but sets the clicked
            // checkbox itself rather than the shared holder.
            holder.checkbox.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Log.e(TAG, "checkbox onClick View is: " + v);
                    v.playSoundEffect(SoundEffectConstants.CLICK);
                    CheckBox cb = (CheckBox) v;

                    int id = cb.getId();
                    Log.e(TAG, "checkbox onClick id is: " + id);
                    if (galleryImageArray[id] != null) {

                        if (galleryImageArray[id].getThumbNailSelection()) {

                            cb.setChecked(false);
                            galleryImageArray[id].setThumbNailSelection(false);
                            selectedFile = galleryImageArray[id].getPath();
                            try {
                                int indexSelected = videosSelected.indexOf(selectedFile);
                                videosSelected.remove(selectedFile);
                                idsSelected.remove(indexSelected);
                            }catch (Exception e){
                                Log.e(TAG, "Exception is: "+e);
                            }
                            if (videosSelected.size() == 0) {
                                selectedFile = null;
                                shareButton.setVisibility(View.INVISIBLE);
                                trashButton.setVisibility(View.INVISIBLE);
                                moveButton.setVisibility(View.INVISIBLE);
                                playvideos.setVisibility(View.INVISIBLE);
                            }

                            imagegrid.post(new Runnable() {
                                public void run() {
                                    imageAdapter.setSelectAll();
                                }
                            });
                        } else {
                            cb.setChecked(true);
                            if (galleryImageArray[id] != null) {
                                galleryImageArray[id].setThumbNailSelection(true);
                                selectedFile = galleryImageArray[id].getPath();
                                shareButton.setVisibility(View.VISIBLE);
                                trashButton.setVisibility(View.VISIBLE);
                                moveButton.setVisibility(View.VISIBLE);
                                playvideos.setVisibility(View.VISIBLE);

                                Log.e(TAG, "selectedFile is: " + selectedFile);
                                videosSelected.add(selectedFile);
                                idsSelected.add(id);

                                imagegrid.post(new Runnable() {
                                    public void run() {
                                        imageAdapter.setSelectAll();
                                    }
                                });
                                notifyDataSetChanged();
                                Log.e(TAG, "videosSelected added is: " + videosSelected + " and its ID is: " + idsSelected);
                            }
                        }
                    }
                }
            });

            // The thumbnail and check state come from the entry, so every rebind shows the stored
            // selection.
            if (galleryImageArray[position] != null) {
                holder.imageview
                        .setImageBitmap(galleryImageArray[position]
                                .getThumbNail());
                holder.checkbox
                        .setChecked(galleryImageArray[position]
                                .getThumbNailSelection());

            }
            holder.id = position;
            return convertView;
        }

        /**
         * Counts the selected non-null entries and compares that count with the array length, null
         * slots included. Example: five slots with one null and four selected give 4, not 5, so
         * the icon stays select all. An empty array gives 0, which equals 0, so it shows deselect
         * all.
         */
        public void setSelectAll() {

            int checkmarks = 0;
            // Loop through array and selectall checkmarks
            for (GalleryImage item : galleryImageArray) {
                // Save state of check mark
                if (item != null && item.getThumbNailSelection()) {
                    checkmarks++;
                }
            }
            if (checkmarks == galleryImageArray.length) {
                selectall.setImageResource(R.drawable.deselectall);
                checked = true;
            } else {
                selectall.setImageResource(R.drawable.selectall);
                checked = false;
            }

        }

        Filter galleryFilter;

        @Override
        public Filter getFilter() {

            // The filter is created on first use and reused after that.
            if (galleryFilter == null){
                galleryFilter = new GalleryImageFilter();
            }

            return galleryFilter;
        }


        private class GalleryImageFilter extends Filter
        {


            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {

                Log.e(TAG, "publishResults  results.count is: " + results.count);

                @SuppressWarnings("unchecked")
                ArrayList<GalleryImage> mList = (ArrayList<GalleryImage>) results.values;

                // A non-null result replaces the gallery array and binds a fresh adapter to the
                // grid.
                if (mList != null){
                    galleryImageArray = mList.toArray(new GalleryImage[mList.size()]);
                    imageAdapter = new ImageAdapter();
                    imagegrid.setAdapter(imageAdapter);
                    imagegrid.invalidate();

                }


            }
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                FilterResults results = new FilterResults();

                // An empty constraint returns the current array itself as the values. Any other
                // constraint produces an empty list, so the toast is shown and the activity
                // finishes.
                if (constraint == null || constraint.length() == 0)
                {
                    results.values = galleryImageArray;
                    results.count = galleryImageArray.length;

                }
                else
                {
                    ArrayList<GalleryImage> filteredGalleryImage = new ArrayList<GalleryImage>();

                    results.values = filteredGalleryImage;
                    results.count = filteredGalleryImage.size();
                    if (results.count == 0)
                    {

                        Toast.makeText(GalleryGridView.this, "There are no Videos to show. \n Refreshing Gallery.", Toast.LENGTH_LONG).show();
                        finish();
                        }
                    Log.e(TAG, "performFiltering  results.count is: " + results.count);
                }

                return results;
            }
        }


    }
    /**
     * Holds a grid row's views; id records the position the row was last bound to.
     */
    static class ViewHolder {
        ImageView imageview;
        CheckBox checkbox;
        int id;
    }

}
