/*
 * Hosts a web-portal client screen: the lifecycle methods build processBA once per process, wait
 * until the root layout has a real size, then raise activity_create and activity_resume into the
 * static subs further down. Startup reads small state files (activation.db, autologin.db,
 * siteurl.db, introdone.db) from internal storage and picks the intro, the address prompt or the
 * login layout. Every httpjob is initialized with the "jobDone" target, so every completed request
 * arrives in _jobdone, which tells them apart by identity and chains the next request or loads a
 * WebView. State lives in static fields shared by all subs and mirrored into the newevents module.
 * Subs that touch views go through mostCurrent, so they expect an instance between
 * onCreate/onResume and onPause.
 */
package brirelio.twsh.ir;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.ActivityWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * One Activity instance is live at a time: onCreate finishes any paused-but-unfinished
 * predecessor, and most event code reaches the instance through the static mostCurrent.
 */
public class main extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume and cleared in onPause; several guards compare it with this so
	 * that callbacks from a superseded instance do nothing.
	 */
	public static main mostCurrent;
	/**
	 * Reset to false in each onCreate and set by WaitForLayout once the layout has a nonzero
	 * width, so afterFirstLayout runs once per instance.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create event of the process has been raised; it is passed as
	 * FirstTime, so the startup network requests in Activity_Create run only once per process.
	 */
	static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals so each module's _process_globals runs only once per
     * process, even though afterFirstLayout calls it on every creation.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = false;
    /**
     * Weak reference to an instance that paused without finishing; the next onCreate finishes it,
     * and onDestroy clears it, so a destroyed activity is not kept reachable.
     */
    public static WeakReference<Activity> previousOne;

@Override
protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Works on a copy of the incoming configuration with fontScale pinned to 1.0, so the system
    // font-size setting does not scale this screen's text; it must be applied here, before
    // resources are first read.
    Configuration config = new Configuration(base.getResources().getConfiguration());
    config.fontScale = 1.0f;
    applyOverrideConfiguration(config);
	BA.Log("attachBaseContext");
}
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mostCurrent = this;
		// processBA is built only on the first creation in the process; later creations reuse it
		// and instead retire a lingering previous instance.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "brirelio.twsh.ir", "brirelio.twsh.ir.main");
			
            processBA.loadHtSubs(this.getClass());
	        // The display density is read once, in the same branch that creates processBA, so it
	        // is stored once per process.
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			// p != this avoids finishing the instance that is being created.
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
				p.finish();
			}
		}
        // Marks the activity as paused until afterFirstLayout has built activityBA and raised
        // activity_resume.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
		// requestFeature must come before setContentView, otherwise Android throws; the title is
		// always removed because includeTitle is false.
		if (!includeTitle) {
        	this.getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        }
		
        // Drops the previous instance's activityBA reference; afterFirstLayout publishes the new
        // one once it exists.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // When startFromActivity returns true, WaitForLayout is posted with a 5 ms delay; when it
        // returns false it is not posted here.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, true))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the root layout has a nonzero width, then pins the layout's params to
	 * the measured size and calls afterFirstLayout once; it stops when the work is done or no
	 * instance is current.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Fixes height and width to the measured pixels, so later layout loads into this
			// BALayout see a stable size.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Builds the per-instance activityBA around the measured layout, publishes it, creates
	 * _activity, runs the process and instance globals, then raises activity_create and
	 * activity_resume in that order.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "brirelio.twsh.ir", "brirelio.twsh.ir.main");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // Resets the view id counter so this instance's views are numbered from zero.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // In shell mode SHELL is raised once per process and CREATE on every creation, both before
        // the globals run.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "brirelio.twsh.ir.main", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        // Process globals must exist before Globals and activity_create, because both read the
        // static jobs and strings they create.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        // isFirst is passed as FirstTime; it is cleared right after, so a recreated instance
        // passes false.
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// If a newer instance became current while activity_create ran, this one skips its resume.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Calls invalidateOptionsMenu through reflection so the items added during activity_create
        // are rebuilt into the menu; failures are only printed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	/**
	 * Items accumulate in insertion order and duplicates are kept; onCreateOptionsMenu turns each
	 * into a real menu item.
	 */
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
		// Enables the action bar home button through reflection only when an
		// activity_actionbarhomeclick sub exists; failures are printed and the menu is still
		// built.
		if (processBA.subExists("activity_actionbarhomeclick")) {
			Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
					getClass().getMethod("getActionBar").invoke(this), true);
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
		// A hook that returns true takes over the menu completely, and no items are added.
		if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
			return true;
		// With no items, returning false shows no menu.
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				try {
                    // Items flagged addToBar are shown in the action bar when there is room.
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lowercased and "_click" is appended on click, so "opensite" raises
			// opensite_click, which reaches _opensite_click below.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}	 
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
     // The home button raises activity_actionbarhomeclick; other items go to the superclass,
     // because the items built above carry their own click listeners.
     if (item.getItemId() == android.R.id.home) {
         processBA.raiseEvent(null, "activity_actionbarhomeclick");
         return true;
     }
     else
         return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    /**
     * The focus event is raised only when a matching sub exists.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Returns true so Android treats the click as handled after the event has been raised.
	 */
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    /**
     * Used as the target module when jobs are initialized, so job results are delivered to this
     * class's subs.
     */
    public static Class<?> getObject() {
		return main.class;
	}
	/**
	 * A null Boolean means the sub lookup has not run yet; after the first key press the answer is
	 * cached.
	 */
	private Boolean onKeySubExist = null;
	private Boolean onKeyUpSubExist = null; 
    @Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event)  {
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
			return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		// The back key on API 18 and later is posted to the handler and consumed at once, so
		// activity_keypress runs after onKeyDown returns; other keys run synchronously and reach
		// the superclass only when the sub returns false.
		if (onKeySubExist) {
            if (keyCode == KeyEvent.KEYCODE_BACK &&
            		android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            	HandleKeyDelayed hk = new HandleKeyDelayed();
            	hk.kc = keyCode;
            	BA.handler.post(hk);
            	return true;
            }
            else {
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
                    return true;
            }
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Wraps the keypress event; run() is used for the posted back key and runDirectly for
	 * synchronous keys.
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// A null or true result counts as consumed; a false result for the back key finishes
			// the activity. Here _activity_keypress returns true for back, so back never finishes
			// through this path.
			if (res == null || res == true)
                return true;
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
			return false;
		}
	}
    /**
     * Same pattern as onKeyDown for activity_keyup, with a cached lookup and consumption when the
     * sub returns null or true.
     */
    @Override
     public boolean onKeyUp(int keyCode, android.view.KeyEvent event)  {
    	if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
			return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
                return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Replacing the stored intent lets _activity_resume, which reads GetStartingIntent, see
		// the Notification_Tag of an intent delivered to a running instance.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // _activity is null until afterFirstLayout has run, so there is nothing to pause yet.
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
        // Open message boxes are dismissed before activity_pause is raised.
        anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        mostCurrent = null;
        // An instance that pauses without finishing is remembered so the next onCreate can finish
        // it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}
    
	@Override
	public void onDestroy() {
        super.onDestroy();
		// Clears the remembered instance so the next onCreate does not try to finish a destroyed
		// activity.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // The resume is posted rather than run inline, so activity_resume is raised after onResume
        // and the hook have returned.
        if (activityBA != null) { //will skip only in the first time
            ResumeMessage rm = new ResumeMessage(mostCurrent);
            BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds the instance weakly; when it runs it raises activity_resume only if that instance is
     * still mostCurrent, checked before and after unpausing.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
            main mc = mostCurrent;
			if (mc == null || mc != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
            if (mc != mostCurrent)
                return;
		    processBA.raiseEvent(mc._activity, "activity_resume", (Object[])null);
		}
    }
     @Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
        // The result is handed to processBA first; the hook receives only the codes, not the data
        // intent.
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
    /**
     * Raises the "globals" event, which lands in _globals and creates fresh view wrappers for each
     * new instance.
     */
    private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        // Raises one activity_permissionresult per permission, pairing the name with a granted
        // flag; for example, permissions [CAMERA] with grantResults [GRANTED] yields (CAMERA,
        // true). The WaitFor calls in the resumable subs receive these pairs.
        for (int i = 0;i < permissions.length;i++) {
            Object[] o;
            if (grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED)
                o = new Object[] {permissions[i], true};
            else
                o = new Object[] {permissions[i], false};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }
    /**
     * True from onCreate or onResume until onPause clears mostCurrent.
     */
    public static boolean isAnyActivityVisible() {
        return mostCurrent != null;
    }
    /**
     * Runs each module's _process_globals in a fixed order: main, newevents, restart,
     * httputils2service. Checked exceptions are rethrown unchecked; the flag is set first, so a
     * failure is not retried.
     */
    public static void initializeProcessGlobals() {
        if (processGlobalsRun == false) {
	        processGlobalsRun = true;
	        try {
	            main._process_globals();
	            newevents._process_globals();
	            restart._process_globals();
	            httputils2service._process_globals();
	        } catch (Exception e) {
	            throw new RuntimeException(e);
	        }
        }
    }

public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Set in _process_globals; _jobdone case 5 joins them into the download address, with a random
 * query suffix.
 */
public static String _apkserver = "";
public static String _apkname = "";
public anywheresoftware.b4a.agraham.dialogs.InputDialog _d1 = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _menu = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _home = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _loginbackground = null;
public anywheresoftware.b4a.objects.NotificationWrapper _mainevents = null;
/**
 * All these jobs except _activate are initialized with the "jobDone" target in Activity_Create
 * (and _loginjob again in _login_click); _jobdone identifies them by reference, so replacing one
 * of these objects changes which branch handles it.
 */
public static brirelio.twsh.ir.httpjob _activate = null;
public static brirelio.twsh.ir.httpjob _job1 = null;
public static brirelio.twsh.ir.httpjob _checkconnection = null;
public static brirelio.twsh.ir.httpjob _loginjob = null;
public static brirelio.twsh.ir.httpjob _getindex = null;
public static brirelio.twsh.ir.httpjob _getnewversion = null;
public static brirelio.twsh.ir.httpjob _downloader = null;
public static brirelio.twsh.ir.httpjob _checknewversion = null;
public static brirelio.twsh.ir.httpjob _sendbug = null;
public static brirelio.twsh.ir.httpjob _getschoollogopath = null;
public static brirelio.twsh.ir.httpjob _getschoollogo = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _savelogincheckbox = null;
public anywheresoftware.b4a.objects.EditTextWrapper _usernametextbox = null;
public anywheresoftware.b4a.objects.EditTextWrapper _passwordtextbox = null;
public anywheresoftware.b4a.objects.EditTextWrapper _activecodetextbox = null;
public anywheresoftware.b4a.objects.EditTextWrapper _websitetextbox = null;
public anywheresoftware.b4a.objects.EditTextWrapper _bugtext = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _schoollogo = null;
public static anywheresoftware.b4a.phone.Phone _phone = null;
public static anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
public static anywheresoftware.b4a.phone.Phone.PhoneIntents _os = null;
/**
 * _currentlayout is written by _loadlayout; _lastlayout saves it before the report layout replaces
 * the screen, so the cancel button can restore it.
 */
public static String _lastlayout = "";
public static String _currentlayout = "";
/**
 * Holds the text of the activation field as read by _login_click before it is persisted.
 */
public static String _activecode = "";
/**
 * Site base URL. _getaddress stores it as host plus "/", _checkurl as the checked URL minus
 * "userindex.php", and Activity_Create reads it lowercased from siteurl.db with its scheme
 * rewritten to _protocol.
 */
public static String _siteurl = "";
/**
 * Activation code, persisted in activation.db and mirrored into newevents._userid every time it
 * changes.
 */
public static String _userid = "";
public static String _username = "";
public static String _password = "";
/**
 * Filled from the android_id setting at startup; sent with login and report requests, and compared
 * with one fixed value to enable extra diagnostics.
 */
public static String _phoneid = "";
/**
 * Persisted as username + "|poisplitter|" + password in autologin.db.
 */
public static String _logintext = "";
/**
 * Scratch arrays reused by several subs for split results; no value survives between subs.
 */
public static String[] _parts = null;
public static String[] _parts2 = null;
public static String _maxid = "";
/**
 * Cached HTML of the portal home page, reloaded by _home_click and the report cancel button
 * instead of posting the login again.
 */
public static String _indexhtml = "";
public anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bitmap = null;
public anywheresoftware.b4a.objects.ButtonWrapper _login = null;
public igolub.android.webkit.UltimateWebView _webview1 = null;
public igolub.android.webkit.UltimateWebView _introview = null;
public igolub.android.webkit.UltimateWebView _webview2 = null;
public uk.co.martinpearman.b4a.webviewsettings.WebViewSettings _webviewsettings1 = null;
public uk.co.martinpearman.b4a.webviewsettings.WebViewSettings _webviewsettings2 = null;
public uk.co.martinpearman.b4a.webkit.WebViewExtras _webviewextras1 = null;
public uk.co.martinpearman.b4a.webkit.DefaultWebChromeClient _webchromeclient1 = null;
public igolub.android.webkit.WebSettingsWrapper _settings = null;
public igolub.android.webkit.CookieManagerWrapper _cookiem = null;
public static brirelio.twsh.ir.doubletaptoclose _doubletapclose = null;
public igolub.android.webkit.UltimateWebViewClient _webviewclient = null;
public igolub.android.webkit.UltimateWebChromeClient _webchromeclient = null;
public igolub.android.webkit.UltimateDownloadListener _downloadlistener = null;
public brirelio.twsh.ir.fileprovider _fp = null;
public static anywheresoftware.b4a.objects.IntentWrapper _in = null;
/**
 * Last Notification_Tag acted on, so _activity_resume does not process the same notification on
 * every resume.
 */
public static String _getextra = "";
/**
 * Two-phase flag for connectivity checks: false while the site itself is tried, true while the
 * public fallback address is probed (see _jobdone cases 1, 2 and 8).
 */
public static boolean _checkinternet = false;
/**
 * When true, _logout_click also clears the saved credentials; _webview1_overrideurl clears it
 * around a page-initiated logout so saved credentials survive.
 */
public static boolean _removelogin = false;
/**
 * Tracks the two-step report upload: false while the text form is pending, true while the
 * screenshot upload is pending.
 */
public static boolean _sendfile = false;
/**
 * Set by _webview1_createwindow so that _webview1_overrideurl loads the requested URL into
 * webview1 itself.
 */
public static boolean _isnewwindow = false;
/**
 * Passed to setInitialScale; 0 keeps WebView's default scaling.
 */
public static int _initialscale = 0;
public uk.co.martinpearman.b4a.jsinterface.JSInterface _myinterface = null;
public anywheresoftware.b4a.agraham.reflection.Reflection _reflector = null;
public igolub.android.webkit.modules.WebSettingsModule _websettings = null;
public igolub.android.webkit.modules.URLUtilModule _urlutil = null;
public igolub.android.webkit.modules.UltimateWebViewClientModule _ultimatewebviewclient = null;
public igolub.android.webkit.modules.SslErrorModule _sslerror = null;
public igolub.android.webkit.modules.PermissionRequestModule _permissionrequest = null;
public igolub.android.webkit.modules.MimeTypeMapModule _mimetypemap = null;
public igolub.android.webkit.modules.HitTestResultModule _hittestresult = null;
public igolub.android.webkit.modules.FileChooserParamsModule _filechooserparams = null;
public igolub.android.webkit.modules.ConsoleMessageModule _consolemessage = null;
public static anywheresoftware.b4a.objects.RuntimePermissions _rp = null;
/**
 * Scheme used when site URLs are built; "https" by default, switched to "http" only for one fixed
 * phoneid combined with a site containing "192.".
 */
public static String _protocol = "";
public brirelio.twsh.ir.newevents _newevents = null;
public brirelio.twsh.ir.restart _restart = null;
public brirelio.twsh.ir.httputils2service _httputils2service = null;
/**
 * Opens a fixed page in an external browser through the PhoneIntents helper.
 */
public static String  _aboutus_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,_os.OpenBrowser("https://www.vendor.example/about_us.php"));
return "";
}
/**
 * Changes the activation code through a dialog prefilled with the current one. Nothing happens
 * unless the answer is positive and the text is non-empty and different. When a code already
 * existed, the user must confirm; then the file and both _userid copies are updated, the newevents
 * service is stopped, and webview2 is logged out. A first code is stored without confirmation and
 * without logout.
 */
