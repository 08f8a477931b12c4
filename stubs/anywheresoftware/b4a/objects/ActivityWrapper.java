// Stand-in for the B4A runtime's activity wrapper: loads a layout and binds its views to the
// module's fields and events, the options menu, finish and the starting intent.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ActivityWrapper extends ViewWrapper<BALayout> {
	public ActivityWrapper(BA ba, String name) {
		setObject(ba.vg);
		this.ba = ba;
		this.eventName = name;
	}

	public void reinitializeForShell(BA ba, String name) {
	}

	/**
	 * Inflates the Android XML layout resource named by the lowercased name and binds views by
	 * their string tags, unlike B4A, which loads a layout file made in its designer from the
	 * assets.
	 */
	public void LoadLayout(String name, BA ba) throws Exception {
		int id = ba.context.getResources().getIdentifier(name.toLowerCase(BA.cul), "layout", ba.context.getPackageName());
		View root = LayoutInflater.from(ba.context).inflate(id, getObject(), false);
		getObject().addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		bind(root, ba);
	}

	@SuppressWarnings("rawtypes")
	private void bind(View v, BA ba) throws Exception {
		if (v.getTag() instanceof String) {
			String tag = ((String) v.getTag()).toLowerCase(BA.cul);
			Field f = null;
			for (Field each : ba.activity.getClass().getFields())
				if (each.getName().equals("_" + tag))
					f = each;
			ViewWrapper w = f == null ? new ConcreteViewWrapper() : (ViewWrapper) f.get(ba.activity);
			if (w == null) {
				w = (ViewWrapper) f.getType().getDeclaredConstructor().newInstance();
				f.set(ba.activity, w);
			}
			w.setObject(v);
			w.innerInitialize(ba, tag, true);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				bind(((ViewGroup) v).getChildAt(i), ba);
	}

	public int getNumberOfViews() {
		return getObject().getChildCount();
	}

	public ConcreteViewWrapper GetView(int index) {
		ConcreteViewWrapper w = new ConcreteViewWrapper();
		w.setObject(getObject().getChildAt(index));
		return w;
	}

	public void AddMenuItem3(CharSequence title, String eventName, Bitmap bitmap, boolean addToBar) {
		((B4AActivity) ba.activity).addMenuItem(new B4AMenuItem(title, bitmap == null ? null : new BitmapDrawable(ba.context.getResources(), bitmap), eventName, addToBar));
	}

	public void OpenMenu() {
		ba.activity.openOptionsMenu();
	}

	public void Finish() {
		ba.activity.finish();
	}

	public IntentWrapper GetStartingIntent() {
		IntentWrapper iw = new IntentWrapper();
		iw.setObject(ba.activity.getIntent());
		return iw;
	}
}
