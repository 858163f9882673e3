package com.braronor.TouchView;

import java.io.BufferedInputStream;
import java.io.InputStream;

// SKELETON: to be written (issue 5)
public class WrapperStreams extends BufferedInputStream {
	public interface InputStreamProgressListener {
		void onProgress(float progressValue, long bytesLoaded, long bytesTotal);
	}

	public WrapperStreams(InputStream in, int bufferSize, long total) {
		super(in, bufferSize);
	}

	public void setProgressListener(InputStreamProgressListener listener) {
	}
}