public static String  _activecode_click() throws Exception{
mostCurrent._d1.setInput(_userid);
mostCurrent._d1.setHint("");
mostCurrent._d1.Show("","\u06a9\u062f \u0641\u0639\u0627\u0644 \u0633\u0627\u0632\u06cc \u0634\u0645\u0627","\u0630\u062e\u06cc\u0631\u0647","\u0628\u0627\u0632\u06af\u0634\u062a","",mostCurrent.activityBA,Common.LoadBitmap(Common.File.getDirAssets(),"mobile.png").getObject());
// The dialog's response and input are read right after Show returns.
if (mostCurrent._d1.getResponse()==anywheresoftware.b4a.keywords.constants.DialogResponse.POSITIVE && mostCurrent._d1.getInput().equals("")==false && mostCurrent._d1.getInput().equals(_userid)==false) { 
// Creates activation.db empty first, so WriteString below always has a file to overwrite.
if (Common.File.Exists(Common.File.getDirInternal(),"activation.db")==false) { 
Common.File.OpenOutput(Common.File.getDirInternal(),"activation.db",false).Close();};
if (_userid.equals("")==false) { 
int _choose = Common.Msgbox2(BA.ObjectToCharSequence("\u062a\u063a\u06cc\u06cc\u0631 \u06a9\u062f \u0641\u0639\u0627\u0644 \u0633\u0627\u0632\u06cc \u0645\u06cc \u062a\u0648\u0627\u0646\u062f \u06a9\u0627\u0631\u06a9\u0631\u062f \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0631\u0627 \u0645\u062e\u062a\u0644 \u06a9\u0646\u062f\u060c \u0622\u06cc\u0627 \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f\u061f"),BA.ObjectToCharSequence("\u0647\u0634\u062f\u0627\u0631"),"\u0628\u0644\u0647","\u0628\u0627\u0632\u06af\u0634\u062a","",Common.LoadBitmap(Common.File.getDirAssets(),"warning.png").getObject(),mostCurrent.activityBA);
if (_choose==anywheresoftware.b4a.keywords.constants.DialogResponse.POSITIVE) { 
Common.File.WriteString(Common.File.getDirInternal(),"activation.db",mostCurrent._d1.getInput());
brirelio.twsh.ir.newevents._userid = mostCurrent._d1.getInput();
_userid = mostCurrent._d1.getInput();
// The stopped service is scheduled again by _activity_pause, 10 seconds after the next pause.
Common.StopService(processBA,brirelio.twsh.ir.newevents.getObject());
// Logs webview2 out of the site only when its view has been created, which happens once the Lmain
// layout has loaded.
if (mostCurrent._webview2.IsInitialized()) { mostCurrent._webview2.LoadUrl(_siteurl+"/index1.php?task=logout");};
 };
 }else {
Common.File.WriteString(Common.File.getDirInternal(),"activation.db",mostCurrent._d1.getInput());
brirelio.twsh.ir.newevents._userid = mostCurrent._d1.getInput();
_userid = mostCurrent._d1.getInput();
Common.StopService(processBA,brirelio.twsh.ir.newevents.getObject());
 };
 };
return "";
}
/**
 * parent is null; every parent.x access in the state machine reaches a static field, which Java
 * resolves by type, so no NullPointerException occurs.
 */
public static void  _activity_create(boolean _firsttime) throws Exception{
ResumableSub_Activity_Create rsub = new ResumableSub_Activity_Create(null,_firsttime);
rsub.resume(processBA, null);
}
/**
 * Each case sets the next state and breaks back into the loop; Sleep returns out of resume, and
 * the next call continues from the stored state. An exception jumps to catchState when it is
 * nonzero and is rethrown otherwise.
 */
public static class ResumableSub_Activity_Create extends BA.ResumableSub {
public ResumableSub_Activity_Create(brirelio.twsh.ir.main parent,boolean _firsttime) {
this.parent = parent;
this._firsttime = _firsttime;
}
brirelio.twsh.ir.main parent;
boolean _firsttime;
/**
 * Position of the credential separator; kept as a field so its value survives the suspension at
 * Sleep.
 */
int _pos = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {

        switch (state) {
            case -1:
return;

// Initializes the jobs with the jobDone target; _activate is initialized later, in case 54, with a
// different event name.
case 0:
this.state = 1;
parent._job1._initialize(processBA,"jobDone",main.getObject());
parent.mostCurrent._schoollogo.Initialize(mostCurrent.activityBA,"schoollogo");
parent.mostCurrent._schoollogo.setBitmap((android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null));
parent._getindex._initialize(processBA,"jobDone",main.getObject());
parent._checkconnection._initialize(processBA,"jobDone",main.getObject());
parent._checknewversion._initialize(processBA,"jobDone",main.getObject());
parent._getnewversion._initialize(processBA,"jobDone",main.getObject());
parent._downloader._initialize(processBA,"jobDone",main.getObject());
parent._sendbug._initialize(processBA,"jobDone",main.getObject());
parent._getschoollogopath._initialize(processBA,"jobDone",main.getObject());
parent._getschoollogo._initialize(processBA,"jobDone",main.getObject());
// Binds the double-tap helper to the BeforeClose sub, so _beforeclose can ask before the app
// exits.
parent._doubletapclose._initialize(processBA,"",main.getObject(),"BeforeClose",2,350);
parent._checkinternet = false;
// The starting intent is kept in _in; later subs check it for Notification_Tag.
parent._in = parent.mostCurrent._activity.GetStartingIntent();
parent._phoneid = anywheresoftware.b4a.phone.Phone.GetSettings("android_id");
Common.LogImpl("5131097","phoneid: "+parent._phoneid,0);
// Makes the first logout clear the saved credentials.
parent._removelogin = true;
parent._initialscale = 0;
break;

case 1:
// A missing activation.db is created empty (case 3); an existing one is read into _userid (case
// 5).
if (Common.File.Exists(Common.File.getDirInternal(),"activation.db")==false) { 
this.state = 3;
}else {
this.state = 5;
}break;

case 3:
this.state = 6;
Common.File.OpenOutput(Common.File.getDirInternal(),"activation.db",false).Close();
break;

case 5:
this.state = 6;
parent._userid = Common.File.ReadString(Common.File.getDirInternal(),"activation.db");
break;

case 6:
// A missing autologin.db is created empty and leaves _logintext empty (case 8); an existing one is
// parsed under a catch handler (cases 11-16).
if (Common.File.Exists(Common.File.getDirInternal(),"autologin.db")==false) { 
this.state = 8;
}else {
this.state = 10;
}break;

case 8:
this.state = 17;
Common.File.OpenOutput(Common.File.getDirInternal(),"autologin.db",false).Close();
Common.File.WriteString(Common.File.getDirInternal(),"autologin.db","");
parent._logintext = "";
break;

case 10:
this.state = 11;
break;

case 11:
this.catchState = 15;
this.state = 13;
break;

case 13:
this.state = 16;
this.catchState = 15;
parent._logintext = Common.File.ReadString(Common.File.getDirInternal(),"autologin.db");
// "alice|poisplitter|secret" gives _pos 5, username "alice", and password from 5+13, where 13 is
// the separator's length, so "secret". An empty file gives -1, substring throws, and control goes
// to case 15.
_pos = parent._logintext.indexOf("|poisplitter|");
parent._username = parent._logintext.substring(0,_pos);
parent._password = parent._logintext.substring(_pos+13);
break;

// Parse errors are only logged, and _username and _password keep their earlier values.
case 15:
this.state = 16;
this.catchState = 0;
Common.LogImpl("5131117","read autologin.db error: "+Common.LastException(mostCurrent.activityBA).getMessage(),0);
break;

case 16:
this.state = 17;
this.catchState = 0;
break;

case 17:
this.state = 18;
// Each item's event name reaches a _<name>_click sub, so "opensite" reaches _opensite_click.
parent.mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence("\u0648\u0628 \u0633\u0627\u06cc\u062a"),"opensite",Common.LoadBitmap(Common.File.getDirAssets(),"server.png").getObject(),true);
parent.mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence("\u06a9\u062f \u0641\u0639\u0627\u0644 \u0633\u0627\u0632\u06cc"),"activecode",Common.LoadBitmap(Common.File.getDirAssets(),"mobile.png").getObject(),true);
parent.mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence("\u062f\u0631\u0628\u0627\u0631\u0647 \u062a\u0648\u0644\u06cc\u062f \u06a9\u0646\u0646\u062f\u0647"),"aboutus",Common.LoadBitmap(Common.File.getDirAssets(),"aboutus.png").getObject(),true);
parent.mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence("\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc"),"bug",Common.LoadBitmap(Common.File.getDirAssets(),"bug.png").getObject(),true);
parent.mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence("\u062d\u0630\u0641 \u062f\u0627\u062f\u0647 \u0647\u0627\u06cc \u06a9\u0634 \u0634\u062f\u0647"),"deletecache",Common.LoadBitmap(Common.File.getDirAssets(),"trash.png").getObject(),true);
parent.mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence("\u0628\u0627\u0632\u06af\u0634\u062a \u0628\u0647 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0627\u0648\u0644\u06cc\u0647"),"cleardata",Common.LoadBitmap(Common.File.getDirAssets(),"stop.png").getObject(),true);
parent.mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence("\u062e\u0631\u0648\u062c \u0627\u0632 \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc"),"logout",Common.LoadBitmap(Common.File.getDirAssets(),"logout.png").getObject(),true);
parent.mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence("\u062e\u0631\u0648\u062c \u0627\u0632 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646"),"exitapp",Common.LoadBitmap(Common.File.getDirAssets(),"exit.png").getObject(),true);
// The last item shows the app label and version and has an empty event name.
parent.mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence(Common.Application.getLabelName()+" "+Common.Application.getVersionName()),"",Common.LoadBitmap(Common.File.getDirAssets(),"exit.png").getObject(),true);
break;

case 18:
// Without introdone.db the intro page is shown and the flow ends at case 65, skipping the address
// check, the first-time requests and the service start; _introview_overrideurl later creates the
// marker.
if (Common.File.Exists(Common.File.getDirInternal(),"introdone.db")==false) { 
this.state = 20;
}else {
this.state = 28;
}break;

