// Stand-in for the B4A OkHttp library's request wrapper (HttpJob.GetRequest), built on okhttp3.
package anywheresoftware.b4h.okhttp;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpClientWrapper {
	public static class OkHttpRequest {
		private Request.Builder builder;
		private String url;
		private byte[] data;
		private MultipartBody multipart;
		private String contentType;

		private void init(String url) {
			builder = new Request.Builder();
			this.url = url;
			data = null;
			multipart = null;
			contentType = "application/octet-stream";
		}

		public void InitializeGet(String url) {
			init(url);
		}

		public void InitializePost2(String url, byte[] data) {
			init(url);
			this.data = data;
		}

		public void InitializeMultipart(String url, String name, File file) {
			init(url);
			multipart = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart(name, file.getName(),
					RequestBody.create(file, MediaType.parse(contentType))).build();
		}

		public void SetHeader(String name, String value) {
			builder.header(name, value);
		}

		public void SetContentType(String type) {
			contentType = type;
		}

		public Request getRequest() {
			if (multipart != null)
				builder.post(multipart);
			else if (data != null)
				builder.post(RequestBody.create(data, MediaType.parse(contentType)));
			return builder.url(url).build();
		}
	}
}
