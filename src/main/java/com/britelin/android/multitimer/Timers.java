/*
 * Main screen of a multi-timer app. It shows the timers held by MultiTimerService in a
 * drag-and-drop list and lets the user create, edit, rename, reorder and delete them. It hides the
 * ad banner or demands ads depending on the build variant, which is read from the package name.
 * onCreate starts the service and a RefreshTask that reposts itself on uiHandler every second to
 * rebuild the list. onResume posts the bind request and restarts that loop if onPause had detached
 * it, and onPause unbinds and detaches the task. The list view's tag carries the timer picked in a
 * context menu into onCreateDialog and onPrepareDialog, where id 0 is a new timer, 5 edits the
 * tagged timer, 1 renames it, 2 is About and 3 is Help.
 */
package com.britelin.android.multitimer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import com.google.ads.AdView;
import com.britelin.android.controls.DragNDropListView;
import com.britelin.android.controls.NumberPicker;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.timers.ui.BindServiceRunnable;
import app.timers.ui.BlinkPausedTimersTask;
import app.timers.ui.CancelFlipperListener;
import app.timers.ui.DeleteTimerListener;
import app.timers.ui.DeleteTimerMenuListener;
import app.timers.ui.DialogDismissListener;
import app.timers.ui.DragListener;
import app.timers.ui.EditTimerMenuListener;
import app.timers.ui.ExitDialogListener;
import app.timers.ui.FinishDialogListener;
import app.timers.ui.InitTask;
import app.timers.ui.ItemMoveListener;
import app.timers.ui.LicenseCallback;
import app.timers.ui.LicenseChecker;
import app.timers.ui.ListRefreshRunnable;
import app.timers.ui.ModeSwitchListener;
import app.timers.ui.NewTimerDialogDismissListener;
import app.timers.ui.OpenProListener;
import app.timers.ui.PauseTimerMenuListener;
import app.timers.ui.PickerScrollListener;
import app.timers.ui.RadioExclusiveListener;
import app.timers.ui.RateClickListener;
import app.timers.ui.ResetTimersListener;
import app.timers.ui.RestartPausedTimerMenuListener;
import app.timers.ui.RestartTimerMenuListener;
import app.timers.ui.ResumeTimerMenuListener;
import app.timers.ui.SaveDescriptionListener;
import app.timers.ui.SelectAllOnFocusListener;
import app.timers.ui.ShowDialogClickListener;
import app.timers.ui.StartTimerMenuListener;
import app.timers.ui.StepNextListener;
import app.timers.ui.StepPrevListener;
import app.timers.ui.StopTimerMenuListener;
import app.timers.ui.TimerAnimationCallback;
import app.timers.ui.TimerEntry;
import app.timers.ui.TimerItemClickListener;
import app.timers.ui.TimerListAdapter;
import app.timers.ui.TimerServiceConnection;
import app.timers.ui.TimerSwapListener;
import app.timers.ui.UnbindServiceRunnable;

public class Timers extends Activity {
	
	/**
	 * Variants told apart by getBuildVariant. The two PRO values hide the ad view in onCreate, and
	 * only MULTITIMER_PRO runs InitTask.
	 */
	public static enum BuildVariant {
		MULTITIMER,
		MULTITIMER_PRO,
		MULTITIMER_AMAZON,
		MULTITIMER_PRO_AMAZON,
		BLACKBERRY,
	}
	
	/**
	 * Bound service that owns the timer list. It is null until set through setService, and
	 * loadTimerList returns at once while it is null.
	 */
	public MultiTimerService service;

    /* total number of steps shown in the title of the new timer dialog */
    public static String stepTotal = "3";

    /* tasks that need to be run at measured intervals */
    RefreshTask refreshTask;

    /**
     * Mirrors the blinkPausedTimers preference read in onResume, which decides whether a
     * BlinkPausedTimersTask is created or the reference dropped.
     */
    private boolean blinkPaused = false;
    /**
     * Null when blinking is off. onResume creates a new task only while this is null, so repeated
     * resumes do not start a second one.
     */
    private BlinkPausedTimersTask blinkTask = null;
    /**
     * Set true once loadTimerList has installed an adapter, and cleared when settings are opened.
     * Other code reads it through isListLoaded.
     */
    private boolean listLoaded = false;

    /**
     * True while bound. onPause unbinds only when this is set, and RefreshTask zeroes the
     * service's idle counter only while it is true.
     */
    public boolean serviceBound = false;
    public boolean busy = false;

    private boolean pendingRefresh = false;
    /**
     * Set when the preferences screen is launched from the menu, cleared through
     * clearSettingsOpened and read through isSettingsOpened.
     */
    private boolean settingsOpened;    
    
    AdView adView;
    public DragNDropListView listView;
    
    
    /**
     * licenseFailed is set by a deny that arrives after licenseChecked is true, and makes the next
     * onResume show the license error.
     */
    boolean licenseFailed = false;
    boolean licenseChecked = false;
    
    public final static byte[] emptyBytes = new byte[]{};
    public static String emptyText = "";
    /**
     * Both must be set, through setDialogController and setTimerCallback, before
     * notifyTimerCallback will run a check.
     */
    private LicenseChecker dialogController;
    private LicenseCallback timerCallback;
    
    /**
     * Main-thread handler that runs the refresh loop, the bind request and the blink task.
     * onDestroy removes their callbacks and then sets it to null.
     */
    public volatile Handler uiHandler = new Handler();
    
    /**
     * The drag and drop listeners are attached only when mnuEditList turns on edit mode, and are
     * detached by exitEditMode and onDestroy.
     */
    private ItemMoveListener dropListener
    = new TimerSwapListener(this); 
    
    
    
    
    private DragListener dragListener =
    	new TimerAnimationCallback(this);
    
    AdapterView.OnItemClickListener itemClickListener
    = new TimerItemClickListener(this);

    private Runnable bindServiceRunnable
    = new BindServiceRunnable(this);
    
    private Runnable unbindServiceRunnable
    = new UnbindServiceRunnable(this);
    
    public ServiceConnection serviceConnection =
    	new TimerServiceConnection(this); 
    
    AbsListView.OnScrollListener scrollListener
    = new PickerScrollListener(this);

