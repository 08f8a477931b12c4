/*
 * An Android service that opens the main activity and then stops itself, so the app comes back
 * after main has finished. On first use, onCreate builds the shared processBA, runs main's process
 * globals by reflection, and raises service_create. onStartCommand raises service_start, whose
 * handler does the relaunch. onDestroy detaches the service and marks the process as paused.
 */
package brirelio.twsh.ir;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

public class restart extends  android.app.Service{
    static restart mostCurrent;
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return restart.class;
	}
	@Override
	public void onCreate() {
		super.onCreate();
        mostCurrent = this;
        // processBA is static, so it is built only once per process, and later creations of the
        // service reuse it.
        if (processBA == null) {
            processBA = new BA(this, null, null, "brirelio.twsh.ir", "brirelio.twsh.ir.restart");
            try {
                // Any reflection failure is rethrown unchecked, so creating the service fails.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
				throw new RuntimeException(e);
			}
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        processBA.setActivityPaused(false);
        BA.LogInfo("*** Service (restart) Create ***");
        processBA.raiseEvent(null, "service_create");
	}
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	BA.LogInfo("** Service (restart) Start **");
    	processBA.raiseEvent(null, "service_start");
		// Being not sticky, the service is not recreated by the system after its process is
		// killed, which suits a one-shot relaunch.
		return android.app.Service.START_NOT_STICKY;
    }
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (restart) Destroy **");
        processBA.service = null;
        mostCurrent = null;
		processBA.setActivityPaused(true);
	}
@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
public anywheresoftware.b4a.keywords.Common __c = null;
public brirelio.twsh.ir.main _main = null;
public static String  _process_globals() throws Exception{
return "";
}
public static String  _service_create() throws Exception{
return "";
}
public static String  _service_start() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,brirelio.twsh.ir.main.getObject());
anywheresoftware.b4a.keywords.Common.StopService(processBA,restart.getObject());
return "";
}
}
