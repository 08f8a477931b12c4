/*
 * Keeps the path of a "shared" folder under the app's internal files directory; _initialize
 * creates it along with any missing parents.
 */
package brirelio.twsh.ir;

import anywheresoftware.b4a.BA;

public class fileprovider {
private BA ba;
public anywheresoftware.b4a.keywords.Common __c = null;
public String _sharedfolder = "";
public String  _initialize(BA _ba) throws Exception{
ba = _ba;
_sharedfolder = anywheresoftware.b4a.keywords.Common.File.Combine(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"shared");
new java.io.File(_sharedfolder).mkdirs();
return "";
}
}
