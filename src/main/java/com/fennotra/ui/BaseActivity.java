/*
 * Base screen for the app's activities. onCreate runs init, which ties a MyHandler to the shared
 * Manager and then builds the view through initContentView; subclasses override its empty hooks to
 * fill the title, buttons and content. Manager delivers Bundles to MyHandler, which forwards them
 * to callback only while the activity is running. callback can then dismiss the no-network dialog
 * or show a dialog or toast by id. Both the options menu and the custom menu list lead to refresh,
 * the setting and about dialogs, upgrade and exit, and exit returns RESULE_EXIT so that every
 * activity above it unwinds through onActivityResult.
 */
package com.fennotra.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.R;
import com.fennotra.common.HttpHelper;
import com.fennotra.common.Helper;
import com.fennotra.component.AboutDialog;
import com.fennotra.component.DGMenuItem;
import com.fennotra.control.Manager;
import com.fennotra.data.DataBuffered;
import com.fennotra.data.PreferenceUitl;
import com.fennotra.data.SqlUtil;
import com.fennotra.organization.Game;
import com.fennotra.parameter.DownLoadParameter;
import com.fennotra.parameter.MessageParameter;
import com.fennotra.parameter.PreferenceParameter;

import java.io.File;

public class BaseActivity extends Activity {
	protected AlertDialog noNetDialog;
	protected AlertDialog settingDialog;
	protected AlertDialog settingAbout;
	protected AlertDialog tdDialog;
	
	protected LayoutInflater inflater;
	protected RelativeLayout layout;
	protected RelativeLayout layout_buttons;
	protected RelativeLayout layout_back_button;
	protected RelativeLayout layout_menu_button;
	protected RelativeLayout layout_menu_list;
	protected RelativeLayout layout_title;
	protected RelativeLayout layout_content;
	protected MenuLayout menuLayout;
	/**
	 * Created in init and handed to Manager.getInstance, so messages from Manager come back here;
	 * onDestroy sets it to null.
	 */
	protected MyHandler handler;
	/**
	 * True only while initContentView is running its hooks, so hook code can tell a first build
	 * from later calls.
	 */
	protected boolean isIniting = false;
	protected boolean isMenuShowing = false;
	protected Manager manager;
	/**
	 * Holds one of the three STATE_ constants. isRunning accepts both RUNNING and PAUSE, so a
	 * paused screen still gets callbacks and only a destroyed one does not.
	 */
	protected int stateOfActivity;
	public static final int STATE_DESTROY = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_PAUSE = 2;
	/**
	 * type and id are copied from manager in init. onPause passes them to manager.pause, and
	 * onResume compares them with manager's current values.
	 */
	protected int type;
	protected int id;