case 20:
this.state = 21;
break;

case 21:
this.catchState = 25;
this.state = 23;
break;

case 23:
this.state = 26;
this.catchState = 25;
main._loadlayout("intro");
parent.mostCurrent._introview.LoadUrl("file:///android_asset/intro.html");
break;

case 25:
this.state = 26;
this.catchState = 0;
Common.Msgbox(BA.ObjectToCharSequence("\u062e\u0637\u0627 \u062f\u0631 \u0646\u0645\u0627\u06cc\u0634 \u0627\u06cc\u0646\u062a\u0631\u0648"+Common.LastException(mostCurrent.activityBA).getMessage()),BA.ObjectToCharSequence("\u062e\u0637\u0627"),mostCurrent.activityBA);
break;

case 26:
this.state = 65;
this.catchState = 0;
break;

case 28:
this.state = 29;
break;

case 29:
// A missing siteurl.db is created empty, the login layout is loaded and the address prompt opens
// at once.
if (Common.File.Exists(Common.File.getDirInternal(),"siteurl.db")==false) { 
this.state = 31;
}else {
this.state = 33;
}break;

case 31:
this.state = 42;
Common.File.OpenOutput(Common.File.getDirInternal(),"siteurl.db",false).Close();
parent._siteurl = "";
main._loadlayout("login");
main._getaddress("");
break;

case 33:
this.state = 34;
break;

// This checks _siteurl as it is in memory, before case 37 reloads it from the file.
case 34:
this.state = 37;
if (parent._phoneid.equals("0123456789abcdef") && parent._siteurl.indexOf("192.")>-1) { 
this.state = 36;
}break;

case 36:
this.state = 37;
parent._protocol = "http";
Common.LogImpl("5131149","141 protocol changed: "+parent._protocol,0);
break;

case 37:
this.state = 38;
parent._siteurl = Common.File.ReadString(Common.File.getDirInternal(),"siteurl.db").toLowerCase().replace("http:",parent._protocol+":").replace("https:",parent._protocol+":");
main._loadlayout("login");
break;

case 38:
this.state = 41;
// An empty stored address sends the user to the address prompt.
if (parent._siteurl.equals("")) { 
this.state = 40;
}break;

case 40:
this.state = 41;
main._getaddress("");
break;

case 41:
this.state = 42;
break;

// First-time work sits under catch handler 57: it fetches the logo path and the activation code,
// shows the logo for 3 s, then always reaches case 58.
case 42:
this.state = 59;
if (_firsttime) { 
this.state = 44;
}break;

case 44:
this.state = 45;
break;

case 45:
this.catchState = 57;
this.state = 47;
break;

case 47:
this.state = 48;
this.catchState = 57;
break;

// With no site address the network requests are skipped and only the logo step runs.
case 48:
this.state = 55;
if (parent._siteurl.equals("") == false) { 
this.state = 50;
}break;

case 50:
this.state = 51;
break;

case 51:
this.state = 54;
if (parent._phoneid.equals("0123456789abcdef") && parent._siteurl.indexOf("192.")>-1) { 
this.state = 53;
}break;

case 53:
this.state = 54;
parent._protocol = "http";
parent._siteurl = parent._siteurl.replace("https:","http:");
Common.LogImpl("5131164","141 protocol changed: "+parent._protocol,0);
break;

case 54:
this.state = 55;
Common.LogImpl("5131166","128:"+parent._siteurl+"/index1.php?getschoollogo=true",0);
// The logo path response is handled in _jobdone case 9, which starts the logo image download.
parent._getschoollogopath._download(parent._siteurl+"/index1.php?getschoollogo=true");
parent._getschoollogopath._getrequest().SetHeader("User-Agent","poiapp_Android");
parent._activate._initialize(processBA,"checkWeb",main.getObject());
parent._logintext = "";
parent._username = "";
parent._password = "";
parent._logintext = Common.File.ReadString(Common.File.getDirInternal(),"autologin.db");
_pos = parent._logintext.indexOf("|poisplitter|");
parent._username = parent._logintext.substring(0,_pos);
parent._password = parent._logintext.substring(_pos+13);
// Re-reads autologin.db and sends the saved credentials URL-encoded with task=active; the same
// separator parse as in case 13 applies, and a failure jumps to case 57.
parent._activate._download(parent._siteurl+"/index1.php?iam=twsh&username="+java.net.URLEncoder.encode(parent._username,"UTF-8")+"&password="+java.net.URLEncoder.encode(parent._password,"UTF-8")+"&task=active");
break;

// _showlogo displays whatever logo file a previous run saved, because the download started above
// finishes later.
case 55:
this.state = 58;
main._showlogo();
// Sleep stores state 66 and returns; after 3000 ms resume continues at case 66, which sends the
// logo and background behind the login views.
Common.Sleep(mostCurrent.activityBA,this,3000);
this.state = 66;
return;

case 66:
this.state = 58;
parent.mostCurrent._loginbackground.SendToBack();
parent.mostCurrent._schoollogo.SendToBack();
break;

// Any first-time failure is logged and the flow continues to the version check.
case 57:
this.state = 58;
this.catchState = 0;
Common.LogImpl("5131183","121: "+Common.LastException(mostCurrent.activityBA).getMessage(),0);
break;

case 58:
this.state = 59;
this.catchState = 0;
// The random number in the query makes each version check use a different URL; the answer is
// handled in _jobdone case 5.
parent._checknewversion._download("https://www.vendor.example/Pooyan_Smart.ver?"+BA.NumberToString(Common.Rnd(155,11111111)));
break;

case 59:
this.state = 64;
// Starts the newevents service only when it is reported paused.
if (Common.IsPaused(processBA,brirelio.twsh.ir.newevents.getObject())) { 
this.state = 61;
}break;

case 61:
this.state = 64;
Common.StartService(processBA,brirelio.twsh.ir.newevents.getObject());
break;

case 64:
this.state = 65;
break;

case 65:
this.state = -1;
break;
            }
        }
        catch (Exception e) {
            if (catchState == 0)
                throw e;
            this.state = catchState;
			processBA.setLastException(e);
        }
    }
}
}
/**
 * Back runs the double-tap helper and then navigates back in the page; returning true stops
 * HandleKeyDelayed from finishing the activity. Other keys return false and go to the superclass.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
if (_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_BACK) { 
_doubletapclose._taptoclose();
_page_back();
return true;
 };
return false;
}
/**
 * Schedules the newevents service 10 seconds after the pause: 10 * TicksPerSecond is 10,000 ms, so
 * a pause at tick 1,000,000 schedules tick 1,010,000.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,brirelio.twsh.ir.newevents.getObject(),DateTime.getNow()+10*DateTime.TicksPerSecond,true);
return "";
}
/**
 * Acts on a notification tap: a Notification_Tag different from the last one handled loads the
 * portal with the tag appended, stores its trailing id as the last seen event or content id,
 * cancels that notification and saves the map to events.db. Without a tag it reopens the address
 * prompt or the intro when needed. Errors are logged.
 */
public static String  _activity_resume() throws Exception{
try {
_in = mostCurrent._activity.GetStartingIntent();
if (_in.HasExtra("Notification_Tag")) { 
if ((_in.GetExtra("Notification_Tag").equals(_getextra) == false)) { 
anywheresoftware.b4a.keywords.Common.ProgressDialogShow2(mostCurrent.activityBA,BA.ObjectToCharSequence("\u062f\u0631 \u062d\u0627\u0644 \u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc \u0627\u0637\u0644\u0627\u0639\u0627\u062a"),false);
// The tag is appended to the URL as a raw query fragment, and the credentials are posted as an
// encoded form body.
_loadurl(_siteurl+"/userindex.php?task=login&iam=twsh&phoneid="+_phoneid+"&"+BA.ObjectToString(_in.GetExtra("Notification_Tag")),"username="+java.net.URLEncoder.encode(_username,"UTF-8")+"&password="+java.net.URLEncoder.encode(_password,"UTF-8"));
anywheresoftware.b4a.keywords.Common.LogImpl("5196616","line 501: "+_siteurl+"/userindex.php?task=login&iam=twsh&phoneid="+_phoneid+"&"+BA.ObjectToString(_in.GetExtra("Notification_Tag"))+"&username="+_username,0);
_getextra = BA.ObjectToString(_in.GetExtra("Notification_Tag"));
// The last "="-separated piece is taken as the id: "x=event&id=42" splits into ["x", "event&id",
// "42"], giving "42".
_parts = anywheresoftware.b4a.keywords.Common.Regex.Split("=",_getextra);
_maxid = _parts[_parts.length-1];
if (brirelio.twsh.ir.newevents._eventsdb.IsInitialized() == false) { 
brirelio.twsh.ir.newevents._eventsdb.Initialize();};
// A tag containing "event" updates eventlastid and cancels notification 1; otherwise one
// containing "content" updates contentlastid and cancels notification 2; the "event" test wins
// when both appear.
if (_getextra.indexOf("event")!=-1) { 
brirelio.twsh.ir.newevents._eventsdb.Put("eventlastid",_maxid);
anywheresoftware.b4a.keywords.Common.LogImpl("5196625","event detected, eventlastid new value:"+BA.ObjectToString(brirelio.twsh.ir.newevents._eventsdb.Get("eventlastid")),0);
brirelio.twsh.ir.newevents._events.Cancel(1);
 }else if(_getextra.indexOf("content")!=-1) { 
brirelio.twsh.ir.newevents._eventsdb.Put("contentlastid",_maxid);
anywheresoftware.b4a.keywords.Common.LogImpl("5196629","content detected, contentlastid new value:"+BA.ObjectToString(brirelio.twsh.ir.newevents._eventsdb.Get("contentlastid")),0);
brirelio.twsh.ir.newevents._events.Cancel(2);
 };
anywheresoftware.b4a.keywords.Common.File.WriteMap(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"events.db",brirelio.twsh.ir.newevents._eventsdb);
 };
 }else {
// With no tag: if the intro is done but no address is known, the prompt opens and the sub returns;
// if the intro is not done, the intro page is shown again.
if (_siteurl.equals("") && anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"introdone.db")) { 
_getaddress("");
return "";
 };
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"introdone.db") == false) { 
_loadlayout("intro");
mostCurrent._introview.LoadUrl("file:///android_asset/intro.html");
 };
 };
 } 
       catch (Exception e12) {
			processBA.setLastException(e12);
			Common.LogImpl("5196644","605:"+Common.LastException(mostCurrent.activityBA).getMessage(),0);
 };
return "";
}
/**
 * Exits the whole application only on a positive answer; any other answer leaves the app running.
 */
public static String  _beforeclose() throws Exception{
if (anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("\u0645\u06cc \u062e\u0648\u0627\u0647\u06cc\u062f \u0627\u0632 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u062e\u0627\u0631\u062c \u0634\u0648\u06cc\u062f\u061f"),BA.ObjectToCharSequence(""),"\u062e\u0631\u0648\u062c \u0627\u0632 \u0628\u0631\u0646\u0627\u0645\u0647","\u062e\u06cc\u0631","",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA)==anywheresoftware.b4a.keywords.constants.DialogResponse.POSITIVE) { 
anywheresoftware.b4a.keywords.Common.ExitApplication();
 };
return "";
}
/**
 * Captures the current screen for a report: it draws the activity's root view into a mutable
 * bitmap the size of the activity, writes it as JPEG at quality 10 to poiscreenshut.jpg in the
 * external root, then shows the "bug" layout. _jobdone case 8 uploads that file later.
 */
public static String  _bug_click() throws Exception{
anywheresoftware.b4a.agraham.reflection.Reflection _l = null;
anywheresoftware.b4a.agraham.reflection.Reflection _r = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _b = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper _cn = null;
Object[] _param = null;
String[] _types = null;
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
anywheresoftware.b4a.keywords.Common.ProgressDialogShow2(mostCurrent.activityBA,BA.ObjectToCharSequence("\u0644\u0637\u0641\u0627\u064b \u0645\u0646\u062a\u0638\u0631 \u0628\u0645\u0627\u0646\u06cc\u062f"),false);
// Remembers the layout being replaced so the cancel button can restore it.
_lastlayout = _currentlayout;
_l = new anywheresoftware.b4a.agraham.reflection.Reflection();
_r = new anywheresoftware.b4a.agraham.reflection.Reflection();
_b = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_cn = new anywheresoftware.b4a.objects.drawable.CanvasWrapper();
_l.Target = _l.GetActivityBA(processBA);
// the activity's root view group; drawing it captures the whole screen
_l.Target = _l.GetField("vg");
_b.InitializeMutable(mostCurrent._activity.getWidth(),mostCurrent._activity.getHeight());
_cn.Initialize2(_b.getObject());
_param = new Object[1];
_types = new String[1];
_types[0] = "android.graphics.Canvas";
_r.Target = _cn;
// the native canvas held by the wrapper
_r.Target = _r.GetField("canvas");
_param[0] = _r.Target;
// Calls draw(Canvas) on the root view with the native canvas, rendering the whole view tree into
// _b.
_l.RunMethod4("draw",_param,_types);
_out = anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),"poiscreenshut.jpg",false);
_b.WriteToStream(_out.getObject(),10,BA.getEnumFromString(android.graphics.Bitmap.CompressFormat.class,"JPEG"));
_out.Close();
_loadlayout("bug");
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
return "";
}
/**
 * Restores the saved layout; for "Lmain" the rebuilt web view starts empty, so the cached home
 * HTML is loaded into it.
 */
