/*
 * Counts taps inside a time window and raises the named sub on the target once _taps of them have
 * arrived; each earlier tap toasts _message unless it is empty. _initialize must run first,
 * because _taptoclose relies on ba and the tap settings.
 */
package brirelio.twsh.ir;

import anywheresoftware.b4a.BA;

public class doubletaptoclose {
private BA ba;
public anywheresoftware.b4a.keywords.Common __c = null;
public String _message = "";
public Object _target = null;
public String _sub = "";
public int _taps = 0;
public int _interval = 0;
public int _count = 0;
public long _firsttap = 0L;
public String  _initialize(BA _ba,String _msg,Object _targetmodule,String _subname,int _tapcount,int _tapinterval) throws Exception{
ba = _ba;
_message = _msg;
_target = _targetmodule;
_sub = _subname;
_taps = _tapcount;
_interval = _tapinterval;
_count = 0;
return "";
}
public String  _taptoclose() throws Exception{
long _now = anywheresoftware.b4a.keywords.DateTime.getNow();
// With taps 2 and interval 300, taps at 0 and 200 ms raise the sub, but at 0 and 400 ms the second
// tap starts a new window.
if (_count==0 || _now-_firsttap>_interval) { 
_count = 0;
_firsttap = _now;
 };
_count = _count+1;
if (_count>=_taps) { 
_count = 0;
ba.raiseEventFromUI(_target,_sub);
 }else if(_message.equals("")==false) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(_message),false);
 };
return "";
}
}
