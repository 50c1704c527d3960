package com.ixdatro.simkoong3.utils;

import android.content.Context;

import com.ixdatro.simkoong3.net.MyClient;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * The image loader's downloader: image URLs go to the server that MyClient.mapUrl names, so that
 * images come from the same server as the requests.
 */
public class ServerImageDownloader extends BaseImageDownloader {

	public ServerImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
		return super.getStreamFromNetwork(MyClient.mapUrl(imageUri), extra);
	}
}