public static String  _bugcanclebtn_click() throws Exception{
_loadlayout(_lastlayout);
if (_lastlayout.equals("Lmain")) { 
mostCurrent._webview1.LoadHTMLString(_indexhtml);
 };
return "";
}
/**
 * Posts the report text with device and account details to a fixed address; _jobdone case 8 then
 * uploads the screenshot using the id in the response. The screen returns to the previous layout
 * without waiting for the response.
 */
public static String  _bugsendbtn_click() throws Exception{
_sendbug._poststring("https://www.vendor.example/addbug.php?iam=twsh","androidsdk="+BA.NumberToString(anywheresoftware.b4a.phone.Phone.getSdkVersion())+"&appversion="+anywheresoftware.b4a.keywords.Common.Application.getVersionName()+"&phoneid="+_phoneid+"&siteurl="+_siteurl+"&username="+java.net.URLEncoder.encode(_username,"UTF-8")+"&activationcode="+_userid+"&message="+java.net.URLEncoder.encode(mostCurrent._bugtext.getText(),"UTF-8"));
_sendbug._getrequest().SetContentType("application/x-www-form-urlencoded");
_sendbug._getrequest().SetHeader("User-Agent","poiapp_Android");
_bugcanclebtn_click();
return "";
}
/**
 * Pages outside userindex.php get zoom controls and a wide viewport; userindex.php pages get
 * neither, plus ZoomBy(1). An empty URL, as passed by _home_click and _page_back, takes the first
 * branch.
 */
public static String  _changescale(String _currenturl) throws Exception{
try {
if (_currenturl.indexOf("userindex.php")==-1) { 
mostCurrent._webview1.getSettings().setBuiltInZoomControls(true);
mostCurrent._webview1.InvokeZoomPicker();
mostCurrent._webview1.getSettings().setUseWideViewPort(true);
 }else {
mostCurrent._settings.setBuiltInZoomControls(false);
mostCurrent._webview1.getSettings().setUseWideViewPort(false);
mostCurrent._webview1.ZoomBy(1);
 };
 } 
       catch (Exception e7) {
			processBA.setLastException(e7);
			Common.LogImpl("52621452","792 "+Common.LastException(mostCurrent.activityBA).getMessage(),0);
 };
return "";
}
/**
 * Checks an entered site URL, saves it when asked, and starts a reachability test whose result
 * _jobdone case 2 handles.
 */
public static String  _checkurl(String _url,boolean _saveurl) throws Exception{
_parts = anywheresoftware.b4a.keywords.Common.Regex.Split("\\.",_url);
_parts2 = anywheresoftware.b4a.keywords.Common.Regex.Split(" ",_url);
if (_parts.length<3 || _parts2.length>1) { 
_getaddress("\u0644\u0637\u0641\u0627\u064b \u0622\u062f\u0631\u0633 \u0648\u0628 \u0633\u0627\u06cc\u062a \u0631\u0627 \u0628\u0647 \u0637\u0648\u0631 \u06a9\u0627\u0645\u0644 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f");
 }else {
// Two fixed hosts are refused with a message and the prompt reopens.
if (_url.indexOf("://www.vendor.example/")>-1) { 
_getaddress("\u0634\u0645\u0627 \u0622\u062f\u0631\u0633 \u0633\u0627\u06cc\u062a \u0634\u0631\u06a9\u062a \u062a\u0648\u0644\u06cc\u062f \u06a9\u0646\u0646\u062f\u0647 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0631\u062f\u0647 \u0627\u06cc\u062f\u060c \u0644\u0637\u0641\u0627\u064b \u0622\u062f\u0631\u0633 \u0645\u0631\u06a9\u0632 \u062e\u0648\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f");
return "";
 }else if(_url.indexOf("://www.vendor-d.example/")>-1) { 
_getaddress("\u0634\u0645\u0627 \u0622\u062f\u0631\u0633 \u0633\u0627\u06cc\u062a \u0634\u0631\u06a9\u062a \u062a\u0648\u0644\u06cc\u062f \u06a9\u0646\u0646\u062f\u0647 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0631\u062f\u0647 \u0627\u06cc\u062f\u060c \u0644\u0637\u0641\u0627\u064b \u0622\u062f\u0631\u0633 \u0645\u0631\u06a9\u0632 \u062e\u0648\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f");
return "";
 };
_siteurl = _url.replace("userindex.php","");
if (_saveurl) { 
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"siteurl.db",_siteurl.toLowerCase());
// _logout_click runs with the current _removelogin, which is set to true only afterwards.
_logout_click();
_removelogin = true;
 };
anywheresoftware.b4a.keywords.Common.ProgressDialogShow2(mostCurrent.activityBA,BA.ObjectToCharSequence("\u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631"),false);
_checkinternet = false;
// The whole checked URL is requested; the _checkinternet reset just above makes _jobdone case 2
// treat a failure as the site's failure rather than the probe's.
_checkconnection._download(_url);
 };
return "";
}
/**
 * After confirmation, deletes events.db, siteurl.db and activation.db only when siteurl.db exists;
 * autologin.db and the in-memory _siteurl are kept, so the prompt that follows is prefilled with
 * the old address.
 */
public static String  _cleardata_click() throws Exception{
if (anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0630\u062e\u06cc\u0631\u0647 \u0634\u062f\u0647 \u062f\u0631 \u0627\u06cc\u0646 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0645\u0627\u0646\u0646\u062f \u0622\u062f\u0631\u0633 \u0633\u0627\u06cc\u062a\u060c \u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc\u060c \u0631\u0648\u06cc\u062f\u0627\u062f\u0647\u0627 \u0648... \u062d\u0630\u0641 \u062e\u0648\u0627\u0647\u062f \u0634\u062f\u061b \u0622\u06cc\u0627 \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f\u061f"),BA.ObjectToCharSequence("\u0628\u0627\u0632\u06af\u0634\u062a \u0628\u0647 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0627\u0648\u0644\u06cc\u0647"),"\u0628\u0644\u0647","\u0644\u063a\u0648","",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"stop.png").getObject(),mostCurrent.activityBA)==anywheresoftware.b4a.keywords.constants.DialogResponse.POSITIVE) { 
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"siteurl.db")) { 
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"events.db");
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"siteurl.db");
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"activation.db");
 };
_getaddress("\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062d\u0630\u0641 \u0634\u062f\u060c \u0645\u06cc \u062a\u0648\u0627\u0646\u06cc\u062f \u0645\u062c\u062f\u062f\u0627\u064b \u0622\u062f\u0631\u0633 \u0633\u0627\u06cc\u062a \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f");
 };
return "";
}
public static String  _deletecache_click() throws Exception{
if (mostCurrent._webview1.IsInitialized()) { 
mostCurrent._reflector.Target = mostCurrent._webview1.getObject();
// Clears webview1's cache through reflection, only when its view exists; the toast appears either
// way.
mostCurrent._reflector.RunMethod2("clearCache","True","java.lang.boolean");
 };
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u06a9\u0634 \u0634\u062f\u0647\u060c \u062d\u0630\u0641 \u0634\u062f"),false);
return "";
}
public static String  _exitapp_click() throws Exception{
mostCurrent._activity.Finish();
return "";
}
/**
 * Prompts for the site address. An empty alert gets the default text. A positive answer stores
 * host + "/" and calls _checkurl with the full login URL; a negative answer finishes the activity;
 * any other answer opens the prompt again through recursion.
 */
public static String  _getaddress(String _alert) throws Exception{
_alert = _alert.equals("")?"\u0622\u062f\u0631\u0633 \u0633\u0627\u06cc\u062a \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f":_alert;
mostCurrent._d1.setHint("");
mostCurrent._d1.setHintColor(anywheresoftware.b4a.keywords.Common.Colors.DarkGray);
if (_siteurl.equals("") == false) { 
mostCurrent._d1.setInput(_siteurl.substring(0,_siteurl.lastIndexOf("/")).replace("http://","").replace("https://","").toLowerCase());};
mostCurrent._d1.Show(_alert,"\u0622\u062f\u0631\u0633 \u0648\u0628 \u0633\u0627\u06cc\u062a","\u062a\u0623\u06cc\u06cc\u062f","","\u062e\u0631\u0648\u062c \u0627\u0632 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646",mostCurrent.activityBA,anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"server.png").getObject());
if (mostCurrent._d1.getResponse()==anywheresoftware.b4a.keywords.constants.DialogResponse.POSITIVE) { 
_siteurl = mostCurrent._d1.getInput().replace("http://","").replace("https://","").toLowerCase()+"/";
// Only one fixed phoneid combined with a site containing "192." switches the scheme to http.
if (_phoneid.equals("0123456789abcdef") && _siteurl.indexOf("192.")>-1) { 
_protocol = "http";
anywheresoftware.b4a.keywords.Common.LogImpl("51507342","566 protocol changed: "+_protocol,0);
 };
_checkurl(_protocol+"://"+_siteurl+"userindex.php",true);
 }else {
if (mostCurrent._d1.getResponse()==anywheresoftware.b4a.keywords.constants.DialogResponse.NEGATIVE) { 
mostCurrent._activity.Finish();
 }else {
_getaddress("");
 };
 };
return "";
}
/**
 * Raised through initializeGlobals on every activity creation, so each instance starts with new
 * view and WebView wrappers and none are shared with the previous instance.
 */
public static String  _globals() throws Exception{
mostCurrent._d1 = new anywheresoftware.b4a.agraham.dialogs.InputDialog();
mostCurrent._menu = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._home = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._loginbackground = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._mainevents = new anywheresoftware.b4a.objects.NotificationWrapper();
mostCurrent._savelogincheckbox = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._usernametextbox = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._passwordtextbox = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._activecodetextbox = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._websitetextbox = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._bugtext = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._schoollogo = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._bitmap = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
mostCurrent._login = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._webview1 = new igolub.android.webkit.UltimateWebView();
mostCurrent._introview = new igolub.android.webkit.UltimateWebView();
mostCurrent._webview2 = new igolub.android.webkit.UltimateWebView();
mostCurrent._webviewsettings1 = new uk.co.martinpearman.b4a.webviewsettings.WebViewSettings();
mostCurrent._webviewsettings2 = new uk.co.martinpearman.b4a.webviewsettings.WebViewSettings();
mostCurrent._webviewextras1 = new uk.co.martinpearman.b4a.webkit.WebViewExtras();
mostCurrent._webchromeclient1 = new uk.co.martinpearman.b4a.webkit.DefaultWebChromeClient();
mostCurrent._settings = new igolub.android.webkit.WebSettingsWrapper();
mostCurrent._cookiem = new igolub.android.webkit.CookieManagerWrapper();
mostCurrent._webviewclient = new igolub.android.webkit.UltimateWebViewClient();
mostCurrent._webchromeclient = new igolub.android.webkit.UltimateWebChromeClient();
mostCurrent._downloadlistener = new igolub.android.webkit.UltimateDownloadListener();
mostCurrent._fp = new brirelio.twsh.ir.fileprovider();
mostCurrent._myinterface = new uk.co.martinpearman.b4a.jsinterface.JSInterface();
mostCurrent._reflector = new anywheresoftware.b4a.agraham.reflection.Reflection();
return "";
}
/**
 * Does nothing while webview1 still shows about:blank, unless the activity was started from a
 * notification. Otherwise it resets the zoom and shows the cached home HTML, or posts the login
 * again when nothing is cached.
 */
public static String  _home_click() throws Exception{
if (mostCurrent._webview1.getUrl().equals("about:blank") == false || _in.HasExtra("Notification_Tag")) { 
_changescale("");
if (_indexhtml.equals("") == false) { 
mostCurrent._webview1.LoadHTMLString(_indexhtml);
 }else {
_loadurl(_siteurl+"/userindex.php?iam=twsh&task=login","username="+java.net.URLEncoder.encode(_username,"UTF-8")+"&password="+java.net.URLEncoder.encode(_password,"UTF-8"));
 };
 };
return "";
}
/**
 * The first navigation inside the intro page marks the intro as seen by creating an empty
 * introdone.db, opens the address prompt and then loads the login layout; returning false lets the
 * navigation proceed.
 */
public static boolean  _introview_overrideurl(igolub.android.webkit.WebResourceRequestWrapper _request) throws Exception{
anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"introdone.db",false).Close();
_getaddress("");
_loadlayout("login");
return false;
}
/**
 * switchObjectToInt returns the position of _job among the listed jobs: _activate 0, _job1 1,
 * _checkconnection 2, _loginjob 3, _getindex 4, _checknewversion 5, _getnewversion 6, _downloader
 * 7, _sendbug 8, _getschoollogopath 9, _getschoollogo 10. Each branch releases its own job.
 */
