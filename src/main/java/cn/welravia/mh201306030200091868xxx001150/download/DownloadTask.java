/*
 * Downloads one image over HTTP into a temporary file, then renames it to its final name under
 * DongMan_Download. run reports start, each chunk, success or failure through report, which posts
 * to the handler; the posted call checks cancelled again, so once cancel returns the listener
 * hears nothing more. cancel and the rename share the task's lock.
 */
package cn.welravia.mh201306030200091868xxx001150.download;

import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一幅图片到本地文件，结果经 handler 在其线程交给监听器；取消后不再回调
 */
public class DownloadTask implements Runnable {

	private final String url;
	private final DownloadTaskListener listener;
	private final Handler handler;
	/**
	 * Volatile because the worker thread, the handler thread and the caller of cancel all read it.
	 */
	private volatile boolean cancelled;

	public DownloadTask(String url, DownloadTaskListener listener, Handler handler) {
		this.url = url;
		this.listener = listener;
		this.handler = handler;
	}

	/** 已下载图片的本地文件：外部存储的 DongMan_Download 目录，文件名取自地址的路径（不含查询串） */
	public static File getFile(String url) {
		String path = Uri.parse(url).getPath();
		// Only the path is kept, and each character other than a letter, digit or dot becomes an
		// underscore, e.g. "/img/a-1.jpg" gives "_img_a_1.jpg".
		return new File(new File(Environment.getExternalStorageDirectory(), "DongMan_Download"),
				(path == null ? url : path).replaceAll("[^0-9A-Za-z.]", "_"));
	}

	public String getUrl() {
		return url;
	}

	public synchronized void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		if (cancelled) {
			return;
		}
		report(0, null);
		File file = getFile(url);
		// Writing to a .tmp sibling means a half-written image never appears under the final name.
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200, e.g. 404, becomes an IOException and takes the error
			// path.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				// Checked before each 8 KB read, so a cancel stops the copy early and leaves a
				// partial tmp file for the block below.
				while (!cancelled && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					report(1, null);
				}
			} finally {
				out.close();
				in.close();
			}
			// 取消与改名互斥：取消之后不会再出现文件
			synchronized (this) {
				if (cancelled) {
					tmp.delete();
					return;
				}
				if (!tmp.renameTo(file)) {
					throw new IOException("rename " + tmp);
				}
			}
			report(2, null);
		} catch (Exception e) {
			// Any failure, including a failed rename or missing storage, removes the partial file
			// before reporting code 3.
			tmp.delete();
			report(3, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void report(final int what, final Throwable error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cancelled) {
					return;
				}
				// Codes: 0 start, 1 progress, 2 finished, anything else an error.
				switch (what) {
				case 0:
					listener.preDownload(DownloadTask.this);
					break;
				case 1:
					listener.updateProcess(DownloadTask.this);
					break;
				case 2:
					listener.finishDownload(DownloadTask.this);
					break;
				default:
					listener.errorDownload(DownloadTask.this, error);
					break;
				}
			}
		});
	}
}
