/*
 * Shows one game's detail page with two tabs, an info view and a comment list, chosen by touching
 * the left or right half of the title bar. putState refreshes the game's download state on a
 * worker thread and then posts initFiveButtons to the UI handler, which rebuilds the bottom
 * buttons for that state (download, pause, install, launch, uninstall, or post a comment).
 * Comments are posted from a reusable dialog: a worker thread sends an HTTP GET, refetches the
 * list, caches it in SQL and posts the outcome back through the handler. The fields game, isInfo,
 * position and manager.bbslist are shared by the tab switch, the adapter and callback, and
 * callback redraws parts of the page when manager messages arrive.
 */
package com.fennotra.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.R;
import com.fennotra.common.Helper;
import com.fennotra.common.HttpHelper;
import com.fennotra.common.ImageHelper;
import com.fennotra.component.BottomButtonLayout;
import com.fennotra.component.CommentListItem;
import com.fennotra.component.FiveStarsSeekBar;
import com.fennotra.control.Manager;
import com.fennotra.data.DataBuffered;
import com.fennotra.data.PreferenceUitl;
import com.fennotra.data.SqlUtil;
import com.fennotra.data.UrlUtil;
import com.fennotra.data.XMLParserUtils;
import com.fennotra.organization.Commentary;
import com.fennotra.organization.Game;
import com.fennotra.parameter.DataParameter;
import com.fennotra.parameter.DiguaParameter;
import com.fennotra.parameter.DownLoadParameter;
import com.fennotra.parameter.MessageParameter;
import com.fennotra.parameter.PreferenceParameter;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Relies on inherited members that are not declared here (manager, handler, layout_* containers,
 * type, id, width, height, inflater, isIniting, isMenuShowing), so BaseActivity must set them up
 * before initContentView runs.
 */
public class GameInfoActivity extends BaseActivity {

	/**
	 * One-shot request read by initContentView: when it is true, the flag is cleared and install()
	 * runs once as the page opens.
	 */
	public static boolean isInstall = false;
	private static final String PACKAGE_INSTALL_RECEIVED="android.intent.action.PACKAGE_ADDED";
	/**
	 * Length limits used by the text watchers; the user field is cut to max_user-1 characters once
	 * it reaches max_user.
	 */
	public static int max_user = 12;
	public static int max_bbs = 200;
	/**
	 * Avatar chosen by the first character of the commenter's name modulo the array length; for
	 * example 'A' (65) % 6 = 5 picks user_6.
	 */
	public static final int[] iconsRes = { R.drawable.user_1, R.drawable.user_2, R.drawable.user_3, R.drawable.user_4,
		R.drawable.user_5, R.drawable.user_6 }; //用户头像资源
    /**
     * Runs on the main thread for every package-added broadcast, whatever the package, and
     * re-reads this game's download state synchronously before rebuilding the buttons.
     */
    public class PackageInstallReceiver extends BroadcastReceiver {
 
