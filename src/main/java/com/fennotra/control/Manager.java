/*
 * Central controller, kept as one shared instance, that loads game lists, icons, photos and
 * comments, tracks APK downloads, and batches usage log entries for posting. Work is either queued
 * as Tast objects on the ExecuteUtile, with finished tasks handled by their message action in
 * onTastFinsh, or run on plain background threads. Results reach the UI as Bundles posted to the
 * current activity's Handler or to the game list Handler. The current view is held in type and id,
 * which address notifications and tag log entries. Download state is shared across downloadMap,
 * pauseMap, threadMap and downloadingList2 and persisted through SqlUtil; init must run after
 * getInstance, and destroy clears the state and drops the instance.
 */
package com.fennotra.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fennotra.R;
import com.fennotra.common.Helper;
import com.fennotra.common.HttpHelper;
import com.fennotra.common.ImageHelper;
import com.fennotra.common.LOG;
import com.fennotra.data.DataBuffered;
import com.fennotra.data.DataUtil;
import com.fennotra.data.PreferenceUitl;
import com.fennotra.data.SqlUtil;
import com.fennotra.data.UrlUtil;
import com.fennotra.data.XMLParserUtils;
import com.fennotra.execute.DownloadThread;
import com.fennotra.execute.ExecuteUtile;
import com.fennotra.execute.LoadGameListFromHttpTastExecute;
import com.fennotra.execute.LoadGameListFromSqliteTastExecute;
import com.fennotra.execute.LoadIconsTastExecute;
import com.fennotra.organization.Commentary;
import com.fennotra.organization.Game;
import com.fennotra.organization.GameType;
import com.fennotra.organization.Tast;
import com.fennotra.organization.Text;
import com.fennotra.parameter.Constant;
import com.fennotra.parameter.DataParameter;
import com.fennotra.parameter.DiguaParameter;
import com.fennotra.parameter.DownLoadParameter;
import com.fennotra.parameter.MessageParameter;
import com.fennotra.parameter.PreferenceParameter;
import com.fennotra.parameter.UiParameter;
import com.fennotra.ui.BaseActivity;
import com.fennotra.ui.DownLoadDigua;
import com.fennotra.ui.UiHelper;

