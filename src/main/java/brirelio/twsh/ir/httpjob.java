/*
 * Represents one HTTP request and its outcome. The caller builds the request with _download,
 * _poststring or _postfile, and each of these hands the job to httputils2service. When the answer
 * arrives, that service sets _taskid, _success and _errormessage and raises jobdone on the main
 * thread. The response body stays in a file keyed by _taskid: _getstring or _getinputstream read
 * it back, and _release deletes it.
 */
package brirelio.twsh.ir;

import anywheresoftware.b4a.BA;

public class httpjob {
public BA ba;
public String _jobname = "";
public boolean _success = false;
public String _errormessage = "";
public Object _target = null;
public int _taskid = 0;
public anywheresoftware.b4h.okhttp.OkHttpClientWrapper.OkHttpRequest _req = null;
public String _tag = "";
public String  _initialize(anywheresoftware.b4a.BA _ba,String _name,Object _targetmodule) throws Exception{
_release();
ba = _ba;
_jobname = _name;
_target = _targetmodule;
_success = false;
_errormessage = "";
_tag = "";
_req = new anywheresoftware.b4h.okhttp.OkHttpClientWrapper.OkHttpRequest();
return "";
}
public String  _download(String _link) throws Exception{
_req = new anywheresoftware.b4h.okhttp.OkHttpClientWrapper.OkHttpRequest();
_req.InitializeGet(_link);
httputils2service._submitjob(this);
return "";
}
public String  _poststring(String _link,String _text) throws Exception{
_req = new anywheresoftware.b4h.okhttp.OkHttpClientWrapper.OkHttpRequest();
_req.InitializePost2(_link,_text.getBytes("UTF8"));
httputils2service._submitjob(this);
return "";
}
public String  _postfile(String _link,String _dir,String _filename) throws Exception{
_req = new anywheresoftware.b4h.okhttp.OkHttpClientWrapper.OkHttpRequest();
_req.InitializeMultipart(_link,"file",new java.io.File(_dir,_filename));
httputils2service._submitjob(this);
return "";
}
public anywheresoftware.b4h.okhttp.OkHttpClientWrapper.OkHttpRequest  _getrequest() throws Exception{
return _req;
}
public String  _getstring() throws Exception{
java.io.File _f = httputils2service._answerfile(_taskid);
// Returns empty before any answer has arrived (_taskid 0) or once the answer file is gone.
if (_taskid == 0 || !_f.exists()) return "";
return new String(java.nio.file.Files.readAllBytes(_f.toPath()),"UTF8");
}
public anywheresoftware.b4a.objects.streams.File.InputStreamWrapper  _getinputstream() throws Exception{
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _in = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
_in.setObject(new java.io.FileInputStream(httputils2service._answerfile(_taskid)));
return _in;
}
/**
 * _initialize and httputils2service also call this when a later task completes, so a reused job
 * keeps at most one answer file.
 */
public String  _release() {
if (_taskid != 0) httputils2service._answerfile(_taskid).delete();
_taskid = 0;
return "";
}
}
