// Stand-in for the B4A runtime's File: the app's folders, its assets and text, map and stream files.
package anywheresoftware.b4a.objects.streams;

import android.os.Environment;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

public class File {
	private static final String ASSETS = "AssetsDir";

	public static String getDirInternal() {
		return BA.applicationContext.getFilesDir().getAbsolutePath();
	}

	public static String getDirAssets() {
		return ASSETS;
	}

	public static String getDirRootExternal() {
		java.io.File dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String Combine(String dir, String fileName) {
		return new java.io.File(dir, fileName).toString();
	}

	public static boolean Exists(String dir, String fileName) throws IOException {
		if (ASSETS.equals(dir)) {
			try {
				OpenInput(dir, fileName).close();
				return true;
			} catch (IOException e) {
				return false;
			}
		}
		return new java.io.File(dir, fileName).exists();
	}

	public static InputStream OpenInput(String dir, String fileName) throws IOException {
		if (ASSETS.equals(dir))
			return BA.applicationContext.getAssets().open(fileName);
		return new FileInputStream(new java.io.File(dir, fileName));
	}

	public static OutputStreamWrapper OpenOutput(String dir, String fileName, boolean append) throws IOException {
		OutputStreamWrapper out = new OutputStreamWrapper();
		out.setObject(new FileOutputStream(new java.io.File(dir, fileName), append));
		return out;
	}

	public static String ReadString(String dir, String fileName) throws IOException {
		InputStream in = OpenInput(dir, fileName);
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	public static void WriteString(String dir, String fileName, String text) throws IOException {
		OutputStream out = new FileOutputStream(new java.io.File(dir, fileName));
		Copy2(new java.io.ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), out);
		out.close();
	}

	public static boolean Delete(String dir, String fileName) {
		return new java.io.File(dir, fileName).delete();
	}

	public static Map ReadMap(String dir, String fileName) throws IOException {
		Properties p = new Properties();
		InputStream in = OpenInput(dir, fileName);
		p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
		in.close();
		Map map = new Map();
		map.Initialize();
		map.getObject().putAll(p);
		return map;
	}

	public static void WriteMap(String dir, String fileName, Map map) throws IOException {
		Properties p = new Properties();
		for (java.util.Map.Entry<Object, Object> e : map.getObject().entrySet())
			p.setProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
		OutputStream out = new FileOutputStream(new java.io.File(dir, fileName));
		p.store(new java.io.OutputStreamWriter(out, StandardCharsets.UTF_8), null);
		out.close();
	}

	public static void Copy2(InputStream in, OutputStream out) throws IOException {
		in.transferTo(out);
		in.close();
	}

	public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
		public void Close() throws IOException {
			getObject().close();
		}
	}

	public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
	}
}
