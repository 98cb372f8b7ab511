/*
 * Static formatting helpers that turn sizes, ratings, timestamps and download states into display
 * strings or drawable ids. getCountOfHot and getPayText return fixed values whatever their
 * arguments.
 */
package com.fennotra.ui;

import android.content.Context;

import com.fennotra.R;
import com.fennotra.organization.Game;
import com.fennotra.parameter.DownLoadParameter;

public class ResHeleper {

	public static int getCountOfHot(Context context){
		return 8;
	}
	public static String getPayText(int pay){
		return "免费";
	}
	/**
	 * Below 1000 KB it shows whole kilobytes; otherwise it shows megabytes truncated to two
	 * decimals, with the fractional part zero-padded. For example, 512000 bytes gives "500KB",
	 * 2621440 gives "2.50MB", and 1024000, which is exactly 1000 KB, gives "0.97MB".
	 */
	public static String getLengthText(long length){
		String sLength = "";
		double kb = (double)length/1024;
		if(kb<1000){
			int li = (int)kb;
			sLength = Integer.toString(li);
			sLength += "KB";
		}else{
			double mb = kb/1024;
			int li = (int)(mb*100);
			sLength = Integer.toString(li/100);
			sLength += "."+(li%100<10?"0":"")+Integer.toString(li%100)+"MB";
		}
		return sLength;
	}
	public static int getRateRes(int rate){
		int[] drawableId = new int[]{R.drawable.start_s_1,
				R.drawable.start_s_2,
				R.drawable.start_s_3,
				R.drawable.start_s_4,
				R.drawable.start_s_5};
		// Ratings 1 to 4 each pick their own star image; every other value, including 0 and
		// negatives, gets the fifth.
		switch(rate){
		case 1:
			return drawableId[0];
		case 2:
			return drawableId[1];
		case 3:
			return drawableId[2];
		case 4:
			return drawableId[3];
		default:
			return drawableId[4];
		}
	}
	// the value holds the date as yyyyMMdd followed by four more digits
	public static String intToTime(long time){
		int date = (int)(time/10000);
		int year = date/10000;
		int month = (date-(year*10000))/100;
		// Month and day come out without leading zeros.
		int day = (date-(year*10000)-(month*100));
		return year+"-"+month+"-"+day;
	}
	public static String getStateText(int state){
		switch(state){
		case DownLoadParameter.STATE_DOWNLOAD_DOWNLOADING:
			return "下载中";
		case DownLoadParameter.STATE_DOWNLOAD_PUASE:
			return "暂停中";
		case DownLoadParameter.STATE_DOWNLOAD_DOWNLOADED:
			return "已下载";
		case DownLoadParameter.STATE_DOWNLOAD_INSERTED:
			return "已安装";
		default:
			return "";
		}
	}
	public static String getPlanString(Game game){
		double length = game.getLength();
		// Sizes are truncated, not rounded, to two decimals in megabytes: a 3145728-byte game with
		// 1572864 bytes downloaded gives "1.5M/3.0M（ 50%）".
		double l = ((int)(length/1024/1024*100))/100.0;
		double far = game.getDownloadSofar();
		double f = ((int)(far/1024/1024*100))/100.0;
		int perLength = (int) (far*100/length);
		String s = Double.toString(f);
		return s+"M/"+Double.toString(l)+"M（ "+perLength+"%）";
	}
	/**
	 * Uses the same formatting as the static overload, but takes raw byte counts and can only be
	 * called on an instance.
	 */
	public String getPlanString(long far,long length){
		double l = ((int)(100*(length/1024.0/1024.0)))/100.0;
		double f = ((int)(100*(far/1024.0/1024.0)))/100.0;
		int perLength = (int)(100.0*far/length);
		String s = Double.toString(f);
		return s+"M/"+Double.toString(l)+"M（ "+perLength+"%）";
	}
}
