// Stand-in for the B4A runtime's modal dialogs: a shown dialog blocks its caller, taking the main
// looper's messages until a button closes it, as on a device.
package anywheresoftware.b4a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;

public class Msgbox {
	public static boolean isDismissing;
	private static Dialog current;

	public static void dismiss(boolean onPause) {
		if (current != null)
			current.dismiss();
	}

	public static class Answer implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
		public int result = DialogInterface.BUTTON_NEUTRAL;
		public boolean done;

		public void onClick(DialogInterface dialog, int which) {
			result = which;
			done = true;
		}

		public void onCancel(DialogInterface dialog) {
			done = true;
		}
	}

	public static void buttons(AlertDialog.Builder b, Answer a, String positive, String cancel, String negative) {
		if (positive.length() > 0)
			b.setPositiveButton(positive, a);
		if (cancel.length() > 0)
			b.setNeutralButton(cancel, a);
		if (negative.length() > 0)
			b.setNegativeButton(negative, a);
		b.setOnCancelListener(a);
	}

	public static int showModal(AlertDialog dialog, Answer a) {
		Dialog previous = current;
		current = dialog;
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				a.done = true;
			}
		});
		dialog.show();
		try {
			MessageQueue queue = Looper.myQueue();
			Method next = MessageQueue.class.getDeclaredMethod("next");
			next.setAccessible(true);
			while (!a.done) {
				Message m = (Message) next.invoke(queue);
				if (m == null)
					break;
				if (m.getTarget() != null)
					m.getTarget().dispatchMessage(m);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			current = previous;
		}
		return a.result;
	}
}