    /**
     * Self-rescheduling one-second tick: each run posts a ListRefreshRunnable and then posts
     * itself again for uptime plus 1000 ms. onPause ends the loop by nulling timers and handler,
     * so the run already queued returns at the first check and is never posted again.
     */
    public static final class RefreshTask implements Runnable {
    	public Timers  timers;
    	boolean finished = false;
        Handler handler;
        
        public RefreshTask(Timers timers) {
            this.timers = timers;
            this.handler = timers.uiHandler;
        }
        
        @Override
        public final void run() {
            try {
            	if (timers == null || handler == null) return;
            	if (!finished) {
            		handler.post(new ListRefreshRunnable(this));
            	}
            	// Zeroes MultiTimerService.idleTicks on every tick while the activity is bound.
            	if (isServiceBound(timers)) MultiTimerService.idleTicks = 0;
            	if (!finished) {
	            	// Removing before posting keeps at most one pending copy of this instance on
	            	// the handler, even if run is called again.
	            	handler.removeCallbacks(this);
	            	handler.postAtTime(this, SystemClock.uptimeMillis() + 1000);
            	}
            } catch (Exception e) {
                // Any exception still reschedules the tick, so one failed refresh does not end the
                // loop.
                handler.removeCallbacks(this);
                handler.postAtTime(this, SystemClock.uptimeMillis() + 1000);
            }
        }
    }
    /**
     * onAllow only returns. onDeny either shows the license error now or records licenseFailed for
     * the next onResume.
     */
    public final class TimerCallback implements LicenseCallback {
    	@Override
    	public final void onAllow() {
    		if (isFinishing()) {
                return;
            }
    	}
    	
        @Override
        public final void onDeny() {
            // Report the license error right away, or defer it to onResume
            // once the license has already been checked.
            if (isFinishing()) {
                return;
            }
    		
    		// Exceptions from building or showing the error dialog are swallowed, so a deny cannot
    		// crash the activity.
    		try {
	    		if (!licenseChecked) {
	    			showLicenseError();
	    		} else {
	    			licenseFailed = true;
	    		}
    		} catch (Exception e) {}
        }
    }
    
	/**
	 * Matches the end of the package name against suffixes built from the four parts, in the order
	 * PRO, PRO_AMAZON, AMAZON, BLACKBERRY. The first match wins, and a name matching none is
	 * MULTITIMER. The combined suffixes are concatenations of the parts, so the order of these
	 * checks decides the result for a name that ends in more than one of them.
	 */
	public static BuildVariant getBuildVariant(Context context) {
		StringBuilder sbFree = new StringBuilder();
		sbFree.append(new char[] {});
		StringBuilder sbPro = new StringBuilder();
		sbPro.append(new char[] {});
		StringBuilder sbAmazon = new StringBuilder();
		sbAmazon.append(new char[]{});
		StringBuilder sbBB = new StringBuilder();
		sbBB.append(new char[]{});
		
		StringBuilder sb = new StringBuilder();
		sb.append(sbFree).append(sbPro);
		
		StringBuilder sbA = new StringBuilder();
		sbA.append(sbFree).append(sbAmazon);
		
		StringBuilder sb2 = new StringBuilder();
		sb2.append(sbFree).append(sbPro).append(sbAmazon);
		
		String appName = context.getPackageName();
		
		if (appName.endsWith(sb.toString())) {
			return BuildVariant.MULTITIMER_PRO;
		}
		else if (appName.endsWith(sb2.toString()))
				return BuildVariant.MULTITIMER_PRO_AMAZON;
		else if (appName.endsWith(sbA.toString()))
				return BuildVariant.MULTITIMER_AMAZON;
		else if (appName.endsWith(sbBB.toString()))
			return BuildVariant.BLACKBERRY;
		else
			return BuildVariant.MULTITIMER;
	}
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        

        setContentView(R.layout.main);
        
        // Set up the default preferences
        PreferenceManager.setDefaultValues(getApplicationContext(), R.xml.preferences, false);
        listView = (DragNDropListView) findViewById(R.id.lvMain);
        listView.setOnItemClickListener(itemClickListener);
        
        // Long presses on a row then reach onCreateContextMenu with the lvMain view and a menuInfo
        // that holds the row position.
        this.registerForContextMenu(listView);

        this.adView = (AdView) findViewById(R.id.adView);
        // Paid variants hide and disable the ad banner and drop the main layout's padding. Only
        // MULTITIMER_PRO also runs InitTask.
        if ((getBuildVariant(getApplicationContext()) == BuildVariant.MULTITIMER_PRO)||
        		(getBuildVariant(getApplicationContext()) == BuildVariant.MULTITIMER_PRO_AMAZON)) {
        	//hide ads
        	adView.setVisibility(View.GONE);
        	adView.setEnabled(false);
        	LinearLayout llMain = (LinearLayout) findViewById(R.id.llMain);
        	llMain.setPadding(0, 0, 0, 0);
        	if (getBuildVariant(getApplicationContext()) == BuildVariant.MULTITIMER_PRO) {
        		InitTask task = new InitTask(this);
        		task.execute();
        	}
        } else {
	        // Free variants will not run when /etc/hosts mentions admob. The dialog offers
	        // quitting or opening the paid version, and the early return skips starting the
	        // service, the new-timer button and the refresh loop.
	        if(isAdsBlocked()){
	        	AlertDialog.Builder alert = new AlertDialog.Builder(this);
	        	alert.setMessage(R.string.no_blocking);
	        	alert.setTitle(getResources().getString(R.string.admob_required));
	        	
	        	AlertDialog alertDialog = alert.create();

	        	alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
	        			getResources().getString(R.string.quit),
	        			new ExitDialogListener(this, alertDialog));
	            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
	            		getResources().getString(R.string.multitimer_pro),
	            		new OpenProListener(this, alertDialog));
	            
