package com.braronor.TouchView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Buffered stream that counts the bytes read through it and reports them, with the share of the
 * expected total, to its progress listener.
 */
public class WrapperStreams extends BufferedInputStream {
	public interface InputStreamProgressListener {
		void onProgress(float progressValue, long bytesLoaded, long bytesTotal);
	}

	private final long total;
	private long loaded = 0;
	private InputStreamProgressListener listener;

	public WrapperStreams(InputStream in, int bufferSize, long total) {
		super(in, bufferSize);
		this.total = total;
	}

	public void setProgressListener(InputStreamProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public synchronized int read() throws IOException {
		int b = super.read();
		if (b != -1)
			count(1);
		return b;
	}

	@Override
	public synchronized int read(byte[] b, int off, int len) throws IOException {
		int n = super.read(b, off, len);
		if (n > 0)
			count(n);
		return n;
	}

	@Override
	public synchronized long skip(long n) throws IOException {
		long skipped = super.skip(n);
		count(skipped);
		return skipped;
	}

	/**
	 * A total of 0 or less (no content length) reports a share of 0.
	 */
	private void count(long n) {
		loaded += n;
		if (listener != null)
			listener.onProgress(total > 0 ? (float) loaded / total : 0f, loaded, total);
	}
}