	/**
	 * Screen size in pixels taken in init, with height reduced by UiHelper.STATUSBARHEIGHT. The
	 * setting list scales text, padding and widths against a 320 by 455 base using these two
	 * values.
	 */
	protected int width, height;
	protected DataBuffered dataBuffered = DataBuffered.getInstance();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to come before setContentView, which init reaches through
		// initContentView, so this order must stay.
		init();
	}

	protected void init() {
		stateOfActivity = STATE_RUNNING;
		// The handler must exist before Manager.getInstance receives it, and type and id can only
		// be read once manager is set.
		handler = new MyHandler();
		inflater = LayoutInflater.from(this);
		manager = Manager.getInstance(this, handler);
		type = manager.getType();
		id = manager.getId();
		
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				UiHelper.initStatusBarHeight(BaseActivity.this);
				UiHelper.initDensity(BaseActivity.this);
			}
		});
		width = UiHelper.getScreenWidthNow(this);
		height = UiHelper.getScreenHeightNow(this)-UiHelper.STATUSBARHEIGHT;
		// An empty hook here, paired with releaseLightLocker in onDestroy.
		lightLock();
		initContentView();
	}

	protected void initContentView() {
		isIniting = true;
		
		// initLayout must run first because the later hooks fill the containers it looks up.
		// setContentView runs only after every hook has finished.
		initLayout();
		initFiveButtons();
		initTitle();
		initContent();
		initBackButton();
		initMenuButton();
		
		setContentView(layout);
		isIniting = false;
	}

	protected void initLayout() {
		layout = (RelativeLayout) inflater.inflate(R.layout.layout_base, null);
		// Fixes the root at 320 by 455, the same base that the setting list uses as divisors.
		layout.setLayoutParams(new Gallery.LayoutParams(320, 455));
		layout_title = (RelativeLayout) layout.findViewById(R.id.layout_title);
		layout_buttons = (RelativeLayout) layout.findViewById(R.id.layout_buttons);
		// Picks the background drawable according to UiHelper.isBig.
		if(!UiHelper.isBig(this)){
			layout_buttons.setBackgroundResource(R.drawable.bg);
		}else{
			layout_buttons.setBackgroundResource(R.drawable.bg_8);
		}
		layout_content = (RelativeLayout) layout.findViewById(R.id.layout_content);
		layout_back_button = (RelativeLayout) layout.findViewById(R.id.layout_back_button);
		layout_menu_button = (RelativeLayout) layout.findViewById(R.id.layout_menu_button);
	}

	/**
	 * Empty hooks that subclasses override; they are called in the order set in initContentView.
	 */
	protected void initFiveButtons() {
	}

	protected void initTitle() {
	}

	protected void initContent() {
	}

	protected void initMenuButton() {
	}

	protected void initBackButton() {
	}
	
	/**
	 * onKeyDown calls this for the back key. Because it is empty here, the back key does nothing
	 * in a screen that does not override it.
	 */
	public void back(){
	}

	protected boolean isRunning() {
		// Once Manager.isExit is set, this returns false whatever the activity state is.
		return !Manager.isExit
				&& ((stateOfActivity == STATE_RUNNING) || (stateOfActivity == STATE_PAUSE));
	}
	class MyHandler extends Handler{
        /**
         * Built in init on the main thread, so the handler binds to that looper and handleMessage
         * runs there.
         */
        public MyHandler(){
        	
        }
        public MyHandler(Looper loop){
        	super(loop);
        }
        public boolean sendMessageAtTime(Message msg, long uptimeMillis){
        	return super.sendMessageAtTime(msg, uptimeMillis);
        }
        public void handleMessage(Message msg){
        	super.handleMessage(msg);
        		// Bundle.getInt returns 0 for a missing key, so a message that lacks a field reads
        		// as 0 for it.
        		Bundle bundle = msg.getData();
    			if (bundle != null) {
    				int type = bundle.getInt(MessageParameter.NAME_TYPE);
    				int id = bundle.getInt(MessageParameter.NAME_ID);
    				int action = bundle.getInt(MessageParameter.NAME_ACTION);
    				int remark = bundle.getInt(MessageParameter.NAME_ACTION_REMARK);
    				int result = bundle.getInt(MessageParameter.NAME_RESULT);
    				
    				// Messages that arrive while the screen is not running are dropped, not
    				// queued.
    				if(isRunning()){
    					callback(type, id, action, remark, result);
    				}
    		}
        }
	};
	boolean isInited = false;
	@Override
	public void onResume() {
		// The state is set before the checks below, so isRunning can pass here unless
		// Manager.isExit is set.
		stateOfActivity = STATE_RUNNING;
		super.onResume();
		// manager is refetched only when the activity is running and type and id still match
		// Manager's; otherwise the existing reference is kept. Both reset flags are then set on
		// every resume.
		if(manager!=null && dataBuffered != null){
			
			if(!isRunning()||manager==null||type != manager.getType() || id != manager.getId()){
				
			}else{
				manager = Manager.getInstance(this, handler);
			}
			manager.inspectNetwork(this);
			manager.isResetInstalled = true;
			manager.isResetDownloaded = true;
		}else{
			// If manager or dataBuffered is null, the user sees a long toast and exit ends the
			// process.
			Toast.makeText(this, "抱歉，示例应用发生意外错误，请重新登录！", Toast.LENGTH_LONG).show();
			exit();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The state changes only after super.onPause, and Manager is told which screen paused
		// through this activity's type and id.
		stateOfActivity = STATE_PAUSE;
		manager.pause(type, id);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseLightLocker();
		stateOfActivity = STATE_DESTROY;
		handler = null;
		inflater = null;
	}

	// ////////////////////exit
	public void exit() {
		// The result is set before finish so the parent receives RESULE_EXIT. manager.onExit runs
		// before killProcess, and nothing after killProcess runs.
		setResult(RESULE_EXIT);
		finish();
		manager.onExit();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	// ////////////////////Activity start
	public static final int RESULE_EXIT = -1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child that returns RESULE_EXIT makes this activity finish with the same result, so the
		// whole back stack unwinds. Because -1 is also the value of Activity.RESULT_OK, a child
		// that finishes with RESULT_OK is treated the same way; other results are ignored and
		// super is not called.
		if (resultCode == RESULE_EXIT) {
			setResult(RESULE_EXIT);
			finish();
		}
	}
	public void lightLock(){
		
	}
	public void releaseLightLocker() {
		
	}
	// ////////////////////AlertDailog start
	public static final int DIALOG_ID_EXIT = 1;
	/**
	 * These ids go to showDialog and can also arrive as remark in callback with
	 * ACTION_SHOW_DIALONG.
	 */
	public static final int DIALOG_ID_NO_NETWORK = 2;
	public static final int DIALOG_ID_ABOUT = 3;
	public static final int DIALOG_ID_SETTING = 4;
	public static final int DIALOG_ID_UPGRADE = 5;
	public static final int DIALOG_ID_GPRS = 10;
	public static final int DIALOG_ID_MANAGE_GAME = 11;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// With Android's managed dialogs, onCreateDialog runs once per id and later showDialog
		// calls reuse that Dialog. An unknown id returns null.
		switch (id) {
		case DIALOG_ID_EXIT:
			dialog = createExitDialog();
			break;
		case DIALOG_ID_NO_NETWORK:
			dialog = createNoNetworkDialog();
			break;
		case DIALOG_ID_UPGRADE:
			dialog = createUpgradeDialog();
			break;
		case DIALOG_ID_GPRS:
			dialog = createGprsDialog();
			break;
		case DIALOG_ID_ABOUT:
			dialog = createAboutDialog();
			break;
		case DIALOG_ID_SETTING:
			dialog=createSettingDialog();
			break;
		case DIALOG_ID_MANAGE_GAME:
			dialog=createNotManageDialog();
			break;
		default:
			break;
		}
		return dialog;
	}
	protected Dialog createNotManageDialog() {
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("您操作过于频繁，请稍微休息片刻...");
		builder.setPositiveButton("确定", null);
		return builder.create();
	}
	protected Dialog createExitDialog() {
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_exit_title);
		// Only the positive button acts; it calls exit, which kills the process.
		builder.setPositiveButton(R.string.dialog_exit_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				exit();
			}
		});
		builder.setNegativeButton(R.string.dialog_exit_no, null);

		return builder.create();
	}

	protected Dialog createNoNetworkDialog() {
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_no_network_title);
		// The message text depends on HttpHelper.isWap.
		if(!HttpHelper.isWap(this)){
			builder.setMessage(R.string.dialog_no_network_message);
		}else{
			builder.setMessage("抱歉，示例应用不支持cmwap下载，请改变联网方式！");
		}
		builder.setPositiveButton(R.string.dialog_no_network_ok, null);
		builder.setNegativeButton(R.string.dialog_no_network_exit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				exit();
			}
		});
		builder.setNeutralButton(R.string.dialog_no_network_setting, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the system wireless settings with request code 0. The result comes back to
				// onActivityResult, which acts only on RESULE_EXIT.
				Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				startActivityForResult(intent, 0);
			}
		});
		// Kept in noNetDialog so callback can dismiss it when ACTION_NET_CHANGE finds the network
		// back.
		noNetDialog = builder.create();
		return noNetDialog;
	}

	protected Dialog createUpgradeDialog() {
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("发现新版本，是否升级？");
		builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				upgrade();
			}
		});
		builder.setNegativeButton("取消", null);
		return builder.create();
	}
	private Dialog createAboutDialog() {
		Builder builder = new AlertDialog.Builder(this);
		AboutDialog aboutView = new AboutDialog(this);
		Button button = aboutView.getButton();
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				settingAbout.dismiss();
			}
		});
		aboutView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The browser opens and the dialog closes only when inspectNetwork returns true.
				// Otherwise the click does nothing and the dialog stays open.
				if (manager.inspectNetwork(BaseActivity.this)) {
					Uri uri = Uri.parse("http://www.gamecenter.example/");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					settingAbout.dismiss();
				}
			}
		});
		settingAbout = builder.create();
		settingAbout.setView(aboutView, 0, 0, 0, 0);
		return settingAbout;
	}
	/**
	 * Parallel arrays: icon i goes with text i, and positions 0 to 4 match the cases in
	 * MenuOnItemClickListener.
	 */
	public static int[] menu_icons_id_arr = { R.drawable.icon_menu_refurbish, R.drawable.icon_menu_setting,
			R.drawable.icon_menu_upgrade, R.drawable.icon_menu_about, R.drawable.icon_menu_exit, };
	public static int[] menu_text_id_arr = { R.string.refurbish, R.string.setting, R.string.upgrade, R.string.about,
			R.string.exit, };
	/**
	 * Rows 0 to 2 are check boxes, row 3 is the update-period spinner and row 4 is the close
	 * button. getCount comes from texts, so texts and the switch below must stay in step.
	 */
	class MySettingListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return texts.length;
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
			// convertView is ignored, so every call inflates a fresh row.
			View itemView = null;
			switch(position){
			case 0:
			case 1:
			case 2:
				itemView = inflater.inflate(R.layout.item_dialog_settinglist,null);
				TextView text = (TextView) itemView.findViewById(R.id.text);
				text.setText(texts[position]);
				// Integer scaling against a width of 320. For example, on a screen 480 wide,
				// 18*480/320 gives 27, which is then divided by UiHelper.DENSITY. The padding
				// below gives 20*480/320 = 30, and for a height of 800, 15*800/455 gives 26.
				text.setTextSize(18*width/320/UiHelper.DENSITY);
				final CheckBox checkBox=(CheckBox) itemView.findViewById(R.id.icon);
				
				checkBox.setPadding(20*width/320, 10*height/455, 0, 0);
				text.setPadding(20*width/320, 15*height/455, 0, 0);
				switch(position){
				case 0:{
					// The stored flag, not isChecked, decides the result: a tap flips the stored
					// flag, then forces the box to the new value. After the tap the box already
					// shows that value, so setChecked makes no change and does not fire the
					// listener again.
					if(manager.isIcon(BaseActivity.this)){
						checkBox.setChecked(true);
					}
					checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(manager.isIcon(BaseActivity.this)){
								manager.saveIsIcon(BaseActivity.this, false);
								checkBox.setChecked(false);
							}else{
								manager.saveIsIcon(BaseActivity.this, true);
								checkBox.setChecked(true);
							}
						}
					});
					break;
				}
				case 1:{
					if(manager.isPhoto(BaseActivity.this)){
						checkBox.setChecked(true);
					}
					checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(manager.isPhoto(BaseActivity.this)){
								manager.saveIsPhoto(BaseActivity.this, false);
								checkBox.setChecked(false);
							}else{
								manager.saveIsPhoto(BaseActivity.this, true);	
								checkBox.setChecked(true);
							}
						}
					});
					break;
				}
				case 2:{
					if(manager.isAutoInstall(BaseActivity.this)){
						checkBox.setChecked(true);
					}
					checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(manager.isAutoInstall(BaseActivity.this)){
								manager.saveIsAutoInstall(BaseActivity.this, false);
								checkBox.setChecked(false);
							}else{
								manager.saveIsAutoInstall(BaseActivity.this, true);
								checkBox.setChecked(true);
							}
						}
					});
					break;
				}
				}
				break;
			case 3:{
				itemView = inflater.inflate(R.layout.itme_updata_settinglist,null);
				TextView text1 = (TextView) itemView.findViewById(R.id.text);
				text1.setTextColor(Color.BLACK);
				text1.setTextSize(18*width/320/UiHelper.DENSITY);
				text1.setText(texts[position]);
				text1.setPadding(20*width/320, 15*height/455, 0, 0);
				Spinner spinner;
				spinner = (Spinner) itemView.findViewById(R.id.spinner);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(BaseActivity.this,
						android.R.layout.simple_spinner_item, new String[] { "每天", "每周", "每月", "每年", "永不" });
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(adapter);
				
				// Reads the stored period with a default of 7 and maps 1, 7, 30, 365 and -1 to
				// spinner positions 0 to 4. Any other stored value leaves id at 0, so the first
				// entry is selected.
				int time= PreferenceUitl.getInstance(BaseActivity.this).getInt(PreferenceParameter.KEY_INT_TIME_UPDATE, 7);
				int id = 0;
				switch(time){
				case 1:
					id = 0;
					break;
				case 7:
					id = 1;
					break;
				case 30:
					id = 2;
					break;
				case 365:
					id = 3;
					break;
				case -1:
					id = 4;
					break;
				}
				spinner.setSelection(id);
				// The listener writes the reverse of that mapping; for example, choosing position
				// 2 saves 30.
				spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						switch(position){
						case 0:
						{
							PreferenceUitl.getInstance(BaseActivity.this).saveInt(PreferenceParameter.KEY_INT_TIME_UPDATE, 1);
							break;
						}
						case 1:
						{
							PreferenceUitl.getInstance(BaseActivity.this).saveInt(PreferenceParameter.KEY_INT_TIME_UPDATE, 7);
							break;
						}
						case 2:
						{
							PreferenceUitl.getInstance(BaseActivity.this).saveInt(PreferenceParameter.KEY_INT_TIME_UPDATE, 30);
							break;
						}
						case 3:
						{	
							PreferenceUitl.getInstance(BaseActivity.this).saveInt(PreferenceParameter.KEY_INT_TIME_UPDATE, 365);
							break;
						}
						case 4:
						{	
							PreferenceUitl.getInstance(BaseActivity.this).saveInt(PreferenceParameter.KEY_INT_TIME_UPDATE, -1);
							break;
						}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});
				
				break;
			}
			case 4:{
				 itemView = inflater.inflate(R.layout.item_button,null);	
				Button button = (Button) itemView.findViewById(R.id.dialog_button);
				button.setText(texts[position]);
				
				button.setTextSize(15*width/320/UiHelper.DENSITY);
				// The width scales from a 100-pixel base; a screen 480 wide gives 150.
				button.setWidth(100*width/320);
				button.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// settingDialog is assigned in createSettingDialog before the list can be
						// shown, so the field is set when this is clicked.
						settingDialog.dismiss();
					}
				});
				break;
			}
			}
			return itemView;
		}
		
	}
	
	/**
	 * The dialog is created first and the ListView is attached afterwards with zero spacing. The
	 * reference is kept so the close row can dismiss it.
	 */
	private Dialog createSettingDialog() {
				Builder builder = new AlertDialog.Builder(this);
				settingDialog = builder.create();
				ListView listview = new ListView(this);
				listview.setDivider(getResources().getDrawable(R.drawable.line));
				listview.setAdapter(new MySettingListAdapter());
				settingDialog.setView(listview, 0, 0, 0, 0);
				return settingDialog;
	
	}
	/**
	 * The order of these labels fixes which kind of row each position becomes in
	 * MySettingListAdapter.
	 */
	public static String[] texts = { "是否自动加载游戏图标", "是否自动加载游戏截图", "是否自动安装", "设置更新周期", "确定" };
	protected Dialog createGprsDialog() {
		Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您当前联网方式为GPRS，如果下载游戏则可能无法接听电话和接收短信，是否继续下载？");
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton("取消", null);
		return builder.create();
	}

	/**
	 * Clears isMenuShowing even when menuLayout is null.
	 */
	public void removeMenu() {
		if (menuLayout != null) {
			menuLayout.remove();
		}
		isMenuShowing = false;
	}
	protected class MenuOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The menu is removed before the chosen action runs, so any dialog opens with the menu
			// gone.
			removeMenu();

			switch (position) {
			case 0:{
				refresh();
				break;
			}
			case 1:{
				showDialog(BaseActivity.DIALOG_ID_SETTING);// 设置
				break;
			}
			case 2:{
				// Passing true lets manager.tryUpgrade show its toast.
				tryUpgrade(true);
				break;
			} 
			case 3:{
				showDialog(BaseActivity.DIALOG_ID_ABOUT);// 关于
				break;
			}
			case 4:{
				showDialog(BaseActivity.DIALOG_ID_EXIT);// 退出
				break;
			}
			}
		}
	}

	/**
	 * getCount comes from the icon array while getView also reads menu_text_id_arr at the same
	 * index, so the two arrays must be the same length.
	 */
	protected class MenuListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return menu_icons_id_arr.length;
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
			DGMenuItem item = new DGMenuItem(BaseActivity.this);

			item.setIcon(menu_icons_id_arr[position]);
			item.setText(getResources().getString(menu_text_id_arr[position]));

			return item;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Calls back only for the back key, and returns false for every key without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The options menu has no exit case. Unmatched ids do nothing, and the method still
		// returns true.
		switch (item.getItemId()) {
		case R.id.refresh:
			refresh();
			break;
		case R.id.setting:
			showDialog(BaseActivity.DIALOG_ID_SETTING);
			break;
		case R.id.upgrade:
			tryUpgrade(true);
			break;
		case R.id.about:
			showDialog(BaseActivity.DIALOG_ID_ABOUT);
			break;
		}
		return true;
	}

	public static final int TOAST_ID_NO_UPGRADE = 1;

	protected void showToast(int toastId) {
		// -1 marks an unknown toast id, which shows nothing; only TOAST_ID_NO_UPGRADE is mapped.
		int textId = -1;
		switch (toastId) {
		case TOAST_ID_NO_UPGRADE:
			textId = R.string.toast_no_upgrade;
			break;
		}
		if (textId != -1)
			Toast.makeText(this, textId, Toast.LENGTH_SHORT).show();
	}

	public void refresh() {

	}

	/**
	 * Checks the network, then the SD card, and stops at the first failure with a toast. Only when
	 * both pass does Manager take over, with isToast passed along.
	 */
	public void tryUpgrade(boolean isToast) {
		if(!manager.inspectNetwork(this)){
			Toast.makeText(this, R.string.toast_no_network, Toast.LENGTH_SHORT).show();
		}else if(!Helper.isSdcardReady(this)){
			Toast.makeText(this, R.string.toast_no_sdcard, Toast.LENGTH_SHORT).show();
		}else{
			manager.tryUpgrade(this, isToast);
		}
		
	}

	/**
	 * Runs the same checks as tryUpgrade but shows a different SD card message. The positive
	 * button of the upgrade dialog calls this.
	 */
	public void upgrade() {
		if(!manager.inspectNetwork(this)){
			Toast.makeText(this, R.string.toast_no_network, Toast.LENGTH_SHORT).show();
		}else if(!Helper.isSdcardReady(this)){
			Toast.makeText(this, R.string.toast_no_sdcard_can_not_download, Toast.LENGTH_SHORT).show();
		}else{
			manager.upgrade(this);
		}
		
	}

	/**
	 * 在Handler中被回调
	 */
	protected void callback(int type, int id, int action, int remark, int result) {
		// With no braces, the whole if-else chain is the body of this isRunning check. For
		// ACTION_SHOW_DIALONG, remark is the dialog id (remark 5 shows the upgrade dialog), and
		// for ACTION_SHOW_TOAST it is the toast id.
		if (isRunning())
			if (action == MessageParameter.ACTION_NET_CHANGE) {
				if(manager.inspectNetwork(this)){
					if (noNetDialog != null)
						noNetDialog.dismiss();
				}
			} else if (action == MessageParameter.ACTION_SHOW_DIALONG) {
				showDialog(remark);
			} else if (action == MessageParameter.ACTION_SHOW_TOAST) {
				showToast(remark);
			}
	}

	/**
	 * Acts only on a non-null game in the downloaded state. The state is set to INSERTED and saved
	 * through SqlUtil before the installer starts, so the stored state changes even if the user
	 * cancels the install.
	 */
	public void install(Game game) {
		if(game!= null){
			if(game.getStateOfDownload() == DownLoadParameter.STATE_DOWNLOAD_DOWNLOADED){
				manager.addXml(14, type, id,"安装游戏：id = "+game.getId());
				game.setStateOfDownload(DownLoadParameter.STATE_DOWNLOAD_INSERTED);
				SqlUtil.getInstance(this).saveStateOfdownlaod(game.getId(), game.getStateOfDownload());
				// The path comes from the game id under a fixed directory; for id 42 the file is
				// 42.apk there.
				String fileName="/sdcard/digua/apk/"+game.getId()+".apk";
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");

				startActivityForResult(intent, 0);
			}
		}
	}
	/**
	 * The 4L makes the product long, so large sizes do not overflow int, and four blocks are held
	 * back. For example, 4096-byte blocks with 1000 available give 4096*996 = 4,079,616 bytes.
	 * With fewer than four blocks the product is negative, so any non-negative Length returns
	 * false.
	 */
	public boolean checkSDCardFreeState(long Length) {
		File rootFile = Environment.getExternalStorageDirectory();
		// 根据路径，声明一个StatFs对象,参数Path将指定的路径作为该统计对象的统计目标
		StatFs statFs = new StatFs(rootFile.getPath());
		// 获取该路径下单个数据块的大小（Byte）
		int blockSize = statFs.getBlockSize();

		// 获取可供程序使用的数据块的数量
		int totalCount = statFs.getAvailableBlocks();
		// 保留4个数据块后的可用空间是否足够
		return blockSize * (totalCount - 4L) >= Length;
	}
}