	            alertDialog.show();
	            return;
	        }
	        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	        String appName = getPackageName();
	        if(!appName.endsWith("")) {
	        	SharedPreferences.Editor editor = settings.edit();
	        	editor.putString("widget_look", getResources().getString(R.string.dark_gray_listitem));
	        	editor.commit();
	        }
        }
        
        
        try {
        	// Starting the service, not only binding to it, keeps it running after onPause
        	// unbinds. Any exception here is ignored.
        	startService(new Intent(this, MultiTimerService.class));
        } catch (Exception e) {}

        ImageButton btnNewTimer = (ImageButton) findViewById(R.id.btnNewTimer);
        btnNewTimer.setFocusable(true);
        // This button is disabled while the list is in edit mode and enabled again by
        // exitEditMode.
        btnNewTimer.setOnClickListener(new ShowDialogClickListener(this));

        if (this.blinkPaused) {
            blinkTask = new BlinkPausedTimersTask(this);
            blinkTask.run();
        }

        // Start the UI task
        this.refreshTask = new RefreshTask(this);
        
        // The first run posts a refresh at once and schedules the next one a second later. onPause
        // stops this instance, and onResume replaces it.
        this.refreshTask.run();
    }

    @Override
    public void onBackPressed() {
    	try {
    		// In edit mode Back only leaves edit mode; otherwise the default Back handling runs.
    		// If the check throws, for example because listView is null, the default handling also
    		// runs.
    		if (this.listView.editMode) {
    			exitEditMode();
    			return;
    		}
    	} catch (Exception e) {}
        super.onBackPressed();
    }

    /**
     * Reads /etc/hosts line by line and returns true at the first line containing "admob". Any
     * read error, including a missing file, counts as not blocked.
     */
    private static boolean isAdsBlocked() {
    	try {
    		BufferedReader reader =
    			new BufferedReader(new InputStreamReader(new FileInputStream("/etc/hosts")));
    		String line;
    		while ((line = reader.readLine()) != null) {
    			if (line.contains("admob")) {
    				return true;
    			}
    		}
    		return false;
    	} catch (Exception e) {
    		return false;
    	}
	}

	public final void confirmDelete(TimerEntry timer) {
        // The caption is used in the title, built as the Delete string, a space and the caption.
        // It is also passed with the timer to DeleteTimerListener for the Yes button, while No has
        // a null listener and only closes the dialog.
        final CharSequence tag = timer.caption;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.confirm_deletion);
        builder.setPositiveButton(R.string.yes,
        		new DeleteTimerListener(this, tag, timer));
        builder.setNegativeButton(R.string.no, null);
        builder.setTitle(new StringBuilder(
        		getResources().getString(R.string.delete))
        		.append(" ").append(tag).toString());
        builder.create().show();
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
    	try {
	    	// getChildCount counts row views currently attached to the list, so Delete All is
	    	// disabled only when no row is laid out. Any failure, such as a missing menu item,
	    	// leaves the menu as it is.
	    	if (listView.getChildCount() == 0) {
	            menu.findItem(R.id.mnuDeleteAll).setEnabled(false);
	        } else {   
	        	menu.findItem(R.id.mnuDeleteAll).setEnabled(true);
	        }
    	} catch (Exception e) {}
        
        try {
        	// Exactly one of Edit list and Done editing is visible, matching the list's current
        	// edit mode.
        	if (this.listView.editMode) {
        		menu.findItem(R.id.mnuEditList).setVisible(false);
	        	menu.findItem(R.id.mnuDoneEditing).setVisible(true);
	        } else {
	        	menu.findItem(R.id.mnuEditList).setVisible(true);
	        	menu.findItem(R.id.mnuDoneEditing).setVisible(false);
	        }
        } catch (Exception e) {}
    	return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menus, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        ImageButton btnNewTimer = (ImageButton) findViewById(R.id.btnNewTimer);
        // Returns true for every item, including ids not handled here.
        switch (item.getItemId()) {
            case R.id.mnuDeleteAll:
            	// Delete All asks for confirmation first. Yes is handed to ResetTimersListener,
            	// and No is handed to DialogDismissListener.
            	final AlertDialog dialog = new AlertDialog.Builder(this).create();
            	dialog.setTitle(getResources().getString(
                		R.string.deleteConfirmation));
            	dialog.setMessage(getResources().getString(
                		R.string.deleteConfirmationText));
            	dialog.setButton(getResources().getString(
            			R.string.yes),
            			new ResetTimersListener(this));
            	dialog.setButton2(getResources().getString(
            			R.string.no),
            			new DialogDismissListener(this, dialog));
            	dialog.show();
            	break;            	
            case R.id.mnuSettings:
                // listLoaded is cleared and settingsOpened is set before the preferences screen
                // starts, for code that checks them through isListLoaded and isSettingsOpened.
                this.listLoaded = false;
                this.settingsOpened = true;
                startActivity(new Intent(getBaseContext(), TimersPreferences.class));
                break;
            case R.id.mnuEditList:
            	// Edit mode disables the new-timer button and attaches the drag and drop
            	// listeners. It then redraws every row so they show their edit-mode state.
            	btnNewTimer.setEnabled(false);
            	listView.setDragListener(dragListener);
            	listView.setDropListener(dropListener);
            	listView.setEditMode(true);
            	listView.invalidateViews();
                break;
            case R.id.mnuDoneEditing:
            	exitEditMode();
            	break;
            case R.id.mnuHelp:
            	// These ids match the cases in onCreateDialog: 3 is Help and 2 is About.
            	showDialog(3);
                break;
            case R.id.mnuAbout:
            	showDialog(2);
                break;
        }
        return true;
    }

    /**
     * Undoes everything mnuEditList set: edit mode off, listeners detached, rows redrawn and the
     * new-timer button enabled again.
     */
    private void exitEditMode() {
		listView.setEditMode(false);
		listView.setDragListener(null);
		listView.setDropListener(null);
		listView.invalidateViews();
		ImageButton btnNewTimer = (ImageButton) findViewById(R.id.btnNewTimer);
		btnNewTimer.setEnabled(true);
	}

	@Override
    public void onResume() {
        { //bind to service
            // The bind request is posted rather than run here, and any earlier pending copy is
            // removed first, so only one is queued.
            uiHandler.removeCallbacks(bindServiceRunnable);
            uiHandler.post(bindServiceRunnable);
        }

        { //start the UI refresh task
            // refreshTask is null only after onPause. onCreate already started one, so the first
            // resume does not start a second loop.
            if (this.refreshTask == null) {
                this.refreshTask = new RefreshTask(this);
                this.refreshTask.run();
            }
        }

        { //start the UI animation task
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The preference is reread on every resume, so a change made in settings applies on
            // return. Turning it off only drops the reference to the task.
            this.blinkPaused = preferences.getBoolean("blinkPausedTimers", false);
            if (this.blinkPaused && blinkTask == null) {
                this.blinkTask = new BlinkPausedTimersTask(this);
                this.blinkTask.run();
            } else if (!this.blinkPaused) {
            	blinkTask = null;
            }
        }
        
        // Shows the license error that onDeny deferred because the license had already been
        // checked.
        if (licenseFailed) {
        	showLicenseError();
        }
        
        super.onResume();
    }

    @Override
    public void onStart() {
    	super.onStart();
    }
   
    @Override
    public void onPause() {
        //unbind from the service
        if (this.serviceBound) {
            unbindService(this.serviceConnection);
            this.serviceBound = false;
        }

        { //stop refreshing the UI
            if (refreshTask != null) {
            	// Nulling the task's fields makes its pending run return without posting again,
            	// which ends the one-second loop. onResume then starts a fresh task.
            	refreshTask.timers = null;
            	refreshTask.handler = null;
                refreshTask = null;
            }
        }

        super.onPause();
    }

    @Override
	protected void onStop() {
		super.onStop();
	}

	@Override
    public void onDestroy() {
    	// Detaches the adapter and listeners and nulls the references that lead back to this
    	// activity before the superclass tears down.
    	listView.setAdapter(null);
    	listView.setDragListener(null);
    	listView.setDropListener(null);
    	
    	itemClickListener = null;
    	listView = null;

        if (uiHandler != null) {
        	uiHandler.removeCallbacks(bindServiceRunnable);
        	uiHandler.removeCallbacks(refreshTask);
        	uiHandler.removeCallbacks(blinkTask);
        }
        
        refreshTask = null;
        blinkTask = null;
        
        service = null;
        
        bindServiceRunnable = null;
        unbindServiceRunnable = null;

        listView = null;
        serviceConnection = null;
        uiHandler = null;
        
        
        super.onDestroy();
    }

    
    /**
     * Runs the license check with the stored callback only when both the checker and the callback
     * have been set; otherwise it does nothing.
     */
    public static void notifyTimerCallback(Timers timers) {
    	if (timers.dialogController != null) {
	    	if (timers.timerCallback != null) {
	    		timers.dialogController.check(timers.timerCallback);
	    	}
    	}
    }

    /**
     * These static accessors give code outside this class reads and writes of private fields. Each
     * one dereferences its argument, so a null activity throws NullPointerException.
     */
    public static boolean isListLoaded(Timers timers) {
    	return timers.listLoaded;
    }

    public static boolean isServiceBound(Timers timers) {
    	return timers.serviceBound;
    }

    public static void setPendingRefresh(Timers timers, boolean pending) {
    	timers.pendingRefresh = pending;
    }

    public static void setTimerCallback(Timers timers, TimerCallback callback) {
    	timers.timerCallback = callback;
    }

    public static void setDialogController(Timers timers, LicenseChecker controller) {
    	timers.dialogController = controller;
    }

    public static void clearSettingsOpened(Timers timers) {
    	timers.settingsOpened = false;
    }

    public static boolean isSettingsOpened(Timers timers) {
    	return timers.settingsOpened;
    }
    
	public static MultiTimerService getService(Timers timers) {
		return timers.service;
	}

	public static void setService(Timers timers, MultiTimerService service) {
		timers.service = service;
	}

	/**
	 * Android calls this once per id for dialogs shown with showDialog and calls onPrepareDialog
	 * before every showing. Id 0 is a new timer, 5 edits the timer in listView's tag, 1 renames
	 * it, 2 is About and 3 is Help; any other id yields null.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
		// Default untitled entry for id 0; id 5 replaces it with the tagged timer.
		TimerEntry timerItem = new TimerEntry();
		timerItem.caption = getResources().getString(R.string.untitled);
    	Context appContext  = getApplicationContext();
    	final Dialog dialog = new Dialog(this);

        switch (id) {
        case 2:
            dialog.setContentView(R.layout.dialog_about);
            dialog.setTitle(getResources().getString(R.string.about));
            Button btnAbout = (Button) dialog.findViewById(R.id.btnAbout);
            btnAbout.setText(
        		new StringBuilder(getResources().getString(R.string.Rate))
            	.append(" ")
            	.append(getResources().getString(R.string.appName))
            	.append("!").toString());
            PackageManager manager = this.getPackageManager();
            try {
                // The version name comes from the package manager. If the package is not found,
                // the version text stays as the layout set it.
                PackageInfo info = manager.getPackageInfo(this.getApplication().getPackageName(), 0);
                TextView tvVersion = (TextView) dialog.findViewById(R.id.tvVersion);
                tvVersion.setText(info.versionName + "");
            } catch (PackageManager.NameNotFoundException e) {
            }
            btnAbout.setOnClickListener(new RateClickListener(this));
            return dialog;
        case 3:
            dialog.setContentView(R.layout.dialog_help);
            dialog.setTitle(getResources().getString(R.string.help));
            return dialog;
        case 1:
            dialog.setContentView(R.layout.dialog_rename_timer);
            dialog.setTitle(getResources().getString(R.string.renameTimer));

        	// The tag is set by onCreateContextMenu when the user picks a timer.
        	TimerEntry listTimer = (TimerEntry)listView.getTag();
        	
        	EditText et = (EditText) dialog.findViewById(R.id.etNewDescription);
        	et.setText(listTimer.caption);
        	et.selectAll();

            Button btnRenameTimer = (Button) dialog.findViewById(R.id.btnRenameTimer);

            btnRenameTimer.setOnClickListener(
        		new SaveDescriptionListener(this,
        				dialog, appContext));

            return dialog;
        // Ids 0 and 5 share one layout. The title shows the flipper's current step out of
        // stepTotal, for example step 1 of 3 on a fresh flipper, and onPrepareDialog rebuilds it
        // before each showing.
        case 0: //create a new timer by setting its time in a dialog 
        case 5:
        	if (id == 5) {
        		timerItem = (TimerEntry) listView.getTag();
        	} 
        	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    		boolean showDays = prefs.getBoolean("show_days", false);

    		dialog.setContentView(R.layout.dialog_new_timer);
	    	dialog.setTitle(getResources().getString(R.string.newTimer));
	    	final ViewFlipper newTimerFlipper = (ViewFlipper) dialog.findViewById(R.id.viewflipper1);

	    	TimePicker tp = (TimePicker) dialog.findViewById(R.id.timepicker);
	    	tp.setCurrentHour(0);
	    	tp.setCurrentMinute(0);
	    	
	    	Resources res = getResources();
	    	String[] numbers = res.getStringArray(R.array.zero_to_nine);
	    	dialog.setTitle(new StringBuilder(getResources().getString(R.string.newTimer))
	    		.append(" (")
	    		.append(getResources().getString(R.string.Step))
	    		.append(" ").append(newTimerFlipper.getDisplayedChild() + 1)
	    		.append(" ").append(getResources().getString(R.string.of))
	    		.append(" ").append(stepTotal).append(")").toString());
	    	dialog.setOnDismissListener(
	    			new NewTimerDialogDismissListener(this, dialog, newTimerFlipper));
	    	dialog.setOnCancelListener(
	    			new CancelFlipperListener(this, dialog, newTimerFlipper));
	    	// Fills the fields now; onPrepareDialog binds them again before every showing.
	    	bindTimerToDialog(dialog,  timerItem);
	        return dialog;
	    default:
	        break;
        }
    	return null;
    }

	/**
	 * For ids 0 and 5 this recomputes the step count, picker ranges and labels, and installs step
	 * listeners that carry the current timer. For id 1 it only refills the rename field, and for
	 * other ids it returns at once.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		boolean showDays = prefs.getBoolean("show_days", false);
		final RadioButton timerRadio = (RadioButton)dialog.findViewById(R.id.rbTimer);
		final RadioButton calendarRadio = (RadioButton)dialog.findViewById(R.id.rbCalendar);
		final Button nextButton = (Button) dialog.findViewById(R.id.btnNewTimerNext);
		final Button backButton = (Button) dialog.findViewById(R.id.btnNewTimerBack);
		final RelativeLayout rlNewTimerStep2a = (RelativeLayout) dialog.findViewById(R.id.rlNewTimerStep2a);
		final FrameLayout flNewTimerStep2b = (FrameLayout) dialog.findViewById(R.id.flNewTimerStep2b);
		final RelativeLayout rlNewTimerSetTime = (RelativeLayout) dialog.findViewById(R.id.rlNewTimerSetTime);
	    final ViewFlipper newTimerFlipper = (ViewFlipper) dialog.findViewById(R.id.viewflipper1);
		final EditText timerDescription = (EditText) dialog.findViewById(R.id.etTimerDescription);
		final NumberPicker hoursPicker = (NumberPicker) dialog.findViewById(R.id.numberPicker1); 
    	final NumberPicker minutesPicker = (NumberPicker) dialog.findViewById(R.id.numberPicker2);
    	final NumberPicker secondsPicker = (NumberPicker) dialog.findViewById(R.id.numberPicker3);

		if (calendarRadio != null)
			calendarRadio.setOnCheckedChangeListener(
					new RadioExclusiveListener(this, timerRadio));
		switch (id) {
			// Case 5 locks the mode radios and falls through to case 0, so an edited timer keeps
			// its mode. Case 1 falls through to default and returns after filling the rename
			// field.
			case 5:
				timerRadio.setEnabled(false);
				calendarRadio.setEnabled(false);
			case 0:
				break;
			case 1:
	        	TimerEntry listTimer = (TimerEntry)listView.getTag();
	        	
	        	EditText et = (EditText) dialog.findViewById(R.id.etNewDescription);
	        	et.setText(listTimer.caption);
	        	et.selectAll();
			default:
				return;
		}
		timerDescription.setOnFocusChangeListener(
				new SelectAllOnFocusListener(this));
		TimerEntry timerItem = (TimerEntry)listView.getTag();
		// Id 0 always starts from a fresh untitled entry, even if the tag still holds a timer from
		// an earlier menu.
		if (id == 0 || timerItem == null) {
			timerItem = new TimerEntry();
			timerItem.caption = getResources().getString(R.string.untitled);
		}
		// TIMER mode has three steps and any other mode four. stepTotal is static, so the title
		// built in onCreateDialog reads the same value.
		if (timerItem.mode == TimerEntry.TimerMode.TIMER) {
			stepTotal = "3";
		} else {
			stepTotal = "4";
		}
    	
    	int currentStep = newTimerFlipper.getDisplayedChild() + 1; 
    	String timerTitle =
    		(id == 5)?getResources().getString(R.string.edit_timer):
    			getResources().getString(R.string.newTimer);
		dialog.setTitle(
    		new StringBuilder(timerTitle)
    		.append(" (")
    		.append(getResources().getString(R.string.Step))
    		.append(" ").append(currentStep)
    		.append(" ").append(getResources().getString(R.string.of))
    		.append(" ").append(stepTotal)
    		.append(")").toString());
		
		// With show_days the three pickers hold days (up to 99999999), hours (0 to 23) and minutes
		// (0 to 59). Without it they hold hours (up to 99999999), minutes and seconds (0 to 59
		// each). The picker variables keep their hour, minute and second names either way.
		if (showDays) {
	        hoursPicker.setMax(99999999);
	        minutesPicker.setMax(23);
	        secondsPicker.setMax(59); //effectively minutes
	        
	        TextView tvLabel = (TextView) dialog.findViewById(R.id.tvPickerLabel1);
	        tvLabel.setText(getResources().getString(R.string.days));	
	        tvLabel = (TextView) dialog.findViewById(R.id.tvPickerLabel2);
	        tvLabel.setText(getResources().getString(R.string.hours));
	        tvLabel = (TextView) dialog.findViewById(R.id.tvPickerLabel3);
	        tvLabel.setText(getResources().getString(R.string.minutes));
    	} else {
	        hoursPicker.setMax(99999999);
	        minutesPicker.setMax(59);
	        secondsPicker.setMax(59);
	        
	        TextView tvLabel = (TextView) dialog.findViewById(R.id.tvPickerLabel1);
	        tvLabel.setText(getResources().getString(R.string.hours));
	        tvLabel = (TextView) dialog.findViewById(R.id.tvPickerLabel2);
	        tvLabel.setText(getResources().getString(R.string.minutes));
	        tvLabel = (TextView) dialog.findViewById(R.id.tvPickerLabel3);
	        tvLabel.setText(getResources().getString(R.string.seconds));
    	}
	    	
    		final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timepicker);
	    	// The time picker starts at 00:00; bindTimerToDialog later overwrites it for
	    	// calendar-mode timers.
	    	timePicker.setCurrentHour(0);
	    	timePicker.setCurrentMinute(0);
	    	
    	// Id 5 keeps the radios disabled from the switch above; only id 0 enables them.
    	if (id == 0) {
    		timerRadio.setEnabled(true);
    		calendarRadio.setEnabled(true);
    	}
    	// Back is hidden because every showing starts on the first step.
    	backButton.setVisibility(View.INVISIBLE);
    	timerRadio.setOnCheckedChangeListener(
    			new ModeSwitchListener(this, calendarRadio, dialog, newTimerFlipper));
        
    	if (showDays) {
        	TextView tvLabel = (TextView) dialog.findViewById(R.id.tvPickerLabel1);
	        tvLabel.setText(getResources().getString(R.string.days));	
	        tvLabel = (TextView) dialog.findViewById(R.id.tvPickerLabel2);
	        tvLabel.setText(getResources().getString(R.string.hours));
	        tvLabel = (TextView) dialog.findViewById(R.id.tvPickerLabel3);
	        tvLabel.setText(getResources().getString(R.string.minutes));
    	} else {
        	TextView tvLabel = (TextView) dialog.findViewById(R.id.tvPickerLabel1);
	        tvLabel.setText(getResources().getString(R.string.hours));
	        tvLabel = (TextView) dialog.findViewById(R.id.tvPickerLabel2);
	        tvLabel.setText( getResources().getString(R.string.minutes));
	        tvLabel = (TextView) dialog.findViewById(R.id.tvPickerLabel3);
	        tvLabel.setText(getResources().getString(R.string.seconds));
    	}
    	   
    	// Both step listeners are rebuilt on each showing, so they hold this showing's timer,
    	// widgets and dialog id.
    	nextButton.setOnClickListener(
        		new StepNextListener(this, newTimerFlipper,
    				backButton, timerRadio, rlNewTimerStep2a,
    				flNewTimerStep2b, rlNewTimerSetTime,
    				timePicker, nextButton, timerItem,
    				timerDescription, secondsPicker,
    				minutesPicker, hoursPicker, dialog, id));
    	
    	backButton.setOnClickListener(
        		new StepPrevListener(this, newTimerFlipper,
    				backButton, timerRadio, rlNewTimerSetTime, nextButton, id, dialog));
    	
    	// Editing fills the dialog from the picked timer; a new timer gets a blank untitled TIMER
    	// entry.
    	if (id == 5) {
    		bindTimerToDialog(dialog, timerItem);
    	} else {
			initNewTimerDialog(dialog);
    	}
	}
    
	/**
	 * Loads a timer into the new-timer dialog and rewinds it to step 1. A null timer leaves the
	 * dialog untouched.
	 */
	private void bindTimerToDialog(final Dialog dialog, TimerEntry timerItem) {
		if (timerItem == null) return;
		
		EditText timerDescription = (EditText) dialog.findViewById(R.id.etTimerDescription);
		RadioButton timerRadio = (RadioButton)dialog.findViewById(R.id.rbTimer);
		RadioButton calendarRadio = (RadioButton)dialog.findViewById(R.id.rbCalendar);
		final NumberPicker hoursPicker = (NumberPicker) dialog.findViewById(R.id.numberPicker1); 
    	final NumberPicker minutesPicker = (NumberPicker) dialog.findViewById(R.id.numberPicker2);
    	final NumberPicker secondsPicker = (NumberPicker) dialog.findViewById(R.id.numberPicker3);
    	final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datepickerTimer);
    	final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timepicker);
    	
    	timerDescription.setText(timerItem.caption);
    	timerRadio.setChecked(timerItem.mode == TimerEntry.TimerMode.TIMER);
    	calendarRadio.setChecked(timerItem.mode == TimerEntry.TimerMode.CALENDAR);
    	boolean showDays = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("show_days", false);
    	// Reset the datepicker to today
        int year;
        int month;
        int day;
        // The date picker is set to today first. Calendar-mode timers overwrite it below, and
        // timer-mode ones keep today as the default.
        final Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        datePicker.updateDate(year, month, day);
    	
    	final ViewFlipper newTimerFlipper = (ViewFlipper) dialog.findViewById(R.id.viewflipper1);
    	// Animations are cleared so that jumping back to child 0 happens instantly.
    	newTimerFlipper.setInAnimation(null);
    	newTimerFlipper.setOutAnimation(null);
    	newTimerFlipper.setDisplayedChild(0);
    	
    	final Button nextButton = (Button) dialog.findViewById(R.id.btnNewTimerNext);
    	nextButton.setText(getResources().getString(R.string.Next));
    	
    	final Button backButton = (Button) dialog.findViewById(R.id.btnNewTimerBack);
    	backButton.setVisibility(View.INVISIBLE);
    	
        if (showDays) {
        	TextView tvLabel = (TextView) dialog.findViewById(R.id.tvPickerLabel1);
	        tvLabel.setText(getResources().getString(R.string.days));	
	        tvLabel = (TextView) dialog.findViewById(R.id.tvPickerLabel2);
	        tvLabel.setText(getResources().getString(R.string.hours));
	        tvLabel = (TextView) dialog.findViewById(R.id.tvPickerLabel3);
	        tvLabel.setText(getResources().getString(R.string.minutes));
    	} else {
        	TextView tvLabel = (TextView) dialog.findViewById(R.id.tvPickerLabel1);
	        tvLabel.setText(getResources().getString(R.string.hours));
	        tvLabel = (TextView) dialog.findViewById(R.id.tvPickerLabel2);
	        tvLabel.setText(getResources().getString(R.string.minutes));
	        tvLabel = (TextView) dialog.findViewById(R.id.tvPickerLabel3);
	        tvLabel.setText(getResources().getString(R.string.seconds));
    	}
    	// Without show_days, 3725 s gives digits {0,1,0,2,0,5}: seconds 5, minutes 2, and hours
    	// 3725/3600 = 1. With show_days, 90061 s gives {0,1,0,1,0,1}, so the pickers get 1 day, 1
    	// hour and 1 minute, and the leftover second is not shown.
    	if (timerItem.mode == TimerEntry.TimerMode.TIMER) {
			int[] digits = splitTimeDigits(timerItem.durationSeconds, showDays);
			int secondOfMinute = (digits[4] * 10) + digits[5];
			int minutesOfHour = (digits[2] * 10) + digits[3];
			// The first picker takes the full quotient rather than two digits from
			// splitTimeDigits. A value above 99 survives, such as 360000 s, which gives 100 hours.
			int hoursOrDays = showDays ? timerItem.durationSeconds / 86400 : timerItem.durationSeconds / 3600;
			
			hoursPicker.setCurrent(hoursOrDays);
			minutesPicker.setCurrent(minutesOfHour);
			secondsPicker.setCurrent(secondOfMinute);
			
		} else {
			// Calendar mode reads the date, hour and minute from finishDate, so no seconds appear
			// in this dialog.
			Calendar c = timerItem.finishDate;
			
			int picYear = c.get(Calendar.YEAR);
			int picMonth = c.get(Calendar.MONTH);
			int picDay = c.get(Calendar.DAY_OF_MONTH);
    		datePicker.updateDate(picYear, picMonth, picDay);
    		
	    	timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
	    	timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		}
	}
	
	/**
	 * Splits a duration into six decimal digits, two per unit: days, hours and minutes with
	 * show_days, or hours, minutes and seconds without it. Each unit is zero-padded to two
	 * characters and only its last two digits are kept, so 125 hours without show_days gives
	 * digits 2 and 5.
	 */
	private static int[] splitTimeDigits(int durationSeconds, boolean showDays) {
		// Expects durationSeconds to be zero or more. For -5 the seconds text is "-5", and parsing
		// its first character throws NumberFormatException.
		int theseSeconds = durationSeconds % 60;
		int theseMinutes = (durationSeconds / 60) % 60;
		int theseHours;
		int theseDays;
		String daysText;
		String secondsText;
		String minutesText;
		String hoursText;
		int durations[] = new int[6];
		if (showDays) {
			// Hours wrap at 24 only in day mode; without days they hold the full count of hours.
			theseHours = (durationSeconds / 3600) % 24;
			theseDays = durationSeconds / 86400;

			daysText = padTwoDigits(new StringBuilder().append(theseDays).toString());
			hoursText = padTwoDigits(new StringBuilder().append(theseHours).toString());
			minutesText = padTwoDigits(new StringBuilder().append(theseMinutes).toString());
			
			durations[0] = Integer.parseInt(daysText.substring(
					daysText.length() - 2, daysText.length() - 1));
			durations[1] = Integer.parseInt(daysText.substring(
					daysText.length() - 1, daysText.length() + 0));
			durations[2] = Integer.parseInt(hoursText.substring(
					hoursText.length() - 2, hoursText.length() - 1));
			durations[3] = Integer.parseInt(hoursText.substring(
					hoursText.length() - 1, hoursText.length() + 0));
			durations[4] = Integer.parseInt(minutesText.substring(
					minutesText.length() - 2, minutesText.length() - 1));
			durations[5] = Integer.parseInt(minutesText.substring(
					minutesText.length() - 1, minutesText.length() + 0));
			
    	} else {
			theseHours = durationSeconds / 3600;
    		hoursText = padTwoDigits(new StringBuilder().append(theseHours).toString());
    		minutesText = padTwoDigits(new StringBuilder().append(theseMinutes).toString());
    		secondsText = padTwoDigits(new StringBuilder().append(theseSeconds).toString());
    		
    		durations[0] = Integer.parseInt(hoursText.substring(
    				hoursText.length() - 2, hoursText.length() - 1));
    		durations[1] = Integer.parseInt(hoursText.substring(
    				hoursText.length() - 1, hoursText.length() + 0));
    		durations[2] = Integer.parseInt(minutesText.substring(
    				minutesText.length() - 2, minutesText.length() - 1));
    		durations[3] = Integer.parseInt(minutesText.substring(
    				minutesText.length() - 1, minutesText.length() + 0));
    		durations[4] = Integer.parseInt(secondsText.substring(
    				secondsText.length() - 2, secondsText.length() - 1));
    		durations[5] = Integer.parseInt(secondsText.substring(
    				secondsText.length() - 1, secondsText.length() + 0));
    		
    	}
		return durations;
	}
	
	/**
	 * Prepends '0' until the text has at least two characters: "7" becomes "07", while "123" is
	 * returned unchanged.
	 */
	private static String padTwoDigits(String time) {
		StringBuffer timeBuf = new StringBuffer(time);
		while (timeBuf.length() < 2) {
			timeBuf.insert(0, '0');
		}
		return timeBuf.toString();
	}
		
	/**
	 * Blank entry for a new timer: untitled caption, TIMER mode and zero remaining seconds.
	 * durationSeconds keeps whatever TimerEntry starts with.
	 */
	public final void initNewTimerDialog(Dialog dialog) {
		TimerEntry timerItem = new TimerEntry();
		timerItem.caption = getResources().getString(R.string.untitled);
		timerItem.mode = TimerEntry.TimerMode.TIMER;
		timerItem.remainingSeconds = 0;
		bindTimerToDialog(dialog, timerItem);
	}


    /**
     * Ignores anything loadTimerList throws.
     */
    public final void refreshList() {
    	try {
			loadTimerList();
		} catch (Exception e) {
		}
    }

    /**
     * Copies the service's timers into a new ArrayList and sets a new adapter on each call, so the
     * adapter holds its own list of the same entry objects. The empty-list label is visible only
     * when there are zero timers. An exception anywhere leaves listLoaded unchanged.
     */
    public final void loadTimerList() {
    	try {
    		if (service == null) return;
    	
	    	ArrayList<TimerEntry> timerList = new ArrayList<TimerEntry>();
	    	for(int i=0; i<service.timers.size(); i++) {
	    		timerList.add((TimerEntry) service.timers.get(i));
	    	}
	        this.listView.setAdapter(new TimerListAdapter(this, timerList));
	        // used when the list is empty.
	        TextView tv = (TextView) findViewById(R.id.tvEmptyList);
	        if (service.timers.size() > 0) tv.setVisibility(View.INVISIBLE);
	        else					   tv.setVisibility(View.VISIBLE);
    	
            this.listLoaded = true;
            listView.invalidateViews();
    	} catch (Exception e) {}

    }

    
    /**
     * Maps a colour name, ignoring case, to an opaque ARGB int. "Green" gives 0xFF148F00, and an
     * unknown name such as "purple" falls back to 0xFF001BBC, the same value as "blue". A null
     * name throws NullPointerException.
     */
    public static int colorFromName(String colorName) {
        int newColor = 0xFF001BBC;
        if (colorName.toLowerCase().contentEquals("blue")) {
            newColor = 0xFF001BBC;
        } else if (colorName.toLowerCase().contentEquals("green")) {
            newColor = 0xFF148F00;
        } else if (colorName.toLowerCase().contentEquals("orange")) {
            newColor = 0xFFB56200;
        } else if (colorName.toLowerCase().contentEquals("red")) {
            newColor = 0xFFAE0000;
        } else if (colorName.toLowerCase().contentEquals("white")) {
            newColor = 0xFFFFFFFF;
        } else {
        	newColor = 0xFF001BBC;
        }
        return newColor;
    }

    /**
     * Maps a preference label, ignoring case, to milliseconds. "5 Minutes" gives 300 * 1000 =
     * 300000, and an unmatched label keeps the default 10, which returns 10000.
     */
    public static int durationFromLabel(String durationString) {
    	int duration = 10;
    	
        if (durationString.toLowerCase().contentEquals("1 second")) {
            duration = 1;
        } else if(durationString.toLowerCase().contentEquals("5 seconds")) {
            duration = 5;
        } else if(durationString.toLowerCase().contentEquals("10 seconds")) {
            duration = 10;
        } else if(durationString.toLowerCase().contentEquals("20 seconds")) {
            duration = 20;
        } else if(durationString.toLowerCase().contentEquals("30 seconds")) {
            duration = 30;
        } else if(durationString.toLowerCase().contentEquals("1 minute")) {
            duration = 60;
        } else if(durationString.toLowerCase().contentEquals("5 minutes")) {
            duration = 300;
        }
        //default to 10 seconds
        return duration * 1000;
    }

    /**
     * Event handler for list item "Delete" button
     * @param view
     */
    public void listEditDeleteClicked(View view) {
        // The row's Delete button carries its TimerEntry as its tag; views without a tag are
        // ignored.
        TimerEntry timer = (TimerEntry) view.getTag();
        if(timer != null) {
            confirmDelete(timer);
        }
    }

    /**
     * Event handler for list item "More" button and context menu
     * @param view
     */
    public void listEditMoreClicked(View view) {
    	TimerEntry timer = (TimerEntry) view.getTag();
        if (timer != null) {
	    	// The button is registered only for this call, so openContextMenu can show a menu for
	    	// it, then unregistered so later long presses on it open nothing.
	    	registerForContextMenu(view);
			openContextMenu(view);
			unregisterForContextMenu(view);
        }
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
    		ContextMenu.ContextMenuInfo menuInfo) {
    	// For the More button only the timer tag is copied onto listView, where the dialogs and
    	// menu code read it.
    	if (v.getId() == R.id.btnMore) {
    		TimerEntry timer = (TimerEntry) v.getTag();
            if (timer != null) {
            	listView.setTag(timer);
            }
    	} else if (v.getId() == R.id.lvMain) {
    		// Returns before reading the adapter while no service is set.
    		if (service == null) return;

            TimerListAdapter timerListAdapter = (TimerListAdapter) this.listView.getAdapter();

            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
            // Indexes the adapter's own list, so info.position matches the rows as they are shown.
            TimerEntry itemTimer = timerListAdapter.timerList.get(info.position);
            
            listView.setTag(itemTimer);
            menu.setHeaderTitle(itemTimer.caption);
            
                // State actions apply to TIMER mode only: RUNNING offers Pause, Restart and Stop,
                // PAUSED offers Resume and Restart, and STOPPED offers Start. Other modes get only
                // Edit and Delete, which every row gets.
                if (itemTimer.mode == TimerEntry.TimerMode.TIMER) {
                	switch (itemTimer.state) {
                		case RUNNING:
                			menu.add(R.string.pause).setOnMenuItemClickListener(
            					new PauseTimerMenuListener(this, itemTimer));
                			menu.add(R.string.restart).setOnMenuItemClickListener(
            					new RestartTimerMenuListener(this, itemTimer));
                			menu.add(R.string.stop).setOnMenuItemClickListener(
                					new StopTimerMenuListener(this, itemTimer));
                			break;
                		case PAUSED:
                			menu.add(R.string.resume).setOnMenuItemClickListener(
                					new ResumeTimerMenuListener(this, itemTimer));
                			menu.add(R.string.restart).setOnMenuItemClickListener(
                					new RestartPausedTimerMenuListener(this, itemTimer));
                			break;
                		case STOPPED:
                			menu.add(R.string.start).setOnMenuItemClickListener(
                				new StartTimerMenuListener(this, itemTimer));
                			break;
					}
				}	

            // EditTimerMenuListener receives no timer argument; the chosen timer is in listView's
            // tag, set above.
            menu.add(R.string.edit).setOnMenuItemClickListener(
            	new EditTimerMenuListener(this));
            	
            menu.add(R.string.delete).setOnMenuItemClickListener(
                	new DeleteTimerMenuListener(this, itemTimer));
            
    	}
        super.onCreateContextMenu(menu, v, menuInfo);
    }
    
    
    
    /**
     * Shows a license error dialog whose OK button is handled by FinishDialogListener. onDeny
     * calls this directly, and onResume calls it for a deferred failure.
     */
    final void showLicenseError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.license_error);
            builder.setMessage(R.string.bad_license_msg);
            final AlertDialog dialog = builder.create();
            dialog.setButton(
            	getResources().getString(R.string.ok),
            	new FinishDialogListener(this, dialog));
            
        dialog.show();
    }
    
}
