/*
 * Runs the game catalogue screens: the hot grid, the new and popular lists, the category and chart
 * menus with their lists, topic lists, a keyword cloud for search with its results, and the three
 * download-manager tabs. The screen shown is the inherited (type, id) pair. changeView saves the
 * old pair in pType/pId, stores its scroll position and page in dataBuffered, tells the manager,
 * and resetContentView rebuilds the title, back button, menu and content. Loads started through
 * manager.loadGamelist finish later as actions handled in callback, which reloads gameIdList and
 * dataState and notifies MyGameListAdapter. The adapter's row count and row views are driven
 * entirely by dataState and those static fields.
 */
package com.fennotra.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.R;
import com.fennotra.common.DGProgressBar;
import com.fennotra.common.Helper;
import com.fennotra.common.HttpHelper;
import com.fennotra.common.ImageHelper;
import com.fennotra.common.LOG;
import com.fennotra.common.MyListView;
import com.fennotra.component.AssortmentListItem;
import com.fennotra.component.DGListItem;
import com.fennotra.component.DessertationTitle;
import com.fennotra.component.DissertationListItem;
import com.fennotra.component.DownloadListItem;
import com.fennotra.component.HotGameItem;
import com.fennotra.control.Manager;
import com.fennotra.data.DataBuffered;
import com.fennotra.data.PreferenceUitl;
import com.fennotra.data.SqlUtil;
import com.fennotra.execute.ExecuteUtile;
import com.fennotra.organization.Game;
import com.fennotra.organization.GameType;
import com.fennotra.organization.Text;
import com.fennotra.parameter.DataParameter;
import com.fennotra.parameter.DiguaParameter;
import com.fennotra.parameter.DownLoadParameter;
import com.fennotra.parameter.MessageParameter;
import com.fennotra.parameter.PreferenceParameter;
import com.fennotra.parameter.UiParameter;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * The fields type, id, manager, dataBuffered, handler, inflater, menuLayout, isIniting,
 * isMenuShowing and the layout_* containers are used here but not declared here, so they come from
 * the superclass chain.
 */
public class GamelistActivity extends BaseActivity {
	
	/**
	 * Dialog id handled by onCreateDialog here; every other id is passed to the superclass, so
	 * this value must not equal DIALOG_ID_EXIT or DIALOG_ID_GPRS.
	 */
	public static final int DIALOG_ID_IS_SHORTCUT = 6;
	
	/**
	 * Static ids of the list on screen, shared by every instance. It is re-read from the manager
	 * after each load. null means nothing is loaded yet, which on the manage tabs means loading.
	 * onDestroy clears it.
	 */
	public static ArrayList<Integer> gameIdList;
	
	/**
	 * Static count of pages currently shown. notifyAdapter raises it by one only after a next-page
	 * load was requested through toPage, and getListCount multiplies it by the page size to cap
	 * the visible rows.
	 */
	public static int page = 1;
	
	/**
	 * Label sets that threeTitle.click swaps in for each group of screens. names4 starts blank,
	 * and onListItemClick writes the chosen category's remark into its first slot before opening a
	 * category or chart list.
	 */
	private String[] names1 = new String[] { "    最新    ", "  热门  ", "  分类  " };
	private String[] names2 = new String[] { "    专题    ", "  排行  ", "  五星  " };
	private String[] names3 = new String[] { "  下载中  ", "已下载", "已安装" };
	private String[] names4 = new String[] { "", "", "" };
	
	/**
	 * Long-press dialog labels for each manage tab. MyLongListOnItemClickListener acts purely on
	 * the row index, so reordering an array changes which action a label runs.
	 */
	private String[] downloading = new String[] { "暂停下载", "取消下载", "暂停所有下载","取消所有下载" };
	private String[] pausing = new String[] { "继续下载", "取消下载", "取消所有下载" };
	private String[] downloaded = new String[] { "安装", "删除安装包", "删除所有安装包" };
	private String[] installed = new String[] { "打开", "卸载" };

	/**
	 * Set when the game info page returns result 100, or result 200 without isbackInfo. Together
	 * with isNotToGameInfo, it makes back on the downloading tab reopen that game's info page once
	 * before leaving.
	 */
	protected boolean isDown = false;

	protected OnSearchLinsener onSearchLinsener = new OnSearchLinsener();
	
	protected OnSpeechListener onSpeechListener = new OnSpeechListener();
	/*
	 * 关键字
	 */
	protected String keyword = "";
	/*
	 * 前一个UI的类型
	 */
	protected int pType = MessageParameter.TYPE_GAMELIST;
	/*
	 * 前一个UI的id
	 */
	protected int pId = MessageParameter.GAMELIST_ID_HOT;
	/*
	 * 跳转页
	 */
	protected int toPage = 1;
	/*
	 * 列表位置
	 */
	protected int listPosition = 0;
	/*
	 * 列表数据状态
	 */
	protected int dataState = DataParameter.STATE_NOT_LOAD;
	
	/*
	 * 当前适配器
	 */
	protected MyGameListAdapter adapter = new MyGameListAdapter();

	protected AbsListView absListView;

	protected BackButtonLayout backButton;
	
	protected MenuLayout menuLayoutHot;

	protected boolean isNotToGameInfo = true;
	
	protected FiveButtonsLayout fiveButtons;

	protected static final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	
	protected NetChangeReceiver mbr;
	/*
	 * 搜索结果标题行
	 */
	protected SearchResultTitle searchResultTitle;

	protected Random random = new Random();

	protected boolean inited = false;

	protected boolean isToGameInfo = false;
	
	/**
	 * Text colours for the keyword cloud. disorderArray shuffles this array in place on every
	 * initTexts call, so the order carries over between calls. Its ten entries also match the
	 * ten-keyword cap.
	 */
	private int[] colors = new int[] { R.color.black, R.color.blue, R.color.cyan,
			R.color.royalblue, R.color.green, R.color.orange, R.color.coral,
			R.color.purple, R.color.red, R.color.darkcyan };
	
	/**
	 * Indexed by Text.getTextSize() - 1, so keyword sizes are expected to run from 1 to 10.
	 */
	private int[] textsizes = new int[] { 20,22,24,26,28,30,32,34,36,38};
	
	protected SearchTitle searchTitle;
	
	protected HotTitle hotTitle;
	
	protected GridLayout gridLayout;
	
	protected int textWidth;
	
	protected int totalWidth;
	
	protected String text;
	
	protected LinearLayout tableRow;
	
	protected TableLayout tableLayout;
	
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	
	protected AlertDialog dialog;
	
	protected GameType gameTypeNow;
	
	protected Game dissNow;
	
	protected ThreeTitle threeTitle;
	
	protected DissertationList dissertationList;
	
	protected ThreeTitleList threeTitleList;
	
	protected SearchResultList searchResultList;
	
	protected BackButtonLayout backButtonBig;
	
	boolean isFirst = true;
	
	/**
	 * Guards notifyAdapter against re-entry from the ACTION_NOTIFI branch of callback.
	 */
	boolean isNotifying = false;
	
	/**
	 * True while initContent runs. It stops callback from rebuilding the content again on
	 * ACTION_DOWNLOAD_SEARCH_KEYS in the middle of a build.
	 */
	boolean initContent = false;
	
	boolean isre = true;
	
	/**
	 * Set by OnSpeechListener so that onActivityResult reads the next RESULT_OK with the voice
	 * request code as recognised speech.
	 */
	boolean isSpeeching = false;
	
	/**
	 * True only while game info was opened from back() on the downloading tab. A result of 200
	 * then returns to the previous screen instead of just setting isDown.
	 */
	boolean isbackInfo = false;
	
	public int nows = 0;
	
	public int nowc = 1;
	
	boolean canremove = true;
	
