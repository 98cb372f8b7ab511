/*
 * Holds one game's listing, detail and download data, which can arrive from a database read or an
 * HTTP call, as the two flags below record. Most setters skip null or non-positive values, so a
 * later partial source does not wipe fields an earlier one filled. Download progress is kept as an
 * int code from DownLoadParameter that the pause and break helpers set and test. Screenshots are
 * named by a comma-separated string parsed into a list, and their bitmaps are released through
 * ImageHelper in destroyPhotos.
 */
package com.fennotra.organization;

import android.graphics.Bitmap;

import com.fennotra.common.ImageHelper;
import com.fennotra.parameter.DownLoadParameter;

import java.util.ArrayList;

public class Game {
	protected String name;
	protected String type;
	protected int pay;
	protected String payText;
	protected long updataTimeList;// 从列表接口获取到的更新升级时间
	protected long updataTimeInfo;// 从详情接口中获取到的更新升级时间
	protected String Uri;
	protected String photoNames;
	protected ArrayList<String> photoNamesArr;
	public ArrayList<Bitmap> photos;
	protected String md5;
	protected int id;
	protected int downloadCnt = 0;
	protected int rate;
	protected String icon_uri;
	protected int comments;
	protected String desc;
	protected String path;
	protected String open;
	public boolean isInfoFromSql = false;// 是否为从数据库中读取的信息
	public boolean isInfoFromHttp = false;// 是否为从http接口中获取的信息
	public boolean isPuted = false;
	public boolean isPutInstalled = false;
	/**
	 * Package-private, unlike the other fields, so only this package reaches it without the
	 * accessors.
	 */
	long endTime = 0;
	protected long length;// 文件大小
	protected long downloadSofar;// 已经下载大小
	protected int stateOfDownload;// 下载状态，由DownLoadParameter中定义

	public boolean isHaveUpdata = false;
	
	public boolean isIn = false;
	public int threadNo = 0;
	public boolean ispost = true;
	
	public boolean ispothoed = false;
	public boolean isDestroing = false;
	
	public boolean isBbsing = false;

	public String getPayText() {
		return payText;
	}

	public void setPayText(String payText) {
		this.payText = payText;
	}
	
	/**
	 * Creates an empty list on first call, so callers never get null even if no names were ever
	 * set.
	 */
	public ArrayList<String> getPhotoNamesArr() {
		if(photoNamesArr == null){
			photoNamesArr = new ArrayList<String>();
		}
		return photoNamesArr;
	}

	/**
	 * Rebuilds the list from scratch and drops any piece of five characters or fewer; a whole
	 * string that short gives an empty list. For example "shot01.png,,x" yields just
	 * ["shot01.png"].
	 */
	public void setPhotoNames(String photoNames) {
		this.photoNames = photoNames;
		photoNamesArr = new ArrayList<String>();
		if (photoNames != null && photoNames.length() > 5) {
			String[] parts = photoNames.split(",");
			for (int i = 0; i < parts.length; i++) {
				if (parts[i].length() > 5) {
					photoNamesArr.add(parts[i]);
				}
			}
		}
	}
	
	/**
	 * Replaces the list only; photoNames keeps its old text, so getPhotoNames may no longer match
	 * getPhotoNamesArr.
	 */
	public void setPhotoNames(ArrayList<String> photoNamesArr) {
		this.photoNamesArr = photoNamesArr;
	}

