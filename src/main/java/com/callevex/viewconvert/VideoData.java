/*
 * Holds one media-store video's display name, content URI and file path, plus its formatted
 * duration and size text when the five-argument constructor is used. videoId is not set by either
 * constructor.
 */
package com.callevex.viewconvert;

import android.net.Uri;

public class VideoData {
	public String videoName;
	public String videoPath;
	public long videoId;
	public String Duration;
	public String size;
	public Uri VideoUri;
	public VideoData(String videoName, Uri videoUri, String videoPath) {
		this.videoName = videoName;
		this.VideoUri = videoUri;
		this.videoPath = videoPath;
	}
	public VideoData(String videoName, Uri videoUri, String videoPath,String Duration,String size) {
		this.videoName = videoName;
		this.VideoUri = videoUri;
		this.videoPath = videoPath;
		this.Duration=Duration;
		this.size=size;
	}

}
