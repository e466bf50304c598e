// Replacement for the ffmpeg4android native loader (outside code that can't be had here): instead
// of a bundled native ffmpeg it runs the command with the machine's ffmpeg (Debian's package), puts
// all that it prints into <workFolder>vk.log and closes the log with a "Transcoding Status" line.
package com.netcompss.loader;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class LoadJNI {
	public void run(String[] args, String workFolder, Context ctx) throws IOException, InterruptedException {
		PrintWriter log = new PrintWriter(workFolder + "vk.log");
		boolean finished = false;
		try {
			Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
			process.getOutputStream().close();
			BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
			for (String line = output.readLine(); line != null; line = output.readLine())
				log.println(line);
			finished = process.waitFor() == 0;
		} catch (IOException e) {
			log.println(e);
		} finally {
			log.println("Transcoding Status: " + (finished ? "Finished OK" : "Failed"));
			log.close();
		}
	}
}