public static String  _jobdone(brirelio.twsh.ir.httpjob _job) throws Exception{
String _pagehtml = null;
switch (BA.switchObjectToInt(_job,_activate,_job1,_checkconnection,_loginjob,_getindex,_checknewversion,_getnewversion,_downloader,_sendbug,_getschoollogopath,_getschoollogo)) {
case 0:
// The response body becomes the new activation code, stored in the file and in both _userid
// copies.
if (_job._success) { 
anywheresoftware.b4a.keywords.Common.LogImpl("51114116","newevents: Line 67: activate job.GetString: "+_job._getstring(),0);
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"activation.db",_job._getstring());
_userid = _job._getstring();
brirelio.twsh.ir.newevents._userid = _userid;
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("51114121","line 72phoneid: "+_phoneid+" job activate error:"+_job._errormessage,0);
 };
_activate._release();
 break;
case 1:
// A failure counts as real only when "glyphicon" appears no later than index 0 of the error text;
// otherwise the error text is used as the page. Without a notification intent a real failure
// starts the connectivity probe with _checkinternet already true, so case 2 treats the probe's
// result as the probe's.
if (_job._success==false && _job._errormessage.lastIndexOf("glyphicon")<=0) { 
if (_in.HasExtra("Notification_Tag")==false) { 
_checkinternet = true;
anywheresoftware.b4a.keywords.Common.LogImpl("51114152","230: errorMessage: "+BA.NumberToString(_job._errormessage.lastIndexOf("glyphicon"))+" "+_job._errormessage,0);
_checkconnection._download("https://www.google.com");
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("51114155","line 233: job.ErrorMessage.LastIndexOf(glyphicon)"+BA.NumberToString(_job._errormessage.lastIndexOf("glyphicon"))+" "+_job._errormessage,0);
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f"),BA.ObjectToCharSequence(_job._errormessage),mostCurrent.activityBA);
 };
 }else {
// A failed request whose error text contains "glyphicon" is shown as the page HTML instead of the
// response body.
if (_job._errormessage.lastIndexOf("glyphicon")>0) { 
_pagehtml = _job._errormessage;
 }else {
_pagehtml = _job._getstring();
 };
mostCurrent._webview1.LoadHTMLString(_pagehtml);
try {
// Also logs webview2 in with autosubmit in the background, so the hidden view holds its own
// session, which the later logout URLs act on.
mostCurrent._webview2.LoadUrl(_siteurl+"/userindex.php?iam=twsh&autosubmit=true&username="+java.net.URLEncoder.encode(_username,"UTF-8")+"&password="+java.net.URLEncoder.encode(_password,"UTF-8")+"&phoneid="+_phoneid);
anywheresoftware.b4a.keywords.Common.LogImpl("51114135","358: job.GetString:"+_siteurl+"/userindex.php?iam=twsh&autosubmit=true&username="+_username+"&phoneid="+_phoneid,0);
 } 
       catch (Exception e27) {
			processBA.setLastException(e27);
			Common.LogImpl("51114137","360"+Common.LastException(mostCurrent.activityBA).getMessage(),0);
 };
if (_in.HasExtra("Notification_Tag")) { 
_getextra = BA.ObjectToString(_in.GetExtra("Notification_Tag"));
_parts = anywheresoftware.b4a.keywords.Common.Regex.Split("&",_getextra);
// Takes the value of the second-to-last "&" field: "a=1&lastid=42&b=2" gives "lastid=42" and then
// "42". The posted result refreshes _indexhtml through case 4, while the page shown stays the
// notification page.
String _lastid = _parts[_parts.length-2];
_parts = anywheresoftware.b4a.keywords.Common.Regex.Split("=",_lastid);
_lastid = _parts[1];
_getindex._poststring(_siteurl+"/userindex.php?iam=twsh&task=login&lastid="+_lastid,"username="+java.net.URLEncoder.encode(_username,"UTF-8")+"&password="+java.net.URLEncoder.encode(_password,"UTF-8"));
 }else {
// Without a notification the page just shown becomes the cached home page.
_indexhtml = _pagehtml;
 };
 };
_job1._release();
 break;
case 2:
// First failure (flag false): shows progress, sets the flag and probes a public address. Second
// failure (flag true): the device is offline, so the user is asked to retry. A successful probe
// with the flag true means the internet works but the site does not, so the address prompt reopens
// with that message.
if (_job._success==false && _job._errormessage.lastIndexOf("glyphicon")<=0) { 
if (_checkinternet==false) { 
anywheresoftware.b4a.keywords.Common.ProgressDialogShow2(mostCurrent.activityBA,BA.ObjectToCharSequence("\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f\u060c \u0628\u0631\u0631\u0633\u06cc \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a"),false);
_checkinternet = true;
_checkconnection._download("https://www.google.com");
 }else {
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("\u0644\u0637\u0641\u0627 \u067e\u0633 \u0627\u0632 \u0627\u062a\u0635\u0627\u0644 \u062f\u0633\u062a\u06af\u0627\u0647 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a\u060c \u0645\u062c\u062f\u062f\u0627\u064b \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f."),BA.ObjectToCharSequence("\u062e\u0637\u0627 \u062f\u0631 \u062f\u0633\u062a\u06cc\u0627\u0628\u06cc \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a"),"","\u0644\u063a\u0648","",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"nointernet.png").getObject(),mostCurrent.activityBA);
 };
 }else {
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
if (_checkinternet) { 
anywheresoftware.b4a.keywords.Common.LogImpl("51114165","241: errormessage: "+_job._errormessage+" job.GetString: "+_job._getstring(),0);
_getaddress("\u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0645\u062a\u0635\u0644 \u0627\u0633\u062a \u0627\u0645\u0627 \u0645\u062a\u0623\u0633\u0641\u0627\u0646\u0647 \u0627\u0645\u06a9\u0627\u0646 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f\u060c \u0622\u06cc\u0627 \u0627\u0632 \u0635\u062d\u062a \u0622\u062f\u0631\u0633 \u0633\u0627\u06cc\u062a \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f\u061f");
 };
 };
_checkconnection._release();
 break;
case 3:
// Error messages equal to "1", "-1" or "0" are read as the server's answer, like a body; any other
// failure offers to change the site address.
if (_job._success==false && _job._errormessage.equals("1")==false && _job._errormessage.equals("-1")==false && _job._errormessage.equals("0")==false) { 
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
int _choose = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("\u067e\u0627\u0633\u062e\u06cc \u0627\u0632 \u0633\u0631\u0648\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f."),BA.ObjectToCharSequence("\u062e\u0637\u0627\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631"),"\u062a\u063a\u06cc\u06cc\u0631 \u0622\u062f\u0631\u0633 \u0633\u0627\u06cc\u062a","\u0628\u0633\u062a\u0646","",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"noresponse.png").getObject(),mostCurrent.activityBA);
if (_choose==anywheresoftware.b4a.keywords.constants.DialogResponse.POSITIVE) { 
_getaddress("");
 };
 }else {
// "1" opens the portal with the login post, "-1" opens it with subtask=buyapp, and any other
// answer, including "0", reports wrong credentials.
if (_job._getstring().trim().equals("1") || _job._errormessage.trim().equals("1")) { 
_loadurl(_siteurl+"/userindex.php?iam=twsh&task=login","username="+java.net.URLEncoder.encode(_username,"UTF-8")+"&password="+java.net.URLEncoder.encode(_password,"UTF-8"));
 }else if(_job._getstring().trim().equals("-1") || _job._errormessage.trim().equals("-1")) { 
_loadurl(_siteurl+"/userindex.php?iam=twsh&task=login&subtask=buyapp","username="+java.net.URLEncoder.encode(_username,"UTF-8")+"&password="+java.net.URLEncoder.encode(_password,"UTF-8"));
 }else {
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("\u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u06cc\u0627 \u06a9\u0644\u0645\u0647 \u06cc \u0639\u0628\u0648\u0631 \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0646\u0627\u062f\u0631\u0633\u062a \u0627\u0633\u062a."),BA.ObjectToCharSequence("\u0639\u062f\u0645 \u0634\u0646\u0627\u0633\u0627\u06cc\u06cc"),"","\u0628\u0633\u062a\u0646","",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"warning.png").getObject(),mostCurrent.activityBA);
 };
 };
_loginjob._release();
 break;
case 4:
// Only a successful response replaces the cached home HTML.
if (_job._success) { 
_indexhtml = _job._getstring();};
_getindex._release();
 break;
case 5:
try {
if (_job._success) { 
double _installedver = anywheresoftware.b4a.keywords.Common.Application.getVersionCode();
// Expects fields separated by "--", the first starting with one skipped character followed by the
// minimum version code: "v205--2.0.5--4MB--notes" gives minver 205. Fewer than four fields or a
// non-number throws and is logged by the catch below.
_parts = anywheresoftware.b4a.keywords.Common.Regex.Split("--",_job._getstring());
double _minver = Double.parseDouble(_parts[0].substring(1));
// The prompt appears only when the minimum exceeds the installed version code: 205 > 204 prompts,
// 205 > 205 does not.
if (_minver>_installedver) { 
int _choice = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("\u0646\u0633\u062e\u0647 "+_parts[1]+" \u062d\u062c\u0645: "+_parts[2]+" \u062a\u063a\u06cc\u06cc\u0631\u0627\u062a: "+_parts[3]),BA.ObjectToCharSequence("\u0628\u0647 \u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc \u062c\u062f\u06cc\u062f"),"\u062f\u0631\u06cc\u0627\u0641\u062a","\u062f\u0631\u06cc\u0627\u0641\u062a \u0628\u0627 \u0645\u0631\u0648\u0631\u06af\u0631","\u0628\u0639\u062f\u0627\u064b",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"download.png").getObject(),mostCurrent.activityBA);
// POSITIVE opens the download address through an app chooser, CANCEL opens it in the browser, and
// NEGATIVE does nothing.
if (_choice==anywheresoftware.b4a.keywords.constants.DialogResponse.POSITIVE) { 
_in.Initialize2(_apkserver+_apkname+"?"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Rnd(155,11111111)),0);
_in.WrapAsIntentChooser("\u0628\u0647 \u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0645\u062f\u0631\u0633\u0647 \u0647\u0648\u0634\u0645\u0646\u062f");
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,_in.getObject());
 }else if(_choice==anywheresoftware.b4a.keywords.constants.DialogResponse.CANCEL) { 
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,_os.OpenBrowser(_apkserver+_apkname+"?"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Rnd(155,11111111))));
 };
 };
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("51114234","Line 297: \u062f\u0627\u0646\u0644\u0648\u062f \u0628\u0627 \u062e\u0637\u0627 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f:"+_job._errormessage,0);
 };
_checknewversion._release();
 } 
       catch (Exception e59) {
			processBA.setLastException(e59);
			Common.LogImpl("51114239","258"+Common.LastException(mostCurrent.activityBA).getMessage(),0);
 };
 break;
case 6:
try {
if (_job._success) { 
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
// Saves the package into the app's external directory from GetSafeDirDefaultExternal, asks the
// system to open it as a package archive, then exits the application.
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = anywheresoftware.b4a.keywords.Common.File.OpenOutput(_rp.GetSafeDirDefaultExternal(""),_apkname,false);
anywheresoftware.b4a.keywords.Common.File.Copy2(_job._getinputstream().getObject(),_out.getObject());
_out.Close();
anywheresoftware.b4a.objects.IntentWrapper _intent = new anywheresoftware.b4a.objects.IntentWrapper();
_intent.Initialize("android.intent.action.VIEW","file://"+anywheresoftware.b4a.keywords.Common.File.Combine(_rp.GetSafeDirDefaultExternal(""),_apkname));
_intent.SetType("application/vnd.android.package-archive");
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,_intent.getObject());
anywheresoftware.b4a.keywords.Common.ExitApplication();
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("\u062f\u0627\u0646\u0644\u0648\u062f \u0628\u0627 \u062e\u0637\u0627 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f:"+_job._errormessage),BA.ObjectToCharSequence("\u0628\u0647 \u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc \u0628\u0627 \u062e\u0637\u0627 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f"),mostCurrent.activityBA);
 };
_getnewversion._release();
 } 
       catch (Exception e70) {
			processBA.setLastException(e70);
			Common.LogImpl("51114258","512"+Common.LastException(mostCurrent.activityBA).getMessage(),0);
 };
 break;
case 7:
try {
if (_job._success) { 
// Every download is saved as the same downloaded.pdf, overwriting the previous one, and opened
// with the PDF MIME type.
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = anywheresoftware.b4a.keywords.Common.File.OpenOutput(_rp.GetSafeDirDefaultExternal(""),"downloaded.pdf",false);
anywheresoftware.b4a.keywords.Common.File.Copy2(_job._getinputstream().getObject(),_out.getObject());
_out.Close();
anywheresoftware.b4a.objects.IntentWrapper _intent = new anywheresoftware.b4a.objects.IntentWrapper();
_intent.Initialize("android.intent.action.VIEW","file://"+anywheresoftware.b4a.keywords.Common.File.Combine(_rp.GetSafeDirDefaultExternal(""),"downloaded.pdf"));
_intent.SetType("application/pdf");
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,_intent.getObject());
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("\u062f\u0627\u0646\u0644\u0648\u062f \u0628\u0627 \u062e\u0637\u0627 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f:"+_job._errormessage),BA.ObjectToCharSequence(""),mostCurrent.activityBA);
 };
_downloader._release();
 } 
       catch (Exception e80) {
			processBA.setLastException(e80);
			Common.LogImpl("51114276","529"+Common.LastException(mostCurrent.activityBA).getMessage(),0);
 };
 break;
