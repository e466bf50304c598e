/*
 * Turns the VideoData list and its matching thumbnail list into rows that show a thumbnail, the
 * name, a readable size and the duration. Tapping a row stores the video name and path in Global
 * and opens ViewVideo with the path, the position and isfrommain=false as extras. removeItem drops
 * the same index from both lists, which keeps them aligned.
 */
package com.callevex.viewconvert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class VideoCursorAdapter extends BaseAdapter {
	  Context mContext;
	  int layout;
	  ArrayList<VideoData> videoList = new ArrayList<VideoData>();
	  ArrayList<Bitmap> bmp = new ArrayList<Bitmap>();
	  private LayoutInflater infalter;

	  public VideoCursorAdapter(Context context,ArrayList<VideoData> videoList, int layout,ArrayList<Bitmap> bmp) {
	    this.mContext = context;
	    // bmp keeps the caller's list while videoList gets its own copy, so removeItem also
	    // shortens the caller's bmp list but not the caller's videoList.
	    this.bmp=bmp;
	    this.layout = layout;
	    infalter = (LayoutInflater) mContext
	                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    this.videoList.addAll(videoList);
	    Log.d("videosize", this.videoList.size() + "");
	  }
	  
	  @Override
	  public int getCount() {
	    return videoList.size();
	  }
	  @Override
	  public Object getItem(int position) {
	    return videoList.get(position);
	  }
	  @Override
	  public long getItemId(int position) {
	    return position;
	  }
	  @SuppressWarnings("deprecation")
	  @Override
	  public View getView(final int position, View convertView, ViewGroup parent) {
	
	    View view = infalter.inflate(R.layout.select_video_row, null);
	    ViewHolder holder = new ViewHolder();
	    
	    holder.ivVideoThumb = (ImageView) view
	    .findViewById(R.id.image_preview);
	    
	    holder.tvVideoName = (TextView) view
		.findViewById(R.id.tv_title_video);
	    holder.tvvediosize = (TextView) view
				.findViewById(R.id.tv_size);
	    holder.tvvedioduration = (TextView) view
				.findViewById(R.id.tv_vedio_duration);
		view.setTag(holder);
	    	
		// Needs a bmp entry for each position; a null entry leaves the image empty.
		holder.ivVideoThumb.setImageBitmap(bmp.get(position));
		view.setOnClickListener(new View.OnClickListener() {																				
			@Override
			public void onClick(View v) {
				Intent share_video_activity = new Intent(mContext,ViewVideo.class);
				share_video_activity.putExtra("videofilename",videoList.get(position).videoPath);
				Global.video_name=videoList.get(position).videoName;
				Global.video_filepath=videoList.get(position).videoPath;
				share_video_activity.putExtra("position",position);
				share_video_activity.putExtra("isfrommain", false);
				mContext.startActivity(share_video_activity);

			} 
		});
	    holder.tvVideoName.setText(videoList.get(position).videoName);
	    // size must parse as a long number of bytes; getFileSize turns it into a number with a
	    // unit.
	    holder.tvvediosize.setText(""+getFileSize((Long.parseLong( videoList.get(position).size))));
	    holder.tvvedioduration.setText(videoList.get(position).Duration);
	    return view;
	  }
	  // Removes an item and refreshes the list
	  public void removeItem(int position) {
	    videoList.remove(position);
	    bmp.remove(position);
	    notifyDataSetChanged();
	  }
	  private class ViewHolder {
		  ImageView ivVideoThumb;
		TextView tvVideoName;
		 TextView tvvedioduration;
		 TextView tvvediosize;
	  }
	  public static String getFileSize(long size) {
	        // Zero or negative sizes return "0" with no unit, which also keeps log10 from getting
	        // a non-positive value.
	        if (size <= 0)
	            return "0";
	        String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
	        // Finds the largest power of 1024 not above size, e.g. 1536 gives
	        // log10(1536)/log10(1024) ≈ 1.06, cut to 1, so 1536/1024 = 1.5 is shown as "1.5 KB",
	        // while 500 gives 0 and "500 B".
	        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
	        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups))
	                + " " + units[digitGroups];
	    }

}
