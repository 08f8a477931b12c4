/*
 * Runs httpjob requests on one shared OkHttp client with 30-second timeouts and daemon dispatcher
 * threads, built on the first submit. Each job gets a new task id. The request is built on the
 * main handler and sent asynchronously, and its body is saved to a file named after the id. The
 * result is then posted back to the main thread, where the job is updated and its jobdone event
 * raised.
 */
package brirelio.twsh.ir;

import anywheresoftware.b4a.BA;

public class httputils2service {
public static okhttp3.OkHttpClient _hc = null;
public static int _taskidcounter = 0;
public static String _process_globals() throws Exception{
java.util.concurrent.ExecutorService _pool = java.util.concurrent.Executors.newCachedThreadPool(r -> {
Thread _t = new Thread(r, "httputils2service");
// Daemon threads let idle pooled threads end with the JVM instead of keeping it alive.
_t.setDaemon(true);
return _t;
});
_hc = new okhttp3.OkHttpClient.Builder().dispatcher(new okhttp3.Dispatcher(_pool))
.connectTimeout(30, java.util.concurrent.TimeUnit.SECONDS).readTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
.writeTimeout(30, java.util.concurrent.TimeUnit.SECONDS).followRedirects(true).followSslRedirects(true).build();
_taskidcounter = 0;
return "";
}
public static String  _submitjob(final brirelio.twsh.ir.httpjob _job) throws Exception{
if (_hc == null) _process_globals();
// Ids start at 1, so httpjob can treat 0 as having no answer.
final int _taskid = ++_taskidcounter;
final BA _ba = _job.ba;
final anywheresoftware.b4h.okhttp.OkHttpClientWrapper.OkHttpRequest _req = _job._getrequest();
// sent once the calling sub has returned, so headers and the content type set after Download/PostString apply
BA.handler.post(() -> {
okhttp3.Request _r;
try {
_r = _req.getRequest();
} catch (RuntimeException e) {
_completejob(_ba, _job, _taskid, false, String.valueOf(e.getMessage()));
return;
}
_hc.newCall(_r).enqueue(new okhttp3.Callback() {
public void onResponse(okhttp3.Call call, okhttp3.Response response) {
try (okhttp3.Response _res = response) {
// The body is written to the answer file for failed statuses too, so a non-2xx body becomes the
// error message read below.
java.nio.file.Files.copy(_res.body().byteStream(), _answerfile(_taskid).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
String _err = _res.isSuccessful() ? "" : new String(java.nio.file.Files.readAllBytes(_answerfile(_taskid).toPath()), java.nio.charset.StandardCharsets.UTF_8);
_completejob(_ba, _job, _taskid, _res.isSuccessful(), _err);
} catch (Exception e) {
onFailure(call, e instanceof java.io.IOException ? (java.io.IOException) e : new java.io.IOException(e));
}
}
public void onFailure(okhttp3.Call call, java.io.IOException e) {
_completejob(_ba, _job, _taskid, false, e.getMessage() == null ? e.toString() : e.getMessage());
}
});
});
return "";
}
public static java.io.File _answerfile(int _taskid) {
return new java.io.File(BA.applicationContext.getFilesDir(), BA.NumberToString(_taskid));
}
public static void _completejob(final BA _ba, final brirelio.twsh.ir.httpjob _job, final int _taskid, final boolean _success, final String _errormessage) {
BA.handler.post(() -> {
// A job reused for a newer request deletes the previous task's answer file before it takes the new
// id.
if (_job._taskid != _taskid) _job._release();
_job._taskid = _taskid;
_job._success = _success;
_job._errormessage = _errormessage;
_ba.raiseEvent(_job, "jobdone", _job);
});
}
}
