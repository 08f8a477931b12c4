// Stand-in for agraham's Dialogs library InputDialog: a modal text input dialog.
package anywheresoftware.b4a.agraham.dialogs;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;

public class InputDialog {
	private String input = "", hint = "";
	private int hintColor, response;

	public void setInput(String input) {
		this.input = input;
	}

	public String getInput() {
		return input;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setHintColor(int color) {
		hintColor = color;
	}

	public int getResponse() {
		return response;
	}

	public int Show(String message, String title, String positive, String cancel, String negative, BA ba, Bitmap icon) {
		EditText edit = new EditText(ba.context);
		edit.setSingleLine();
		edit.setText(input);
		edit.setHint(hint);
		if (hintColor != 0)
			edit.setHintTextColor(hintColor);
		Msgbox.Answer a = new Msgbox.Answer();
		AlertDialog.Builder b = new AlertDialog.Builder(ba.context).setTitle(title).setMessage(message).setView(edit);
		if (icon != null)
			b.setIcon(new BitmapDrawable(ba.context.getResources(), icon));
		Msgbox.buttons(b, a, positive, cancel, negative);
		response = Msgbox.showModal(b.create(), a);
		input = edit.getText().toString();
		return response;
	}
}
