// Stand-in for the B4A runtime's device layout values.
package anywheresoftware.b4a.keywords;

public class LayoutValues {
	public int Width, Height;
}
