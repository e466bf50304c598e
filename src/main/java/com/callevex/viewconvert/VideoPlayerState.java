/*
 * Holds a video path and a message text as plain get/set fields; VideoPlay stores each chosen path
 * here before loading it.
 */
package com.callevex.viewconvert;

public class VideoPlayerState {
	private String filename;
	private String messageText;

	public String getFilename() {
		return filename;
	}

	public String getMessageText() {
		return messageText;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}
}