case 8:
try {
if (_job._success) { 
// First success: the body minus its first character is the report id, and the screenshot is posted
// as multipart to that id. Second success: a toast is shown and the flag is reset for the next
// report.
if (_sendfile==true) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("\u067e\u06cc\u0627\u0645 \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0631\u0633\u0627\u0644 \u0634\u062f"),false);
_sendfile = false;
 }else {
_sendfile = true;
_sendbug._postfile("https://www.vendor.example/addbug.php?iam=twsh&id="+_job._getstring().substring(1),anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),"poiscreenshut.jpg");
_sendbug._getrequest().SetContentType("multipart/form-data");
_sendbug._getrequest().SetHeader("User-Agent","poiapp_Android");
 };
 }else {
// A failed report starts the connectivity probe with a progress dialog.
_checkinternet = true;
anywheresoftware.b4a.keywords.Common.ProgressDialogShow2(mostCurrent.activityBA,BA.ObjectToCharSequence("\u0627\u0631\u0633\u0627\u0644 \u0645\u0648\u0641\u0642\u06cc\u062a \u0622\u0645\u06cc\u0632 \u0646\u0628\u0648\u062f\u060c \u0628\u0631\u0631\u0633\u06cc \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a"),false);
_checkconnection._download("https://www.google.com");
_checkinternet = false;
 };
_sendbug._release();
 } 
       catch (Exception e95) {
			processBA.setLastException(e95);
			Common.LogImpl("51114298","299"+Common.LastException(mostCurrent.activityBA).getMessage(),0);
 };
 break;
case 9:
try {
if (_job._success) { 
anywheresoftware.b4a.keywords.Common.LogImpl("51114303","362:"+_job._getstring(),0);
// A non-empty body is a path relative to the site; fetching it leads to case 10. An empty body is
// only logged.
if (_job._getstring().equals("") == false) { 
_getschoollogo._download(_siteurl+"/"+_job._getstring());
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("51114307","\u062f\u0627\u0646\u0644\u0648\u062f \u0622\u062f\u0631\u0633 \u0644\u0648\u06af\u0648 \u0628\u0627 \u062e\u0637\u0627 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f:"+_job._errormessage,0);
 };
 };
_getschoollogopath._release();
 } 
       catch (Exception e104) {
			processBA.setLastException(e104);
			Common.LogImpl("51114312","334: "+Common.LastException(mostCurrent.activityBA).getMessage(),0);
 };
 break;
case 10:
try {
if (_job._success) { 
// Saves the logo as schoollogo.jpg, where _showlogo looks for it on the next first-time start.
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = anywheresoftware.b4a.keywords.Common.File.OpenOutput(_rp.GetSafeDirDefaultExternal(""),"schoollogo.jpg",false);
anywheresoftware.b4a.keywords.Common.LogImpl("51114318",anywheresoftware.b4a.keywords.Common.File.Combine(_rp.GetSafeDirDefaultExternal(""),"schoollogo.jpg"),0);
anywheresoftware.b4a.keywords.Common.File.Copy2(_job._getinputstream().getObject(),_out.getObject());
_out.Close();
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("\u062f\u0627\u0646\u0644\u0648\u062f \u0644\u0648\u06af\u0648\u06cc \u0645\u0631\u06a9\u0632 \u0628\u0627 \u062e\u0637\u0627 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f"+_job._errormessage),false);
 };
_getschoollogo._release();
 } 
       catch (Exception e113) {
			processBA.setLastException(e113);
			Common.LogImpl("51114326","326: "+Common.LastException(mostCurrent.activityBA).getMessage(),0);
 };
 break;
}
;
return "";
}
/**
 * Runs as a resumable sub; for "Lmain" it may wait for permission answers, so callers continue
 * before the WebView setup has finished.
 */
public static void  _loadlayout(String _layout) throws Exception{
ResumableSub_loadlayout rsub = new ResumableSub_loadlayout(null,_layout);
rsub.resume(processBA, null);
}
/**
 * Clears the screen, loads the named layout, fills the login fields for "login" and, for "Lmain",
 * asks for camera and then microphone permission before configuring the WebViews; other names only
 * load the layout.
 */
public static class ResumableSub_loadlayout extends BA.ResumableSub {
public ResumableSub_loadlayout(brirelio.twsh.ir.main parent,String _layout) {
this.parent = parent;
this._layout = _layout;
}
brirelio.twsh.ir.main parent;
String _layout;
/**
 * Permission name and result are kept as fields so they survive the WaitFor suspensions.
 */
String _permission = "";
boolean _result = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

// _currentlayout is set before loading so _bug_click can record which layout was on screen.
case 0:
this.state = 1;
parent._currentlayout = _layout;
main._removeviews();
parent.mostCurrent._activity.LoadLayout(_layout,mostCurrent.activityBA);
break;

case 1:
this.state = 22;
if (_layout.equals("login")) { 
this.state = 3;
}else if(_layout.equals("Lmain")) { 
this.state = 9;
}break;

// Login fields are filled from the in-memory credentials, so after the "|poisplitter|" written by
// an unchecked save both fields are empty.
case 3:
this.state = 4;
parent.mostCurrent._loginbackground.setBitmap(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"loginbg.jpg").getObject());
parent.mostCurrent._usernametextbox.setText(BA.ObjectToCharSequence(parent._username));
parent.mostCurrent._passwordtextbox.setText(BA.ObjectToCharSequence(parent._password));
break;

case 4:
this.state = 7;
if (parent._siteurl.equals("") == false) { 
this.state = 6;
}break;

case 6:
this.state = 7;
parent.mostCurrent._websitetextbox.setText(BA.ObjectToCharSequence(parent._siteurl.substring(0,parent._siteurl.lastIndexOf("/")).replace("http://","").replace("https://","").toLowerCase()));
break;

case 7:
this.state = 22;
// The hidden activation field carries _userid, so _login_click writes the same code back unless
// something else changed the field.
parent.mostCurrent._activecodetextbox.setText(BA.ObjectToCharSequence(parent._userid));
parent.mostCurrent._usernametextbox.setColor(anywheresoftware.b4a.keywords.Common.Colors.White);
parent.mostCurrent._passwordtextbox.setColor(anywheresoftware.b4a.keywords.Common.Colors.White);
parent.mostCurrent._activecodetextbox.setColor(anywheresoftware.b4a.keywords.Common.Colors.White);
parent.mostCurrent._websitetextbox.setColor(anywheresoftware.b4a.keywords.Common.Colors.White);
parent.mostCurrent._login.setColor(anywheresoftware.b4a.keywords.Common.Colors.White);
parent.mostCurrent._login.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.DarkGray);
parent.mostCurrent._menu.setBitmap(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"menu.png").getObject());
parent.mostCurrent._activecodetextbox.setVisible(false);
break;

// Requests the camera permission and suspends; the answer arrives as the activity_permissionresult
// pair (name, granted) in case 23.
case 9:
this.state = 10;
parent._rp.CheckAndRequest(processBA,parent._rp.PERMISSION_CAMERA);
anywheresoftware.b4a.keywords.Common.WaitFor("activity_permissionresult", processBA, this, null);
this.state = 23;
return;

case 23:
this.state = 10;
_permission = (String) result[0];
_result = (Boolean) result[1];
break;

// The microphone is requested only after the camera was granted; either way case 17 configures the
// WebViews, so a denial does not block the page.
case 10:
this.state = 17;
if (_result) { 
this.state = 12;
}break;

case 12:
this.state = 13;
parent._rp.CheckAndRequest(processBA,parent._rp.PERMISSION_RECORD_AUDIO);
anywheresoftware.b4a.keywords.Common.WaitFor("activity_permissionresult", processBA, this, null);
this.state = 24;
return;

case 24:
this.state = 13;
_permission = (String) result[0];
_result = (Boolean) result[1];
break;

case 13:
this.state = 16;
if (_result) { 
this.state = 15;
}break;

case 15:
this.state = 16;
break;

case 16:
this.state = 17;
break;

// Runs after both permission steps: it binds clients, listeners, cookies and settings to webview1,
// exposes the JS interface as "B4A", and prepares the hidden webview2.
case 17:
this.state = 18;
parent.mostCurrent._fp._initialize(processBA);
parent.mostCurrent._reflector.Target = parent.mostCurrent._webview1.getObject();
uk.co.martinpearman.b4a.jsinterface.JSInterface.addJSInterface(processBA,parent.mostCurrent._webview1.getObject(),"B4A");
parent.mostCurrent._webviewextras1.Initialize(parent.mostCurrent._webview1.getObject());
parent.mostCurrent._webchromeclient1.Initialize(mostCurrent.activityBA,"WebChromeClient1");
parent.mostCurrent._webviewextras1.SetWebChromeClient(parent.mostCurrent._webchromeclient1.getObject());
parent.mostCurrent._webview1.getSettings().setUserAgentString("poiapp_Android");
anywheresoftware.b4a.keywords.Common.LogImpl("5327719","199: "+parent.mostCurrent._webview1.getSettings().getUserAgentString()+":"+parent.mostCurrent._webview1.getUrl(),0);
parent.mostCurrent._webviewclient.Initialize2(processBA,"WebView1",parent.mostCurrent._webview1.getObject());
parent.mostCurrent._webchromeclient.Initialize2(processBA,"WebView1",parent.mostCurrent._webview1.getObject()).AllowFullScreenVideo(false,false);
parent.mostCurrent._downloadlistener.Initialize2(processBA,"WebView1",parent.mostCurrent._webview1.getObject());
parent.mostCurrent._cookiem.Initialize(parent.mostCurrent._webview1.getObject());
parent.mostCurrent._cookiem.setAcceptCookies(true);
parent.mostCurrent._cookiem.setAcceptFileSchemeCookies(true);
parent.mostCurrent._cookiem.setAcceptThirdPartyCookies(true);
parent.mostCurrent._settings.Initialize(parent.mostCurrent._webview1.getObject());
// Content and file access are allowed, but pages loaded from file URLs may not reach other files
// or origins.
parent.mostCurrent._settings.setAllowContentAccess(true);
parent.mostCurrent._settings.setAllowFileAccess(true);
parent.mostCurrent._settings.setAllowFileAccessFromFileURLs(false);
parent.mostCurrent._settings.setAllowUniversalAccessFromFileURLs(false);
parent.mostCurrent._settings.setBuiltInZoomControls(false);
parent.mostCurrent._settings.setJavaScriptEnabled(true);
parent.mostCurrent._settings.setDomStorageEnabled(true);
parent.mostCurrent._settings.setJavaScriptCanOpenWindowsAutomatically(true);
parent.mostCurrent._settings.setMediaPlaybackRequiresUserGesture(false);
parent.mostCurrent._settings.setSaveFormData(true);
parent.mostCurrent._settings.setGeolocationEnabled(true);
parent.mostCurrent._settings.setSupportMultipleWindows(true);
parent.mostCurrent._webview1.setColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
// 0 keeps WebView's default initial scale.
parent.mostCurrent._webview1.setInitialScale(parent._initialscale);
parent.mostCurrent._webview2.getSettings().setJavaScriptEnabled(true);
parent.mostCurrent._webview2.getSettings().setUserAgentString("poiapp_Android");
// webview2 is doubled in size and sent behind the other views; it only loads in the background
// (autosubmit login, logout) and is never the visible page.
parent.mostCurrent._webview2.setWidth(parent.mostCurrent._webview2.getWidth()*2);
parent.mostCurrent._webview2.setHeight(parent.mostCurrent._webview2.getHeight()*2);
parent.mostCurrent._webview2.SendToBack();
parent.mostCurrent._webview2.setColor(anywheresoftware.b4a.keywords.Common.Colors.White);
anywheresoftware.b4a.keywords.Common.LogImpl("5327753","227 WebView2 userAgent & url: "+parent.mostCurrent._webview2.getSettings().getUserAgentString()+":"+parent.mostCurrent._webview2.getUrl(),0);
parent.mostCurrent._home.setBitmap(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"home.png").getObject());
parent.mostCurrent._menu.setBitmap(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"menu.png").getObject());
parent.mostCurrent._home.BringToFront();
parent.mostCurrent._menu.BringToFront();
break;

// On API 18 and lower, password saving is turned off for webview1.
case 18:
this.state = 21;
if (anywheresoftware.b4a.phone.Phone.getSdkVersion()<=android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) { 
this.state = 20;
}break;

case 20:
this.state = 21;
uk.co.martinpearman.b4a.webviewsettings.WebViewSettings.setSavePassword(parent.mostCurrent._webview1.getObject(),false);
break;

case 21:
this.state = 22;
break;

case 22:
this.state = -1;
break;
        }
    }
}
}
/**
 * Empty on purpose; the resumable subs get permission answers through WaitFor on this event name.
 */
public static void  _activity_permissionresult(String _permission,boolean _result) throws Exception{
}
/**
 * Switches to the Lmain layout and sends the request through _job1: a GET when poster is empty,
 * otherwise a form-encoded POST. The reply lands in _jobdone case 1, which loads it into webview1.
 */
public static String  _loadurl(String _url,String _poster) throws Exception{
_loadlayout("Lmain");
if (_poster.equals("")) { 
_job1._download(_url);
_job1._getrequest().SetHeader("User-Agent","poiapp_Android");
 }else {
_job1._poststring(_url,_poster);
_job1._getrequest().SetContentType("application/x-www-form-urlencoded");
_job1._getrequest().SetHeader("User-Agent","poiapp_Android");
 };
return "";
}
/**
 * Reads the three fields, persists credentials only when the checkbox is checked (otherwise just
 * the separator, which parses back to two empty strings), stores the activation code, restarts the
 * newevents service, and posts the credentials to checkuser; _jobdone case 3 handles the answer.
 */
