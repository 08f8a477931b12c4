/*
 * Runs a background Android service that checks a server for new events and content and posts
 * notifications about them. On create it loads the site URL and user id from files in internal
 * storage. Each start schedules the next run and reads the counters saved in events.db. It posts
 * up to two notifications when the saved max ids pass the last-seen ids, then downloads fresh
 * counters. `_jobdone` parses the server reply and writes it back to events.db, so each run
 * notifies from the data the previous run downloaded. All state is in static fields shared by
 * these methods.
 */
package brirelio.twsh.ir;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

import igolub.android.webkit.modules.ConsoleMessageModule;
import igolub.android.webkit.modules.FileChooserParamsModule;
import igolub.android.webkit.modules.HitTestResultModule;
import igolub.android.webkit.modules.MimeTypeMapModule;
import igolub.android.webkit.modules.PermissionRequestModule;
import igolub.android.webkit.modules.SslErrorModule;
import igolub.android.webkit.modules.URLUtilModule;
import igolub.android.webkit.modules.UltimateWebViewClientModule;
import igolub.android.webkit.modules.WebSettingsModule;

public class newevents extends  android.app.Service{
	/**
	 * Passes any broadcast on to the service. The received intent is wrapped under the
	 * "b4a_internal_intent" extra so the start handler can still reach it.
	 */
	public static class newevents_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			BA.LogInfo("** Receiver (newevents) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, newevents.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while an instance is alive.
     */
    static newevents mostCurrent;
	/**
	 * Created once per process and reused when the service is created again. `handleStart` and
	 * every event sub raise events and log through it.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return newevents.class;
	}
	@Override
	public void onCreate() {
		super.onCreate();
        mostCurrent = this;
        // Only the first creation in a process builds the BA, runs the process globals and loads
        // the subs. Later creations skip straight to binding the new ServiceHelper.
        if (processBA == null) {
            processBA = new BA(this, null, null, "brirelio.twsh.ir", "brirelio.twsh.ir.newevents");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);		    
            }
            try {
                // Calls `initializeProcessGlobals` on the app's main class by reflection. Any
                // failure is rethrown unchecked and aborts the service creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
				throw new RuntimeException(e);
			}
            // Fills `processBA.htSubs`, the table `handleStart` searches for "service_start".
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "brirelio.twsh.ir.newevents", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // Raises service_create here only when the helper allows it. Otherwise `onStartCommand`
        // raises it later, just before the first start.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {
			processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (newevents) Create ***");
		    processBA.raiseEvent(null, "service_create");
		}
        processBA.runHook("oncreate", this, null);
	}
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
        // When the helper returns true it runs `handleStart` itself. Otherwise the queued runnable
        // raises service_create and then starts, so create always comes before start.
        if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
            ;
        else {
            ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (newevents) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        }
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Sticky, so Android may recreate the service after killing it.
		return android.app.Service.START_STICKY;
    }
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (newevents) Start **");
    	// Looks up the sub by name and passes the wrapped start intent only when the sub declares
    	// a parameter. If no such sub exists, nothing is raised.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
    
	@Override
	public void onDestroy() {
        super.onDestroy();
            BA.LogInfo("** Service (newevents) Destroy **");
            // service_destroy schedules the service again, so destroying it does not stop the
            // polling.
            processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
        mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
public anywheresoftware.b4a.keywords.Common __c = null;
public static String _count = "";
public static String _siteurl = "";
public static String _userid = "";
public static String _lastidtext = "";
public static String _lastid = "";
public static String _maxid = "";
public static String _phoneid = "";
public brirelio.twsh.ir.httputils2service _httputils2service = null;
public static brirelio.twsh.ir.httpjob _job2 = null;
public static anywheresoftware.b4a.agraham.threading.Threading _th = null;
public static anywheresoftware.b4a.objects.NotificationWrapper _events = null;
/**
 * Holds the event max id last notified, as an int. It is compared as a string with the next max id
 * to skip repeat notifications. `_lastnotify2` does the same for content.
 */
public static int _lastnotify = 0;
public static int _lastnotify2 = 0;
public static anywheresoftware.b4a.objects.collections.Map _eventsdb = null;
public brirelio.twsh.ir.restart _restart = null;
public brirelio.twsh.ir.main _main = null;
public static String _protocol = "";
public static anywheresoftware.b4a.phone.Phone _phone = null;
public WebSettingsModule _websettings = null;
public URLUtilModule _urlutil = null;
public UltimateWebViewClientModule _ultimatewebviewclient = null;
public SslErrorModule _sslerror = null;
public PermissionRequestModule _permissionrequest = null;
public MimeTypeMapModule _mimetypemap = null;
public HitTestResultModule _hittestresult = null;
public FileChooserParamsModule _filechooserparams = null;
public ConsoleMessageModule _consolemessage = null;
 
/**
 * Handles only the completion of `_job2`; `switchObjectToInt` gives 0 when `_jobb` is that job,
 * and any other job falls to the default case. The job is released on success, on failure and in
 * the catch block.
 */
public static String _jobdone(brirelio.twsh.ir.httpjob _jobb) throws Exception{
try {
		switch (BA.switchObjectToInt(_jobb,_job2)) {
case 0: {
if (_jobb._success) {
anywheresoftware.b4a.keywords.Common.LogImpl("5655365","newevents: line 58: server newevents respond: "+_jobb._getstring(),0);
// Replaces the in-memory map with the reply and saves it to disk for the next start. For example,
// "eventcount=3&eventmaxid=42" becomes {eventcount: 3, eventmaxid: 42}.
_eventsdb = _texttomap("&","=",_jobb._getstring());
anywheresoftware.b4a.keywords.Common.File.WriteMap(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"events.db",_eventsdb);
}else {
anywheresoftware.b4a.keywords.Common.LogImpl("5655369","newevents: line 62: job2.ErrorMessage: "+_jobb._errormessage,0);
 };
_job2._release();
break;
}

default: {
break; }
}
;
 } 
       catch (Exception e10) {
			// A parse or write error is only logged, so events.db keeps its previous contents.
			processBA.setLastException(e10);anywheresoftware.b4a.keywords.Common.LogImpl("5655375","newevents job2 error: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
_job2._release();
};
return "";
}
/**
 * Resets every static to its default, with `_protocol` starting as "https".
 */
public static String  _process_globals() throws Exception{
_count = "";
_siteurl = "";
_userid = "";
_lastidtext = "";
_lastid = "";
_maxid = "";
_phoneid = "";
_job2 = new brirelio.twsh.ir.httpjob();
_th = new anywheresoftware.b4a.agraham.threading.Threading();
_events = new anywheresoftware.b4a.objects.NotificationWrapper();
_lastnotify = 0;
_lastnotify2 = 0;
_eventsdb = new anywheresoftware.b4a.objects.collections.Map();
_protocol = "https";
_phone = new anywheresoftware.b4a.phone.Phone();
return "";
}
public static String  _service_create() throws Exception{
 
        // Event subs of this thread object use the prefix "th".
        _th.Initialise(processBA,"th");
 
_eventsdb.Initialize();
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"siteurl.db")) {
_siteurl = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"siteurl.db").replace("http:",_protocol+":").replace("https:",_protocol+":");
 }else {
 };
_phoneid = _phone.GetSettings("android_id");
// Switches to plain http only for one fixed android_id value when the URL contains "192.".
if (_phoneid.equals("8b21557f367cdcc9") && _siteurl.indexOf("192.")>-1) {
_protocol = "http";
anywheresoftware.b4a.keywords.Common.LogImpl("5458762","27 protocol changed: "+_protocol,0);
}else {
};
// If activation.db is missing it is created empty and `_userid` stays "". In that case
// `service_start` never downloads.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"activation.db")) {
_userid = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"activation.db");
 }else {
anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"activation.db",false).Close();
 };