	/*
	 * 每个游戏最近一次点击下载按钮的时间
	 */
	HashMap<Integer, Long> timeMap = new HashMap<Integer, Long>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Gives the manager this activity's handler so that work finished elsewhere can be posted
		// back here.
		manager.setHandlerOfGameListActivity(handler);
		PreferenceUitl preferenceUitl = PreferenceUitl.getInstance(this);
		// The flag is saved before the dialog is shown, so the shortcut prompt appears at most
		// once, even if the user dismisses it.
		boolean isInited = preferenceUitl.getBoolean(PreferenceParameter.KEY_IS_INITED, false);
		if (!isInited) {
			//首次启动时询问是否创建桌面快捷方式
			preferenceUitl.saveBoolean(PreferenceParameter.KEY_IS_INITED, true);
			showDialog(DIALOG_ID_IS_SHORTCUT);
		}
	}
	
	protected void resetContentView(){
		
		// isIniting also makes the touch listeners ignore input while the rebuild runs. The order
		// matters: initTitle and initBackButton decide from pType/pId whether the shared views
		// must be swapped, and initContent then fills the list.
		if (!isIniting) {
			isIniting = true;
			initTitle();
			initBackButton();
			initMenuButton();
			initContent();
			isIniting = false;
		}
	}

	protected int width;
	

	@Override
	protected void initFiveButtons() {
		fiveButtons = new FiveButtonsLayout(this);
		layout_buttons.addView(fiveButtons);
		// 设置默认热门
		fiveButtons.setPosition(1);
		fiveButtons.setTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isIniting) {
					float x = event.getX();
					// The touch x is cast to int before the integer division. On a 480-pixel
					// screen each slot is 96 wide, so x = 250.7 gives 250 / 96 = 2, plus 1, which
					// is slot 3.
					int position = (int)x
 / (UiHelper.getScreenWidthNow(GamelistActivity.this) / 5) + 1;
					// x on the far right edge can reach a full screen width and give 6, so the
					// result is clamped to the last slot.
					if (position > 5) {
						position = 5;
					}
					// Each slot changes the view only when the current screen is outside that
					// slot's group. Tapping the slot you are already in leaves the list and its
					// scroll position alone.
					switch (position) {
					case 1:
						// 热门
						if (!UiHelper.isHotGameList(type, id)) {
							fiveButtons.setPosition(position);
							changeView(MessageParameter.TYPE_GAMELIST, MessageParameter.GAMELIST_ID_HOT);
						}
						break;
					case 2:
						// 最新游戏、排行、分类 -》最新
						if (!UiHelper.isNewGameList(type, id)
								&& !UiHelper.isPopGameList(type, id)
								&& !UiHelper.isClassify(type, id)) {
							fiveButtons.setPosition(position);
							changeView(MessageParameter.TYPE_GAMELIST, MessageParameter.GAMELIST_ID_NEW);
						}
						break;
					case 3:
						/*
						 * 专题、精品、开始游戏 -》专题 当前不是这几个则可以进行跳转
						 */
						if (!UiHelper.isDissertation(type, id)
								&& !UiHelper.isStartGameList(type, id)
								&& !UiHelper.isCharts(type, id)) {
							fiveButtons.setPosition(position);
							changeView(MessageParameter.TYPE_DISSERTATION, 0);
						}
						break;
					case 4:
						/*
						 * 点击搜索按钮 如果当前是搜索UI则不跳转
						 */
						if (!UiHelper.isSearchResultGameList(type,
								id) && !UiHelper.isSearch(type, id)) {
							fiveButtons.setPosition(position);
							changeView(MessageParameter.TYPE_SEARCH, 0);
						}
						break;
					case 5:
						/*
						 * 点击下载按钮 如果当前为下载UI则不跳转
						 */
						if (type != MessageParameter.TYPE_MANAGE) {
							fiveButtons.setPosition(position);
							changeView(MessageParameter.TYPE_MANAGE, MessageParameter.MANAGE_ID_DOWNLOADING);
						}
						break;
					default:
						break;

					}
				}
				// Returning false leaves the event unconsumed so the buttons' own handling still
				// runs.
				return false;
			}
		});
	}
	
	@Override
	protected void initTitle() {
		// Hot, search-result and search screens each get a fresh title with the search and speech
		// listeners attached. Hot shows the last searched keyword kept in DataBuffered.keyword,
		// while the other two show this activity's keyword.
		if (UiHelper.isHotGameList(type, id)) {
			layout_title.removeAllViews();
			hotTitle = new HotTitle(this);

			layout_title.addView(hotTitle);
			
			hotTitle.setOnSearchLinsener(onSearchLinsener);
			
			hotTitle.setOnSpeechListener(onSpeechListener);
			
			hotTitle.setText(DataBuffered.keyword);
		}else if(UiHelper.isSearchResultGameList(type, id)){
			layout_title.removeAllViews();
			searchResultTitle = new SearchResultTitle(this);
			layout_title.addView(searchResultTitle);
			searchResultTitle.setOnSearchLinsener(onSearchLinsener);
			searchResultTitle.setOnSpeechListener(onSpeechListener);
			searchResultTitle.setText(keyword);
		}else if (UiHelper.isSearch(type, id)) {
			layout_title.removeAllViews();
			searchTitle = new SearchTitle(this);
			layout_title.addView(searchTitle);
			searchTitle.setOnSearchLinsener(onSearchLinsener);
			searchTitle.setOnSpeechListener(onSpeechListener);
			searchTitle.setText(keyword);
		} else if(UiHelper.isDissertationList(type, id)){
			layout_title.removeAllViews();
		} else {
			// The three-segment title is re-added only when the previous screen had replaced it
			// with its own title or cleared it. Otherwise the instance already in layout_title is
			// kept and only its selection changes below.
			if ( UiHelper.isHotGameList(pType, pId) || UiHelper.isSearchResultGameList(pType, pId)
					|| UiHelper.isSearch(pType, pId) || UiHelper.isDissertationList(pType, pId)) {
				layout_title.removeAllViews();
				// Created once and reused. Its labels start as names3 and are swapped later by
				// click.
				if (threeTitle == null) {
					threeTitle = new ThreeTitle(this,names3);
					/*
					 * 点击时触发事件
					 */
					View.OnTouchListener onTouchListener = new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							//获得x,也就是判断点击的位置
							int x = UiHelper.getScreenWidthNow(GamelistActivity.this)
									/ 3;
							// The segment is found from the touch x against thirds of the screen
							// width. With a width of 480, x = 200 falls between 160 and 320 and
							// gives segment 1.
							int position = (int)event.getX();
							int where = 0;
							if(position < x){
								where = 0;
							}else if(position < 2*x){
								where = 1;
							}else{
								where = 2;
							}

							// Within each group the two other segments lead to their screens. The
							// segment matching the current screen falls to default and does
							// nothing.
							if (UiHelper.isNewGameList(type, id)) {
								//最新游戏
								switch (where) {
								case 1:
									changeView(MessageParameter.TYPE_GAMELIST, MessageParameter.GAMELIST_ID_POP);
									break;
								case 2:
									changeView(MessageParameter.TYPE_CLASSIFY, 0);
									break;
								default:
									break;
								}
							} else if (UiHelper.isPopGameList(type, id)) {
								//热门
								switch (where) {
								case 0:
									changeView(MessageParameter.TYPE_GAMELIST, MessageParameter.GAMELIST_ID_NEW);
									break;
								case 2:
									changeView(MessageParameter.TYPE_CLASSIFY, 0);
									break;
								default:
									break;
								}
							} else if (UiHelper.isClassify(type, id)) {
								//分类
								switch (where) {
								case 0:
									changeView(MessageParameter.TYPE_GAMELIST, MessageParameter.GAMELIST_ID_NEW);
									break;
								case 1:
									changeView(MessageParameter.TYPE_GAMELIST, MessageParameter.GAMELIST_ID_POP);
									break;
								default:
									break;
								}
							} else if (UiHelper.isDissertation(type, id)) {
								//专题
								switch (where) {
								case 1:
									changeView(MessageParameter.TYPE_CHARTS, 0);
									break;
								case 2:
									changeView(MessageParameter.TYPE_GAMELIST, MessageParameter.GAMELIST_ID_START);
									break;
								default:
									break;
								}
							} else if (UiHelper.isCharts(type, id)) {
								//精品推荐
								switch (where) {
								case 0:
									changeView(MessageParameter.TYPE_DISSERTATION, 0);
									break;
								case 2:
									changeView(MessageParameter.TYPE_GAMELIST, MessageParameter.GAMELIST_ID_START);
									break;
								default:
									break;
								}
							} else if (UiHelper.isStartGameList(type, id)) {
								//开始游戏
								switch (where) {
								case 0:
									changeView(MessageParameter.TYPE_DISSERTATION, 0);
									break;
								case 1:
									changeView(MessageParameter.TYPE_CHARTS, 0);
									break;
								default:
									break;
								}
							} else if(UiHelper.isDownloading(type, id)){
								//下载中
								switch (where) {
								case 1:
									changeView(MessageParameter.TYPE_MANAGE, MessageParameter.MANAGE_ID_DOWNLOADED);
									break;
								case 2:
									changeView(MessageParameter.TYPE_MANAGE, MessageParameter.MANAGE_ID_INSTALL);
									break;
								default:
									break;
								}
							}else if(UiHelper.isDownloaded(type, id)){
								//已下载
								switch (where) {
								case 0:
									changeView(MessageParameter.TYPE_MANAGE, MessageParameter.MANAGE_ID_DOWNLOADING);
									break;
								case 2:
									changeView(MessageParameter.TYPE_MANAGE, MessageParameter.MANAGE_ID_INSTALL);
									break;
								default:
									break;
								}
							}else if(UiHelper.isInstalled(type, id)){
								//已安装
								 switch (where) {
								case 0:
									changeView(MessageParameter.TYPE_MANAGE, MessageParameter.MANAGE_ID_DOWNLOADING);
									break;
								case 1:
									changeView(MessageParameter.TYPE_MANAGE, MessageParameter.MANAGE_ID_DOWNLOADED);
									break;
								default:
									break;
								}
							}
							return false;
						}
					};
					threeTitle.setOnTouchListener(onTouchListener);
				}
				
				// Added once here; the branch above this runs only when the previous screen had
				// removed it.
				layout_title.addView(threeTitle);
			}
			
			
			/*
			 * 设置小3格标题栏的选中项
			 */
			
			//最新游戏、排行、分类 -》最新
			if (UiHelper.isNewGameList(type, id)) {
				// click both swaps in the label set for the current group and marks the selected
				// index.
				threeTitle.click(names1, 0);
			}
			//最新游戏、排行、分类 -》排行
			else if (UiHelper.isPopGameList(type, id)) {
				threeTitle.click(names1, 1);
			}
			//最新游戏、排行、分类 -》分类
			else if(UiHelper.isClassify(type, id)){
				threeTitle.click(names1, 2);
			}
			//专题、精品、开始游戏 -》专题
			else if(UiHelper.isDissertation(type, id)){
				threeTitle.click(names2,0);
			}
			//专题、精品、开始游戏 -》精品
			else if(UiHelper.isCharts(type, id)){
				threeTitle.click(names2,1);
			}
			//专题、精品、开始游戏 -》开始游戏
			else if(UiHelper.isStartGameList(type, id)){
				threeTitle.click(names2,2);
			}
			//下载管理 -》下载中
			else if(UiHelper.isDownloading(type, id)){
				threeTitle.click(names3,0);
			}
			//下载管理 -》已下载
			else if(UiHelper.isDownloaded(type, id)){
				threeTitle.click(names3,1);
			}
			//下载管理 -》已安装
			else if(UiHelper.isInstalled(type, id)){
				threeTitle.click(names3,2);
			}
			else{
				if (!UiHelper.isChartsList(type, id) && !UiHelper.isClassifyList(type, id)) {
					UiHelper.isDissertationList(type, id);
				}
				// Category and chart lists end up here and show names4, whose first slot holds the
				// chosen category's remark. The null check is needed because threeTitle is only
				// created in the branch above.
				if (threeTitle != null){
					threeTitle.click(names4,0);
				}
			}
		}
	}

	/**
	 * Shows a short toast for a string resource. Any exception is swallowed so that a toast never
	 * interrupts the caller.
	 */
	public void showT(int res_id){
		try {
			Toast.makeText(this, res_id, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			
		}
	}

	/*
	 * 初始化内容
	 */
	@Override
	protected void initContent() {
		// Every return path below clears this flag again, including the early returns.
		initContent = true;
		// typeList is loaded before the branches because getListCount and getGameTypeItem read it
		// for category and chart screens.
		if (type == MessageParameter.TYPE_CLASSIFY) {
			typeList = manager.getGameTypeList();
		}else if(type == MessageParameter.TYPE_CHARTS){
			typeList = manager.getCharsList();
		}
		/*
		 * 搜索过程
		 */
		if (UiHelper.isSearch(type, id)) {
			// The search page shows a keyword cloud, not a list. Clearing absListView makes
			// changeView skip saving a scroll position for it.
			absListView = null;
			layout_content.removeAllViews();
			initTexts();
		}else if (UiHelper.isHotGameList(type, id)) {
			/*
			 * 热门
			 */
			page = 1;
			try {
				dataState = manager.getGamelistState(type, id, page);
			} catch (Exception e) {
				Toast.makeText(this, "抱歉，地瓜游戏发生意外错误，请重新登录！", Toast.LENGTH_SHORT).show();
				exit();
				initContent = false;return;
			}
			gameIdList = manager.getGameIdList(type, id);
			// A load is started only when no ids are cached. Otherwise the cached list is shown at
			// once.
			if (gameIdList == null || gameIdList.size() == 0) {
				manager.loadGamelist(this, type, id, page);
			}
			
			gridLayout = new GridLayout(this);
			absListView = gridLayout.getGridView();
			adapter = new MyGameListAdapter();
			absListView.setAdapter(adapter);
			absListView.setOnItemClickListener(new MyOnItemClickListener());
			layout_content.removeAllViews();
			layout_content.addView(gridLayout);
		} else {
			/*
			 * 搜索结果
			 */
			if (UiHelper.isSearchResultGameList(type, id)) {
				layout_content.removeAllViews();
				searchResultList = new SearchResultList(this,handler);
				layout_content.addView(searchResultList);
				absListView = searchResultList.getListView();
				if(keyword!=null&&!keyword.equals("")&&!keyword.equals(DataBuffered.keyword)){
					DataBuffered.keyword = keyword;
					refresh();
					initContent = false;
					return;
				}
			}else if (UiHelper.isDissertationList(type, id)) {
				//专题
				layout_content.removeAllViews();
				dissertationList = new DissertationList(this,handler);
				absListView = dissertationList.getListView();
				layout_content.addView(dissertationList);
			}else {
				//下载管理
				if (type == MessageParameter.TYPE_MANAGE) {
					layout_content.removeAllViews();
					threeTitleList = new ThreeTitleList(this,handler);
					//初始化
					gameIdList = null;
					manager.downloadingList = null;
					manager.downloadedList = null;
					manager.installList = null;
					absListView = threeTitleList.getListView();
					
					adapter = new MyGameListAdapter();
					absListView.setAdapter(adapter);
					absListView.setOnItemClickListener(new MyOnItemClickListener());
					absListView.setOnItemLongClickListener(new MyLongClickListener());
					manager.loadGamelist(this, type, id, page);
					layout_content.addView(threeTitleList);initContent = false;return;
				}else if(  UiHelper.isSearch(pType, pId)
						|| UiHelper.isSearchResultGameList(pType, pId)
						|| UiHelper.isDissertationList(pType, pId)
						|| UiHelper.isHotGameList(pType, pId)){
					layout_content.removeAllViews();
					threeTitleList = new ThreeTitleList(this,handler);
					layout_content.addView(threeTitleList);
					absListView = threeTitleList.getListView();
				}
			}
			// Restores the page and scroll position saved by changeView for this screen. A value
			// of 0 or less means nothing was saved, and it becomes page 1.
			page = dataBuffered.getPage(type,id);
			if (page<=0) {
				page=1;
			}
			listPosition = dataBuffered.getPositon(type, id);
			try {
				dataState = manager.getGamelistState(type, id, page);
			} catch (Exception e) {
				Toast.makeText(this, "抱歉，地瓜游戏发生意外错误，请重新登录！", Toast.LENGTH_SHORT).show();
				exit();
				initContent = false;return;
			}
			
			//判断是否加载过
			gameIdList = manager.getGameIdList(type, id);
			adapter = new MyGameListAdapter();
			
			absListView.setOnItemClickListener(new MyOnItemClickListener());
			
			manager.loadGamelist(this, type, id, page);
			absListView.setAdapter(adapter);
			// Scrolls back to the first visible row stored when this screen was last left.
			absListView.setSelection(listPosition);
		}
		initContent = false;
	}

	@Override
	protected void initBackButton() {
		// The hot screen has no back button, and back there opens the exit dialog. Search, topic,
		// chart and category lists use the large variant (true), and every other screen uses the
		// small one.
		if (UiHelper.isHotGameList(type, id)) {
			layout_back_button.removeAllViews();
		}else if(UiHelper.isSearch(type, id) || UiHelper.isDissertationList(type, id) 
				|| UiHelper.isChartsList(type, id) || UiHelper.isClassifyList(type, id)){
			layout_back_button.removeAllViews();
			backButtonBig = new BackButtonLayout(this, true);
			layout_back_button.addView(backButtonBig);
			
		}else{
			layout_back_button.removeAllViews();
			backButton = new BackButtonLayout(this,false);
			layout_back_button.addView(backButton);
		}
		
	}

	@Override
	protected void initMenuButton() {
		// The hot screen's menu is built lazily once and then reused. Its button only sets
		// isMenuShowing through onMenu.
		if (UiHelper.isHotGameList(type, id)) {
			//热门
			if(menuLayoutHot==null){
				menuLayoutHot = new MenuLayout(this, true);
				menuLayoutHot.setMyListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onMenu();
					}
				});
				ListView menuListView = menuLayoutHot.getListView();
				menuListView.setAdapter(new MenuListAdapter());
				menuListView.setOnItemClickListener(new MenuOnItemClickListener());
			}
			layout_menu_button.removeAllViews();
			layout_menu_button.addView(menuLayoutHot);
		}else{
			//其他
			if(UiHelper.isHotGameList(pType, pId)){
				// The hot menu is swapped out only when arriving from hot. On any other transition
				// the non-hot menu is already in place.
				layout_menu_button.removeAllViews();
				if (menuLayout == null) {
					menuLayout = new MenuLayout(this, false);
					menuLayout.setMyListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onMenu();
						}
					});
					ListView menuListView = menuLayout.getListView();
					menuListView.setAdapter(new MenuListAdapter());
					menuListView.setOnItemClickListener(new MenuOnItemClickListener());
				}
				
				layout_menu_button.addView(menuLayout);
			}
		}
	}


	protected void onMenu() {
		// back() checks this flag first and closes the menu instead of navigating.
		isMenuShowing = true;
	}

	/*
	 * 当点击搜索时调用
	 */
	public void search() {
		// Reloads only for a non-empty keyword that differs from the last search kept in
		// DataBuffered.keyword, so submitting the same term twice does not refetch.
		if(keyword!=null&&!keyword.equals("")&&!keyword.equals(DataBuffered.keyword)){
			DataBuffered.keyword = keyword;
			refresh();
		}
	}

	/**
	 * @param keyword 搜索关键字
	 */
	public void onSearch(String keyword) {
		//销毁输入键盘等
		editDestroy();
		
		// With no network nothing else happens. The keyword is stored only after the check passes.
		if (manager.inspectNetwork(this)) {
			this.keyword = keyword;
			// On the results screen the search runs in place. From hot, an empty keyword opens the
			// search page; otherwise the results screen opens, and its initContent starts the load
			// because the keyword is new.
			if (UiHelper.isSearchResultGameList(type, id)) {
				search();
			} else {
				//如果是热门UI，则设置搜索按钮为Focus
				if (UiHelper.isHotGameList(type, id)) {
					// Slot 4 is highlighted before leaving hot, because that changeView targets a
					// search screen.
					fiveButtons.setPosition(4);
					if(keyword==null||keyword.equals("")){
						changeView(MessageParameter.TYPE_SEARCH, 0);
						return;
					}
				}
				changeView(MessageParameter.TYPE_GAMELIST, MessageParameter.GAMELIST_ID_SEARCH_RESULT);
			}
		}
	}
	
	
	/**
	 * Calls onDestroy on every search-capable title ever created here, shown or not, to close the
	 * soft keyboard it may hold.
	 */
	public void editDestroy(){
		/*
		 * 关闭软键盘
		 */
		if(hotTitle!=null){
			hotTitle.onDestroy(this);
		}
		
		if(searchResultTitle!=null){
			searchResultTitle.onDestroy(this);
		}
		
		if (searchTitle!=null) {
			searchTitle.onDestroy(this);
		}
	}

	/**
	 * By default the open menu is also removed.
	 */
	public void changeView(int type, int id) {
		changeView(type, id, true);
	}
	/**
	 * 当前UI跳转到不同UI
	 * 参数1：UI类型：参照UiHelper
	 * 参数2：UI具体类型
	 * 
	 * 步骤
	 * 1、保存上一个UI的信息
	 * 2、记录UI位置页等信息
	 * 3、重新设置标题、按钮和内容
	 */
	public void changeView(int type, int id, boolean isremove) {
		Manager.getInstance(this, handler);
		// Switching to the screen already shown does nothing, so the list, page and scroll
		// position stay as they are.
		if(type!=this.type||id!=this.id){
			isDown = false;
			isNotToGameInfo = true;
			isbackInfo = false;
			
			// The current pair becomes the previous pair. initTitle, initBackButton,
			// initMenuButton and initContent compare against it to decide which views to replace.
			pType = this.type;
			pId = this.id;
			
			this.type = type;
			this.id = id;
			
			//初始化下载管理
			
			manager.downloadingList = null;
			// Clearing the manager's tab lists makes the download manager reload whenever it is
			// entered.
			manager.downloadedList = null;
			manager.installList = null;
			
			editDestroy();
			if (isremove) {
				removeMenu();
			}
			// Position and page are saved under the previous pair before the rebuild replaces
			// absListView, so returning to that screen restores them.
			if (absListView!=null) {
				dataBuffered.putPositon(pType, pId, absListView.getFirstVisiblePosition());
			}
			dataBuffered.putPage(pType, pId, page);
			// A toPage of 0 stops the next notifyAdapter from treating the first load of the new
			// screen as a page advance.
			toPage = 0;
			manager.onChangeView(type, id);
			
			resetContentView();
		}
	}
	
	/**
	 * 返回事件 
	 */
	@Override
	public void back() {
		// An open menu consumes back before any navigation.
		if(isMenuShowing){
			removeMenu();
			return;
		}
		//增加跳转到详细页面功能
		if (type == MessageParameter.TYPE_MANAGE && id == MessageParameter.MANAGE_ID_DOWNLOADING) {
			// After a download started from game info, back on the downloading tab reopens that
			// game's page once. isbackInfo makes its result of 200 return to the previous screen.
			if (isDown) {
				if (isNotToGameInfo) {
					isNotToGameInfo = false;
					isbackInfo = true;
					toGameInfo(dataBuffered.gameNowId);
					return;
				}
			}
		}

		// Hot is the root and asks to exit. Each list goes back to its parent menu and moves the
		// bottom slot to match, and every other screen returns to hot.
		if (UiHelper.isHotGameList(type, id)) {
			/*
			 * 退出
			 */
			showDialog(DIALOG_ID_EXIT);
		} else if (UiHelper.isClassifyList(type, id)) {
			/*
			 * 返回分类
			 */
			fiveButtons.setPosition(2);
			changeView(MessageParameter.TYPE_CLASSIFY, 0);
		} else if (UiHelper.isDissertationList(type, id)) {
			/*
			 * 返回专题
			 */
			fiveButtons.setPosition(3);
			changeView(MessageParameter.TYPE_DISSERTATION, 0);
		} else if (UiHelper.isChartsList(type, id)) {
			/*
			 * 返回精品推荐
			 */
			fiveButtons.setPosition(3);
			changeView(MessageParameter.TYPE_CHARTS, 0);
		} else if (UiHelper.isSearchResultGameList(type, id)) {
			/*
			 * 返回搜索
			 */
			fiveButtons.setPosition(4);

			changeView(MessageParameter.TYPE_SEARCH, 0);
		} else {
			/*
			 * 热门
			 */
			fiveButtons.setPosition(1);
			changeView(MessageParameter.TYPE_GAMELIST, MessageParameter.GAMELIST_ID_HOT);
		}
	}

	@Override
	public void removeMenu() {
		// Hides the hot menu as well as the one the superclass removes.
		menuLayoutHot.remove();
		super.removeMenu();
	}

	/**
	 * Returns the adapter's row count, which can include one extra waiting, empty or "more" row
	 * beyond the cached ids. It also updates dataState on the manage tabs.
	 */
	protected int getListCount() {
		int count = 0;
		// Category and chart screens list every entry in typeList.
		if (type == MessageParameter.TYPE_CLASSIFY || type == MessageParameter.TYPE_CHARTS) {
			count = typeList.size();
		}else if(UiHelper.isHotGameList(type, id)){
			
			// The hot grid shows at most 8 games, however many ids are cached.
			count = getCount();
			if (count > 8) {
				count = 8;
			}
		} else if (type == MessageParameter.TYPE_MANAGE) {
			//下载管理
			if (gameIdList==null) {
				// On the manage tabs dataState is set from the list itself. While the list is
				// null, the downloading tab shows no rows and the other tabs show one waiting row.
				dataState = DataParameter.STATE_LOADING;
				count = id == MessageParameter.MANAGE_ID_DOWNLOADING ? 0 : 1;
			} else if(gameIdList.size() == 0){
				dataState = DataParameter.STATE_NULL;
				count = 0;
			}else{
				dataState = DataParameter.STATE_END;
				count = gameIdList.size();
			}
			
		} else {
			// For other lists, NOT_LOAD and LOADING show a single waiting row, except on the
			// downloading tab. NULL shows nothing, except on search results, which show one
			// empty-result row.
			switch (dataState) {
			case DataParameter.STATE_NOT_LOAD:
			case DataParameter.STATE_LOADING:
				/*
				 * 等待数据
				 */
				//如果是下载UI，则不进行等待动画
				count = UiHelper.isDownloading(type, id) ? 0 : 1;
				
				break;
			case DataParameter.STATE_NULL:
				/*
				 * 空数据
				 */
				count = 0;
				
				if (UiHelper.isSearchResultGameList(type, id)) {
					count = 1;
				}
				break;
			case DataParameter.STATE_SUCCEED:
				/*
				 * 更多
				 */
	
			case DataParameter.STATE_END:
				// SUCCEED falls through to here. One-page lists (charts and start) show every id.
				// Paged lists with a page size of 10 on page 2 and 25 cached ids show 20 rows plus
				// a "more" row, 21 in total. With 15 ids they show 15, plus 1 only in SUCCEED,
				// since END means nothing is left to load.
				count = getCount();
				if (UiHelper.isOnePageGameList(type, id)) {
					//精品、开始游戏
					
				} else {
					int length = page * UiParameter.COUNT_PAGE;
					if (count > length) {
						count = length;
						count++;
					} else {
						//等待下一页符号，即显示更多
						if (dataState == DataParameter.STATE_SUCCEED) {
							count++;
						}
					}
				}
				break;
			default:
				break;
			}
		}
		return count;
	}

	/**
	 * 显示专题列表时的数据量，多出的一行为顶部标题
	 * @return
	 */
	protected int getDissListCount(){
		
		// Adds one row for the topic header drawn at position 0.
		return getListCount()+1;
		
	}
	
	/**
	 * Counts cached ids only, with none while the list is null.
	 */
	protected int getCount() {
		return gameIdList == null ? 0 : gameIdList.size();
	}

	/**
	 * 处理接口
	 */
	protected void beforNotifyDataSetChanged() {

	}

	/**
	 * Picks the row builder for the current screen. Topic lists are tested before the topic
	 * screen, and category and chart screens share one builder.
	 */
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		if (UiHelper.isHotGameList(type, id)) {
			return getHotItem(position, convertView, parent);
		}else if (UiHelper.isDissertationList(type, id)){
			return getDissListItem(position, convertView, parent);
		}else if (UiHelper.isDissertation(type, id)) {
			return getDissItem(position, convertView, parent);
		}else if (type == MessageParameter.TYPE_CLASSIFY || type == MessageParameter.TYPE_CHARTS) {
			//分类
			return getGameTypeItem(position, convertView, parent);
		}else if(UiHelper.isDownloading(type, id)){
			//下载中
			return getDownloadingView (position, convertView, parent);
		}else{
			return getItem(position, convertView, parent);
		}
	}
	
	View waitingView;
	
	private View getWaitingView() {
		// A new waiting row is inflated each time rather than reused, and the latest one is kept
		// in waitingView.
		waitingView = inflater.inflate(R.layout.itme_waiting, null);
		return waitingView;
	}
	
	/*
	 * 最新列表一行信息为：游戏名称、游戏类型、文件大小、资费类型、评分星级、对应Icon。
	 */
	public View getItem(int position, View convertView, ViewGroup parent) {
		// Rows depend on dataState: waiting while loading, an empty-list row for NULL, and game
		// rows otherwise.
		View view = null;
		DGListItem myListItem = null;
		switch (dataState) {
		case DataParameter.STATE_NOT_LOAD:
		case DataParameter.STATE_LOADING: 
			/*
			 * 等待数据
			 */
			view = getWaitingView();
			break;
		case DataParameter.STATE_NULL:
			/*
			 * 空数据
			 */
			view = inflater.inflate(R.layout.itme_gamelist_null, null);
			break;
		case DataParameter.STATE_SUCCEED:
			/*
			 * 更多：最后一行时加载下一页
			 */
			if (position == getListCount() - 1) {
				// Binding the last row in SUCCEED requests page + 1 and shows a waiting row.
				// notifyAdapter raises page once toPage is ahead of it. Any other row falls
				// through to the game-row case.
				toPage = page;
				toPage++;
				manager.loadGamelist(this, type, id, toPage);
				view = getWaitingView();
				break;
			}
		case DataParameter.STATE_END:
			// A recycled view is reused only if it is already a DGListItem, since the waiting and
			// empty rows are other view types.
			if (convertView == null || !(convertView instanceof DGListItem)) {
				myListItem = new DGListItem(this);
			} else {
				myListItem = (DGListItem)convertView;
			}
			//从链表中取得数值
			int gameId = -10000;
			// An index past the cached list uses -10000. The row fields are filled only when
			// getGame returns a game.
			if(gameIdList != null && position<gameIdList.size()){
				gameId = gameIdList.get(position);
			}
			
			Game game = dataBuffered.getGame(gameId);

			if (game != null) {
				
				myListItem.setGameName(game.getName());
				myListItem.setGameType(game.getType());
				myListItem.setGameSize(ResHeleper.getLengthText(game.getLength()));
				myListItem.setChargeType(game.getPayText());
				myListItem.setStars(game.getRate());

				setIcon(game, myListItem.getImageView(), position);
			}
		// END falls through to here, so the game row built above is returned.
		default:
			view = myListItem;
			break;
		}

		return view;
	}

	/**
	 * 下载列表
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	protected View getDownloadingView(int position, View convertView,
			ViewGroup parent) {
		// A new row is always created and never recycled, because each bind can start a progress
		// thread tied to this exact view.
		final DownloadListItem myListItem = new DownloadListItem(this);
		//从链表中取得数值
		int gameId = -10000;
		if(gameIdList != null && position<gameIdList.size()){
			gameId = gameIdList.get(position);
		}
		final Game game = dataBuffered.getGame(gameId);
		
		if (game != null) {
			myListItem.setGameName(game.getName());
			
			myListItem.setDownLoadState(false);
			
			setIcon(game, myListItem.getImageView(), position);
			
			myListItem.setDownLoadInfo(ResHeleper.getPlanString(game));

			final int st = game.getStateOfDownload();
			if(st == DownLoadParameter.STATE_DOWNLOAD_DOWNLOADING){//正在下载
				myListItem.setDownLoadState(true);
			}else{//非下载状态
				myListItem.setDownLoadState(false);
			}
			
			myListItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//防止连续点击，同一游戏1秒内只响应一次
					long timeN = System.currentTimeMillis();
					// A click counts only once per game per second. timeMap is shared with the
					// long-press actions, which stamp it so that a quick row click right after
					// them is ignored.
					int gid = game.getId();
					Long timeT = timeMap.get(gid);
					if (timeT == null) {
						timeT = 0l;
					}
					if (timeN - timeT < 1000) {
						return;
					}
					timeMap.put(gid, timeN);
					// The action uses the state captured when the row was bound: a running
					// download is paused, and anything else is started through downloadGame's
					// checks.
					if(st == DownLoadParameter.STATE_DOWNLOAD_DOWNLOADING){//正在下载
						manager.pauseDownload(game);
					}else{//非下载状态
						downloadGame(game);
					}
				}
			});
			
			/*
			 * 获取属性：正在下载，显示下载进度状态
			 */
			
			long now = game.getDownloadSofar();
			// Before the first progress report, the size of the partial package already on disk is
			// used to seed the progress bar.
			if(now == 0){
				try {
					String fileName = DiguaParameter.FILE_APK + "//"+game.getId() + ".apk";
					FileInputStream fis = new FileInputStream(fileName);
					// available() on a local file gives the bytes left from the start, which here
					// is the file length. Any failure leaves the progress at 0.
					long length = fis.available();fis.close();
					game.setDownloadSofar(length);
					
					now = game.getDownloadSofar();
				} catch (Exception e) {
				}
			}
			
			final long gameLength = game.getLength();
			final DGProgressBar bar = myListItem.getDownLoadBar();
			bar.setPosition(now, gameLength);
			
			if(st == DownLoadParameter.STATE_DOWNLOAD_DOWNLOADING){//正在下载
				// Every bind raises the game's thread number, and each thread keeps the value it
				// saw. A thread from an older bind then sees a mismatch and stops, so only the
				// newest row updates.
				game.threadNo++;
				Thread t = new Thread(){
					
					int threadNo = game.threadNo;
					@Override
					public void run() {
						android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
						if (threadNo>game.threadNo) {
							game.threadNo = threadNo;
						}
						int en = 0;
						while(true){
							// The thread ends when the activity stops running, the manager has
							// left the downloading tab, a newer thread exists, or the download is
							// no longer active.
							if (!isRunning() || handler == null
									|| UiHelper.isDownloading(manager.type, manager.id)==false
									|| threadNo!=game.threadNo || game.getStateOfDownload()!=DownLoadParameter.STATE_DOWNLOAD_DOWNLOADING) {
								return;
							}
							final String text = ResHeleper.getPlanString(game);
							try {
								
								long farLast = game.getDownloadSofar()-1000;
								// ispost allows only one update to be queued on the UI thread at a
								// time. The posted runnable sets it again once the row is redrawn.
								if(game.ispost && game.getDownloadSofar()!=farLast){
									farLast = game.getDownloadSofar();
									game.ispost = false;
									handler.post(new Thread(){
										public void run() {
											if(isRunning()){
												/*
												 * 设置下载文字信息
												 */
												myListItem.setDownLoadInfo(text);
												bar.setPosition(game.getDownloadSofar(), game.getLength());
												myListItem.updateDownLoadBar();
												game.ispost = true;
											}
										};
									});
								}
								// A 200 ms sleep limits updates to about five per second.
								sleep(200);
							} catch (Exception e) {
								// The error count is never reset, so the fourth exception over the
								// thread's life ends it.
								en++;if (en<=3) {
									continue;
								}
								return;
							}
						}
					}
				};
				
				t.start();
			}
		}
		return myListItem;
	}

	protected View getHotItem(int position, View convertView, ViewGroup parent) {
		// Hot grid cells show an icon and a short label.
		HotGameItem item = new HotGameItem(this);
		
		//从链表中取得数值
		int gameId = -10000;
		if(gameIdList != null && position<gameIdList.size()){
			gameId = gameIdList.get(position);
		}
		
		Game game = dataBuffered.getGame(gameId);

		if (game != null) {
			// The label comes from getMd5(), falling back to the name when that is null or empty.
			String name = game.getMd5();
			if (name==null||name.equals("")) {
				name = game.getName();
			}
			// The label is cut to five characters, so "ABCDEFG" shows as "ABCDE"; shorter labels
			// are unchanged.
			int end = 5;
			if(name.length()>0&&name.length()>end){
				name = name.substring(0, end);
			}
			item.setGameName(name);
		}

		// Called even when the game is null; setIcon then shows the default icon.
		setIcon(game, item.getImageView(), position);

		return item;
	}
	
	/**
	 * 获取专题列表
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	protected View getDissListItem(int position, View convertView, ViewGroup parent) {
		//是否是顶部标题，如果是则显示
		if(position==0){
			// Row 0 is the header for the topic chosen in onListItemClick, taken from dissNow.
			DessertationTitle item = new DessertationTitle(this);
			
			if(dissNow!=null){
				int gameId = dissNow.getId();
				Bitmap icon = dataBuffered.getIcon(gameId);
				ImageView imageview = item.getImageView();
				
				if (icon != null && !icon.isRecycled()) {
					imageview.setImageBitmap(icon);
				} else {
					imageview.setImageResource(R.drawable.icon_null);
				}
				
				item.setTitle(dissNow.getName());
				if (dissNow.getMd5()!=null) {
					
					// The text is indented by eight spaces, and CRLF pairs become single newlines.
					item.setInfo("        "+dissNow.getMd5().replace("\r\n", "\n"));
				}
			}
			return item;
			
		}else{
			// Game rows are shifted up by one to skip the header.
			return getItem(position - 1, convertView, parent);
		}
	}
	/*
	 * 显示专题简介时的视图
	 */
	protected View getDissItem(int position, View convertView, ViewGroup parent) {
		View item = null;
		// A waiting row is shown until data arrives. Every other state builds a new topic row,
		// left blank if the id has no game.
		switch (dataState) {
		case DataParameter.STATE_NOT_LOAD:
		case DataParameter.STATE_LOADING: 
			/*
			 * 等待数据
			 */
			item = getWaitingView();
			break;
		default:
			DissertationListItem myListItem = new DissertationListItem(this);
			
			//从链表中取得数值
			int gameId = -10000;
			if(gameIdList != null && position<gameIdList.size()){
				gameId = gameIdList.get(position);
			}
			
			Game game = dataBuffered.getGame(gameId);

			if (game != null) {
				myListItem.setGameName(game.getName());
				myListItem.setGameInfo(game.getType());
				setIcon(game, myListItem.getImageView(), position);
			}
			
			item=myListItem;
			break;
		}
		return item;
	}

	protected View getGameTypeItem(int position, View convertView,
			ViewGroup parent) {
		// A position past typeList leaves the row blank instead of failing.
		AssortmentListItem mAssortmentListItem= new AssortmentListItem(this);
		if(position<typeList.size()){
			GameType type = typeList.get(position);
			mAssortmentListItem.setGameName(type.getName());
			mAssortmentListItem.setIcon(type.getIcon());
		}
		return mAssortmentListItem;
	}

	/**
	 * Static and overwritten by each setIcon call, so it holds the last position bound.
	 */
	public static int nowPosition;
	
	protected void setIcon(final Game game, final ImageView imageView, final int position) {
		
		nowPosition = position;
		/*
		 * 判断有效性，如果无效设置为默认样式
		 */
		if(game==null){
			// A missing game always shows the default icon.
			imageView.setImageResource(R.drawable.icon_null);return;
		}
		final int gameId = game.getId();
		// With icons turned off, only the hot grid still shows images. The checks below mean it
		// uses cached and SD-card images but never downloads.
		if (!manager.isIcon(this) && (!UiHelper.isHotGameList(type, id))) {
			//设置默认图片样式
			imageView.setImageResource(R.drawable.icon_null);return;
		}
		
		// Icons are looked up in memory first, then on the SD card, and downloaded only as a last
		// resort. Recycled bitmaps count as missing.
		Bitmap icon = dataBuffered.getIcon(gameId);

		if (icon != null && !icon.isRecycled()) {
			imageView.setImageBitmap(icon);
		} else {
			icon = null;
			// Errors are caught as well as exceptions, so an out-of-memory error while decoding
			// falls back to the default icon.
			final String fileName = ImageHelper.getImagePath(gameId);
			try {
				icon = ImageHelper.getBitmapFromSdcard(fileName);
			} catch (Exception e) {//内存溢出、其他异常
			} catch (Error e2) {
			}
			if(icon!=null){
				imageView.setImageBitmap(icon);
				dataBuffered.putIcon(gameId, icon);
			}else{
				imageView.setImageResource(R.drawable.icon_null);
				// While the download runs the default icon stays, and the image is later posted to
				// the UI thread.
				if(manager.isIcon(this)){
					new Thread() {
						public void run() {
							android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
							// The screen is captured when the thread starts. The bitmap is applied
							// only if the screen is still the same afterwards, so an old screen's
							// image never lands on a new screen's view.
							final int ntype = type;
							final int nid = id;
							Bitmap bitmap = null;
							try {
								bitmap = ImageHelper.getBitmapFromHttp(game.getIcon_uri());
								//放大
								bitmap = ImageHelper.getIcon(GamelistActivity.this, bitmap);
								/*
								 * 保存到sdcard
								 */
								ImageHelper.saveBitmap(bitmap, fileName);
							} catch (Exception e) {//内存溢出、传输错误、转换不正确等

							} catch (Error e2) {
							}
							
							// If another thread cached this game's icon first, the new copy is
							// released and the cached one is used, keeping one bitmap per game.
							if(bitmap!=null && dataBuffered.getIcon(gameId) == null){
								dataBuffered.putIcon(game.getId(), bitmap);
							}else{
								/*
								 * 缓存中已有图标时释放新加载的，并改用缓存中的
								 */
								ImageHelper.destroy(bitmap);
								bitmap = dataBuffered.getIcon(gameId);
							}
							if ( manager.isIcon(GamelistActivity.this) && bitmap!=null && !bitmap.isRecycled()
									&& isRunning() && ntype==type && nid==id) {
								final Bitmap bitmap2 = bitmap;
								handler.post(new Thread() {
									public void run() {
										try {
											imageView
													.setImageBitmap(bitmap2);
										} catch (Exception e) {
										} catch (Error e2) {
											
										}
									}
								});
							}
						};
					}.start();
					
				}
			}
		}
	}
	
	/*
	 * 加载完成后回调
	 */
	@Override
	protected void callback(int type, int id, int action, int remark, int result) {
		// Results that arrive after the activity stopped running are dropped.
		if (!isRunning()) {
			return;
		}
		switch (action) {
		case MessageParameter.ACTION_NOTIFI:
			/*
			 * 已加载
			 */
			if(!isNotifying){
				// A notify that arrives while another notify is running is skipped.
				isNotifying = true;
				notifyAdapter();
				isNotifying = false;
			}
			break;
		case MessageParameter.ACTION_SHOW_TOAST:
			/*
			 * 错误
			 */
			showToast(remark);
			break;
		case MessageParameter.ACTION_SHOW_DIALONG:
			/*
			 * 异常
			 */
			showDialog(remark);
			break;
		case MessageParameter.ACTION_DOWNLOAD_APK:
			//下载更新
			Game game = dataBuffered.getGame(remark);
			// remark carries the game id. A finished download opens its info page, and with
			// auto-install on, GameInfoActivity.isInstall is set first. Otherwise the list is
			// refreshed.
			if(game != null && game.getStateOfDownload()==DownLoadParameter.STATE_DOWNLOAD_DOWNLOADED){
				if(manager.isAutoInstall(this)){
					GameInfoActivity.isInstall = true;
					toGameInfo(remark);
				}else{
					toGameInfo(remark);
				}
			}else{
				refresh();
			}
			break;
		case MessageParameter.ACTION_DOWNLOAD_SEARCH_KEYS:
			/*
			 * 完成
			 */
			if(!initContent){
				// Rebuilds the content unless initContent is already running, as when the search
				// page's keywords arrive.
				initContent = true;
				initContent();
				initContent = false;
			}
			break;
		case MessageParameter.ACTION_NET_CHANGE:
			// When the network returns, the no-network dialog is dismissed and the list reloaded.
			// A change that still leaves no network is ignored.
			if(manager.inspectNetwork(this)){
				if(noNetDialog!=null){
					noNetDialog.dismiss();
				}
				refresh();
			}
			break;
		default:
			break;
		}
	}
	
	protected void notifyAdapter(){
		isNotifying = true;
		// The search page has no adapter-backed list, so it is skipped.
		if(!UiHelper.isSearch(type, id) && adapter!=null){
			// The page advances only after getItem requested the next page by setting toPage past
			// page.
			if(toPage > page){
				page++;
			}
			try {
				// Re-reads the ids and state before notifying, so getListCount and the row
				// builders see the new data. A failure here shows the error toast and exits.
				gameIdList = manager.getGameIdList(type, id);
				dataState = manager.getGamelistState(type, id, page);
				int origin = manager.getGameListOrigin(type, id);
				LOG.f("notifyAdapter", "dataState "+dataState +" origin "+origin);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				Toast.makeText(this, "抱歉，地瓜游戏发生意外错误，请重新登录！", Toast.LENGTH_SHORT).show();
				exit();
				return;
			}
		}
		isNotifying = false;
	}
	
	long reTime = 0;
	@Override
	public void refresh() {
	    Manager.getInstance(this, handler);
	    manager.addXml(6, type, id, "refresh："+type+"_"+id);
		// The manage tabs drop the manager's cached lists and reload from page 1 with no throttle.
		if (type == MessageParameter.TYPE_MANAGE) {
			
			manager.downloadedList = null;
			manager.downloadingList = null;
			manager.installList = null;
			manager.loadGamelist(this, type, id, 1);
		}else{
			/*
			 * 如果是搜索，则直接访问initContent进行展示
			 */
			if(UiHelper.isSearch(type, id)){
				// The search page reloads its keywords and rebuilds the cloud at once.
				manager.loadKeyTexts();
				initContent();
			}
			// Lists are not reset while a load is in progress.
			if (UiHelper.isList(type, id) && dataState != DataParameter.STATE_LOADING) {
				//1.5秒内不重复刷新
				long nowTime = System.currentTimeMillis();
				// Two refreshes less than 1.5 s apart run only once: calls at t = 1000 ms and t =
				// 2200 ms differ by 1200, so the second is skipped.
				if (nowTime - reTime >= 1500) {
					String key = DataBuffered.getGameListKey(type, id);
					
					ExecuteUtile executeUtile = ExecuteUtile.getInstance(manager);
					// Pending network and database loads for this list are stopped before their
					// cached ids and states are cleared, so a late result cannot refill the list.
					executeUtile.stopTast(key+"_"+MessageParameter.ACTION_DOWNLOAD_GAMELIST_FROM_HTTP);
					executeUtile.stopTast(key+"_"+MessageParameter.ACTION_DOWNLOAD_GAMELIST_FROM_SQLITE);
					
					dataBuffered.cleanGameIdListFromHttp(key);
					dataBuffered.cleanGameIdListFromSqlite(key);
					dataBuffered.putStateGamelistFromHttp(key, DataParameter.STATE_NOT_LOAD);
					dataBuffered.putStateGamelistFromSqlite(key, DataParameter.STATE_NOT_LOAD);
					
					// Page and scroll position are reset, and the list origin is set back to
					// SQLite.
					dataBuffered.putPage(type, id, 1);
					page = 1;
					dataBuffered.putPositon(type, id, 0);
					
					dataBuffered.putGameListOrigin(key, DataParameter.ORIGIN_SQLITE);
					
					String key2 = PreferenceParameter.KEY_XML_DATE + "_" + Integer.toString(type) + "_"+ Integer.toString(id);
					// The stored time under KEY_XML_DATE_type_id is set to 0 for this screen.
					PreferenceUitl.getInstance(this).saveLong(key2, 0L);
					
					
					gameIdList = null;
					// The hot grid keeps its current dataState. Other lists show the waiting row
					// until the reload reports back.
					if (!UiHelper.isHotGameList(type, id)) {
						dataState = DataParameter.STATE_LOADING;
					}
					
					// A new adapter drops any rows the old one had bound.
					if(absListView != null){
						adapter = new MyGameListAdapter();
						absListView.setAdapter(adapter);
						absListView.setOnItemClickListener(new MyOnItemClickListener());
					}
					manager.loadGamelist(this, type, id, 1);
					reTime = System.currentTimeMillis();
				}
			}
		}
	}

	/**
	 * 点击过程
	 */
	protected void onListItemClick(AdapterView<?> l, View view, int position,
			long id) {
		// Category and chart menus open their lists. The remark is stored in names4 before
		// changeView, so initTitle can show it.
		if (type == MessageParameter.TYPE_CLASSIFY) {
			// 分类列表
			if(position<typeList.size()){
				GameType gameType = typeList.get(position);
				gameTypeNow = gameType;
				
				
				names4[0] = gameTypeNow.getRemark();
				
				changeView(MessageParameter.TYPE_CLASSIFY_LIST,gameType.getId());
			}
			
		} else if(type == MessageParameter.TYPE_CHARTS){
			//精品
			if(position<typeList.size()){
				GameType gameType = typeList.get(position);
				gameTypeNow = gameType;
				
				
				names4[0] = gameTypeNow.getRemark();
				
				changeView(MessageParameter.TYPE_CHARTS_LIST,gameType.getId());
			}
		}else if(type == MessageParameter.TYPE_DISSERTATION){
			//专题，切换到专题游戏列表
			Game game = getGame(position);
			if (game!=null) {
				// dissNow must be set before changeView, because the topic list's header row reads
				// it.
				dissNow = game;
				changeView(MessageParameter.TYPE_DISSERTATION_LIST,game.getId());
			}
			
		} else {
			// On topic lists, row 0 is the header, so item positions are one higher than list
			// indexes.
			Game game = getGame(UiHelper.isDissertationList(type, this.id)?position-1:position);
			toGameInfo(game);
		}
	}
	
	protected void toGameInfo(Game game){
		if (game!=null) {
			toGameInfo(game.getId());
		}
	}
	
	protected void toGameInfo(int gameid){
		manager.toGameInfo(gameid);
		// The manager's screen is set to the game before the info page opens. isToGameInfo makes
		// onResume restore this activity's screen afterwards.
		manager.setType(MessageParameter.TYPE_GAME);
		manager.setId(gameid);
		Intent intent = new Intent(this, GameInfoActivity.class);
		// Results 100 and 200 from the info page are handled in onActivityResult, and RESULT_OK
		// finishes this activity too.
		startActivityForResult(intent, 0);
		isToGameInfo = true;
	}
	
	protected Game getGame(int position){
		if(gameIdList != null && position<gameIdList.size()){
			//从链表中取得数值
			int gid = -1000;
			// A negative position leaves the id at -1000, and the lookup result is returned either
			// way.
			if (position>=0&& position< gameIdList.size()) {
				gid = gameIdList.get(position);
			}
			
			return dataBuffered.getGame(gid);
		}
		return null;
	}

	/**
	 * A single adapter serves every list screen. Its count and rows come from the activity's
	 * current screen and data.
	 */
	protected class MyGameListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Topic lists add their header row to the count.
			return UiHelper.isDissertationList(type, id)?getDissListCount():getListCount();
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
			return getItemView(position, convertView, parent);
		}

		@Override
		public void notifyDataSetChanged() {
			// Runs the subclass hook just before the list redraws.
			beforNotifyDataSetChanged();
			super.notifyDataSetChanged();
		}
	}

	public class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			onListItemClick(l, v, position, id);
		}

	}
	
	/**
	 * Long press opens an action dialog on the manage tabs only. Returning false lets the normal
	 * click handling continue.
	 */
	protected class MyLongClickListener implements AdapterView.OnItemLongClickListener{

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			if(type == MessageParameter.TYPE_MANAGE){
				// clickGame must be set before the dialog's adapter and listener are created,
				// since both read it without checking for null.
				clickGame = getGame(position);
				if (clickGame!=null) {
					AlertDialog.Builder builder=new AlertDialog.Builder(GamelistActivity.this);
					MyListView list=new MyListView(GamelistActivity.this);
					list.setAdapter(new MyDialogListViewAdapter());
					list.setOnItemClickListener(new MyLongListOnItemClickListener());
					
					dialog = builder.create();
					
					dialog.setView(list, 0, 0, 0, 0);
					dialog.show();
				}
				
			}
			return false;
		}
		
	}
	
	protected Game clickGame;
	
	protected class MyDialogListViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			int size = 0;
			// The menu size depends on the tab and, when downloading, on whether the game is
			// running (four actions) or paused (three).
			switch (id) {
			case MessageParameter.MANAGE_ID_DOWNLOADING:
				if(clickGame.getStateOfDownload() == DownLoadParameter.STATE_DOWNLOAD_DOWNLOADING){
					size = downloading.length;
				}else{
					size = pausing.length;
				}
				break;
			case MessageParameter.MANAGE_ID_DOWNLOADED:
				size = downloaded.length;
				break;
			case MessageParameter.MANAGE_ID_INSTALL:
				size = installed.length;
				break;
			default:
				break;
			}
			return size;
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
			// A new row is inflated for each option. These lists have at most four entries.
			View view = inflater.inflate(R.layout.itme_manage_dialog_list, null);
			TextView text = (TextView) view.findViewById(R.id.text);
			
			switch (id) {
			case MessageParameter.MANAGE_ID_DOWNLOADING:
				if(clickGame.getStateOfDownload() == DownLoadParameter.STATE_DOWNLOAD_DOWNLOADING){
					text.setText(downloading[position]);
				}else{
					text.setText(pausing[position]);
				}
				
				break;
			case MessageParameter.MANAGE_ID_DOWNLOADED:
				text.setText(downloaded[position]);
				break;
			case MessageParameter.MANAGE_ID_INSTALL:
				text.setText(installed[position]);
				break;
			default:
				break;
			}
			return view;
		}
		
	}
	
	protected class MyLongListOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Each tab's actions follow the index order of its label array.
			if(type == MessageParameter.TYPE_MANAGE && clickGame!=null){
				int gid = clickGame.getId();
				if (GamelistActivity.this.id == MessageParameter.MANAGE_ID_DOWNLOADING) {
					if(clickGame.getStateOfDownload() == DownLoadParameter.STATE_DOWNLOAD_DOWNLOADING){
						if (position == 0) {
							// Stamping timeMap makes the row's own click ignore a tap within one
							// second of this action.
							timeMap.put(gid, System.currentTimeMillis());
							manager.pauseDownload(clickGame);
							refresh();
						} else if (position == 1) {
							breakDownload(); 
						} else if (position == 2) {
							timeMap.put(gid, System.currentTimeMillis());
							manager.pauseAll();
							refresh();
						} else {
							breakDownloadAll();
						}
					}else{
						// A paused game's actions: resume, cancel, or cancel all (index 2,
						// matching the paused label set).
						if (position == 0) {
							timeMap.put(gid, System.currentTimeMillis());
							downloadGame(clickGame);
							refresh();
						} else if (position == 1) {
							breakDownload(); 
						} else if (position == 2) {

							breakDownloadAll();
						}
					}
					// The dialog is closed here. The cancel actions open their own confirmation
					// dialogs, which fire independently.
					dialog.dismiss();
				} else if(GamelistActivity.this.id == MessageParameter.MANAGE_ID_INSTALL){
					if(clickGame!= null){
						// manager.putPath gives the package name. An app with no launch intent, or
						// a failed start, is ignored.
						if(position == 0){//打开
							try {
								String path = manager.putPath(GamelistActivity.this, clickGame);
								if (path != null){
									Intent intent = getPackageManager().getLaunchIntentForPackage(path);
									startActivity(intent);
								}
							} catch (Exception e) {
							}
						}else if(position == 1){//卸载
							String path = manager.putPath(GamelistActivity.this, clickGame);
							if(path!=null){
								// isIn is set on the game before the system uninstall screen
								// starts.
								clickGame.isIn = true;
								Intent intent=new Intent(Intent.ACTION_DELETE); 
								Uri packageUri = Uri.fromParts("package", clickGame.getPath(), null); 
								intent.setData(packageUri);
								startActivity(intent);
							}
						}
					}
					dialog.dismiss();
				} else if (GamelistActivity.this.id == MessageParameter.MANAGE_ID_DOWNLOADED) {
					if (position == 0) {//安装
						if(clickGame!=null){
							// The state is saved as installed, both on the game and in the
							// database, before the system installer opens the package from the SD
							// card folder.
							clickGame.setStateOfDownload(DownLoadParameter.STATE_DOWNLOAD_INSERTED);
							SqlUtil sqlUtil = SqlUtil.getInstance(GamelistActivity.this);
							sqlUtil.saveStateOfdownlaod(clickGame.getId(), clickGame.getStateOfDownload());
							String fileName = DiguaParameter.FILE_APK + "//"+clickGame.getId() + ".apk";
							Intent intent = new Intent(Intent.ACTION_VIEW);
							
							intent.setDataAndType(Uri.fromFile(new File(fileName)),
									"application/vnd.android.package-archive");
							startActivity(intent);
							dialog.dismiss();
						}
						
					}else if(position == 1){
						// delete and deletAll close this dialog themselves before asking for
						// confirmation.
						delete();
					}else if(position == 2){
						deletAll();
					}
				}
			}
		}
		
	}
	
	protected void deleteAll(){
		if (gameIdList != null) {
			for (int i=0; i<gameIdList.size(); i++) {
				deleteGame(gameIdList.get(i));
			}
		}else {
			return;
		}
	}
	
	protected void deleteGame(int gameid){
		Game game = dataBuffered.getGame(gameid);
		manager.deleteGame(game);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only the shortcut prompt is built here; every other dialog id goes to the superclass.
		return id == DIALOG_ID_IS_SHORTCUT ? createShortcut() : super.onCreateDialog(id);
	}
	
	/**
	 * Builds the shortcut prompt: confirming creates the shortcut, and cancelling only dismisses
	 * it.
	 */
	protected Dialog createShortcut() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否创建桌面快捷方式");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				addShortcut();
			}
		});
		builder.setNegativeButton("取消", null);
		return builder.create();
	}
	
	private void addShortcut() {
		// Asks the launcher, by broadcast, to add a home-screen shortcut named after the app that
		// opens FirstActivity, with duplicates refused.
		Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", getString(R.string.app_name));
		//不允许重复创建
		shortcutIntent.putExtra("duplicate", false);
		Intent launchIntent = new Intent("android.intent.action.MAIN");
		launchIntent.addCategory("android.intent.category.LAUNCHER");
		launchIntent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".FirstActivity"));
		// setClass replaces the component set just above, so FirstActivity in this app is the
		// target.
		launchIntent.setClass(this, FirstActivity.class);
		shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
		shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
				Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
		sendBroadcast(shortcutIntent);
	}
	
	/**
	 * Confirmation for cancelling the long-pressed download; "yes" cancels it through the manager
	 * and reloads the tab.
	 */
	private void breakDownload(){
		AlertDialog.Builder builder = new AlertDialog.Builder(GamelistActivity.this);
		builder.setTitle("是否确定取消下载？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				manager.breakDownload(clickGame);
				refresh();
			}
		});
		builder.setNegativeButton("否", null);
		// This local dialog hides the field, so the long-press dialog kept in the field is not
		// replaced.
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Confirmation for cancelling every download, followed by a reload.
	 */
	private void breakDownloadAll(){
		AlertDialog.Builder builder = new AlertDialog.Builder(GamelistActivity.this);
		builder.setTitle("是否确定取消所有下载？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				manager.breakAll();
				refresh();
			}
		});
		builder.setNegativeButton("否", null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	private void delete(){
		// The long-press dialog is closed first so that only the confirmation stays on screen.
		dialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(GamelistActivity.this);
		builder.setTitle("是否确定删除安装包？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (clickGame != null) {
					manager.deleteGame(clickGame);
					refresh();
				}
			}
		});
		builder.setNegativeButton("否", null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	private void deletAll(){
		dialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(GamelistActivity.this);
		builder.setTitle("是否确定删除所有安装包？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Deletes the package of every game on the tab, then reloads.
				if (gameIdList != null) {
					for (int i = 0; i < gameIdList.size(); i++) {
						Game game = getGame(i);
						manager.deleteGame(game);
					}
				}
				refresh();
			}
		});
		builder.setNegativeButton("否", null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Static list state is reset so the next instance starts from page 1 with no cached ids.
		gameIdList = null;
		
		page = 1;
	}
	
	@Override
	public void onResume() {
		
		// Without a manager or data buffer the screen cannot work, so the user gets the error
		// toast and the activity exits.
		if(manager==null||dataBuffered==null){
			Toast.makeText(this, "抱歉，地瓜游戏发生意外错误，请重新登录！", Toast.LENGTH_SHORT).show();
			exit();
			return;
		}
		// Any open menu is closed before the activity resumes.
		removeMenu();
		super.onResume();
		// After the info page, the manager's screen is set back to this activity's screen.
		if (isToGameInfo) {
			isToGameInfo  = false;
			manager.setType(type);
			manager.setId(id);
			manager = Manager.getInstance(this, handler);
		}
		// The first resume only marks the activity as started. Later resumes on a manage tab post
		// a refresh and re-send ACTION_NOTIFI so that the tab redraws.
		if (!inited) {
			inited = true;
		} else {
			if (type == MessageParameter.TYPE_MANAGE) {
				handler.post(new Thread() {
					public void run() {
						refresh();
					};
				});
				//再次发送一次callback，如果是首先进入下载管理
				manager.sendMessage(type, id, MessageParameter.ACTION_NOTIFI, 0, 0);
			}
		}
		// Closes a long-press dialog left open when the activity was paused.
		if(dialog!=null){
			dialog.dismiss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// A voice result puts the first match into the visible search box. A null result or an
		// empty first match is ignored.
		if( isSpeeching && requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK ){
			//语音搜索
	        isSpeeching = false;
	        ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
	        if (matches==null || matches.get(0).equals("")) {
				return;
			}
	        
	        keyword = matches.get(0);
	        
	        if (UiHelper.isHotGameList(type, id)) {
				hotTitle.setText(keyword);
			} else if (UiHelper.isSearch(type, id)) {
				searchTitle.setText(keyword);
			} else if (UiHelper.isSearchResultGameList(type, id)) {
				searchResultTitle.setText(keyword);
			}
		}else if(resultCode==RESULT_OK){
			// RESULT_OK from the info page passes the result up and closes this activity too.
			setResult(RESULT_OK);
			finish();
			return;
		}else if(resultCode==100){
			// Result 100 means a download was started. The downloading tab opens, and isDown makes
			// back return to the game once.
			changeView(MessageParameter.TYPE_MANAGE, MessageParameter.MANAGE_ID_DOWNLOADING);
			isDown = true;
			fiveButtons.setPosition(5);
			
			refresh();
		}else if(resultCode==200){
			// Result 200 after back() opened the info page: return to the screen before the
			// downloading tab, with its bottom slot selected. Otherwise only isDown is set.
			if(isbackInfo){
				isbackInfo = false;
				//返回
				if (UiHelper.isHotGameList(pType, pId)) {
					fiveButtons.setPosition(1);
				}else if(pType==MessageParameter.TYPE_MANAGE){
					fiveButtons.setPosition(5);
				}else if(UiHelper.isSearch(pType, pId)||UiHelper.isSearchResultGameList(pType, pId)){
					fiveButtons.setPosition(4);
				}else if(UiHelper.isNewGameList(pType, pId)
						||UiHelper.isPopGameList(pType, pId)
						||UiHelper.isClassify(pType, pId)
						||UiHelper.isClassifyList(pType, pId)){
					//最新游戏、排行、分类 -》最新
					fiveButtons.setPosition(2);
				}else{
					fiveButtons.setPosition(3);
				}
				changeView(pType, pId);
			}else{
				isDown = true;
			}
		}
	}
	

	
	/*
	 * 下载应用程序
	 */
	protected void downloadGame(Game myGame){
		/*
		 * 先判断网络，网络判断成功后才进行网络加载
		 */
		if (!manager.inspectNetwork(this)) {
			return;
		}
		// Checks run in order: network, SD card present, enough free space for the full size, a
		// known download address, not already downloading, and below the concurrent limit. The
		// first check that fails ends the call.
		if (!Helper.isSdcardReady(this)) {
			Toast.makeText(this, "sd卡不可用，不能下载！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!checkSDCardFreeState(myGame.getLength())) {
			Toast.makeText(this, "sd卡已满，不能下载！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (myGame.getUri() == null) {
			Toast.makeText(this, "数据未加载完，请稍后！", Toast.LENGTH_SHORT).show();
			return;
		}
		// A game already being downloaded is ignored without any message.
		if(manager.downloadMap.containsKey(myGame.getId())){
			return;
		}
		if(manager.downloadMap.size()>=DataParameter.COUNT_MAX_DOWNING){
			Toast.makeText(this, "下载数量已满，请稍后再试！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		//GPRS联网时先提示确认
		if (HttpHelper.isGprs()) {
			// On a mobile data connection the game is kept in myGame and the download waits for
			// the GPRS dialog to be confirmed.
			this.myGame = myGame;
			showDialog(DIALOG_ID_GPRS);
			return;
		}
		manager.downloadNowGame(this, myGame);
	}
	
	@Override
	protected Dialog createGprsDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				GamelistActivity.this);
		dialog.setMessage("您当前联网方式为GPRS，如果下载游戏则可能无法接听电话和接收短信，是否继续下载？");
		dialog.setPositiveButton("下载", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Starts the download kept by downloadGame; confirming with no stored game does
				// nothing.
				if (myGame != null) {
					manager.downloadNowGame(GamelistActivity.this, myGame);
				}
			}
		});
		dialog.setNegativeButton("取消", null);
		return dialog.create();
	}
	
	/**
	 * Game waiting for the mobile-data confirmation.
	 */
	Game myGame;

	/**
	 * Static category or chart entries, reloaded by initContent for those screens.
	 */
	protected static ArrayList<GameType> typeList;
	
	
	protected void initTexts() {
		// Builds the search page's keyword cloud: up to ten shuffled keywords in random colours,
		// packed left to right into rows that wrap.
		ArrayList<Text> arrayList = manager.getTexts();
		
		width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		
		// Sizes are scaled to a 455-unit reference height. A screen of 480 gives 455 after the 25
		// is taken off, so the table is 410 high with a top padding of 190 or 160.
		int height = UiHelper.getScreenHeightNow(this) - 25;
		
		//设置当前位置，使第一个关键字前先新建一行
		totalWidth = width;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		tableLayout = new TableLayout(this);
		tableLayout.setLayoutParams(new ViewGroup.LayoutParams(-1,height*410/455));
		
		if(UiHelper.isBig(this)){
			tableLayout.setPadding(0, height * 190 / 455, 0, 0);
		}else{
			tableLayout.setPadding(0, height * 160 / 455, 0, 0);
		}
		
		tableLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		tableLayout.removeAllViews();
		
		//添加
		layout_content.removeAllViews();
		layout_content.addView(tableLayout);

		//打乱顺序并显示到界面上
		arrayList = disorderArrayList(arrayList);
		
		//点击关键字时进行搜索
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextView t = (TextView)v;
				String key = t.getText().toString();
				onSearch(key);
				
			}
		};
		
		// At most ten keywords are shown, matching the ten colours.
		int size = arrayList.size();
		if(size>10){
			size = 10;
		}
		//colors 打乱顺序
		colors = disorderArray(colors);
		// colors is shuffled before the loop, so each keyword gets a different colour.
		for (int i=0; i<size; i++) {
			
			Text myText = arrayList.get(i);
			text = myText.getText();
			
			TextView textview = new TextView(this);
			// Sizes scale by width / 320 and are then divided by UiHelper.DENSITY. With textsize
			// 20 and width 480, the value before that division is 30.
			int textsize =textsizes[myText.getTextSize()-1]; 
			int colorsid = colors[i]; 
			textview.setTextSize(width*textsize/320/UiHelper.DENSITY);
			textview.setTextColor(getResources().getColor(colorsid));
			textview.setText(text);
			// The side padding is 10 units per 320 pixels of width, which is the extra width * 20
			// / 320 added to the width estimate below.
			textview.setPadding(width*10/320, 0, width*10/320, 0);
			textview.setOnClickListener(listener);
			
			// The width is estimated as characters times text size plus padding, so wide
			// characters are not measured exactly.
			textWidth = (int) (text.length() * textview.getTextSize())+width*20/320;
			
			totalWidth += textWidth;

			// A keyword wider than the screen is not moved on from an empty row.
			if (totalWidth >= width && totalWidth > textWidth) {
				//本行放不下时新建一行，并重新处理当前关键字
				tableRow = new LinearLayout(this);
				
				// totalWidth starts at the screen width, so the first keyword always opens the
				// first row before anything is added.
				tableLayout.addView(tableRow, params);
				
				totalWidth = 0;
				
				// Repeats this keyword so it goes into the new row, whose width was just reset to
				// 0.
				i--;
				
			}else {
				// The keyword fits, so it is added to the current row.
				tableRow.addView(textview);
			}
			
		}
		
		
	}
	
	/**
	 * Mixes the list in place with ten random swaps, so some keywords can keep their positions.
	 */
	protected ArrayList<Text> disorderArrayList(ArrayList<Text> arrayList){
		
		int size = arrayList.size();
		
		for(int i=0;i<10;i++){
			int n = random.nextInt(size);
			int m = random.nextInt(size);
			Text flag = arrayList.get(n);
			arrayList.set(n, arrayList.get(m));
			arrayList.set(m, flag);
		}
		
		return arrayList;
	}
	
	/**
	 * Five random swaps on the array itself, which changes the colors field across calls.
	 */
	protected int[] disorderArray(int[] array){
		int size = array.length;
		
		for(int i=0;i<5;i++){
			int n = random.nextInt(size);
			int m = random.nextInt(size);
			int flag = array[n];
			array[n] = array[m];
			array[m] = flag;
		}

		return array;
		
	}
	
	class OnSearchLinsener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			// From hot, even an empty box is passed on, and onSearch then opens the search page.
			// The other titles ignore an empty box.
			if (UiHelper.isHotGameList(type, id)) {
				onSearch(hotTitle.getText());
			} else if (UiHelper.isSearch(type, id)) {
				String key = searchTitle.getText();
				if (key != null && !key.equals("")) {
					onSearch(key);
				}
			} else if (UiHelper.isSearchResultGameList(type, id)) {
				String key = searchResultTitle.getText();
				if (key != null && !key.equals("")) {
					onSearch(key);
				}
			}
		}
	}
	
	class OnSpeechListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			//启动语音识别
			isSpeeching = true;
			// Starts free-form speech recognition. The result comes back through onActivityResult
			// with VOICE_RECOGNITION_REQUEST_CODE.
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition demo");
			startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
		}
	}
}