	public String getPhotoNames() {
		return photoNames;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	/**
	 * A null name is ignored and the previous value is kept; the other String setters below follow
	 * the same rule.
	 */
	public void setName(String name) {
		if (name != null) {
			this.name = name;
		}
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		if (type != null) {
			this.type = type;
		}
	}

	/**
	 * Clamps the stored value and writes it back: 0 becomes 3 and 7 becomes 5, so every caller
	 * sees a value from 1 to 5.
	 */
	public int getRate() {
		if(this.rate < 1){
			this.rate = 3;
		}else if(this.rate > 5){
			this.rate = 5;
		}
		return rate;
	}

	/**
	 * Zero or negative ratings are ignored, leaving the old value for getRate to clamp.
	 */
	public void setRate(int rate) {
		if(rate > 0){
			this.rate = rate;
		}
	}

	public String getIcon_uri() {
		return icon_uri;
	}

	public void setIcon_uri(String icon_uri) {
		if (icon_uri != null) {
			this.icon_uri = icon_uri;
		}
	}

	public int getPay() {
		return pay;
	}

	public void setPay(int pay) {
		this.pay = pay;
	}

	public long getUpdataTimeList() {
		return updataTimeList;
	}

	public void setUpdataTimeList(long updataTimeList) {
		// Non-positive times are ignored, so an empty field from one source keeps the time another
		// source gave.
		if (updataTimeList > 0) {
			this.updataTimeList = updataTimeList;
		}
	}

	public long getUpdataTimeInfo() {
		return updataTimeInfo;
	}

	public void setUpdataTimeInfo(long updataTimeInfo) {
		if (updataTimeInfo > 0) {
			this.updataTimeInfo = updataTimeInfo;
		}
	}

	public String getUri() {
		return Uri;
	}

	public void setUri(String uri) {
		if (uri != null) {
			Uri = uri;
		}
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		if (md5 != null) {
			this.md5 = md5;
		}
	}

	public int getDownloadCnt() {
		return downloadCnt;
	}

	/**
	 * Zero is ignored, so once a count is above zero it can never be set back to zero.
	 */
	public void setDownloadCnt(int downloadCnt) {
		if (downloadCnt > 0) {
			this.downloadCnt = downloadCnt;
		}
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		if (comments > 0) {
			this.comments = comments;
		}
	}

	/**
	 * When no description is set yet, a loading placeholder is stored and returned; a later
	 * setDesc replaces it.
	 */
	public String getDesc() {
		if(desc == null){
			desc = "数据加载中，请稍后...";
		}
		return desc;
	}

	public void setDesc(String desc) {
		if (desc != null) {
			this.desc = desc;
		}
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		if (path != null) {
			this.path = path;
		}
	}

	public String getOpen() {
		return open;
	}

	public void setOpen(String open) {
		if (open != null) {
			this.open = open;
		}
	}

	public long getLength() {
		return length;
	}

	/**
	 * A size of zero or less is ignored, keeping any earlier positive length.
	 */
	public void setLength(long length) {
		if (length > 0) {
			this.length = length;
		}
	}

	public int getStateOfDownload() {
		return stateOfDownload;
	}

	public void setStateOfDownload(int stateOfDownload) {
		this.stateOfDownload = stateOfDownload;
	}

	public long getDownloadSofar() {
		return downloadSofar;
	}

	public void setDownloadSofar(long downloadSofar) {
		this.downloadSofar = downloadSofar;
	}
	
	/**
	 * Uses the same code that isBreak tests, so a game that never started downloading also reports
	 * isBreak as true.
	 */
	public void breakDownload(){
		this.stateOfDownload = DownLoadParameter.STATE_DOWNLOAD_NOT_DOWNLOAD;
	}
	
	public void pauseDownload(){
		this.stateOfDownload = DownLoadParameter.STATE_DOWNLOAD_PUASE;
	}
	
	public boolean isBreak(){
		if(this.stateOfDownload == DownLoadParameter.STATE_DOWNLOAD_NOT_DOWNLOAD){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isPause(){
		if(this.stateOfDownload == DownLoadParameter.STATE_DOWNLOAD_PUASE){
			return true;
		}else{
			return false;
		}
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	/**
	 * isDestroing stops a second call from running while the first is still releasing. Any
	 * exception is swallowed; the list is cleared only when the loop finishes, but both flags are
	 * reset either way.
	 */
	public void destroyPhotos(){
		if(!isDestroing){
			isDestroing = true;
			try{
				if(photos != null){
					for(int i=0; i<photos.size(); i++){
						ImageHelper.destroy(photos.get(i));
					}
					photos = null;
				}
			}catch(Exception e){
				
			}
			ispothoed = false;
			isDestroing = false;
		}
	}
}