_count = BA.NumberToString(0);
if ((_siteurl).equals("") == false) {
//the saved login is split at its separator; both parts are left unused here
String _autologin = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"autologin.db");
// If the separator is absent, `_splitindex` is -1 and `substring(0, -1)` throws. This sub has no
// catch, so the error leaves it, as it also does when autologin.db is missing.
int _splitindex = _autologin.indexOf("|poisplitter|");
_autologin.substring(0,_splitindex);
_autologin.substring(_splitindex+13);
 };
return "";
}
public static String  _service_destroy() throws Exception{
// Schedules a start 10 seconds later (10 × `TicksPerSecond` added to now). The true flag asks for
// the device to be woken.
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,newevents.getObject(),anywheresoftware.b4a.keywords.Common.DateTime.getNow()+10*anywheresoftware.b4a.keywords.DateTime.TicksPerSecond,true);
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
try {
// Starts each run with an empty map. The map stays empty unless events.db already exists.
_eventsdb.Initialize();
_events.Initialize();
_events.setIcon("notification");
_events.setLight(anywheresoftware.b4a.keywords.Common.True);
_events.setSound(anywheresoftware.b4a.keywords.Common.True);
_events.setVibrate(anywheresoftware.b4a.keywords.Common.False);
_events.setAutoCancel(anywheresoftware.b4a.keywords.Common.False);

// Schedules the next run before any other work, so a later exception in this sub does not stop the
// polling. One fixed android_id gets 10 seconds; all others get 60.
if (_phoneid.equals("f08e305492777410")) {
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,newevents.getObject(),anywheresoftware.b4a.keywords.Common.DateTime.getNow()+10*anywheresoftware.b4a.keywords.DateTime.TicksPerSecond,true);
}else {
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,newevents.getObject(),anywheresoftware.b4a.keywords.Common.DateTime.getNow()+60*anywheresoftware.b4a.keywords.DateTime.TicksPerSecond,true);
};
// Names the job "checkWeb" and targets this service, so its completion arrives in `_jobdone`.
_job2._initialize(processBA,"checkWeb",newevents.getObject());
// The first run creates an empty events.db. With no "eventmaxid" key, both notification sections
// are skipped.
if (!anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"events.db")) {
anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"events.db",false).Close();
 }else {
_eventsdb = anywheresoftware.b4a.keywords.Common.File.ReadMap(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"events.db");
};
// Both the events section and the content section run only when the saved reply has an
// "eventmaxid" key.
if (_eventsdb.ContainsKey("eventmaxid")) {
//events section start
_count = BA.ObjectToString(_eventsdb.Get("eventcount"));
anywheresoftware.b4a.keywords.Common.LogImpl("5786456","line 106 db eventcount:"+_count,0);
_maxid = BA.ObjectToString(_eventsdb.Get("eventmaxid"));
anywheresoftware.b4a.keywords.Common.LogImpl("5786458","line 107 db eventmaxid:"+_maxid,0);
_lastid = BA.ObjectToString(_eventsdb.Get("eventlastid"));
anywheresoftware.b4a.keywords.Common.LogImpl("5786460","line 109 db eventlastid:"+_lastid,0);
// Notify only when the stored max id is numerically above the last-seen id and differs from the
// last max already notified. For example, maxid "42", lastid "40" and _lastnotify 0 post a
// notification and set _lastnotify to 42. A later run with the same "42" is skipped. Non-numeric
// or missing values post nothing, and the download below is still made.
if (anywheresoftware.b4a.keywords.Common.IsNumber(_count) && anywheresoftware.b4a.keywords.Common.IsNumber(_maxid) && anywheresoftware.b4a.keywords.Common.IsNumber(_lastid) && Double.parseDouble(_maxid)>Double.parseDouble(_lastid) && (_maxid).equals(BA.NumberToString(_lastnotify))==false) {
// Reduces a count above 1 by one, so 5 becomes 4. A count of 1 or less is left unchanged.
if (Double.parseDouble(_count)>1) {
_count = BA.NumberToString(Double.parseDouble(_count)-1);
 }else {
 };
// Above 99, the body text leaves out the count. Otherwise the count is placed inside the body.
if (Double.parseDouble(_count)>99) {
// The notification tag carries the app name and the two ids, and tapping it opens main.
_events.SetInfo2New(processBA,BA.ObjectToCharSequence("\u0631\u0648\u06cc\u062f\u0627\u062f \u062c\u062f\u06cc\u062f"),BA.ObjectToCharSequence("\u0634\u0645\u0627 \u062a\u0639\u062f\u0627\u062f \u0632\u06cc\u0627\u062f\u06cc \u0631\u0648\u06cc\u062f\u0627\u062f \u062c\u062f\u06cc\u062f \u062f\u0627\u0631\u06cc\u062f"),BA.ObjectToCharSequence("app=events&lastid="+_lastid+"&maxid="+_maxid),main.getObject());
 }else {
_events.SetInfo2New(processBA,BA.ObjectToCharSequence("\u0631\u0648\u06cc\u062f\u0627\u062f \u062c\u062f\u06cc\u062f"),BA.ObjectToCharSequence("\u0634\u0645\u0627 "+_count+" \u0631\u0648\u06cc\u062f\u0627\u062f \u062c\u062f\u06cc\u062f \u062f\u0627\u0631\u06cc\u062f"),BA.ObjectToCharSequence("app=events&lastid="+_lastid+"&maxid="+_maxid),main.getObject());
 };
_lastnotify = (int)(Double.parseDouble(_maxid));
// Events use notification id 1 and content uses id 2, so each replaces only its own earlier
// notice.
_events.Notify(1);
}else {
anywheresoftware.b4a.keywords.Common.LogImpl("5786474","Line 124: maxid="+_maxid+" is < lastid="+_lastid+" OR maxid="+_maxid+" is = lastnotify="+BA.NumberToString(_lastnotify),0);
 };
// Builds the lastid query value, e.g. event lastid "40" and content lastid "17" give "40--17".
_lastidtext = _lastid+"--";
//events section finish
//content section start
_count = BA.ObjectToString(_eventsdb.Get("contentcount"));
anywheresoftware.b4a.keywords.Common.LogImpl("5786478","line 128 db contentcount:"+_count,0);
_maxid = BA.ObjectToString(_eventsdb.Get("contentmaxid"));
anywheresoftware.b4a.keywords.Common.LogImpl("5786480","line 130 db contentmaxid:"+_maxid,0);
_lastid = BA.ObjectToString(_eventsdb.Get("contentlastid"));
anywheresoftware.b4a.keywords.Common.LogImpl("5786482","line 132 contentlastid:"+_lastid,0);
// Uses the same rule as the events check, but keyed on the content ids and `_lastnotify2`.
if (anywheresoftware.b4a.keywords.Common.IsNumber(_count) && anywheresoftware.b4a.keywords.Common.IsNumber(_maxid) && anywheresoftware.b4a.keywords.Common.IsNumber(_lastid) && Double.parseDouble(_maxid)>Double.parseDouble(_lastid) && (_maxid).equals(BA.NumberToString(_lastnotify2))==false) {
if (Double.parseDouble(_count)>1) {
_count = BA.NumberToString(Double.parseDouble(_count)-1);
 }else {
 };
if (Double.parseDouble(_count)>99) {
// The content tag also carries inhomepage=1.
_events.SetInfo2New(processBA,BA.ObjectToCharSequence("\u062e\u0628\u0631 \u062c\u062f\u06cc\u062f"),BA.ObjectToCharSequence("\u062a\u0639\u062f\u0627\u062f \u0632\u06cc\u0627\u062f\u06cc \u062e\u0628\u0631 \u062c\u062f\u06cc\u062f \u06a9\u0647 \u0634\u0645\u0627 \u0646\u062e\u0648\u0627\u0646\u062f\u0647 \u0627\u06cc\u062f"),BA.ObjectToCharSequence("app=content&inhomepage=1&lastid="+_lastid+"&maxid="+_maxid),main.getObject());
 }else {
_events.SetInfo2New(processBA,BA.ObjectToCharSequence("\u062e\u0628\u0631 \u062c\u062f\u06cc\u062f"),BA.ObjectToCharSequence(_count+" \u062e\u0628\u0631 \u062c\u062f\u06cc\u062f \u06a9\u0647 \u0634\u0645\u0627 \u0646\u062e\u0648\u0627\u0646\u062f\u0647 \u0627\u06cc\u062f"),BA.ObjectToCharSequence("app=content&inhomepage=1&lastid="+_lastid+"&maxid="+_maxid),main.getObject());
 };
_lastnotify2 = (int)(Double.parseDouble(_maxid));
_events.Notify(2);
}else {
anywheresoftware.b4a.keywords.Common.LogImpl("5786498","Line 145: maxid="+_maxid+" is < lastid="+_lastid+" OR maxid="+_maxid+" is = lastnotify2="+BA.NumberToString(_lastnotify2),0);
 };
_lastidtext = _lastidtext+_lastid;
//content section finish
 }else {
 };
 