public static String  _login_click() throws Exception{
_username = mostCurrent._usernametextbox.getText();
_password = mostCurrent._passwordtextbox.getText();
_activecode = mostCurrent._activecodetextbox.getText();
if (mostCurrent._savelogincheckbox.getChecked()) { 
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"autologin.db",_username+"|poisplitter|"+_password);
 }else {
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"autologin.db","|poisplitter|");
 };
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"activation.db",_activecode);
brirelio.twsh.ir.newevents._userid = _activecode;
_userid = _activecode;
// The service is stopped after the new code is stored, then started again below when it is
// reported paused.
anywheresoftware.b4a.keywords.Common.StopService(processBA,brirelio.twsh.ir.newevents.getObject());
_loginjob._initialize(processBA,"jobDone",main.getObject());
anywheresoftware.b4a.keywords.Common.ProgressDialogShow2(mostCurrent.activityBA,BA.ObjectToCharSequence("\u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631"),false);
// The credentials are URL-encoded; the job was reinitialized just above so each login uses a fresh
// request.
_loginjob._poststring(_siteurl+"/index1.php?iam=twsh&task=checkuser","username="+java.net.URLEncoder.encode(_username,"UTF-8")+"&password="+java.net.URLEncoder.encode(_password,"UTF-8"));
if (anywheresoftware.b4a.keywords.Common.IsPaused(processBA,brirelio.twsh.ir.newevents.getObject())) { 
anywheresoftware.b4a.keywords.Common.StartService(processBA,brirelio.twsh.ir.newevents.getObject());};
return "";
}
/**
 * Clears the saved credentials only while _removelogin is true, logs webview2 out when its view
 * exists, returns to the login layout and hides any progress dialog.
 */
public static String  _logout_click() throws Exception{
if (_removelogin) { 
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"autologin.db","|poisplitter|");};
try {
if (mostCurrent._webview2.IsInitialized()) { 
mostCurrent._webview2.LoadUrl(_siteurl+"/index1.php?task=logout");};
 } 
       catch (Exception e6) {
			processBA.setLastException(e6);
			Common.LogImpl("52162697","477"+Common.LastException(mostCurrent.activityBA).getMessage(),0);
 };
_loadlayout("login");
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
return "";
}
/**
 * Opens the activity's options menu built from the items added in Activity_Create.
 */
public static String  _menu_click() throws Exception{
mostCurrent._activity.OpenMenu();
return "";
}
public static String  _opensite_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,_os.OpenBrowser(_siteurl));
return "";
}
/**
 * Steps back in webview1's history when possible; with no history it reloads the portal home with
 * a fresh login post. Errors are logged.
 */
public static String  _page_back() throws Exception{
try {
_changescale("");
if (mostCurrent._webviewextras1.CanGoback()) { 
mostCurrent._webview1.GoBack();
 }else {
_loadurl(_siteurl+"/userindex.php?iam=twsh&task=login","username="+java.net.URLEncoder.encode(_username,"UTF-8")+"&password="+java.net.URLEncoder.encode(_password,"UTF-8"));
 };
 } 
       catch (Exception e10) {
			processBA.setLastException(e10);
			Common.LogImpl("52293770","392"+Common.LastException(mostCurrent.activityBA).getMessage(),0);
 };
return "";
}
/**
 * Pressing enter in the password field logs in the same way as the button.
 */
public static String  _passwordtextbox_enterpressed() throws Exception{
_login_click();
return "";
}
/**
 * Resets every process-wide field; it runs once per process from initializeProcessGlobals, before
 * activity_create.
 */
public static String  _process_globals() throws Exception{
_apkserver = "https://www.vendor.example/";
_apkname = "Pooyan_Smart2.apk";
_activate = new brirelio.twsh.ir.httpjob();
_job1 = new brirelio.twsh.ir.httpjob();
_checkconnection = new brirelio.twsh.ir.httpjob();
_loginjob = new brirelio.twsh.ir.httpjob();
_getindex = new brirelio.twsh.ir.httpjob();
_getnewversion = new brirelio.twsh.ir.httpjob();
_downloader = new brirelio.twsh.ir.httpjob();
_checknewversion = new brirelio.twsh.ir.httpjob();
_sendbug = new brirelio.twsh.ir.httpjob();
_getschoollogopath = new brirelio.twsh.ir.httpjob();
_getschoollogo = new brirelio.twsh.ir.httpjob();
_phone = new anywheresoftware.b4a.phone.Phone();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_os = new anywheresoftware.b4a.phone.Phone.PhoneIntents();
_lastlayout = "";
_currentlayout = "";
_activecode = "";
_siteurl = "";
_userid = "";
_username = "";
_password = "";
_phoneid = "";
_logintext = "";
_parts = new String[0];
_parts2 = new String[0];
_maxid = "";
_indexhtml = "";
_doubletapclose = new brirelio.twsh.ir.doubletaptoclose();
_in = new anywheresoftware.b4a.objects.IntentWrapper();
_getextra = "";
_checkinternet = false;
_removelogin = false;
_sendfile = false;
_isnewwindow = false;
_initialscale = 0;
_rp = new anywheresoftware.b4a.objects.RuntimePermissions();
_protocol = "https";
return "";
}
/**
 * Walks the views from the last index down to 0, because each removal shifts later indices: with 3
 * views it removes 2, 1, 0.
 */
public static String  _removeviews() throws Exception{
anywheresoftware.b4a.objects.ConcreteViewWrapper _v = null;
int _i = 0;
for (_i = mostCurrent._activity.getNumberOfViews()-1;_i >= 0;_i--) {
_v = mostCurrent._activity.GetView(_i);
_v.RemoveView();
 }
return "";
}
/**
 * Shows a message, starts the restart service and finishes this activity; the message text is
 * prefixed with mss.
 */
public static String  _restartapp(String _mss) throws Exception{
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(_mss+" \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0645\u062c\u062f\u062f\u0627 \u0627\u062c\u0631\u0627 \u062e\u0648\u0627\u0647\u062f \u0634\u062f"),BA.ObjectToCharSequence("\u0627\u062c\u0631\u0627\u06cc \u0645\u062c\u062f\u062f"),mostCurrent.activityBA);
anywheresoftware.b4a.keywords.Common.StartService(processBA,brirelio.twsh.ir.restart.getObject());
mostCurrent._activity.Finish();
return "";
}
/**
 * Toggles the checkbox by hand, so a click on the associated view flips its state.
 */
public static String  _savelogin_click() throws Exception{
if (mostCurrent._savelogincheckbox.getChecked()) { 
mostCurrent._savelogincheckbox.setChecked(false);
 }else {
mostCurrent._savelogincheckbox.setChecked(true);
 };
return "";
}
/**
 * Shows the saved logo centered at 80% of the screen width, keeping its aspect ratio; logs when no
 * logo file exists.
 */
public static String  _showlogo() throws Exception{
if (anywheresoftware.b4a.keywords.Common.File.Exists(_rp.GetSafeDirDefaultExternal(""),"schoollogo.jpg")) { 
mostCurrent._bitmap.Initialize(_rp.GetSafeDirDefaultExternal(""),"schoollogo.jpg");
// Width is the screen width minus 20%, rounded: 1080 - 216 = 864.
mostCurrent._schoollogo.setWidth((int) (anywheresoftware.b4a.keywords.Common.GetDeviceLayoutValues(mostCurrent.activityBA).Width-anywheresoftware.b4a.keywords.Common.Round(anywheresoftware.b4a.keywords.Common.GetDeviceLayoutValues(mostCurrent.activityBA).Width*0.20)));
// Height keeps the aspect ratio: 864 / 400 * 200 = 432 for a 400x200 image.
mostCurrent._schoollogo.setHeight((int) (anywheresoftware.b4a.keywords.Common.Round(mostCurrent._schoollogo.getWidth()/(double)mostCurrent._bitmap.getWidth()*mostCurrent._bitmap.getHeight())));
// Centers vertically and horizontally: (1920 - 432) / 2 = 744 from the top and (1080 - 864) / 2 =
// 108 from the left.
mostCurrent._schoollogo.setTop((int) ((anywheresoftware.b4a.keywords.Common.GetDeviceLayoutValues(mostCurrent.activityBA).Height-mostCurrent._schoollogo.getHeight())/(double)2));
mostCurrent._schoollogo.setLeft((int) ((anywheresoftware.b4a.keywords.Common.GetDeviceLayoutValues(mostCurrent.activityBA).Width-mostCurrent._schoollogo.getWidth())/(double)2));
mostCurrent._schoollogo.setBitmap(anywheresoftware.b4a.keywords.Common.LoadBitmap(_rp.GetSafeDirDefaultExternal(""),"schoollogo.jpg").getObject());
mostCurrent._loginbackground.BringToFront();
mostCurrent._schoollogo.BringToFront();
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("5917515","schoollogo not exists",0);
 };
return "";
}
/**
 * Appends characters from the last to the first: "abc" gives "cba"; an empty string gives "".
 */
public static String  _strrev(String _s) throws Exception{
String _revstr = "";
int _i = 0;
for (_i = _s.length()-1;_i >= 0;_i--) {
_revstr = _revstr+BA.ObjectToString(_s.charAt(_i));
 }
return _revstr;
}
public static String  _websitetextbox_focuschanged(boolean _hasfocus) throws Exception{
int _lastslashpos = 0;
if (_hasfocus==false) { 
anywheresoftware.b4a.keywords.Common.LogImpl("53145730","903: "+mostCurrent._websitetextbox.getText().trim(),0);
if (mostCurrent._websitetextbox.getText().trim().endsWith("/")) { 
_lastslashpos = mostCurrent._websitetextbox.getText().trim().length()-1;
anywheresoftware.b4a.keywords.Common.LogImpl("53145733","906 lastslashpos:"+BA.NumberToString(_lastslashpos),0);
mostCurrent._websitetextbox.setText(BA.ObjectToCharSequence(mostCurrent._websitetextbox.getText().trim().substring(0,_lastslashpos)));
 };
_checkurl(_protocol+"://"+mostCurrent._websitetextbox.getText()+"/",true);
 };
return "";
}
/**
 * Handles a request for a new window: the flag makes _webview1_overrideurl load the URL into
 * webview1 itself, and returning false creates no separate window.
 */
public static boolean  _webview1_createwindow(igolub.android.webkit.WebResourceRequestWrapper _request,anywheresoftware.b4a.objects.WebViewWrapper _view,boolean _isuserinitiated,boolean _issamineapp) throws Exception{
try {
anywheresoftware.b4a.keywords.Common.LogImpl("53473410","955: Url: "+_request.getUrl(),0);
_isnewwindow = true;
_webview1_overrideurl(_request);
 } 
       catch (Exception e6) {
			processBA.setLastException(e6);
			Common.LogImpl("53473415","960: "+Common.LastException(mostCurrent.activityBA).getMessage(),0);
 };
return false;
}
/**
 * Receives the outerHTML evaluated in _webview1_pagefinished and looks for browser error text:
 * lost connection and timeout reload the home page with a message, and "404 Not Found" goes back
 * and names the missing address.
 */
public static String  _webview1_evaluatejavascriptresult(String _result) throws Exception{
if (_result.indexOf("ERR_INTERNET_DISCONNECTED")>-1) {
_home_click();
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("\u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0642\u0637\u0639 \u0634\u062f"),BA.ObjectToCharSequence("\u062e\u0637\u0627\u06cc \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a"),mostCurrent.activityBA);
}else if(_result.indexOf("ERR_CONNECTION_TIMED_OUT")>-1) { 
_home_click();
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f"),BA.ObjectToCharSequence("\u062e\u0637\u0627\u06cc \u062a\u0627\u06cc\u0645 \u0627\u0648\u062a"),mostCurrent.activityBA);
}else if(_result.indexOf("404 Not Found")>-1) { 
// The URL is read before _page_back changes it, so the message names the missing page.
String _lastu = mostCurrent._webview1.getUrl();
_page_back();
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("\u0622\u062f\u0631\u0633 \n"+_lastu+"\n \u06cc\u0627\u0641\u062a \u0646\u0634\u062f"),BA.ObjectToCharSequence("\u062e\u0637\u0627\u06cc 404"),mostCurrent.activityBA);
}else if(_result.indexOf("jscripts")==-1 && _result.indexOf("print.css")==-1 && _phoneid.equals("0123456789abcdef")) { 
// For one fixed phoneid, pages without "jscripts" or "print.css" in their HTML are shown as source
// in an alert.
uk.co.martinpearman.b4a.jsinterface.JSInterface.execJS(mostCurrent._webview1.getObject(),"alert(document.documentElement.outerHTML)");
 };
// Math.min keeps substring in range for results shorter than 100 characters.
anywheresoftware.b4a.keywords.Common.LogImpl("53407886","935"+_result.substring(0,Math.min(100,_result.length())),0);
return "";
}
/**
 * Runs the geolocation prompt as a resumable sub, since it waits for a dialog and for permission
 * answers.
 */
