// Replacement for the ffmpeg4android helpers (outside code that can't be had here), working with
// the vk.log that the replacement LoadJNI writes. It makes no licence and checks none.
package com.netcompss.ffmpeg4android;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class GeneralUtils {
	public static boolean checkIfFileExistAndNotEmpty(String path) {
		File file = new File(path);
		return file.exists() && file.length() > 0;
	}

	public static void copyFileToFolder(String filePath, String folderPath) throws IOException {
		File file = new File(filePath);
		Files.copy(file.toPath(), new File(folderPath, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** The last "Transcoding Status" line of the log, or "" when there is none. */
	public static String getReturnCodeFromLog(String logPath) {
		String status = "";
		try (BufferedReader log = new BufferedReader(new FileReader(logPath))) {
			for (String line = log.readLine(); line != null; line = log.readLine())
				if (line.startsWith("Transcoding Status"))
					status = line;
		} catch (IOException e) {
			// no log: no status
		}
		return status;
	}

	/** The replacement runs the machine's ffmpeg, which needs no licence, so there is none to copy. */
	public static void copyLicenseFromAssetsToSDIfNeeded(Activity act, String workFolder) {
	}
}