        @Override
        public void onReceive(Context context, Intent intent) {
            // The variable holds the intent action, not a package name, and is compared against
            // the package-added action.
            String packageName = intent.getAction();                 
            // 安装
            if (PACKAGE_INSTALL_RECEIVED.equals(packageName)) { 
                manager.putStateDownload(game);   
                initFiveButtons();
            }
        }
    }
	PackageInstallReceiver br;
	boolean isClock_uninstall, isClock_install;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//注册PackageInstallReceiver
		IntentFilter filter = new IntentFilter(PACKAGE_INSTALL_RECEIVED);
        br = new PackageInstallReceiver();
        // The data scheme "package" is required because package-added broadcasts carry a package:
        // URI, and a filter without that scheme would not match them.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("package");
        registerReceiver(br, filter);
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; skipping it would leak the receiver after the
		// activity ends.
		unregisterReceiver(br);
		super.onDestroy();
	}
	
	GameInfoContent gameInfoContent;
	GameInfoTitle gameInfoTitle ;
	GameInfoList gameInfoList;
	ListView listView;
	protected BackButtonLayout backButton;
	/**
	 * Singleton that supplies the current game id, cached Game objects and icon bitmaps.
	 */
	protected DataBuffered dataBuffered = DataBuffered.getInstance();
	Game game;
	FiveStarsSeekBar seekBar;
	boolean isReinit = false;
	/**
	 * True while putState's worker is re-reading the download state; the bottom-button handlers
	 * return early during that window so they never act on a stale state.
	 */
	boolean isPuting = false;
	/**
	 * Skips the call if a refresh is already running; the worker posts initFiveButtons to the
	 * handler because views may only be touched on the UI thread.
	 */
	public void putState() {
		if(!isPuting){
			new Thread(){
				public void run(){
					try {
						isPuting = true;
						manager.putStateDownload(game);
						// The Thread object is used only as a Runnable, so its run() executes on
						// the handler's thread and no new thread is started.
						handler.post(new Thread(){public void run(){initFiveButtons();}});
						isPuting = false;
					} catch (Exception e) {}
				}
			}.start();
		}
	}
	
	int gameid;
	
	boolean isInfo = true; //true为显示游戏简介，false为显示游戏评论
	
	/**
	 * A single adapter instance; setting it on the list again forces the list to re-read
	 * manager.bbslist.
	 */
	BaseAdapter adapter = new MyAdapter();
	
	
	@Override
	protected void initContentView() {
		isIniting = true;
		gameid = dataBuffered.gameNowId;
		game = dataBuffered.getGame(gameid);
		putState();
		if(isInstall){
			isInstall = false;
			install();
		}
		initLayout();
		initBackButton();
		initMenuButton();
		initTitle();
		initContent();
		initFiveButtons();
		setContentView(layout);
		isIniting = false;
	}
	
	@Override
	protected void initBackButton(){
		layout_back_button.removeAllViews();
		backButton = new BackButtonLayout(this, false);
		layout_back_button.addView(backButton);
	}
	
	@Override
	public void back() { //菜单显示时先关闭菜单，否则返回
		if(isMenuShowing){
			removeMenu();
		}else{
			// Result code 200 marks a plain back navigation, while a started download finishes
			// with 100, so the caller can tell the two apart.
			setResult(200);
			finish();
		}
	}
	@Override
	protected void initMenuButton(){
		menuLayout = new MenuLayout(this, false);
		menuLayout.setMyListener(new View.OnClickListener(){
			public void onClick(View v) {
				onMenu();
			}
		});
		ListView menuListView = menuLayout.getListView(); //提供选项列表
		menuListView.setAdapter(new MenuListAdapter());
		menuListView.setOnItemClickListener(new MenuOnItemClickListener()); 
		layout_menu_button.removeAllViews();
		layout_menu_button.addView(menuLayout);
	}
	
	/**
	 * Only records that the menu is open; back() and the button handlers close it through
	 * removeMenu.
	 */
	protected void onMenu(){
		isMenuShowing = true;
	}
	
	@Override
	protected void initTitle(){
		// A missing game cannot be displayed, so the user gets a toast and the app exits instead
		// of drawing an empty page.
		if(game == null){
			Toast.makeText(this, "抱歉，地瓜游戏发生意外错误，请重新登录！", Toast.LENGTH_SHORT).show();
			exit();
		}else{
			// Loads the game's stored details before its name and icon are read below.
			manager.putGameInfo(game);//从数据库中取出游戏的信息
			gameInfoTitle = new GameInfoTitle(this);
			layout_title.removeAllViews();
			layout_title.addView(gameInfoTitle);
			gameInfoTitle.setName(game.getName());
			// Uses the in-memory icon cache first and falls back to the bitmap stored on the sd
			// card for this id.
			Bitmap bitmap = dataBuffered.getIcon(game.getId());
			if (bitmap == null){
				bitmap = ImageHelper.getBitmapFromSdcard(gameid);
			}
			gameInfoTitle.setIcon(bitmap);
			gameInfoTitle.setOnTouchListener(new View.OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {
					removeMenu();
					// Splits the title at half the current screen width: with a 480-pixel width, a
					// touch at x < 240 opens the info tab and x > 240 opens comments, while x ==
					// 240 does nothing; nothing changes if the touched tab is already shown.
					if ((event.getX() < UiHelper.getScreenWidthNow(GameInfoActivity.this)/2) && !isInfo){ //设置content布局内容
						if(listView!=null){
							// Saves the comment list's scroll position before leaving that tab, so
							// initContent can restore it with setSelection on return.
							position = listView.getFirstVisiblePosition();
						}
						gameInfoTitle.setInfoChecked(true);
						isInfo = true;
						initContent();
						initFiveButtons();
					}else if ((event.getX() > UiHelper.getScreenWidthNow(GameInfoActivity.this)/2) && isInfo){
						gameInfoTitle.setInfoChecked(false);
						isInfo = false;
						initContent();
						initFiveButtons();
					}
					// Returning false leaves the touch unconsumed, so the event keeps propagating.
					return false;
				}
			});
		}
	}
	
	@Override
	protected void initContent(){
		initContent(isInfo);
	}
	
	/**
	 * GAME_INFO is true only while the page is being rebuilt here.
	 */
	protected void initContent(boolean is){ //根据是否选中信息选项初始化整个页面图标
		
		if(game != null){
			GAME_INFO = true;
			gameInfoTitle.setBbsCnt(game.getComments());
			if(is){
				manager.addXml(7, type, id, "gameinfo："+gameid);
				// The info view is created once and reused, so its photo click listener is
				// attached only once.
				if(gameInfoContent==null){
					gameInfoContent = new GameInfoContent(this);
					gameInfoContent.getImageView().setOnClickListener(new View.OnClickListener(){
						public void onClick(View v) {
							// Without photo names there is nothing to show, so the click is
							// ignored and no activity starts.
							if(game.getPhotoNamesArr()==null||game.getPhotoNamesArr().size()==0){
								return;
							}
							manager.addXml(15, type, id, "photos："+game.getId());
	                		Intent intent = new Intent(GameInfoActivity.this, SnoPhotoActivity.class);
	                		startActivityForResult(intent,0);
	                		// Photo data is fetched on a background-priority thread after the
	                		// photo activity has been started.
	                		new Thread(){
	                			public void run(){
	                				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
	                				manager.putGamePhotos();
	                			}
	                		}.start();
						}
					});
				}
				layout_content.removeAllViews();
				layout_content.addView(gameInfoContent);
				// Indents the description with eight spaces and turns Windows line endings into
				// plain newlines.
				gameInfoContent.setGameIntro("        " +game.getDesc().replace("\r\n", "\n"));
				gameInfoContent.setGameType(game.getType());
				gameInfoContent.setStars(game.getRate());
				gameInfoContent.setGameSize(ResHeleper.getLengthText(game.getLength()));
				gameInfoContent.setUpdateTime(ResHeleper.intToTime(game.getUpdataTimeList()));
				// The shown count is the download count times 9.3, truncated; 100 downloads
				// display as 930.
				gameInfoContent.setDownLoadSizeDetail((int)(game.getDownloadCnt()*9.3) + "");
				gameInfoContent.setChargeTypeDetail(game.getPayText());
				PreferenceUitl preferenceUitl = PreferenceUitl.getInstance(this);
				// Good and bad counts are stored only in local preferences, keyed by the game id.
				int i = preferenceUitl.getInt(PreferenceParameter.KEY_GOOD_RATING_CNT+game.getId(), 0);
				int j = preferenceUitl.getInt(PreferenceParameter.KEY_BAD_RATING_CNT+game.getId(), 0);
				gameInfoContent.setGoodReputation(i+"");
				gameInfoContent.setBadReputation(j+"");
				gameInfoContent.setBadListener(new View.OnClickListener(){
					public void onClick(View v) {
						removeMenu();
						addReputation(false);
					}
				});
				gameInfoContent.setGoodListener(new View.OnClickListener(){
					public void onClick(View v) {
						removeMenu();
						addReputation(true);
					}
				});
				//设置截图
				if(isIniting){
					if(manager.isPhoto(this)){
						gameInfoContent.setNoPhoto();
					}else{
						gameInfoContent.setPotho(null);
					}
				}else{
					ArrayList<Bitmap> photos = game.photos;
					if(photos!=null&&photos.size()>0){
						gameInfoContent.setPotho(photos.get(0));
					}else{
						if(manager.inspectNetwork(this)&&manager.isPhoto(this)){
							gameInfoContent.setNoPhoto();
						}else{
							gameInfoContent.setPotho(null);
						}
					}
				}
			}else{
				manager.addXml(8, type, id, "查看游戏评论：id = "+ gameid);
				
					layout_content.removeAllViews();
					// The comment view is created anew on every switch to this tab, and the saved
					// position is restored once the adapter is attached.
					gameInfoList = new GameInfoList(this,handler);
					layout_content.addView(gameInfoList);
					listView = gameInfoList.getListView();
					manager.putBbs(game);
					listView.setAdapter(adapter);
					listView.setSelection(position);
				gameInfoTitle.setBbsCnt(game.getComments());
			}
			GAME_INFO = false;
		}
	}
	
	/**
	 * Allows one vote per game id: it needs a network connection, no vote flag saved earlier, and
	 * a description that is no longer the loading text. The flag is saved before the counts, so a
	 * repeat tap is refused.
	 */
	private void addReputation(boolean isgood){
		PreferenceUitl preferenceUitl = PreferenceUitl.getInstance(this);
		if(manager.inspectNetwork(this)&&!preferenceUitl.getBoolean(PreferenceParameter.KEY_IS_ADD_REPUTATION+gameid, false)&&!game.getDesc().equals("数据加载中，请稍后...")){
			preferenceUitl.saveBoolean(PreferenceParameter.KEY_IS_ADD_REPUTATION+gameid, true);
			// Shadows the field with the same id taken from game; both keys and the server call
			// use it.
			int gameid = game.getId();
			if(isgood){
				int i = preferenceUitl.getInt(PreferenceParameter.KEY_GOOD_RATING_CNT+gameid, 0);
				preferenceUitl.saveInt(PreferenceParameter.KEY_GOOD_RATING_CNT+gameid, i+1);
				Toast.makeText(this, "好评 + 1", Toast.LENGTH_SHORT).show();
			}else{
				int i = preferenceUitl.getInt(PreferenceParameter.KEY_BAD_RATING_CNT+gameid, 0);
				preferenceUitl.saveInt(PreferenceParameter.KEY_BAD_RATING_CNT+gameid, i+1);
				Toast.makeText(this, "坏评 + 1", Toast.LENGTH_SHORT).show();
			}
			manager.addReputation(this, gameid, isgood);
			// Redraws the info view so the updated count appears.
			initContent();
		}
	}
	
	
	@Override
	public void refresh(){
		// On the info tab, clears both of the game's loaded-from flags before the rebuild; on the
		// comment tab, the buttons are rebuilt first.
		if(isInfo){
			game.isInfoFromSql = false;
			game.isInfoFromHttp = false;
		}else{
			initFiveButtons();
		}
		initContent();
	}
	
	/**
	 * Built on the first addBbs call and shown again afterwards, so the typed name, text and
	 * rating stay between openings.
	 */
	AlertDialog dialog;
	int position = 0;
	
	protected void addBbs(){
		// Does nothing without a network connection or while the game's comments are being
		// fetched.
		if(manager.inspectNetwork(this) && !game.isBbsing){
			if(dialog!=null){ 
				dialog.show();
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				View view = inflater.inflate(R.layout.dialong_addbbs, null);
				TextView textUser = (TextView) view.findViewById(R.id.text_user);
				TextView textStar = (TextView) view.findViewById(R.id.text_start);
				TextView textBBS = (TextView) view.findViewById(R.id.text_bbs);
				// Sizes scale with the screen as width*n/320 and height*n/455; for example, a
				// width of 480 gives a text size of 22*480/320 = 33.
				textUser.setTextSize(width*22/320);
				textUser.setPadding(width*10/320,height*12/455,0,0);
				textStar.setTextSize(width*22/320);
				textStar.setPadding(width*10/320,height*18/455,0,0);
				textBBS.setTextSize(width*22/320);
				textBBS.setPadding(width*10/320,height*10/455,0,0);
				RelativeLayout userLayout = (RelativeLayout) view.findViewById(R.id.user_layout);
				RelativeLayout commentLayout = (RelativeLayout) view.findViewById(R.id.comment_layout);
				RelativeLayout starsLayout = (RelativeLayout) view.findViewById(R.id.stars_layout);
				userLayout.setPadding(width*10/320, height*14/455, 0, 0);
				commentLayout.setPadding(width*10/320, height*10/455, 0, 0);
				starsLayout.setPadding(width*1/320, height*8/455, 0, 0);
				seekBar = new FiveStarsSeekBar(GameInfoActivity.this,width*180/320,height*40/455);
				seekBar.setLayoutParams(new ViewGroup.LayoutParams(width*180/320,height*40/455));
				starsLayout.addView(seekBar);
				final EditText editUser = (EditText) view.findViewById(R.id.edit_user);
				editUser.setWidth(width*200/320);
				editOfUser(editUser);
				final EditText editBbs = (EditText) view.findViewById(R.id.edit_bbs);
				editBbs.setWidth(width*280/320);
				editBbs.setHeight(height*60/455);
				editOfBbs(editBbs);
				
				//使用自定义的dialog并添加"确定"和"取消"按钮,这里处理"确定"按钮
				builder.setView(view);
				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						// Throttles sending to one attempt per 3000 ms: a tap 1200 ms after the
						// previous attempt is refused with a toast and does not reset the timer.
						long time = System.currentTimeMillis();
						if(time-timeAddBbs<3000){
							Toast.makeText(GameInfoActivity.this, "您发表评论过于频繁，请稍后再试!", Toast.LENGTH_SHORT).show();
							return;
						}else{
							timeAddBbs = time;
						}
						if(isAddingBbs){
							return;
						}else{
							isAddingBbs = true;
						}
						String user = editUser.getText().toString();
						String bbs = editBbs.getText().toString();
						boolean flag = false;
						// Text counts as blank when it holds only spaces, newlines and NUL
						// characters; any other character, a tab included, makes it postable.
						for (int i = 0; i < bbs.length(); i++) {
							char a = bbs.charAt(i);
							if(a!=' '&&a!='\n'&&a!='\0'){
								flag = true;
								break;
							}
						}
						if (!flag) {
							Toast.makeText(GameInfoActivity.this, "评论不能为空", Toast.LENGTH_SHORT).show();
							// Resetting the timer after blank text lets the user retry at once;
							// the duplicate case below keeps the timer running.
							timeAddBbs = 0;
							isAddingBbs = false;
							return;
						}else if ( bbs.equals(bbsNow)){ //不能发表相同的评论
							isAddingBbs = false;
							Toast.makeText(GameInfoActivity.this, "不能发表相同的评论", Toast.LENGTH_SHORT).show();
							return;
						}
						// Keeps the previous text so a failed send can restore bbsNow, which lets
						// the same text be sent again.
						bbsLast = new String(bbsNow);
						bbsNow = bbs;
						if (user == null || user.equals("")) {
							user = "匿名";
						}
						if(game != null) //发表评论
						{
							Toast.makeText(GameInfoActivity.this, "您的评论已经发送，请稍后！", Toast.LENGTH_SHORT).show();
							
							manager.addXml(9, type, id, "发表游戏评论：id = "+ gameid);
							final String userN = user;
							final String bbsN = bbs;
							// The rating is read on the UI thread before the worker starts, and
							// the inputs are copied into final locals for it.
							final int rating = seekBar.getSelectNums();
							new Thread(){
								public void run() {
									boolean isSucceed = true;//发表的状态
									try {//发送请求
										HttpGet request = new HttpGet(UrlUtil.getAddBbsUri(GameInfoActivity.this, gameid, bbsN,userN,rating));
										DefaultHttpClient client = new DefaultHttpClient();
										// Only an HTTP 200 reply counts as success; any exception
										// marks the send as failed.
										isSucceed = client.execute(request).getStatusLine().getStatusCode() == 200;
										client.getConnectionManager().shutdown();
									} catch (Exception e) {
										isSucceed = false;
									}
									ArrayList<Commentary> list = null;
									// After a successful send the list is refetched; its fetch
									// time is saved only when the list is non-empty, and SQL
									// errors of any kind, Error included, are swallowed.
									if(isRunning()&&isSucceed){ //获取评论
										try {
											game.isBbsing = true;
											list = XMLParserUtils.putGameBbs(GameInfoActivity.this,UrlUtil.getBbsUri(GameInfoActivity.this, gameid));
											if(list!=null&&list.size()>0){
												PreferenceUitl preferenceUitl = PreferenceUitl.getInstance(GameInfoActivity.this);
												preferenceUitl.saveLong(PreferenceParameter.KEY_TIME_BBS+gameid, System.currentTimeMillis());
											}
										} catch (Exception e) {}
										SqlUtil sqlUtil = SqlUtil.getInstance(GameInfoActivity.this);
										try {
											sqlUtil.savaBbs(game.getId(), list); //存入评论信息
										} catch (Exception | Error e) {}
									}
									final boolean isSucceed2 = isSucceed;
									int size = 0;
									if(list!=null){
										size = list.size();
									}
									final int sizeN = size;
									final ArrayList<Commentary> listN = list;
									// isRunning is checked again inside the posted task because
									// the activity may stop between posting and running.
									if(isRunning()){
										handler.post(new Thread(){
											public void run() {
												if(isRunning()){
													if(isSucceed2){
														Toast.makeText(GameInfoActivity.this, "评论发送成功！", Toast.LENGTH_SHORT).show();
														// A failed fetch of the list keeps the comments shown.
														if(listN!=null){
															manager.bbslist = listN;
															gameInfoTitle.setBbsCnt(sizeN);
														}
														// Rebinding the adapter redraws the list only when
														// the comment tab is visible.
														if(!isInfo){
															listView.setAdapter(adapter);
														}
													}else{
														// Restores the earlier text as the duplicate guard,
														// so the failed comment can be resent unchanged.
														bbsNow = bbsLast;
														Toast.makeText(GameInfoActivity.this, "评论发送失败！", Toast.LENGTH_SHORT).show();
													}
												}
											}
										});
									}
								};
							}.start();
						}
						// Cleared as soon as the worker starts, not when it finishes, so the
						// 3-second timer is what spaces out repeated sends.
						isAddingBbs = false;
					}
				});
				builder.setNegativeButton("取消", null);
				dialog = builder.create();
				dialog.show();
			}
		}else{
			return;
		}
	}
	
	String bbsNow = "";//最近发表的评论，防止评论内容重复
	long timeAddBbs = 0;
	boolean isAddingBbs = false;
	
	boolean isDestroy = false;
	String bbsLast = "";
	int actionNow = -10000;
	boolean PHOTP_FIRST = false;
	
	//防止EditText输入超过范围
	public void editOfUser(final EditText editText){
		editText.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				 Editable editable = editText.getText();  
		         int len = editable.length();  
		         if(len>=max_user)//限制editText的长度
		         {
		             int selEndIndex = Selection.getSelectionEnd(editable);  
		             String str = editable.toString();
		             str = str.substring(0, max_user-1);
		             editText.setText(str);
		             editable = editText.getText(); 
		             if(selEndIndex>editable.length()){
		            	 selEndIndex = editable.length();
		             }
		             Selection.setSelection(editable, selEndIndex);
		         }
			}});
		// Drops an insertion that is a single newline or a single space, so the name stays on one
		// line without spaces.
		InputFilter inputFilter = new InputFilter(){
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				if (source.equals("\n")){ //屏蔽换行键
					return "";
				}else if (source.equals(" ")){
					return "";
				}
				return source;
			}};
		InputFilter[] inputFilters = new InputFilter[1];
		inputFilters[0] = inputFilter;
		editText.setFilters(inputFilters);
	}
	
	//防止EditText输入超过范围
	public void editOfBbs(final EditText editText){
		editText.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
			// At max_bbs characters the last character is removed, leaving 199 with the limit of
			// 200; text that is exactly four spaces also loses one, which stops empty indentation.
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				 Editable editable = editText.getText();  
		         int len = editable.length();  
		         if(len>=max_bbs|| editable.toString().equals("    "))//限制editText的长度
		         {
		             int selEndIndex = Selection.getSelectionEnd(editable);  
		             String str = editable.toString();
		             str = str.substring(0, len-1);
		             editText.setText(str);
		             editable = editText.getText();  
		             if(selEndIndex>editable.length()){
		            	 selEndIndex = editable.length();
		             }
		             Selection.setSelection(editable, selEndIndex);
		         }
			}});
		InputFilter inputFilter = new InputFilter(){
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// A newline is rejected only when dend is 0, that is when it would go in at the
				// very start; newlines later in the text are kept.
				if (dend==0&&source.equals("\n")) { //屏蔽换行键
					return "";
				}
				return source;
			}};
		InputFilter[] inputFilters = new InputFilter[1];
		inputFilters[0] = inputFilter;
		editText.setFilters(inputFilters);
	}
	
	/**
	 * Reads manager.bbslist on every call, so the list shows whatever the manager holds at the
	 * time.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			ArrayList<Commentary> bbslist = manager.bbslist;
			// An empty or missing list gives one waiting row while comments are being fetched, and
			// no rows otherwise.
			if(bbslist==null||bbslist.size()==0){
				if(game.isBbsing){
					return 1;
				}else{
					return 0;
				}
			}else{
				return bbslist.size();
			}
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View item = null;
			ArrayList<Commentary> bbslist = manager.bbslist;
			if(bbslist==null||bbslist.size()==0){
				 // The waiting row is inflated whenever the list is empty, matching the single row
				 // counted by getCount.
				 item=inflater.inflate(R.layout.itme_waiting, null);
			}else{
				Commentary commentary = bbslist.get(position);
				CommentListItem listItem = new CommentListItem(GameInfoActivity.this);
				if(commentary!=null){
					String name = commentary.getUser();
					int iconId = iconsRes[0];
					if (name!=null&&!name.equals("")) {
						iconId = iconsRes[name.charAt(0)%iconsRes.length];
					}
					listItem.setuserName(name);
					listItem.setuserIcon(iconId);
					listItem.setComment(commentary.getText());
					int time = commentary.getTime();
					// The time is read as year*10000 + month*100 + day; 70812 splits into year 7,
					// month 8, day 12 and is shown without zero padding as 7-8-12.
					int year = time/10000;
					int month = (time-year*10000)/100;
					int day = time-(year*10000)-(month*100);
					listItem.setDate(year+"-"+month+"-"+day);
					// Floors count down from the list size: with 5 comments the row at position 0
					// is floor 5 and the last row is floor 1.
					listItem.setFloor((bbslist.size()-position)+"楼");
					int rate = commentary.getRate();
					// The star display gets the stored rate plus one.
					listItem.setStars(rate + 1);
				}
				item = listItem;
			}
			return item;
		}
		
	}
	
	@Override
	protected void callback(int type, int id, int action, int remark, int result){
		// The comment count is refreshed for every message, before any filtering.
		gameInfoTitle.setBbsCnt(game.getComments());
		 // A finished APK download rebuilds the buttons whatever the game; with auto-install
		 // enabled, the game whose id is in remark is installed.
		 if (isRunning()&&MessageParameter.ACTION_DOWNLOAD_APK==action){
			 initFiveButtons();
			 if (manager.isAutoInstall(this)){
				Game igame = dataBuffered.getGame(remark);
				install(igame);
			 }
		 }
		 // The remaining actions are handled only for messages whose type and id match this
		 // page's.
		 if(isRunning()&&type==this.type&&id==this.id){
			 switch(action){
			 case MessageParameter.ACTION_NOTIFI_GAME_BBS: //刷新评论列表
					if(!isInfo){
						// Keeps the scroll position while the adapter is rebound.
						position = listView.getFirstVisiblePosition();
						listView.setAdapter(adapter);
						listView.setSelection(position);
					}
				break;
			 case MessageParameter.ACTION_NET_CHANGE: //网络可用
				if(manager.inspectNetwork(this)){
					if(noNetDialog!=null){
						noNetDialog.dismiss();
					}
					refresh();
				}
				break;
			 case MessageParameter.ACTION_NOTIFI_GAME_INFO: //刷新截图
				if(manager.isPhoto(this)){
					manager.putGamePhotosFirst(game);
				}
				if(isInfo){
					initContent();
				}
				break;
			 case MessageParameter.ACTION_NOTIFI_GAME_PHOTP_FIRST: //显示第一张截图
				 try {
						ArrayList<Bitmap> photos = game.photos;
						if(photos!=null&&photos.size()>0){
							gameInfoContent.setPotho(photos.get(0));
						}else{
							// With no bitmap, ispothoed chooses between the two placeholders;
							// exceptions are swallowed so a missing view cannot crash the
							// callback.
							if(game.ispothoed){
								gameInfoContent.setPotho(null);
							}else{
								gameInfoContent.setNoPhoto();
							}
						}
				} catch (Exception e) {}
				break;
			 case MessageParameter.ACTION_SHOW_TOAST:
				 showToast(remark);
			 	break;
			 case MessageParameter.ACTION_SHOW_DIALONG:
				 showDialog(remark);
			 	break;
			 default:
				 break;
			}
		 }
	}
	
	boolean GAME_INFO = false;
	boolean GAME_BBS = false;

	
	/**
	 * Checks run in this order: network, sd card, free space, a non-null URI with no download of
	 * this id already running, the concurrent-download limit, then a GPRS prompt. With no network,
	 * or a download already under way, it returns without any message.
	 */
	public void downloadGame(){
		if (manager.inspectNetwork(this)){
			if (!Helper.isSdcardReady(this)) { //查看sdcard是否可用
				Toast.makeText(this, "sd卡不可用，不能下载！", Toast.LENGTH_SHORT).show();
			}else{
				if(!checkSDCardFreeState(game.getLength())){
					Toast.makeText(this, "sd卡已满，不能下载！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (game.getUri()!= null && !manager.downloadMap.containsKey(game.getId()))
				{
					if(manager.downloadMap.size()>=DataParameter.COUNT_MAX_DOWNING){ //最多同时下载3个游戏
						Toast.makeText(this, "下载数量已满，请稍后再试！", Toast.LENGTH_SHORT).show();
					}else{
						if (HttpHelper.isGprs()){ //如果当前联网方式为GPRS提示用户
							showDialog(DIALOG_ID_GPRS);
						}else{
							if (manager.downloadNowGame(this,game)){
								// Result 100 tells the caller a download has started before this
								// page closes.
								setResult(100);
								finish();
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	protected Dialog createGprsDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您当前联网方式为GPRS，如果下载游戏则可能无法接听电话和接收短信，是否继续下载？");
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				if (manager.downloadNowGame(GameInfoActivity.this,game)){
					setResult(100);
					finish();
				}
			}
		});
		builder.setNegativeButton("取消", null);
		return builder.create();
	}
	
	//底部控制按钮是否可用
	boolean isButtonOn = true;
	
	@Override
	protected void initFiveButtons(){
		if(game != null){
			if(isInfo){
				int state = game.getStateOfDownload();
				gameInfoTitle.setDownLoadType(ResHeleper.getStateText(state));
				gameInfoTitle.setDownLoadSize(""); 
				BottomButtonLayout bottom = null;
				if(state == DownLoadParameter.STATE_DOWNLOAD_DOWNLOADING){ //下载中
					// Polls every 150 ms and posts the progress text to the UI thread until the
					// state leaves downloading or the activity stops running.
					new Thread(){
						public void run(){
							android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
							while(isRunning()&&game.getStateOfDownload()==DownLoadParameter.STATE_DOWNLOAD_DOWNLOADING){
								handler.post(new Thread(){public void run(){gameInfoTitle.setDownLoadSize(ResHeleper.getPlanString(game));}});
								try {
									sleep(150);
								} catch (InterruptedException e) {}
							}
						}
					}.start();
					bottom = new BottomButtonLayout(this, new String[]{"暂停下载","取消下载"});
					bottom.setRightButtonListener(new View.OnClickListener(){
						public void onClick(View v) {
							removeMenu();
							breakDownload();
						}
					});
					bottom.setLeftButtonListener(new View.OnClickListener(){
						public void onClick(View v) {
							removeMenu();
							if(isPuting){
								return;
							}
							manager.pauseDownload(game);
						}
					});
				}else if (state == DownLoadParameter.STATE_DOWNLOAD_PUASE){ //暂停
					gameInfoTitle.setDownLoadSize(ResHeleper.getPlanString(game));
					bottom = new BottomButtonLayout(this, new String[]{"继续下载","取消下载"});
					bottom.setLeftButtonListener(new View.OnClickListener(){
						public void onClick(View v) {
							removeMenu();
							if(isPuting){
								return;
							}
							manager.addXml(12, type, id, "downgame："+game.getId());
							downloadGame();
						}
					});
					bottom.setRightButtonListener(new View.OnClickListener(){
						public void onClick(View v) {
							removeMenu();
							breakDownload();
						}
					});
				}else if(state == DownLoadParameter.STATE_DOWNLOAD_DOWNLOADED){ //已下载
					bottom = new BottomButtonLayout(this, new String[]{"安装","删除安装包"});
					bottom.setLeftButtonListener(new View.OnClickListener(){
						public void onClick(View v) {
							if(!isButtonOn){
								return;
							}
							removeMenu();
							if(isPuting){
								return;
							}
							manager.addXml(14, type, id, "install："+game.getId());
							isReinit = true;
							// The state is set to installed as soon as the system installer opens,
							// before installation finishes.
							game.setStateOfDownload(DownLoadParameter.STATE_DOWNLOAD_INSERTED);
							String fileName = DiguaParameter.FILE_APK + "//"+game.getId()+".apk";
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// The APK file is opened with the package-archive MIME type, which
							// hands it to the system installer.
							intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
							startActivity(intent);
							isClock_install = true;
						}
					});
					bottom.setRightButtonListener(new View.OnClickListener(){
						public void onClick(View v) {
							if(!isButtonOn){
								return;
							}
							removeMenu();
							deleteGame();
						}
					});
				}else if(state == DownLoadParameter.STATE_DOWNLOAD_INSERTED){ //已安装
					bottom = new BottomButtonLayout(this, new String[]{"启动","卸载"});
					bottom.setRightButtonListener(new View.OnClickListener(){
						public void onClick(View v) {
							if(!isButtonOn){
								return;
							}
							removeMenu();
							manager.addXml(13, type, id, "uninstall："+game.getId());
							// The value from putPath is used as the package name for the package:
							// URI of the uninstall intent; nothing happens when it is null.
							String path = manager.putPath(GameInfoActivity.this,game);
							if(path!=null)
							try {
								Intent intent = new Intent(Intent.ACTION_DELETE);
								Uri packageURI = Uri.fromParts("package",path,null);
								intent.setData(packageURI);
								startActivity(intent);
								isClock_uninstall = true;
							} catch (Exception e) {
							}
						}
					});
					bottom.setLeftButtonListener(new View.OnClickListener(){
						public void onClick(View v) {
							if(!isButtonOn){
								return;
							}
							removeMenu();
							manager.addXml(14, type, id, "startgame："+game.getId());
							try {
								String path = manager.putPath(GameInfoActivity.this,game);
								if(path!=null){
									// getLaunchIntentForPackage returns null when the package has
									// no launcher entry, and the exception that startActivity then
									// throws is caught.
									Intent intent = getPackageManager().getLaunchIntentForPackage(path);
									startActivity(intent);
								}
							} catch (Exception e) {}
						}
					});
				}else {
					// Any other state, not downloaded included, offers a single download button.
					bottom = new BottomButtonLayout(this, new String[]{"下载"});
					bottom.setOneButtonListener(new View.OnClickListener(){
						public void onClick(View v) {
							removeMenu();
							if(isPuting){
								return;
							}
							downloadGame();
						}
					});
				}
				if(bottom!=null){
					layout_buttons.removeAllViews();
					layout_buttons.addView(bottom);
				}
			}else{
				BottomButtonLayout bottom = new BottomButtonLayout(this, new String[]{"发表评论"});
				bottom.setOneButtonListener(new View.OnClickListener(){
					public void onClick(View v) {
						removeMenu();
						addBbs();
					}
				});
				layout_buttons.removeAllViews();
				layout_buttons.addView(bottom);
			}
		}
	}
	
	/**
	 * Installs the game currently shown, through the inherited install(Game).
	 */
	public void install() {
		install(game);
	}
	
	/**
	 * The first onResume is skipped because initContentView has just built the page; later
	 * resumes, such as returning from the installer, rebuild the content and buttons and re-read
	 * the download state.
	 */
	boolean isinited = false;
	@Override
	public void onResume(){
		if(manager==null||dataBuffered==null){
			Toast.makeText(this, "抱歉，地瓜游戏发生意外错误，请重新登录！", Toast.LENGTH_SHORT).show();
			exit();
		}else{
			// The manager is fetched again with this activity's handler before the base resume
			// runs.
			manager = Manager.getInstance(this, handler);
			super.onResume();	
			if(isinited){
				initContent();
				initFiveButtons();
				putState();
			}else{
				isinited = true;
			}
		}
	}

	/**
	 * Asks for confirmation before cancelling; does nothing while a state refresh is running.
	 */
	private void breakDownload() { //取消下载
		if(isPuting){
			return;
		}
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setTitle("是否确定取消下载？");
		builder1.setPositiveButton("是", new android.content.DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				manager.breakDownload(game);
			}
		});
		builder1.setNegativeButton("否", null);
		builder1.create().show();
	}
	
	/**
	 * Asks for confirmation before the manager deletes the package file; does nothing while a
	 * state refresh is running.
	 */
	private void deleteGame() { //删除安装包
		if(isPuting){
			return;
		}
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setTitle("是否确定删除安装包？");
		builder1.setPositiveButton("是", new android.content.DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				manager.deleteGame(game);
			}
		});
		builder1.setNegativeButton("否", null);
		builder1.create().show();
	}
	
}
