/*
 * Holds process-wide static state that activities share: the picked video's name and path, the
 * album path list rebuilt by MyVideo, and the tapped album entry's path and position.
 */
package com.callevex.viewconvert;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class Global extends Application{
	public static int stopsongstop=0;
	public static int stopsongstopfinal=0;
	public static List<String> array=new ArrayList<String>();
	public static String video_name="";//Selected Video Name
	public static String video_filepath="";
	public static String video_format="";
	public static String output_filepreview_name="";
	public static int videofileint=0;
	public static int difference;
	/**
	 * Incremented by loadAds in both MyVideo and Select_Video, so their taps count together, and
	 * reset to 0 when it reaches 3.
	 */
	public static int totalClick;

}