// The URL is read again here so it uses the current `_protocol`. If "eventmaxid" was absent,
// `_lastidtext` keeps its value from an earlier run, or "" on the first run.
if ((_siteurl).equals("") == false && (_userid).equals("") == false) {
_siteurl = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"siteurl.db").replace("http:",_protocol+":").replace("https:",_protocol+":");
anywheresoftware.b4a.keywords.Common.LogImpl("5786505","Line 151: "+_siteurl+"appssch/events/checkevents.php?iam=twsh"+"&userid="+_userid+"&lastid="+_lastidtext,0);
_job2._download(_siteurl+"/appssch/events/checkevents.php?iam=twsh"+"&userid="+_userid+"&lastid="+_lastidtext);
}else {
// Only reloads an empty URL, and only rewrites "http:" here. If siteurl.db is missing, the read
// throws and the catch below handles it.
if (_siteurl.equals("")) {
_siteurl = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"siteurl.db").replace("http:",_protocol+":");
 };
 };
 } 
       catch (Exception e115) {
			// Errors are logged and swallowed. The next run is already scheduled.
			processBA.setLastException(e115);anywheresoftware.b4a.keywords.Common.LogImpl("5786513","Line 159: newevents error: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
}
return "";
}
/**
 * Splits by regular expression, so both separators are patterns; "&" and "=" match themselves. For
 * example, "a=1&b=2" gives {a: 1, b: 2}. A repeated key keeps its last value, and "k=x=y" keeps
 * only "x". A piece with no "=" yields a one-element array, so `_param[1]` throws and the whole
 * parse fails.
 */
public static anywheresoftware.b4a.objects.collections.Map  _texttomap(String _entersepvar,String _eqsepvar,String _text) throws Exception{
String[] _res = null;
String[] _param = null;
int _i = 0;
anywheresoftware.b4a.objects.collections.Map _map1 = new anywheresoftware.b4a.objects.collections.Map();
_map1.Initialize();
_res = anywheresoftware.b4a.keywords.Common.Regex.Split(_entersepvar,_text);

for (_i = 0;_i <= _res.length-1;_i = _i + 1) {
_param = anywheresoftware.b4a.keywords.Common.Regex.Split(_eqsepvar,_res[_i]);
_map1.Put(_param[0],_param[1]);
}
;
return _map1;
}
}
