// Stand-in for the igolub webkit library's chrome client: new windows, geolocation, page permissions,
// file chooser.
package igolub.android.webkit;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.WebViewWrapper;
import anywheresoftware.b4a.objects.collections.List;

public class UltimateWebChromeClient extends WebChromeClient {
	private BA ba;
	private String e;
	private boolean fullScreen;

	public UltimateWebChromeClient Initialize2(BA ba, String eventName, WebView view) {
		this.ba = ba;
		e = eventName.toLowerCase(BA.cul);
		view.setWebChromeClient(this);
		return this;
	}

	public void AllowFullScreenVideo(boolean allow, boolean hideSystemBars) {
		fullScreen = allow;
	}

	private Object raise(String event, Object... params) {
		return ba.raiseEvent(this, e + event, params);
	}

	@Override
	public boolean onCreateWindow(WebView view, final boolean dialog, final boolean gesture, Message msg) {
		WebView w = new WebView(view.getContext());
		w.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView v, WebResourceRequest r) {
				return window(r.getUrl().toString(), v, dialog, gesture);
			}

			@Override
			public void onPageStarted(WebView v, String url, Bitmap icon) {
				window(url, v, dialog, gesture);
			}
		});
		((WebView.WebViewTransport) msg.obj).setWebView(w);
		msg.sendToTarget();
		return true;
	}

	private boolean window(String url, WebView w, boolean dialog, boolean gesture) {
		if (w.getTag() != null)
			return false;
		w.setTag(url);
		WebResourceRequestWrapper r = new WebResourceRequestWrapper();
		r.setObject(url);
		WebViewWrapper v = new WebViewWrapper();
		v.setObject(w);
		if (Boolean.TRUE.equals(raise("_createwindow", r, v, dialog, gesture)))
			return false;
		w.stopLoading();
		return true;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		GeolocationPermissionCallbackWrapper c = new GeolocationPermissionCallbackWrapper();
		c.setObject(callback);
		raise("_geolocationpermissionrequest", origin, c);
	}

	@Override
	public void onPermissionRequest(PermissionRequest request) {
		if (!ba.subExists(e + "_permissionsrequest")) {
			request.deny();
			return;
		}
		List l = new List();
		l.Initialize();
		for (String s : request.getResources())
			if (s.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
				l.Add(Manifest.permission.CAMERA);
			else if (s.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE))
				l.Add(Manifest.permission.RECORD_AUDIO);
		PermissionRequestWrapper r = new PermissionRequestWrapper();
		r.setObject(request);
		raise("_permissionsrequest", l, r);
	}

	@Override
	public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
		if (!ba.subExists(e + "_showfilechooser"))
			return false;
		ValueCallbackUriWrapper c = new ValueCallbackUriWrapper();
		c.setObject(callback);
		FileChooserParamsWrapper p = new FileChooserParamsWrapper();
		p.setObject(params);
		raise("_showfilechooser", c, p);
		return true;
	}

	public void ShowDefaultAppChooser(final ValueCallbackUriWrapper callback, FileChooserParamsWrapper params, boolean camera, final String sharedFolder) {
		Intent i = Intent.createChooser(params.getObject().createIntent(), params.getObject().getTitle());
		if (camera)
			i.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { new Intent(MediaStore.ACTION_IMAGE_CAPTURE) });
		ba.startActivityForResult((code, data) -> callback.getObject().onReceiveValue(picked(code, data, sharedFolder)), i);
	}

	@SuppressWarnings("deprecation")
	private static Uri[] picked(int code, Intent data, String folder) {
		if (code != Activity.RESULT_OK || data == null)
			return null;
		ClipData c = data.getClipData();
		if (c != null) {
			Uri[] u = new Uri[c.getItemCount()];
			for (int i = 0; i < u.length; i++)
				u[i] = c.getItemAt(i).getUri();
			return u;
		}
		if (data.getData() != null)
			return new Uri[] { data.getData() };
		Object b = data.getParcelableExtra("data");
		if (!(b instanceof Bitmap) || folder == null)
			return null;
		File f = new File(folder, "capture" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream o = new FileOutputStream(f)) {
			((Bitmap) b).compress(Bitmap.CompressFormat.JPEG, 90, o);
		} catch (Exception ex) {
			return null;
		}
		return new Uri[] { Uri.fromFile(f) };
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		if (fullScreen)
			super.onShowCustomView(view, callback);
		else
			callback.onCustomViewHidden();
	}
}
