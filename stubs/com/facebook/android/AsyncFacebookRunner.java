// Stand-in for the old Facebook SDK's asynchronous graph requests (com.facebook.android.AsyncFacebookRunner).
// Graph requests are answered from files, not from the network. The folder is named by the system
// property "facebook.data"; the file for a path is the path with '/' turned into '_' plus ".json":
//   me          -> me.json          ({"id": "<numeric id>", "name": "..."})
//   me/friends  -> me_friends.json  ({"data": [{"id": "<numeric id>", "name": "..."}, ...]})
//   me/feed     -> me_feed.json     (reply to the POST of a feed story, e.g. {"id": "<id>_<id>"})
// The file's text is handed to RequestListener.onComplete on the main looper. An unset property or a
// missing folder/file is reported through onFileNotFoundException, any other read failure through
// onIOException, as the SDK reports failed requests.
package com.facebook.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AsyncFacebookRunner {

	public interface RequestListener {
		void onComplete(String response, Object state);
		void onIOException(IOException e, Object state);
		void onFileNotFoundException(FileNotFoundException e, Object state);
		void onMalformedURLException(MalformedURLException e, Object state);
		void onFacebookError(FacebookError e, Object state);
	}

	private Facebook mFb;

	public AsyncFacebookRunner(Facebook fb) {
		mFb = fb;
	}

	public void request(String graphPath, RequestListener listener) {
		request(graphPath, new Bundle(), "GET", listener, null);
	}

	public void request(final String graphPath, Bundle parameters, String httpMethod, final RequestListener listener, final Object state) {
		Log.i("Facebook", httpMethod + " " + graphPath + " " + parameters);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				String dir = System.getProperty("facebook.data");
				File file = new File(dir == null ? "" : dir, graphPath.replace('/', '_') + ".json");
				if (dir == null || !file.isFile()) {
					listener.onFileNotFoundException(new FileNotFoundException(dir == null ? "facebook.data is not set" : file.getPath()), state);
					return;
				}
				String response;
				try {
					response = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
				} catch (IOException e) {
					listener.onIOException(e, state);
					return;
				}
				listener.onComplete(response, state);
			}
		});
	}
}