public static void  _webview1_geolocationpermissionrequest(String _origin,igolub.android.webkit.GeolocationPermissionCallbackWrapper _callback) throws Exception{
ResumableSub_WebView1_GeolocationPermissionRequest rsub = new ResumableSub_WebView1_GeolocationPermissionRequest(null,_origin,_callback);
rsub.resume(processBA, null);
}
/**
 * Asks the user, then requests the fine and the coarse location permissions one at a time; the
 * callback gets allow and retain flags matching the button chosen, or a denial.
 */
public static class ResumableSub_WebView1_GeolocationPermissionRequest extends BA.ResumableSub {
public ResumableSub_WebView1_GeolocationPermissionRequest(brirelio.twsh.ir.main parent,String _origin,igolub.android.webkit.GeolocationPermissionCallbackWrapper _callback) {
this.parent = parent;
this._origin = _origin;
this._callback = _callback;
}
brirelio.twsh.ir.main parent;
String _origin;
igolub.android.webkit.GeolocationPermissionCallbackWrapper _callback;
int _mresult = 0;
anywheresoftware.b4a.objects.collections.List _requestedruntimepermissions = null;
String _permission = "";
boolean _result = false;
/**
 * Loop position and list live in fields because the loop suspends inside WaitFor and must resume
 * at the same element.
 */
anywheresoftware.b4a.BA.IterableList group8;
int index8;
int groupLen8;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

// Msgbox2Async returns at once; WaitFor suspends until msgbox_result delivers the chosen button in
// case 20.
case 0:
this.state = 1;
anywheresoftware.b4a.keywords.Common.Msgbox2Async(BA.ObjectToCharSequence("This web page requests geolocation permission."),BA.ObjectToCharSequence("Geolocation permission required"),"Allow All Time","Allow Once","Deny",anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), anywheresoftware.b4a.keywords.Common.Null),processBA,false);
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 20;
return;

case 20:
this.state = 1;
_mresult = (Integer) result[0];
break;

case 1:
// the first and middle buttons both grant; they differ only in whether the grant is kept
if (_mresult==anywheresoftware.b4a.keywords.constants.DialogResponse.CANCEL || _mresult==anywheresoftware.b4a.keywords.constants.DialogResponse.POSITIVE) { 
this.state = 3;
}else {
this.state = 18;
}break;

// Builds the list of location permissions to request in order, fine first.
case 3:
this.state = 4;
_requestedruntimepermissions = new anywheresoftware.b4a.objects.collections.List();
_requestedruntimepermissions.Initialize();
_requestedruntimepermissions.Add(parent._rp.PERMISSION_ACCESS_FINE_LOCATION);
_requestedruntimepermissions.Add(parent._rp.PERMISSION_ACCESS_COARSE_LOCATION);
break;

case 4:
this.state = 11;
group8 = _requestedruntimepermissions;
index8 = 0;
groupLen8 = group8.getSize();
this.state = 21;
break;

case 21:
this.state = 11;
if (index8 < groupLen8) {
this.state = 6;
_permission = BA.ObjectToString(group8.Get(index8));}
break;

// Each permission is requested and awaited before the next one.
case 6:
this.state = 7;
parent._rp.CheckAndRequest(processBA,_permission);
anywheresoftware.b4a.keywords.Common.WaitFor("activity_permissionresult", processBA, this, null);
this.state = 23;
return;

case 23:
this.state = 7;
_permission = (String) result[0];
_result = (Boolean) result[1];
break;

case 7:
this.state = 10;
if (_result==false) { 
this.state = 9;
}break;

// On any denial the callback denies and resume returns without continuing, so the remaining
// permissions and the grant below never run.
case 9:
this.state = 10;
_callback.Invoke(_origin,false,false);
return;

case 10:
this.state = 22;
break;

case 22:
this.state = 21;
index8++;
break;

// With every permission granted, POSITIVE grants and keeps the grant (retain true), and CANCEL
// grants for this time only.
case 11:
this.state = 16;
if (_mresult==anywheresoftware.b4a.keywords.constants.DialogResponse.POSITIVE) { 
this.state = 13;
}else {
this.state = 15;
}break;

case 13:
this.state = 16;
_callback.Invoke(_origin,true,true);
break;

case 15:
this.state = 16;
_callback.Invoke(_origin,true,false);
break;

case 16:
this.state = 19;
break;

// NEGATIVE, or any other response, denies without asking for permissions.
case 18:
this.state = 19;
_callback.Invoke(_origin,false,false);
break;

case 19:
this.state = -1;
break;
        }
    }
}
}
/**
 * Empty target for the msgbox_result event; the geolocation sub reads the result through WaitFor.
 */
public static void  _msgbox_result(int _result) throws Exception{
}
public static void  _b4xpage_permissionresult(String _permission,boolean _result) throws Exception{
}
/**
 * Decides how each webview1 navigation is handled and always returns false; the branches stop the
 * load, open it elsewhere, or load it explicitly when they need to.
 */
public static boolean  _webview1_overrideurl(igolub.android.webkit.WebResourceRequestWrapper _request) throws Exception{
String _url = "";
try {
_url = _request.getUrl();
String _lowerurl = _request.getUrl().toLowerCase();
anywheresoftware.b4a.keywords.Common.LogImpl("53538948","968: Url: "+_url,0);
// A URL not starting with "http" is treated as relative to the site: "/userindex.php?a=1" becomes
// _siteurl + "/userindex.php?a=1".
if (_url.indexOf("http")!=0) { 
_url = _siteurl+_url;};
// A progress dialog is shown for app= pages except gallery, content and attachment pages;
// _webview1_pagefinished hides it.
if (_url.indexOf("app=")!=-1 && _url.indexOf("gallery")==-1 && _url.indexOf("content")==-1 && _url.indexOf("attachements")==-1) { 
anywheresoftware.b4a.keywords.Common.ProgressDialogShow2(mostCurrent.activityBA,BA.ObjectToCharSequence("\u062f\u0631 \u062d\u0627\u0644 \u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc \u0627\u0637\u0644\u0627\u0639\u0627\u062a"),false);
 };
// The lowercased request URL is compared with _siteurl, before any prefixing, so only the exact
// site root goes to the external browser.
if (_lowerurl.equals(_siteurl)) { 
mostCurrent._webview1.StopLoading();
_opensite_click();
 }else if((_url.indexOf(_siteurl)==-1 && _url.indexOf("vendor.example/pay")==-1 && _url.indexOf("shaparak.ir")==-1) || _url.indexOf("attachements")!=-1 || _lowerurl.indexOf(".doc")!=-1 || _lowerurl.indexOf(".pdf")!=-1 || _lowerurl.indexOf(".ppt")!=-1 || _lowerurl.indexOf(".xls")!=-1 || _lowerurl.indexOf(".rar")!=-1 || _lowerurl.indexOf(".zip")!=-1 || _lowerurl.indexOf(".jpg")!=-1 || _lowerurl.indexOf(".jpeg")!=-1 || _lowerurl.indexOf(".png")!=-1 || _lowerurl.indexOf(".gif")!=-1 || _lowerurl.indexOf(".mkv")!=-1 || _lowerurl.indexOf(".mp4")!=-1 || _lowerurl.indexOf(".avi")!=-1) { 
// Hosts outside the site (except two allowed fragments), attachment links and URLs containing one
// of the listed file extensions anywhere, query included, are stopped and offered to other apps
// through a chooser.
mostCurrent._webview1.StopLoading();
_in.Initialize2(_url,0);
_in.WrapAsIntentChooser("\u0644\u06cc\u0646\u06a9 \u0628\u0627 \u06a9\u062f\u0627\u0645 \u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u0627\u0632 \u0634\u0648\u062f\u061f");
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,_in.getObject());
 }else {
// A profile URL without "view=" returns to the home page instead.
if (_url.indexOf("app=profile")!=-1 && _url.indexOf("view=")==-1) { 
anywheresoftware.b4a.keywords.Common.LogImpl("53538964","profile",0);
_home_click();
return false;
 };
// A page-initiated logout keeps the saved credentials: _removelogin is cleared during
// _logout_click and set back to true afterwards.
if (_url.indexOf("task=logout")!=-1) { 
_removelogin = false;
_logout_click();
_removelogin = true;
return false;
 };
// Only URLs that arrived through _webview1_createwindow are loaded explicitly into webview1, and
// the flag is cleared for the next one.
if (_isnewwindow) { 
mostCurrent._webview1.LoadUrl(_url);
_isnewwindow = false;
 };
 };
 } 
       catch (Exception e31) {
			processBA.setLastException(e31);
			Common.LogImpl("53538975","995: "+Common.LastException(mostCurrent.activityBA).getMessage(),0);
 };
return false;
}
/**
 * Hides the progress dialog, shows the home button, evaluates the page's outerHTML (delivered to
 * _webview1_evaluatejavascriptresult) and applies the zoom rules for the finished URL.
 */
public static String  _webview1_pagefinished(String _url) throws Exception{
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
mostCurrent._home.setVisible(true);
mostCurrent._webview1.EvaluateJavascript("document.documentElement.outerHTML");
_changescale(_url);
anywheresoftware.b4a.keywords.Common.LogImpl("53342345","870 webview1 url: "+_url,0);
if (_phoneid.equals("0123456789abcdef")) { 
 };
return "";
}
/**
 * Runs the WebView permission request as a resumable sub, since each runtime permission must be
 * awaited.
 */
public static void  _webview1_permissionsrequest(anywheresoftware.b4a.objects.collections.List _resources,igolub.android.webkit.PermissionRequestWrapper _request) throws Exception{
ResumableSub_WebView1_PermissionsRequest rsub = new ResumableSub_WebView1_PermissionsRequest(null,_resources,_request);
rsub.resume(processBA, null);
}
/**
 * Requests each resource in the list as a runtime permission, one at a time; the first denial
 * denies the whole request, and when all are granted every requested resource is granted. An empty
 * list is granted at once.
 */
public static class ResumableSub_WebView1_PermissionsRequest extends BA.ResumableSub {
public ResumableSub_WebView1_PermissionsRequest(brirelio.twsh.ir.main parent,anywheresoftware.b4a.objects.collections.List _resources,igolub.android.webkit.PermissionRequestWrapper _request) {
this.parent = parent;
this._resources = _resources;
this._request = _request;
}
brirelio.twsh.ir.main parent;
anywheresoftware.b4a.objects.collections.List _resources;
igolub.android.webkit.PermissionRequestWrapper _request;
String _permission = "";
boolean _result = false;
/**
 * Loop state is kept in fields so it survives each WaitFor suspension.
 */
anywheresoftware.b4a.BA.IterableList group2;
int index2;
int groupLen2;

@Override
public void resume(BA ba, Object[] result) throws Exception{

        while (true) {
            switch (state) {
                case -1:
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 8;
group2 = _resources;
index2 = 0;
groupLen2 = group2.getSize();
this.state = 9;
break;

// Logs, requests and awaits one permission; the answer comes back in case 11.
case 3:
this.state = 4;
anywheresoftware.b4a.keywords.Common.LogImpl("5524290",_permission,0);
parent._rp.CheckAndRequest(processBA,_permission);
anywheresoftware.b4a.keywords.Common.WaitFor("activity_permissionresult", processBA, this, null);
this.state = 11;
return;

case 11:
this.state = 4;
_permission = (String) result[0];
_result = (Boolean) result[1];
break;

case 4:
this.state = 7;
if (_result==false) { 
this.state = 6;
}break;

// Deny and return end the sub; the remaining resources are not requested.
case 6:
this.state = 7;
_request.Deny();
return;

case 7:
this.state = 10;
break;

// Reached only after the loop ends, so Grant runs only when no request was denied.
case 8:
this.state = -1;
_request.Grant(_request.getResources());
break;

// Loop head: while index2 < groupLen2 the next resource name is loaded and requested; past the end
// it goes to the grant.
case 9:
this.state = 8;
if (index2 < groupLen2) {
this.state = 3;
_permission = BA.ObjectToString(group2.Get(index2));}
break;

case 10:
this.state = 9;
index2++;
break;
}
}
}
}
/**
 * Opens the default file chooser for upload fields, with the file provider's shared folder.
 */
public static String  _webview1_showfilechooser(igolub.android.webkit.ValueCallbackUriWrapper _uploadmsg,igolub.android.webkit.FileChooserParamsWrapper _acceptparams) throws Exception{
mostCurrent._webchromeclient.ShowDefaultAppChooser(_uploadmsg,_acceptparams,true,mostCurrent._fp._sharedfolder);
return "";
}
/**
 * Only logs webview2 navigations and returns false, so webview2 follows every link itself.
 */
public static boolean  _webview2_overrideurl(igolub.android.webkit.WebResourceRequestWrapper _request) throws Exception{
try {
anywheresoftware.b4a.keywords.Common.LogImpl("53276803","861: WebView2 Url: "+_request.getUrl(),0);
 } 
       catch (Exception e4) {
			processBA.setLastException(e4);
			Common.LogImpl("53276805","863: "+Common.LastException(mostCurrent.activityBA).getMessage(),0);
 };
return false;
}
/**
 * Hides any open progress dialog when webview2 finishes, including one started for webview1; for
 * one fixed phoneid a toast also shows webview2's URL.
 */
public static String  _webview2_pagefinished(String _url) throws Exception{
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
if (_phoneid.equals("0123456789abcdef")) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("webview2 url: "+mostCurrent._webview2.getUrl()),true);};
anywheresoftware.b4a.keywords.Common.LogImpl("53211269","webview2 url: "+_url,0);
return "";
}
}