import dalvik.system.VMRuntime;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Manager{
	/**
	 * The single shared instance; destroy sets it back to null so the next getInstance builds a
	 * fresh one.
	 */
	private static Manager manager;
	private ExecuteUtile executeUtile;// 任务执行类
	/**
	 * Pending log entries as concatenated OP elements; addXml fills it, and getXml hands it over
	 * and resets it to null.
	 */
	protected StringBuilder xmlBuilder;
	protected PreferenceUitl preferenceUitl;
	protected SqlUtil sqlUtil;
	private DataUtil dataUtil;
	public DataBuffered dataBuffered;
	private Context context;
	public boolean isNetworkedDialog = false;
	public static boolean isRunning;
	private Handler handlerOfActivity;
	private Handler handlerOfGameListActivity;
	private boolean isUpgrading=false;
	/**
	 * One of the STATE_* constants below; isDestroyed reads it and pause and destroy set it.
	 */
	private int stateOfGlobal;
	/**
	 * type and id name the view currently shown; notifications and log entries use them, so
	 * toOtherView and onChangeView must be called on each view change.
	 */
	public int type;
	public int id;
	/**
	 * Counts first-start lists whose loading has finished; onFirstTastFinsh sends
	 * ACTION_FRIST_STOP once it reaches 4.
	 */
	private int countFirst=0;
	public int toGaemId=-1;
	/**
	 * downloadingList, downloadedList and installList are the id lists shown on the three manage
	 * views, rebuilt by the put*Gamelist methods; each is null until its first build.
	 */
	public ArrayList<Integer> downloadingList;
	public ArrayList<Integer> downloadedList;
	public ArrayList<Integer> installList;
	/**
	 * Last upgrade description fetched by tryUpgrade, kept so later checks and upgrade reuse it.
	 */
	private Game digua;
	public static ArrayList<Text> arrTexts ;
	/**
	 * Created with the no-argument constructor, so it posts to the Looper of the thread that
	 * constructs the Manager; putBbs uses it to apply results on that thread.
	 */
	Handler handler=new Handler();
	boolean isMeged=false;
	public void setHandlerOfGameListActivity(Handler handlerOfGameListActivity) {
		this.handlerOfGameListActivity = handlerOfGameListActivity;
	}
	
	/**
	 * Only the first call's context is kept, but every call replaces the activity Handler, so
	 * sendMessage reaches whichever activity called this last.
	 */
	public static Manager getInstance(Context context,Handler handlerOfActivity){
		if(manager==null){
			manager=new Manager(context);
		}
		manager.handlerOfActivity=handlerOfActivity;
		return manager;
	}
    /**
     * Returns null before the first getInstance(Context, Handler) and after destroy.
     */
    public static Manager getInstance(){
    	return manager;
	
	}
    
    
	/**
	 * Must follow getInstance before any loading: executeUtile, dataBuffered, sqlUtil and
	 * preferenceUitl are null until it runs. It also queues the start log entry.
	 */
	public void init() {
		executeUtile = ExecuteUtile.getInstance(this);
		dataUtil = DataUtil.getInstance(context);
		dataBuffered=dataUtil.getDataBuffered();
		sqlUtil=SqlUtil.getInstance(context);
		preferenceUitl=PreferenceUitl.getInstance(context);
		addXml(Constant.LOG_TYPE_START,type, id,"login digua:imei = "+Helper.getImei(context));
	}
	
	/**
	 * Reads the APK size from FileInputStream.available(); a missing or unreadable file gives 0,
	 * which the callers treat as not downloaded.
	 */
	public long getApkLength(int gameid){
		long length=0;
		String fileName = DiguaParameter.FILE_APK + "//"+gameid+".apk";
		try {
			FileInputStream fis = new FileInputStream(fileName);
			length=fis.available();
			fis.close();
		} catch (Exception e) {
		}
		return length;
	}
	

	/**
	 * Resets the static isBitmap and isExit flags, which outlive a destroyed instance, and asks
	 * the VM for a 12,582,912-byte (4*3*1024*1024) minimum heap.
	 */
	private Manager(Context context) {
		isRunning=true;
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);  
		VMRuntime.getRuntime().setMinimumHeapSize(4*3*1024*1024) ;
		isBitmap=true;
		isExit=false;
		this.context = context;
		stateOfGlobal = STATE_RUNNING;
		type = MessageParameter.TYPE_FIRST;
		id = MessageParameter.FIRST_ID;
	}
	
	public static boolean isExit=false;
	boolean isStartMessged=false;
	/**
	 * Starts at most one logging thread per instance: it posts the start log at once, then a
	 * refresh log every TIME_LOG_CYC ms until isExit is set or the sleep is interrupted.
	 */
	public void startMessage() {
		if (!isStartMessged) {
			isStartMessged=true;
			Thread thread = new Thread() {
				public void run() {
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);	
					if (!isExit) {	
						 outLog(UrlUtil.getLogUrl(context, Constant.LOG_TYPE_START));
						 while (true) {
								// isExit is checked before each sleep, so after onExit the thread
								// stops within one cycle.
								if (isExit) {
									return;
								}
								LOG.thread("", "11111111111111111111111111111111111111111111111");
								 try {
									sleep(Constant.TIME_LOG_CYC);
								} catch (InterruptedException e) {
									return;
								}
								 outLog(UrlUtil.getLogUrl(context, Constant.LOG_TYPE_REFURBISH));
							}
						}

					}
				};	
			thread.start();
		}
	}
	
	/**
	 * Drains the pending entries through getXml and posts them as a single form field named xml;
	 * the value is URL-encoded once here and again by UrlEncodedFormEntity. With nothing pending
	 * the POST goes out without a body. Every Exception and Error is swallowed, and drained
	 * entries are not put back when the request fails.
	 */
	public void outLog(String url){
		try{
		HttpPost request = new HttpPost(url);
		String xml=getXml();
		if (xml!=null) {
			try {
				String xmlNew=URLEncoder.encode(xml, "UTF-8");
				List<NameValuePair> params = new ArrayList<NameValuePair>(1);
				params.add(new BasicNameValuePair("xml", xmlNew));
				HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
				request.setEntity(entity);
			} catch (UnsupportedEncodingException e) {
			}
		}
		HttpClient client = new DefaultHttpClient();
		 client.execute(request); 
		 request.abort();
		}catch (Exception e) {}catch (Error e) {}
	}
	
	/**
	 * Synchronized with getXml, since the logging thread drains the buffer while other threads
	 * append. Once the buffer holds over 1000 characters new entries are dropped until the next
	 * drain; the check comes before appending, so the last accepted entry can carry it past 1000.
	 */
	public synchronized void addXml(int et,int type,int id,String msg) {
		try{
		if (xmlBuilder==null) {
			xmlBuilder=new StringBuilder();
		}else if(xmlBuilder.length()>1000){
			return;
		}
			Date date = new Date();
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddhhmmss");
			xmlBuilder.append("<OP>").append("<ET>").append(et).append(
					"</ET>").append("<TM>").append(df.format(date)).append("</TM>").append(
							"<MSG>").append(msg).append(": type:").append(type).append(" id:").append(id).append(
					"</MSG>").append("</OP>");
		}catch (Exception e) {}catch (Error e) {}
	}

	/**
	 * Returns null when nothing was added since the last call; resetting to null makes the next
	 * addXml start a new buffer.
	 */
	public synchronized String getXml(){
		String xml=null;
		if(xmlBuilder!=null){
			xml=xmlBuilder.toString();
			xmlBuilder=null;
		}
		return xml;
	}
	
	/**
	 * isExit is set first so background loops and finishing tasks stop touching the fields cleared
	 * below. Nulling manager makes the next getInstance create a new instance.
	 */
	public void destroy() {
		isExit=true;
		stateOfGlobal = STATE_DESTROY;
		if (executeUtile != null) {
			executeUtile.destroy();
			executeUtile = null;
		}
		if (dataUtil != null) {
			dataUtil.destroy();
			dataUtil = null;
		}
		isRunning=false;
		handlerOfActivity=null;
		context=null;
		downloadingList=null;
		downloadedList=null;
		installList=null;
		downloadingList2=null;
		pauseMap=null;
		downloadMap=null;
		manager=null;
	}

	public void onExit() {
		isExit=true;
		// The logout entry and the log URL are made before destroy() because they read context.
		addXml(Constant.LOG_TYPE_EXIT,type, id,"logout digua:imei = "+Helper.getImei(context));
		final String url = UrlUtil.getLogUrl(context, Constant.LOG_TYPE_REFURBISH);
		// The post runs on its own thread with the URL captured beforehand, so it does not need
		// context, which destroy clears right after.
		Thread thread = new Thread() {
			public void run() {
				outLog(url);
			}
		};
		thread.start();
		stateOfGlobal = STATE_DESTROY;
		destroy();
	}
	
	/**
	 * Pauses only when the caller's view is the one currently recorded in type and id.
	 */
	public void pause(int type,int id){
		if(this.type==type&&this.id==id){
			pause();
		}
	}
	
	public void pause() {
		stateOfGlobal = STATE_PAUSE;
		// Event code 3 marks the app being suspended.
		addXml(3,type, id,"hang-up digua:imei = "+Helper.getImei(context));
	}
	
	/**
	 * Packs the five ints into a Bundle for the activity Handler; the message is dropped after
	 * exit or when no Handler is set.
	 */
	public void sendMessage(int type,int id,int action,int remark,int result){
		if (isRunning()&&handlerOfActivity!=null) {
			Message msg=new Message();
			Bundle data=new Bundle();
			data.putInt(MessageParameter.NAME_TYPE, type);
			data.putInt(MessageParameter.NAME_ID, id);
			data.putInt(MessageParameter.NAME_ACTION,action);
			data.putInt(MessageParameter.NAME_ACTION_REMARK,remark);
			data.putInt(MessageParameter.NAME_RESULT,result);
			msg.setData(data);
			handlerOfActivity.sendMessage(msg);
		}
	}
	
	/**
	 * Same Bundle layout as sendMessage, but addressed to the game list Handler, and likewise
	 * dropped when that Handler is null.
	 */
	public void sendMessageForGamelist(int type,int id,int action,int remark,int result){
		if (isRunning()) {
			Message msg=new Message();
			Bundle data=new Bundle();
			data.putInt(MessageParameter.NAME_TYPE, type);
			data.putInt(MessageParameter.NAME_ID, id);
			data.putInt(MessageParameter.NAME_ACTION,action);
			data.putInt(MessageParameter.NAME_ACTION_REMARK,remark);
			data.putInt(MessageParameter.NAME_RESULT,result);
			msg.setData(data);
			if (handlerOfGameListActivity!=null) {
				handlerOfGameListActivity.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Logs event 1 with the old and new view as type_id pairs, then records the new view.
	 */
	public void toOtherView(Activity activity,int type,int id){
		addXml(1, type, id,"skip page:"+this.type+"_"+this.id+"to"+type+"_"+id);
		this.type=type;
		this.id=id;
	}
	
	/**
	 * A WAP connection counts as no network: both cases show the no-network dialog and return
	 * false.
	 */
	public boolean inspectNetwork(Context context){
		if (HttpHelper.isNetwork(context)) {
			if(HttpHelper.isWap(context)){
				onNotNet();
				return false;
			}else{
				return true;
			}
		}else{
			onNotNet();
			return false;
		}
	}
	
	/**
	 * isNetworkedDialog limits the dialog to one showing; onNetChange clears the flag when the
	 * network goes away, so the next failure shows it again.
	 */
	private void onNotNet(){
		if (!isNetworkedDialog) {
			isNetworkedDialog=true;
			sendMessage(type, id, MessageParameter.ACTION_SHOW_DIALONG, BaseActivity.DIALOG_ID_NO_NETWORK, 0);
		}
	} 
	

	public ArrayList<GameType> getGameTypeList() {
		return dataBuffered.getGameTypeList();
	}
	
	/**
	 * Ids other than the three manage lists are ignored.
	 */
	public void loadManageGamelist(int id){
		switch (id) {
		case MessageParameter.MANAGE_ID_DOWNLOADING:
			putDownloadingGamelist();
			break;
		case MessageParameter.MANAGE_ID_DOWNLOADED:
			putDownloadedGamelist();
			break;
		case MessageParameter.MANAGE_ID_INSTALL:
			putInstallGamelist();
			break;
		}
	}

	/**
	 * The last save time is stored per type and id; a list never saved reads 0 and so counts as
	 * overdue once more than TIME_PERIOD_REFURBISH has passed since the epoch.
	 */
	private boolean isGamelistOverdue(int type,int id) {
		String key = PreferenceParameter.KEY_XML_DATE + "_" + Integer.toString(type)+ "_" + Integer.toString(id);
		long time = dataUtil.getPreferenceUitl().getLong(key, 0);
		if (System.currentTimeMillis() - time > DataParameter.TIME_PERIOD_REFURBISH) {
			return true;
		}
		return false;
	}
	
	public void onChangeView(int type,int id){
		this.type=type;
		this.id=id;
	}
	
	/**
	 * Chart and classify views load nothing here. Manage views rebuild their in-memory lists.
	 * Other lists are served from memory when they already reach page pn, otherwise from SQLite or
	 * HTTP depending on origin, network and age. One HTTP page holds five UI pages: pn 7 maps to
	 * HTTP page (7-1)/5+1 = 2.
	 */
	public void loadGamelist(Context context,int type,int id,int pn){
		if(type==MessageParameter.TYPE_CHARTS||type==MessageParameter.TYPE_CLASSIFY){
			
		}else if(type==MessageParameter.TYPE_MANAGE){
			loadManageGamelist(id);
		}else {
		String key = DataBuffered.getGameListKey(type,id);
		ArrayList<Integer> list = getGameIdList(type,id);
		// At least one id lies on page pn, whose first index is (pn-1)*COUNT_PAGE, so the page can
		// be shown without loading.
		if (list != null&&list.size()>(pn-1)*UiParameter.COUNT_PAGE) {
			if (!isIcon(context)) {
				sendMessageForGamelist(this.type,this.id, MessageParameter.ACTION_NOTIFI,0, 0);
				
			} else {
				loadIcons(type,id,pn);
			}
		} else {
			int origin = dataBuffered.getGameListOrigin(type,id);
			// Offline, only a SQLite-origin list can load; an HTTP-origin list has nothing to fall
			// back on.
			if (!inspectNetwork(context)) {
				if (origin == DataParameter.ORIGIN_SQLITE) {
					loadGamelistFromSqlite(context,type,id,pn);
				}
			} else {
				if (origin == DataParameter.ORIGIN_SQLITE) {
					boolean isOverdue = isGamelistOverdue(type,id);
					if (isOverdue) {
						
						// While an overdue list refreshes, the first four pages are still served
						// from the local copy.
						if (pn < 5) {
							loadGamelistFromSqlite(context,type,id,pn);
						}
						int state = dataBuffered.getStateGamelistFromHttp(key);
						if (state == DataParameter.STATE_NOT_LOAD) {
							loadGamelistFromHttp(context,type,id,1);
						}
					} else {
						int state = dataBuffered.getStateGamelistFromSqlite(key);
						// SQLite is exhausted (END) or empty (NULL): its ids seed the HTTP list,
						// and the HTTP page holding pn is fetched to extend it.
						if (state == DataParameter.STATE_END || state == DataParameter.STATE_NULL) {
							dataBuffered.putGameIdListFromHttp(key, dataBuffered.getGameIdListFromSqlite(key));
							loadGamelistFromHttp(context,type,id,(pn - 1) / 5 + 1);
						} else {
							loadGamelistFromSqlite(context,type,id,pn);
						}
					}
				} else{
					loadGamelistFromHttp(context,type,id,(pn - 1) / 5 + 1);
				}

			}
		}
	}
	}
	
	/**
	 * Only page 1 marks the HTTP state LOADING, so later pages don't reset the state of a list
	 * already partly loaded. The message carries type, id, page and action so that onTastFinsh can
	 * read them back; network check failures and exceptions queue nothing.
	 */
	public void loadGamelistFromHttp(Context context,int type,int id,int pn) {
		try{
		if (inspectNetwork(context)) {
			com.fennotra.organization.Message message = new com.fennotra.organization.Message();
			message.setType(type);
			message.setId(id);
			message.setRemark(pn);
			message.setAction(MessageParameter.ACTION_DOWNLOAD_GAMELIST_FROM_HTTP);
			if (pn == 1) {
				dataBuffered.putStateGamelistFromHttp(type, id, DataParameter.STATE_LOADING);
			}
			Tast tast = new Tast(message, new LoadGameListFromHttpTastExecute(context,this), executeUtile);
			executeUtile.execute(tast);
		}
		}catch (Exception e) {
		}
	}
	
	/**
	 * Same task setup as loadGamelistFromHttp but without a network check; the execute call is
	 * skipped once destroy has cleared executeUtile.
	 */
	public void loadGamelistFromSqlite(Context context,int type, int id,int pn) {
		com.fennotra.organization.Message message = new com.fennotra.organization.Message();
		message.setType(type);
		message.setId(id);
		message.setRemark(pn);
		if (pn == 1) {
			dataBuffered.putStateGamelistFromSqlite(type, id, DataParameter.STATE_LOADING);
		}
		message.setAction(MessageParameter.ACTION_DOWNLOAD_GAMELIST_FROM_SQLITE);
		Tast tast = new Tast(message, new LoadGameListFromSqliteTastExecute(context,this),executeUtile);
		if (executeUtile != null) {
			executeUtile.execute(tast);
		}
	}
	
    /**
     * While the first activity is shown, results follow the start-up chain in onFirstTastFinsh.
     * Otherwise each finished task is handled by its action; notifications go to the current view
     * in type and id, not to the list named in the message.
     */
    public void onTastFinsh(Tast tast){
    	if (isRunning()&&UiHelper.isFirstActivity(type,id)) {
    		onFirstTastFinsh(tast);
    		return;
    	}
    	
   	 	if (!isRunning()) {
			return;
		}
   	 	com.fennotra.organization.Message message=tast.getMessage();
		int typeMessage=message.getType();
		int idMessage=message.getId();
    	int action=message.getAction();
    	int remark=message.getRemark();
    	String key=DataBuffered.getGameListKey(typeMessage,idMessage);
    	switch (action) {
		case MessageParameter.ACTION_DOWNLOAD_ICON:
			sendMessageForGamelist(type,id, MessageParameter.ACTION_NOTIFI,remark, 0);
			break;
		case MessageParameter.ACTION_DOWNLOAD_GAMELIST_FROM_SQLITE:
			if(inspectNetwork(context)){
				int state = dataBuffered.getStateGamelistFromSqlite(key);
				// SQLite held nothing: page 1 is fetched from HTTP if no HTTP load started, and
				// the icon step is skipped because there are no ids yet.
				if (state == DataParameter.STATE_NULL) {
					int state3 = dataBuffered.getStateGamelistFromHttp(key);
					if (state3 == DataParameter.STATE_NOT_LOAD) {
						loadGamelistFromHttp(context,typeMessage,idMessage,1);
					}
					break;
				}else if(state==DataParameter.STATE_END){
					int countpage = PreferenceUitl.getInstance(context).getInt(PreferenceParameter.KEY_GAMELIST_COUNT_PAGE + "_"+typeMessage+"_"+idMessage, 0);
					// The server's page count is stored per list; more pages than the HTTP page
					// holding remark means there is more to fetch. Example: remark 12 lies on HTTP
					// page 3, so a count of 4 fetches page 3.
					if (countpage>(remark - 1) / 5 + 1) {
						dataBuffered.putGameIdListFromHttp(key, dataBuffered.getGameIdListFromSqlite(key));
						loadGamelistFromHttp(context,typeMessage,idMessage,(remark - 1) / 5 + 1);
					}
				}
			}
			if (isIcon(context)) {
				loadIcons(typeMessage,idMessage,remark);
			} else {
				sendMessageForGamelist(type,id, MessageParameter.ACTION_NOTIFI,remark, 0);
			}
			break;
		case MessageParameter.ACTION_DOWNLOAD_GAMELIST_FROM_HTTP:
			int state2 = dataBuffered.getStateGamelistFromHttp(key);
			// An empty HTTP result switches origin to HTTP and notifies the first UI page of that
			// HTTP page: remark 3 gives (3-1)*5+1 = 11.
			if (state2 == DataParameter.STATE_NULL) {
					dataBuffered.putGameListOrigin(key,DataParameter.ORIGIN_HTTP);
					sendMessageForGamelist(type,id, MessageParameter.ACTION_NOTIFI,(remark-1)*5+1, 0);
			}else{
				cangeGamelistDownloadState(typeMessage,idMessage,remark);
				if (isIcon(context)) {
					loadIcons(typeMessage,idMessage,dataBuffered.getPage(typeMessage,idMessage));
				} else {
						sendMessageForGamelist(type,id, MessageParameter.ACTION_NOTIFI,(remark-1)*5+1, 0);
				}
			}
			break;
		default:
			break;
		}
	}
    
    /**
     * Moves a SQLite-origin list over to HTTP once HTTP has everything (END) or holds at least as
     * many ids as SQLite, then clears the SQLite ids. Example: with 40 ids in SQLite and 20 from
     * HTTP, page remark+1 is fetched; at 40 from HTTP the switch happens. Other HTTP states change
     * nothing.
     */
    private void cangeGamelistDownloadState(int type,int id,int remark){
    	String key=DataBuffered.getGameListKey(type,id);
		int origin = dataBuffered.getGameListOrigin(type,id);
		if (origin == DataParameter.ORIGIN_SQLITE) {
			boolean isChange=false;
			int stateForHttp=dataBuffered.getStateGamelistFromHttp(key);
			switch (stateForHttp) {
			case DataParameter.STATE_END:
				isChange=true;
				break;
			case DataParameter.STATE_SUCCEED:
				ArrayList<Integer> lsitFromSqlite=dataBuffered.getGameIdListFromSqlite(key);
				ArrayList<Integer>lsitFromHttp=dataBuffered.getGameIdListFromHttp(key);
				if (lsitFromHttp!=null&&(lsitFromSqlite==null||lsitFromHttp.size()>=lsitFromSqlite.size())) {
					isChange=true;
				}
				else{
					loadGamelistFromHttp(context,type,id,remark+1);
				}
				break;
			}
			if (isChange) {
				dataBuffered.putGameListOrigin(key, DataParameter.ORIGIN_HTTP);
				dataBuffered.cleanGameIdListFromSqlite(key);
			}
		}
    }
    
	/**
	 * Reports the load state the UI should show for page pn. For a SQLite list online, NULL reads
	 * as LOADING because an HTTP fetch follows, and END reads as SUCCEED when the server has more
	 * pages than the one holding pn. Offline the SQLite state is returned unchanged.
	 */
	public int getGamelistState(int type, int id, int pn) throws Exception {
		int state;
		String key = DataBuffered.getGameListKey(type,id);
		int origin = getGameListOrigin(type,id);
		LOG.f("origin  " + origin, "");
		if (origin == DataParameter.ORIGIN_SQLITE) {
			state = dataBuffered.getStateGamelistFromSqlite(key);
			LOG.f("ORIGIN_SQLITE state  " + state, "");
			if (inspectNetwork(context)){
			switch (state) {
			case DataParameter.STATE_NULL:
				state = DataParameter.STATE_LOADING;
				break;
			
			case DataParameter.STATE_END:
				int countpage = PreferenceUitl.getInstance(context).getInt(PreferenceParameter.KEY_GAMELIST_COUNT_PAGE + "_"+type+"_"+id, 0);
				LOG.f("countpage "+countpage, "(pn - 1) / 5 + 1 "+(pn - 1) / 5+"1");
				// Example: pn 12 lies on HTTP page (12-1)/5+1 = 3, so a stored count of 4 keeps
				// paging on.
				if (countpage>(pn - 1) / 5 + 1) {
					state=DataParameter.STATE_SUCCEED;
				}
				break;
			}
		 }
		} else {
			state = dataBuffered.getStateGamelistFromHttp(key);
			LOG.f("ORIGIN_HTTP state  " + state, "");
			state = dataBuffered.getStateGamelistFromHttp(key);
			// All fetched, but more held than pn pages show: the last row still loads the next page.
			ArrayList<Integer> list = dataBuffered.getGameIdListFromHttp(key);
			if (state == DataParameter.STATE_END && list != null && list.size() > pn * UiParameter.COUNT_PAGE && !UiHelper.isOnePageGameList(type, id)) {
				state = DataParameter.STATE_SUCCEED;
			}
		}
		return state;
	}

	/**
	 * Any exception, such as dataBuffered not yet set by init, falls back to ORIGIN_SQLITE.
	 */
	public int getGameListOrigin(int type,int id){
		int origin=DataParameter.ORIGIN_SQLITE;
		try{
			origin=dataBuffered.getGameListOrigin(type, id);
		}catch (Exception e) {}
	   return origin;
	}
	
	/**
	 * The three manage views return the in-memory lists, null until built; other lists return the
	 * id list of their current origin.
	 */
	public ArrayList<Integer> getGameIdList(int type,int id){
		ArrayList<Integer>list;
		if(UiHelper.isDownloading(type,id)){
			list=downloadingList;
		}else if(UiHelper.isDownloaded(type,id)){
			list=downloadedList;
		}else if (UiHelper.isInstalled(type,id)) {
			list=installList;
    	}else{
		String key=DataBuffered.getGameListKey(type,id);
		int origin =dataBuffered.getGameListOrigin(type,id);
		if (origin == DataParameter.ORIGIN_SQLITE) {
			list = dataBuffered.getGameIdListFromSqlite(key);
		} else {
			list = dataBuffered.getGameIdListFromHttp(key);
		}
    }
		return list;
	}
	/**
	 * Converts a UI page into an inclusive index range: page pn covers (pn-1)*COUNT_PAGE through
	 * pn*COUNT_PAGE-1, so page 1 starts at 0. One-page lists load everything up to END_ALL. When
	 * bitmaps are disabled, stored icon paths are cleared instead.
	 */
	public void loadIcons(int type,int id, int pn) {
		if (!isBitmap) {
			dataBuffered.cleanPathIcon();
		}else{
			int start = 0;
			int end = 0;
			if(UiHelper.isOnePageGameList(type, id)){
				end = DataParameter.END_ALL;
			}else{
				start = (pn - 1) * UiParameter.COUNT_PAGE;
				 end=start+UiParameter.COUNT_PAGE-1;
			}
			loadIcons(type, id, start, end);
		}
	}
	
	    /**
	     * The task's remark is 0, so the ACTION_DOWNLOAD_ICON result notifies with remark 0.
	     */
	    public void loadIcons(int type,int id,int start,int end) {
		if (isExit) {
			return;
		}
		if (!isBitmap) {
			dataBuffered.cleanPathIcon();
		}else{
			com.fennotra.organization.Message message = new com.fennotra.organization.Message();
			message.setType(type);
			message.setId(id);
			message.setRemark(0);
			message.setAction(MessageParameter.ACTION_DOWNLOAD_ICON);
			Tast tast = new Tast(message, new LoadIconsTastExecute(context,this,start,end),executeUtile);
			executeUtile.execute(tast);
		}
	}
	
	
	/**
	 * Start-up entry: starts the log thread, restores paused downloads and clears cached files on
	 * a background thread, and loads the hot list, whose finished tasks start the remaining lists
	 * in onFirstTastFinsh.
	 */
	public void initFirst(final Context context) {
		if (isExit) {
			return;
		}
		startMessage();
		Thread thread = new Thread() {
			public void run() {
				if (!isExit) {
					putPauseGame();
					deletePng(context);
				}
			}
		};
		thread.start();
		initFirst(context, MessageParameter.TYPE_GAMELIST, MessageParameter.GAMELIST_ID_HOT);
	}
	
	/**
	 * Deletes every file in the icon and photo directories whose path does not end in .dgp;
	 * nothing happens without a ready SD card, and listFiles returns null when the directory can't
	 * be read.
	 */
	public void deletePng(Context context){
		if (Helper.isSdcardReady(context)) {
			File iconfile=new File(DiguaParameter.FILE_ICON);
			File photofile=new File(DiguaParameter.FILE_PHOTO);
			if (iconfile.exists()) {
				File [] iconFiles=iconfile.listFiles();
				if (iconFiles!=null&&iconFiles.length>0) {
					for (int i = 0; i < iconFiles.length; i++) {
						File file=iconFiles[i];
						if (!file.getPath().endsWith(".dgp")) {
							file.delete();
						}
					}
				}
			}
			
			if (photofile.exists()) {
				File [] photoFiles=photofile.listFiles();
				if (photoFiles!=null&&photoFiles.length>0) {
					for (int i = 0; i < photoFiles.length; i++) {
						File file=photoFiles[i];
						if (!file.getPath().endsWith(".dgp")) {
							file.delete();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Always loads page 1: from SQLite when offline or when the saved copy is fresh, from HTTP
	 * when it is overdue.
	 */
	public void initFirst(Context context, int type, int id) {
		if (isExit) {
			return;
		}
		if (!inspectNetwork(context)) {
			loadGamelistFromSqlite(context,type, id,1);
		} else if(isGamelistOverdue(type, id)){
			loadGamelistFromHttp(context,type,id,1);
		}else {
			loadGamelistFromSqlite(context,type,id,1);
		}
	}
	
    /**
     * For the hot list, a loaded list fetches all its icons, and finished icons stop the interval
     * wait and start four more lists. For those four lists, a finished load or icon task counts
     * toward countFirst, and at 4 the first-start screen is told to stop.
     */
    private void onFirstTastFinsh(Tast tast){
    	 if (isExit) {
			return;
		 }
    	 
    	 com.fennotra.organization.Message message=tast.getMessage();
    	int typeMessage=message.getType();
		int idMessage=message.getId();
    	int action=message.getAction();
    	int remark=message.getRemark();
    	boolean isEnd=false;
    	
    	if (UiHelper.isHotGameList(typeMessage,idMessage)) {
    		switch (action) {
			case MessageParameter.ACTION_DOWNLOAD_ICON:
				sendMessage(type, id, MessageParameter.ACTION_FRIST_STOP_FOR_INTERVAL, 0,0);
				initFirst(context,MessageParameter.TYPE_GAMELIST, MessageParameter.GAMELIST_ID_NEW);
				initFirst(context,MessageParameter.TYPE_DISSERTATION, 0);
				initFirst(context,MessageParameter.TYPE_GAMELIST, MessageParameter.GAMELIST_ID_POP);
				initFirst(context,MessageParameter.TYPE_GAMELIST, MessageParameter.GAMELIST_ID_START);
				break;
			case MessageParameter.ACTION_DOWNLOAD_GAMELIST_FROM_SQLITE:
					 loadIcons(typeMessage,idMessage, 0,DataParameter.END_ALL);
				break;
			case MessageParameter.ACTION_DOWNLOAD_GAMELIST_FROM_HTTP:
					cangeGamelistDownloadState(typeMessage,idMessage,remark);
				loadIcons(typeMessage,idMessage, 0,DataParameter.END_ALL);
				break;
				
			default:
				break;
			}
			
		} else {
			switch (action) {
			// No break: after the origin check an HTTP result goes on to the same icon step as a
			// SQLite result.
			case MessageParameter.ACTION_DOWNLOAD_GAMELIST_FROM_HTTP:
					cangeGamelistDownloadState(typeMessage,idMessage,remark);
			case MessageParameter.ACTION_DOWNLOAD_GAMELIST_FROM_SQLITE:
				if (isIcon(context)) {
					loadIcons(typeMessage,idMessage, 1);
				} else {
					// With icons turned off the list counts as finished as soon as its ids are
					// loaded.
					isEnd=true;
				}
				break;
			case MessageParameter.ACTION_DOWNLOAD_ICON:
				isEnd=true;
				break;
			default:
				break;
			}
			
			if(isEnd){
				countFirst++;
				if (countFirst>=4) {
					sendMessage(type, id, MessageParameter.ACTION_FRIST_STOP, 0,0);
				}
			}
    }
    }
	
	/**
	 * isIcon, isAutoInstall and isPhoto read settings that default to true when never saved.
	 */
	public boolean isIcon(Context context) {
		return PreferenceUitl.getInstance(context).getBoolean(PreferenceParameter.KEY_IS_VOLUNTARILY_ICON, true);
	}
	
	public void saveIsIcon(Context context, boolean isIcon) {
		PreferenceUitl.getInstance(context).saveBoolean(PreferenceParameter.KEY_IS_VOLUNTARILY_ICON, isIcon);
	}
	
	public boolean isAutoInstall(Context context) {
		return PreferenceUitl.getInstance(context).getBoolean(PreferenceParameter.KEY_IS_VOLUNTARILY_UPDATE, true);
	}
	
	public void saveIsAutoInstall(Context context, boolean isAutoInstall) {
		PreferenceUitl.getInstance(context).saveBoolean(PreferenceParameter.KEY_IS_VOLUNTARILY_UPDATE, isAutoInstall);
	}
	
	public boolean isPhoto(Context context) {
		return PreferenceUitl.getInstance(context).getBoolean(PreferenceParameter.KEY_IS_VOLUNTARILY_PHOTO, true);
	}
	
	public void saveIsPhoto(Context context, boolean isPhoto) {
		PreferenceUitl.getInstance(context).saveBoolean(PreferenceParameter.KEY_IS_VOLUNTARILY_PHOTO, isPhoto);
	}

	/**
	 * The first call records the current time and returns true. Later calls return true, and
	 * record the time again, once the interval has passed: KEY_INT_TIME_UPDATE days, 7 by default,
	 * or 7*24*3600*1000 = 604,800,000 ms. The long multiplication keeps large day counts from
	 * overflowing int, and a negative setting disables the check.
	 */
	public boolean isUpgradSelfTime(Context context) {
		PreferenceUitl preferenceUitl = dataUtil.getPreferenceUitl();
		long time = preferenceUitl.getLong(PreferenceParameter.KEY_TIME_TRY_UPDATE,0);
		if (time == 0) {
			preferenceUitl.saveLong(PreferenceParameter.KEY_TIME_TRY_UPDATE,System.currentTimeMillis());
			return true;
		} else {
			long offsetTime = preferenceUitl.getInt(PreferenceParameter.KEY_INT_TIME_UPDATE,7)*24L * 3600L * 1000L;
			if (offsetTime < 0) {
				return false;
			}
			if (System.currentTimeMillis() - time > offsetTime) {
				preferenceUitl.saveLong(PreferenceParameter.KEY_TIME_TRY_UPDATE,System.currentTimeMillis());
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The upgrade description is fetched once and cached in digua; a failed fetch leaves it null,
	 * so nothing is shown and the next call tries again. A newer update time shows the upgrade
	 * dialog, otherwise a no-upgrade toast is sent when isToast is set.
	 */
	public void tryUpgrade(final Context context, final boolean isToast) {
		 Thread thread = new Thread() {
					public void run() {
						android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);


						if (digua == null) {
							try {
								digua = XMLParserUtils.getNewDigua(context);
							} catch (Exception e) {
								digua = null;
							}
						}
						if (!isRunning()) {
							return;
						}
						if (digua != null) {
							if (digua.getUpdataTimeInfo() > DiguaParameter.DIGUA_UPGRADE_TIME) {
								sendMessage(type, id,
										MessageParameter.ACTION_SHOW_DIALONG,
										BaseActivity.DIALOG_ID_UPGRADE, 0);
							} else if(isToast) {
								sendMessage(type, id,
										MessageParameter.ACTION_SHOW_TOAST,
										BaseActivity.TOAST_ID_NO_UPGRADE, 0);
							}
						}
				}
		};
		thread.start();
	}
	

	/**
	 * Does nothing until tryUpgrade has cached a description.
	 */
	public void upgrade(Activity activity) {
		if (digua != null) {
			isUpgrading=true;
			String name = digua.getName();
			DownLoadDigua downLoadDigua = new DownLoadDigua(context, name);
			downLoadDigua.setDownLoadUrl(digua.getUri());
			downLoadDigua.setDownLoadDiguaName(name);
			downLoadDigua.startDownLoad();
		}
	}

	/**
	 * Follows only the static isExit flag, while isDestroyed reads stateOfGlobal.
	 */
	public boolean isRunning() {
		if (isExit) {
			return false;
		} else {
			return true;
		}
	}

	public boolean isDestroyed() {
		if (stateOfGlobal == STATE_DESTROY||stateOfGlobal == STATE_EXIT) {
			return true;
		} else {
			return false;
		}
	}
	
	public ArrayList<Text> getTexts(){
		return getArrTexts();
	}
	
	
	public static Bitmap bitmapBar;

	/**
	 * isDestroyed counts both STATE_DESTROY and STATE_EXIT as destroyed.
	 */
	final public static int STATE_DESTROY = 0;
	final public static int STATE_RUNNING = 1;// 运行
	final public static int STATE_PAUSE = 2;// 暂停
	final public static int STATE_EXIT = 3;// 退出；
	
	
	/**
	 * Fills a game's details from SQL once, then refetches from HTTP on a background thread when
	 * the details were never fetched (update time 0), differ from the list's update time, or have
	 * no stored good-rating count (-1). Every path ends with ACTION_NOTIFI_GAME_INFO, after the
	 * fetch when one runs.
	 */
	public void putGameInfo(final Game game){

		if (game == null) {
			return;
		}
		final int gameid=game.getId();
		if(!game.isInfoFromSql){
			SqlUtil	sqlUtil=SqlUtil.getInstance(context);
			sqlUtil.putGameInfo(game);
			game.isInfoFromSql=true;
		}
		int good=preferenceUitl.getInt(PreferenceParameter.KEY_GOOD_RATING_CNT+game.getId(), -1);
		if(inspectNetwork(context)){
			if (game.getUpdataTimeInfo() == 0|| game.getUpdataTimeInfo() != game.getUpdataTimeList()||good==-1) {
						Thread thread = new Thread() {
							public void run() {
								android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
								try {
									XMLParserUtils.putGameInfo(context, game,UrlUtil.getGameInfoUrl(context, game.getId()));
									if (isRunning()) {
										game.isInfoFromHttp=true;
										SqlUtil.getInstance(context).savaGameInfo(game);
										// Matching the list time to the info time makes the next
										// call skip the fetch.
										game.setUpdataTimeList(game.getUpdataTimeInfo());
									}
								} catch (Exception e) {
								}
								if (isRunning()) {
									sendMessage(MessageParameter.TYPE_GAME, gameid,
											MessageParameter.ACTION_NOTIFI_GAME_INFO,0, 0);
								}
							}
						};
						thread.start();
			}else{
				sendMessage(MessageParameter.TYPE_GAME, gameid,
						MessageParameter.ACTION_NOTIFI_GAME_INFO,0, 0);
			}
		}else{
			sendMessage(MessageParameter.TYPE_GAME, gameid,
					MessageParameter.ACTION_NOTIFI_GAME_INFO,0, 0);
		}
		
	}
	
	/**
	 * Comments of the game now shown; toGameInfo resets it to null when the game changes.
	 */
	public  ArrayList<Commentary> bbslist;
	
	/**
	 * Serves cached comments from SQL and refreshes them from the server on a background thread
	 * when the stored time is older than TIME_PERIOD_REFURBISH. The comment count is set at once
	 * from whatever is cached.
	 */
	public void putBbs(final Game game){
		final SqlUtil sqlUtil=SqlUtil.getInstance(context);
		final int gameId=game.getId();
		if(bbslist==null){
			bbslist=sqlUtil.getBbs(gameId);
		}
		final PreferenceUitl preferenceUitl=PreferenceUitl.getInstance(context);
		long bbsTime=preferenceUitl.getLong(PreferenceParameter.KEY_TIME_BBS+gameId, 0);
		if(inspectNetwork(context)){
				if (System.currentTimeMillis()-bbsTime>DataParameter.TIME_PERIOD_REFURBISH) {
					Thread thread = new Thread() {
						public void run() {
							android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
							ArrayList<Commentary> list = null;
							try {
								game.isBbsing=true;
                           list=XMLParserUtils.putGameBbs(context, UrlUtil.getBbsUri(context, gameId));
                           // The time is saved only for a non-empty result, so an empty or failed
                           // fetch is retried on the next call.
                           if(list!=null&&list.size()>0){
                        	   sqlUtil.savaBbs(gameId, list);
                        	   preferenceUitl.saveLong(PreferenceParameter.KEY_TIME_BBS+gameId, System.currentTimeMillis());
                        	   game.setComments(list.size());
                           }
							} catch (Exception e) {
							}
							  // The result replaces the shown comments only if the user is still
							  // on that game, on the UI thread, where the list view reads them.
							  final ArrayList<Commentary> result=list;
							  handler.post(new Runnable() {
								  public void run() {
									  if (gameId==dataBuffered.gameNowId&&result!=null&&result.size()!=0) {
										  bbslist=result;
										  game.setComments(bbslist.size());
										  sendMessage(MessageParameter.TYPE_GAME,gameId,MessageParameter.ACTION_NOTIFI_GAME_BBS,0, 0);
									  }
								  }
							  });
							// isBbsing stays set for two seconds after the fetch ends.
							try {
								sleep(2000);
							} catch (InterruptedException e) {
							}
							game.isBbsing=false;
						}
					};
					thread.start();
				}
		}
		if(bbslist!=null&&bbslist.size()>0){
		   game.setComments(bbslist.size());
		}
	}

	/**
	 * On a game change it records the previous game, drops its comments cache and frees its
	 * photos; selecting the same game again changes nothing.
	 */
	public void toGameInfo(int gameid) {
		if(dataBuffered.gameNowId!=gameid){
			dataBuffered.gameLast=dataBuffered.gameNowId;
			dataBuffered.gameNowId=gameid;
			bbslist=null;
			Game last=dataBuffered.getGame(dataBuffered.gameLast);
			if (last!=null) {
				last.destroyPhotos();
			}
		}
	}

	/**
	 * Loads the game's photos from the .dpg SD copy, or downloads and saves them, on the calling
	 * thread. When isPhoto is set index 0 is skipped. Each photo is added only while the game view
	 * is still shown; otherwise the bitmap and the game's photos are freed and the loop stops.
	 */
	public void putGamePhotos() {
		final int mid=dataBuffered.gameNowId;
		final Game now=dataBuffered.getGame(mid);
		if(now==null||now.getId()==DiguaParameter.DIGUA_ID){
			return;
		}else {
			if (now.getPhotoNamesArr().size()>0) {
				int firstIndex=0;
				if (isPhoto(context)) {
					firstIndex=1;
				}
					for (int i = firstIndex; i < now.getPhotoNamesArr().size(); i++) {
					String uri=now.getPhotoNamesArr().get(i);
					Bitmap bitmap=null;
					if (uri != null) {
						String fileName = DiguaParameter.FILE_PHOTO + "//"+id+"_"+uri.substring(uri.lastIndexOf("/") + 1);
						try {
							bitmap = ImageHelper.getBitmapFromSdcard(fileName+ ".dpg");
						} catch (Exception e) {
						}catch (Error e) {}
						if (bitmap==null) {
							try {
						bitmap = ImageHelper.getBitmapFromHttp(uri);
						ImageHelper.saveBitmap(bitmap, fileName + ".dpg");
							} catch (Exception e) {
							}catch (Error e) {}
						}
					}
					if (bitmap!=null) {
						if (type==MessageParameter.TYPE_GAME&&mid==id) {
							if (now.photos==null) {
								now.photos=new ArrayList<Bitmap>() ;
							}
							now.photos.add(getPhoto(bitmap));
							sendMessage(type, id, MessageParameter.ACTION_NOTIFI_GAME_PHOTPS, 0, 0);
						}else{
							ImageHelper.destroy(bitmap);
							now.destroyPhotos();
							break;
						}
					}
				}
			}
		}
	}
	/**
	 * Number of background first-photo downloads running, changed under the Manager's lock.
	 */
	private int photosFirstThreadCount=0;
	/**
	 * Loads only the first photo, and only when none is loaded and ispothoed is unset. An SD copy
	 * is used at once; otherwise a background thread downloads and saves it. The result is kept
	 * only if the same game is still current, otherwise it is freed and ispothoed is cleared so a
	 * later call can retry.
	 */
	public void putGamePhotosFirst(final Game now) {
		final int mid=dataBuffered.gameNowId;
		if((now.photos==null||now.photos.size()==0)&&now.getPhotoNamesArr().size()>=1&&!now.ispothoed){
			now.photos=new ArrayList<Bitmap>();
			// photos is captured here so the thread adds to the list made by this call.
			ArrayList<Bitmap> photos=now.photos;
			final String uri=now.getPhotoNamesArr().get(0);
			final String fileName = DiguaParameter.FILE_PHOTO + "//"+now.getId()+"_"+uri.substring(uri.lastIndexOf("/") + 1);
			Bitmap bitmap = null;
			if (uri != null) {
				try {
					bitmap = ImageHelper.getBitmapFromSdcard(fileName+ ".dpg");
				} catch (Exception e) {
				}catch (Error e) {}
				if(bitmap!=null){
					if(dataBuffered.gameNowId==mid){
						photos.add(getPhoto(bitmap));
						now.ispothoed=true;
					    sendMessage(type, id,MessageParameter.ACTION_NOTIFI_GAME_PHOTP_FIRST, 0, 0);
					}else{
						ImageHelper.destroy(bitmap);
						now.ispothoed=false;
						now.destroyPhotos();
					}
				}else{
					Thread thread = new Thread() {
						public void run() {
							android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
							// wait while 10 of these downloads are running
							while(!isExit&&photosFirstThreadCount>=10){
								try {
									sleep(1000);
								} catch (InterruptedException e) {
								}
							}
							synchronized (Manager.this) {
								photosFirstThreadCount++;
							}
							Bitmap bitmap = null;
							try {
								bitmap = ImageHelper.getBitmapFromHttp(uri);
								ImageHelper.saveBitmap(bitmap, fileName + ".dpg");

							} catch (Exception e) {
							}catch (Error e) {}
							if(bitmap!=null&&dataBuffered.gameNowId==mid){
								photos.add(getPhoto(bitmap));
								now.ispothoed=true;
						      sendMessage(type, id,MessageParameter.ACTION_NOTIFI_GAME_PHOTP_FIRST, 0, 0);
						     }else{
			                   	ImageHelper.destroy(bitmap);
			                   	now.ispothoed=false;
			                	now.destroyPhotos();
				    	        }
							synchronized (Manager.this) {
								photosFirstThreadCount--;
							}
						}
					};
					thread.start();
				}	
			}
		}
	}

	/**
	 * Turns landscape bitmaps upright: an 800x480 bitmap is rotated 90 degrees to 480x800 and the
	 * original freed. Any Exception or Error, including running out of memory, clears the static
	 * isBitmap flag, which disables icon loading for all lists and clears the stored icon paths.
	 */
	public Bitmap getPhoto(Bitmap bitmap) {
		if (isBitmap) {
			try {
				if (bitmap != null) {
					int bh=bitmap.getHeight();
					int bw=bitmap.getWidth();
					if(bw>bh){
						Matrix matrix = new Matrix();
						matrix.setRotate(90);
						Bitmap bitmapN = Bitmap.createBitmap(bitmap, 0, 0,
								bitmap.getWidth(), bitmap.getHeight(), matrix,
								false);
						ImageHelper.destroy(bitmap);
						bitmap = bitmapN;
					}
				}
			} catch (Exception e) {
				isBitmap = false;
			} catch (Error e) {
				isBitmap = false;
			}
			if (!isBitmap) {
				dataBuffered.cleanPathIcon();
			}
		}
		return bitmap;
	}

	public boolean isDowloaded(Game game) {
		return true;
	}

	/**
	 * Path is resolved in order from the game, the SQL record, then Helper.getPath on the APK
	 * file, whose result is saved to SQL when not null. An exception skips storing the path on the
	 * game, so the next call looks it up again.
	 */
	public String putPath(Context context,Game game){
		String path=game.getPath();
		if (path==null) {
			try {
				path=sqlUtil.getPath(game.getId());
				if(path==null||path.equals("")){
					String fileName = DiguaParameter.FILE_APK + "//" + game.getId()+ ".apk";
					path=Helper.getPath(context,fileName);
				if(path!=null){
					SqlUtil.getInstance(context).savaPath(game.getId(), path);
				}
				}
				game.setPath(path);
			} catch (Exception e) {}
		}
		return path;
	}

	/**
	 * removeDown and removePause check for null because destroy clears both maps.
	 */
	public void removeDown(int gameid){
		if (downloadMap!=null) {
			downloadMap.remove(gameid);
		}
	}
	
	public void removePause(int gameid){
		if (pauseMap!=null) {
			pauseMap.remove(gameid);
		}
	}



	/**
	 * Sets both reset flags so the manage lists are rebuilt, then deletes the APK, zeroes
	 * progress, drops the game from both maps, stores the resulting state and notifies the
	 * activity.
	 */
	public void deleteGame(Game game) {
			isResetInstalled = true;
			isResetDownloaded = true;
			if (game != null) {
				File gamefile = new File(DiguaParameter.FILE_APK + "//"+game.getId()+ ".apk");
				if (gamefile.exists()) {
					gamefile.delete();
				}
				game.setDownloadSofar(0);
				game.breakDownload();
				removeDown(game.getId());
				removePause(game.getId());
				sqlUtil.saveStateOfdownlaod(game.getId(), game.getStateOfDownload());
				sendMessage(type,id,MessageParameter.ACTION_DOWNLOAD_APK,game.getId(), game.getStateOfDownload());
			}
	}


	/**
	 * Ids of games with a download started or paused, in first-seen order; breakAll empties it.
	 */
	public ArrayList<Integer> downloadingList2=new ArrayList<Integer>();
	/**
	 * pauseMap holds paused games and downloadMap running ones, both by game id; pathSet holds the
	 * paths returned by Helper.getPathSet for the last manage-list build.
	 */
	public HashMap<Integer,Game> pauseMap=new HashMap<Integer, Game>();
	public HashMap<Integer,Game> downloadMap=new HashMap<Integer, Game>();
	HashSet<String> pathSet;
	
	/**
	 * Rebuilds the downloading view: running games first, then paused ones, each id once. Games
	 * whose progress reached their length are skipped. The flag is set during the rebuild, and a
	 * call that finds it set skips the rebuild.
	 */
	public void putDownloadingGamelist() {
		LOG.k("refresh", "333333333");
		if (!putDownloadingGamelisting) {
		    putDownloadingGamelisting=true;
			downloadingList = new ArrayList<Integer>();
			ArrayList<Integer> puaseList = new ArrayList<Integer>();
			for (int i = 0; i < downloadingList2.size(); i++) {
				int gid = downloadingList2.get(i);
				LOG.e("putDownloadingGamelist", "gid " + gid);
				Game game = dataBuffered.getGame(gid);
				if (game != null) {
					if (game.getStateOfDownload() == DownLoadParameter.STATE_DOWNLOAD_DOWNLOADING||game.getStateOfDownload() == DownLoadParameter.STATE_DOWNLOAD_PUASE) {
							if (game.getDownloadSofar()>= game.getLength()) {
									continue;
								}
						if (downloadMap.containsKey(gid)&&!downloadingList.contains(gid)&&!puaseList.contains(gid)) {
							downloadingList.add(gid);
						} else if (pauseMap.containsKey(gid)&&!downloadingList.contains(gid)&&!puaseList.contains(gid)) {
							// A game in pauseMap is shown as paused whatever state it held.
							game.setStateOfDownload(DownLoadParameter.STATE_DOWNLOAD_PUASE);
							puaseList.add(gid);
						}
					}
				}
			}
			downloadingList.addAll(puaseList);
			if (isIcon(context)) {
				loadIcons(MessageParameter.TYPE_MANAGE,MessageParameter.MANAGE_ID_DOWNLOADING,1);
			} else {
				sendMessage(type,id,MessageParameter.ACTION_NOTIFI,0, 0);
			}
		}
		putDownloadingGamelisting=false;
	}

	public boolean isResetDownloaded = true;
	boolean isputDownloadedGamelisting=false;
	/**
	 * Rebuilds the downloaded list from SQL: an APK whose size equals the stored non-zero length
	 * counts as downloaded unless its path is in pathSet, in which case it is marked INSERTED and
	 * left out. Every game's resulting state is written back to SQL.
	 */
	public void putDownloadedGamelist() {
		if(!isputDownloadedGamelisting){
			isputDownloadedGamelisting=true;
		downloadedList = new ArrayList<Integer>();
			ArrayList<Game> list = sqlUtil.getLoadedGameList();
			if (list != null) {
				pathSet = Helper.getPathSet(context);
				for (int i = 0; i < list.size(); i++) {
					Game game = list.get(i);
					int gid = game.getId();
					if (!downloadedList.contains(gid)) {
						dataBuffered.putGameFromSqlist(game);
						game = dataBuffered.getGame(gid);
						long lenthNow = getApkLength(gid);
						long length = game.getLength();
						if (length != 0 && lenthNow == length) {
							String path = putPath(context,game);
							LOG.d("gid " +gid, path);
							if (path==null||!pathSet.contains(path)) {
								game.setStateOfDownload(DownLoadParameter.STATE_DOWNLOAD_DOWNLOADED);
								downloadedList.add(gid);
							}else{
								game.setStateOfDownload(DownLoadParameter.STATE_DOWNLOAD_INSERTED);
							}
						} else if (Helper.isSdcardReady(context)&&game.getStateOfDownload()!=DownLoadParameter.STATE_DOWNLOAD_DOWNLOADING) {
							game.setStateOfDownload(DownLoadParameter.STATE_DOWNLOAD_NOT_DOWNLOAD);
						}
						sqlUtil.saveStateOfdownlaod(gid,
								game.getStateOfDownload());
					}
				}
			}
			if (isIcon(context)) {
				loadIcons(MessageParameter.TYPE_MANAGE,MessageParameter.MANAGE_ID_DOWNLOADED,1);
			} else {
				sendMessage(type, id,MessageParameter.ACTION_NOTIFI,0, 0);
			}
			isResetDownloaded = false;
		}
		isputDownloadedGamelisting=false;
	}

	public boolean isResetInstalled = true;
	boolean isputInstallGamelisting=false;
	/**
	 * Mirror of putDownloadedGamelist over installed games: paths found in pathSet are marked
	 * INSERTED and listed, the rest fall back to DOWNLOADED, and every state is written to SQL.
	 */
	public void putInstallGamelist(){
		if(!isputInstallGamelisting){
			isputInstallGamelisting=true;
			installList = new ArrayList<Integer>();
		ArrayList<Game> list = sqlUtil.getInstallGameList();
		if (list != null) {
			pathSet = Helper.getPathSet(context);
			for (int i = 0; i < list.size(); i++) {
				Game game = list.get(i);
				int gid = game.getId();
				if (!installList.contains(gid)) {
					dataBuffered.putGameFromSqlist(game);
					game = dataBuffered.getGame(gid);
					String path = putPath(context,game);
					if (path==null||!pathSet.contains(path)) {
						game.setStateOfDownload(DownLoadParameter.STATE_DOWNLOAD_DOWNLOADED);
					}else{
						game.setStateOfDownload(DownLoadParameter.STATE_DOWNLOAD_INSERTED);
						installList.add(gid);
					}
					sqlUtil.saveStateOfdownlaod(gid,
							game.getStateOfDownload());
				}
			}
		}
		if (isIcon(context)) {
			loadIcons(MessageParameter.TYPE_MANAGE,MessageParameter.MANAGE_ID_INSTALL,1);
		} else {
			sendMessage(type,id,MessageParameter.ACTION_NOTIFI,0, 0);
		}
		isResetInstalled = false;
		}
		isputInstallGamelisting=false;
}

	/**
	 * Decodes the bar drawable once into a static field; a failed decode leaves null, and the next
	 * call tries again.
	 */
	public static Bitmap getBarBitmap(Context context, Matrix matrix) {
		if (bitmapBar == null) {
			try {
				bitmapBar = BitmapFactory.decodeResource(context.getResources(), R.drawable.bar);
			} catch (Exception e) {
			} catch (Error e) {}
		}
		return bitmapBar;
	}
	
	/**
	 * Turned off by getPhoto on a failure and reset by the constructor; while false, icon loading
	 * only clears stored paths.
	 */
	public static boolean isBitmap = true;
	public static boolean isPhotoing=false;
	public static boolean isPhotoed=false;
	
	boolean isputpauseing=false;
	boolean isDownloadMapForing=false;
	boolean putDownloadingGamelisting=false;
	/**
	 * Reconciles paused downloads with the files on disk. Example: stored length 5,000,000 and a
	 * 2,000,000-byte file gives PUASE with progress 2,000,000, registered in pauseMap and
	 * downloadingList2. An equal non-zero size gives DOWNLOADED; a zero length or a larger file
	 * gives NOT_DOWNLOAD and deletes the file. Each state is written to SQL.
	 */
	public void putPauseGame(){
		isputpauseing=true;
		ArrayList<Game> list = sqlUtil.getPauseGameList();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				Game game = list.get(i);
				int gid=game.getId();
				dataBuffered.putGameFromSqlist(game);
				long lenthNow = getApkLength(gid);
				long length = game.getLength();
				File gamefile = new File(DiguaParameter.FILE_APK + "//" + gid+ ".apk");
				if (length != 0 && length == lenthNow) {
					game.setStateOfDownload(DownLoadParameter.STATE_DOWNLOAD_DOWNLOADED);
					game.setDownloadSofar(lenthNow);
				} else if (length > lenthNow) {
					game.setStateOfDownload(DownLoadParameter.STATE_DOWNLOAD_PUASE);
					game.setDownloadSofar(lenthNow);
					pauseMap.put(gid, game);
					if(!downloadingList2.contains(gid)){
						downloadingList2.add(gid);
					}
				} else {
					game.setStateOfDownload(DownLoadParameter.STATE_DOWNLOAD_NOT_DOWNLOAD);
					if (gamefile.exists()) {
						gamefile.delete();
					}
				}
				sqlUtil.saveStateOfdownlaod(game.getId(),
						game.getStateOfDownload());
			}
		}
		isputpauseing=false;
	}
	/**
	 * Posts the rating on a background thread and ignores the response and any failure.
	 */
	public void addReputation( final Context context, final int gid,
			final boolean isgood) {
		Thread thread = new Thread() {
			public void run() {
				try {
					String url = UrlUtil.getReputationUrl(context, gid, isgood);
					HttpPost request = new HttpPost(url);
					HttpClient client = new DefaultHttpClient();
					client.execute(request);
					client.getConnectionManager().shutdown();
				} catch (Exception e) {
				}
			}
		};
		thread.start();
	}

	/**
	 * Every network change notifies the activity and pauses each download that has a thread;
	 * losing the network also lets the no-network dialog show again.
	 */
	public void onNetChange() {
		LOG.j("onNetChange", "onNetChange  onNetChange");
		if (!HttpHelper.isNetwork(context)) {
			isNetworkedDialog = false;
		}
		sendMessage(type, id, MessageParameter.ACTION_NET_CHANGE, 0, 0);
		if (downloadingList2 == null || threadMap == null || threadMap.size() == 0) {
			return;
		}

		for (int i = 0; i < downloadingList2.size(); i++) {
			int gid = downloadingList2.get(i);
			DownloadThread downloadThread = threadMap.get(gid);
			if (downloadThread != null) {
				downloadThread.pause();
			}
		}
	}
	
	/**
	 * Returns false when the game already has a running download. Otherwise it stores DOWNLOADING,
	 * registers the game as running and not paused, raises progress of 0 or less to 1, starts a
	 * DownloadThread kept in threadMap, logs event 10 and notifies the activity.
	 */
	public boolean downloadNowGame(Context context, Game game) {
		int gid=game.getId();
		if (downloadMap.containsKey(gid)) {
			return false;
		}
		game.setStateOfDownload(DownLoadParameter.STATE_DOWNLOAD_DOWNLOADING);
		sqlUtil.saveStateOfdownlaod(gid, DownLoadParameter.STATE_DOWNLOAD_DOWNLOADING);
		downloadMap.put(gid, game);
		removePause(gid);
		if(!downloadingList2.contains(game.getId())){
			downloadingList2.add(game.getId());
		}
		if(game.getDownloadSofar()<=0){
			game.setDownloadSofar(1);
		}
		DownloadThread  downloadThread=new DownloadThread(context, game,this);
		threadMap.put(gid, downloadThread);
		downloadThread.start();
		addXml(10, type, id,"download "+game.getId());
		sendMessage(type,id,MessageParameter.ACTION_DOWNLOAD_APK,game.getId(), game.getStateOfDownload());
		return true;
	}
	
	/**
	 * One DownloadThread per game id; entries go when a download is paused, cancelled or finished.
	 */
	HashMap<Integer,DownloadThread> threadMap=new HashMap<Integer, DownloadThread>();
	
	/**
	 * Logs event 11. A paused game has no thread, so it is finished at once; otherwise its thread
	 * is told to stop and removed, or the game is finished directly when no thread is found.
	 */
	public void breakDownload(Game game){
		addXml(11, type, id,"delete "+game.getId());
		if (game.getStateOfDownload()==DownLoadParameter.STATE_DOWNLOAD_PUASE) {
			game.breakDownload();
			onDownloadFinish(game);
		}else {
			game.breakDownload();
			if (threadMap!=null) {
				DownloadThread downloadThread= threadMap.get(game.getId());
				if (downloadThread!=null) {
					downloadThread.breakDown();
					threadMap.remove(game.getId());
				}else{
					onDownloadFinish(game);
				}
			}
		}
	}

	
	/**
	 * Logs event 10, marks the game paused, then pauses and removes its thread, or finishes the
	 * game directly when no thread is found.
	 */
	public void pauseDownload(Game game){
		addXml(10, type, id,"pause "+game.getId());
		game.pauseDownload();
		if (threadMap!=null) {
			DownloadThread downloadThread= threadMap.get(game.getId());
			if (downloadThread!=null) {
				downloadThread.pause();
				threadMap.remove(game.getId());
			}else{
				onDownloadFinish(game);
			}
		}
	}
	

	
	
	/**
	 * Cancels every listed game that is downloading or paused, then empties the lists and both
	 * maps.
	 */
	public void breakAll(){
		int gameid;
		Game game;
		if (downloadingList2 != null) {
			for (int i = 0; i < downloadingList2.size(); i++) {
				gameid = downloadingList2.get(i);
				game = dataBuffered.getGame(gameid);
				if (game.getStateOfDownload() == DownLoadParameter.STATE_DOWNLOAD_DOWNLOADING|| game.getStateOfDownload() == DownLoadParameter.STATE_DOWNLOAD_PUASE) {
					breakDownload(game);
				}
			}
			downloadingList2=new ArrayList< Integer>();
			downloadingList=null;
			pauseMap.clear();
			downloadMap.clear();
		}
	}
	
	/**
	 * Pauses only games in downloadMap; paused ones are left as they are.
	 */
	public void pauseAll(){
		int gameid;
		Game game;
		if (downloadingList2 != null) {
			for (int i = 0; i < downloadingList2.size(); i++) {
				gameid = downloadingList2.get(i);
				if (downloadMap.containsKey(gameid)) {
					game = dataBuffered.getGame(gameid);
					pauseDownload(game);
				}
			}
			downloadMap.clear();
		}
	}
	
	/**
	 * Settles a download by its final state: NOT_DOWNLOAD deletes the file, zeroes progress and
	 * drops the pause entry; PUASE registers the game as paused; any other state marks both manage
	 * lists for rebuild. In every case the game leaves downloadMap and threadMap, its state is
	 * stored and the activity is notified.
	 */
	public void onDownloadFinish(Game game){
		try{
			int state=game.getStateOfDownload();
			if (state==DownLoadParameter.STATE_DOWNLOAD_NOT_DOWNLOAD) {
				game.setStateOfDownload(DownLoadParameter.STATE_DOWNLOAD_NOT_DOWNLOAD);
				String fileName = DiguaParameter.FILE_APK + "//"+game.getId() + ".apk";
				File gameFile=new File(fileName);
				if (gameFile!=null&&gameFile.exists()) {
					gameFile.delete();
				}
				game.setDownloadSofar(0);
				pauseMap.remove(game.getId());
			}else if(pauseMap!=null&&state==DownLoadParameter.STATE_DOWNLOAD_PUASE){
				pauseMap.put(game.getId(), game);
			  if(!downloadingList2.contains(game.getId())){
				  downloadingList2.add(game.getId());
				}
				game.setStateOfDownload(DownLoadParameter.STATE_DOWNLOAD_PUASE);
			}
			else{
				isResetInstalled=true;
				isResetDownloaded=true;
			}
			downloadMap.remove(game.getId());
			sqlUtil.saveStateOfdownlaod(game.getId(), game.getStateOfDownload());
			threadMap.remove(game.getId());
			sendMessage(type,id,MessageParameter.ACTION_DOWNLOAD_APK,game.getId(), game.getStateOfDownload());
		}catch (Exception e) {}
	}
	
	/**
	 * Works out a game's download state. A running download stays DOWNLOADING online and is paused
	 * offline. Otherwise an installed path gives INSERTED, and the APK size decides: equal to the
	 * length is DOWNLOADED, shorter is PUASE with progress set, larger marks isHaveUpdata and
	 * deletes the file.
	 */
	public void putStateDownload(Game game){
		Integer id=game.getId();
		if (downloadMap.containsKey(id)) {
			if (inspectNetwork(context)) {
				game.setStateOfDownload(DownLoadParameter.STATE_DOWNLOAD_DOWNLOADING);
				sqlUtil.saveStateOfdownlaod(game.getId(), game.getStateOfDownload());
			}else{
				game.pauseDownload();
				onDownloadFinish(game);
			}
		}else{
		String path = putPath(context,game);
		if (path!=null&&Helper.isInstall(context,path)) {
			game.setStateOfDownload(DownLoadParameter.STATE_DOWNLOAD_INSERTED);
		}else{
		String fileName = DiguaParameter.FILE_APK + "//" + game.getId()+ ".apk";
		if (Helper.isApkExist(fileName)) {
			long lenthNow = getApkLength(id);
			long length = game.getLength();
			if (lenthNow == length) {
				game.setStateOfDownload(DownLoadParameter.STATE_DOWNLOAD_DOWNLOADED);
			} else if (length > lenthNow) {
				game.setStateOfDownload(DownLoadParameter.STATE_DOWNLOAD_PUASE);
				game.setDownloadSofar(lenthNow);
				pauseMap.put(id, game);
				if (!downloadingList2.contains(game.getId())) {
					downloadingList2.add(game.getId());
				}
			} else {
				game.isHaveUpdata=true;
				game.setStateOfDownload(DownLoadParameter.STATE_DOWNLOAD_NOT_DOWNLOAD);
				deleteGame(game);
			}
		}else{
			game.setStateOfDownload(DownLoadParameter.STATE_DOWNLOAD_NOT_DOWNLOAD);
		}
		}
		sqlUtil.saveStateOfdownlaod(game.getId(),game.getStateOfDownload());
		}
	}

	public void getMsg(Context context){
	}
	
	public void loadKeyTexts(){
	}

	public boolean isisUpgrading() {
		return isUpgrading;
	}
	
	public DataUtil getDataUtil() {
		return dataUtil;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public ArrayList<GameType> getCharsList() {
		return dataBuffered.getCharsList();
	}
	
	/**
	 * Built once into a static list. keywords and weights are matched by index, so both arrays must
	 * be the same length.
	 */
	public ArrayList<Text> getArrTexts() {
		if(arrTexts==null){
			arrTexts=new ArrayList<Text>();
			for (int i = 0; i < keywords.length; i++) {
				Text text=new Text();
				text.setText(keywords[i]);
				text.setTextSize(weights[i]);
				arrTexts.add(text);
			}
		}
		return arrTexts;
	}
	
	/**
	 * Ten keywords; the weight at the same index becomes that Text's size, from 2 at index 7 up to
	 * 10 at index 1.
	 */
	public static final String [] keywords ={"僵尸","愤怒的小鸟","战争","足球","涂鸦","对战","会说话","赛车","塔防","3D"};
	public static final int [] weights ={9,10,7,6,6,5,8,2,4,7};
	

}
