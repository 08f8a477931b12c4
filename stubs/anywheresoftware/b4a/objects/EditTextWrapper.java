// Stand-in for the B4A runtime's EditText wrapper: its enter and focus events.
package anywheresoftware.b4a.objects;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import anywheresoftware.b4a.BA;

public class EditTextWrapper extends TextViewWrapper<EditText> {
	@Override
	public void innerInitialize(final BA ba, final String eventName, boolean keepOldObject) {
		super.innerInitialize(ba, eventName, keepOldObject);
		if (ba.subExists(eventName + "_enterpressed"))
			getObject().setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					ba.raiseEvent(getObject(), eventName + "_enterpressed");
					return true;
				}
			});
		if (ba.subExists(eventName + "_focuschanged"))
			getObject().setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					ba.raiseEvent(getObject(), eventName + "_focuschanged", hasFocus);
				}
			});
	}
}
