// Stand-in for the B4A runtime's cross-platform view helper (only created by the app).
package anywheresoftware.b4a.objects;

public class B4XViewWrapper {
	public static class XUI {
	}
}
