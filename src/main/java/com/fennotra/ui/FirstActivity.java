/*
 * Splash activity that starts the manager, checks the network and maybe the app's own upgrade,
 * then moves to the game list. The manager answers through callback(), which shows dialogs or asks
 * to stop; stopFirst then waits until every dialog flag and the network-settings flag are clear
 * before switching activities. Each flag is set when its dialog opens and cleared by every button
 * or cancel path, and the switch waits on these flags.
 */
package com.fennotra.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;

import com.fennotra.R;
import com.fennotra.common.HttpHelper;
import com.fennotra.common.Helper;
import com.fennotra.control.Manager;
import com.fennotra.parameter.MessageParameter;
import com.fennotra.parameter.UiParameter;

public class FirstActivity extends BaseActivity {
	/**
	 * Set once stopFirst begins, so repeated stop requests switch activities only once.
	 */
	private boolean isEnding = false;

	private boolean isNetworkSetting = false;

	private boolean isExitDialogShowing = false;

	private boolean isUpgradeDialogShowing = false;
	
	private boolean isNetworkedDialogShowing = false;

	private FirstLayout firstLayout;

	/**
	 * Start time of the splash, used to keep it on screen for a minimum time.
	 */
	private long time;

	/**
	 * Back presses are ignored until a thread sets this one second after init.
	 */
	private boolean isCanExit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void init() {
		new Thread() {
			public void run() {
				try {
					this.sleep(1000);
				} catch (InterruptedException e) {
				}
				isCanExit = true;
			};
		}.start();
		// If the manager is already running, this instance closes instead of starting it again.
		if (Manager.isRunning) {
			this.finish();
		} else {
			time = System.currentTimeMillis();
			super.init();
			manager.init();

			// The self-upgrade check needs both a network connection and a ready SD card;
			// initFirst runs either way.
			if (manager.inspectNetwork(this)) {// 检测网络
				if (Helper.isSdcardReady(this)) {// 判断sdcard是否已就绪
					tryUpgradeSelf();// 尝试更新自己
				}
			}

			manager.initFirst(this);
		}
	}

	protected void initContentView() {
		firstLayout = new FirstLayout(this, handler);
		setContentView(firstLayout);
		// Advances the loading dots every 150 ms until onDestroy stops the animation.
		firstLayout.drawWaiting(150);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Returning from system settings clears this flag, which can let a waiting stopFirst
		// thread continue.
		if (isNetworkSetting) {
			isNetworkSetting = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (firstLayout != null) {
			firstLayout.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key event is never reported as consumed; the exit dialog is shown only once the
		// one-second delay has passed.
		if (keyCode == KeyEvent.KEYCODE_BACK && isCanExit) {
			isExitDialogShowing = true;
			showDialog(DIALOG_ID_EXIT);
		}
		return false;
	}

	/**
	 * 尝试停止Activity,并跳转到HotActivity
	 */
	private void stopFirst() {
		if (!isEnding && isRunning()) {
			isEnding = true;
			// Any open dialog or settings screen delays the switch instead of cancelling it.
			if (isNetworkedDialogShowing || isNetworkSetting || isExitDialogShowing || isUpgradeDialogShowing) {//若有弹出层，等待其关闭
				new Thread() {
					@Override
					public void run() {
						// Polls every 300 ms and gives up without switching if the activity stops
						// running meanwhile.
						while (isNetworkedDialogShowing || isNetworkSetting || isExitDialogShowing || isUpgradeDialogShowing) {//等待关闭
							
							if (!isRunning()) {
								return;
							}
							
							try {
								this.sleep(300);
							} catch (InterruptedException e) {
							}
						}
						
						if (isRunning()) {
							toHotActivity();//跳转
						}
						
					}
				}.start();
			} else {//无弹出层，直接跳转
				toHotActivity();
			}
		}
	}

	/**
	 * 跳转GameListActivity
	 */
	private void toHotActivity() {
		// Tells the manager which list to load before the new activity starts, then closes the
		// splash.
		manager.toOtherView(this, MessageParameter.TYPE_GAMELIST, MessageParameter.GAMELIST_ID_HOT);
		this.startActivity(new Intent(this, GamelistActivity.class));
		this.finish();
	}

	protected Dialog createExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_exit_title);
		builder.setPositiveButton(R.string.dialog_exit_ok,new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				exit();
			}
		});
		builder.setNegativeButton(R.string.dialog_exit_no,new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				isExitDialogShowing = false;
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				isExitDialogShowing = false;
			}
		});
		return builder.create();
	}

	protected Dialog createNoNetworkDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_no_network_title);
		if (!HttpHelper.isWap(this)) {
			builder.setMessage(R.string.dialog_no_network_message);
		}else{
			builder.setMessage("抱歉，地瓜游戏中心不支持cmwap联网方式，请改变联网方式！");
		}
		
		builder.setPositiveButton(R.string.dialog_no_network_ok,new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				isNetworkedDialogShowing = false;
			}
		});
		builder.setNegativeButton(R.string.dialog_no_network_exit,new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				exit();
			}
		});
		builder.setNeutralButton(R.string.dialog_no_network_setting,new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Also clears the manager's own flag for this dialog, then marks a settings visit
				// that onResume clears.
				manager.isNetworkedDialog = false;
				isNetworkSetting = true;
				isNetworkedDialogShowing = false;

				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				startActivityForResult(intent, 0);
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				isNetworkedDialogShowing = false;
			}
		});
		// Kept in the inherited field as well as returned.
		noNetDialog = builder.create();
		return noNetDialog;
	}

	@Override
	protected Dialog createUpgradeDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("发现新版本，是否升级？");
		dialog.setPositiveButton("升级", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// The flag is cleared after upgrade() returns, so a stop request waits until then.
				upgrade();
				isUpgradeDialogShowing = false;
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				isUpgradeDialogShowing = false;
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				isUpgradeDialogShowing = false;
			}
		});
		return dialog.create();
	}

	private void tryUpgradeSelf() {
		// The manager decides whether it is time to check; false is passed to tryUpgrade.
		if (manager.isUpgradSelfTime(FirstActivity.this)) {
			tryUpgrade(false);
		} 
	}

	@Override
	protected void callback(int type, int id, int action, int remark, int result) {
		if (isRunning()) {
			if (action == MessageParameter.ACTION_SHOW_DIALONG) {
				switch (remark) {
				case DIALOG_ID_NO_NETWORK:
					// Only these two dialogs set a flag here; the exit dialog's flag is set in
					// onKeyDown.
					this.isNetworkedDialogShowing = true;
					break;
				case DIALOG_ID_UPGRADE:
					isUpgradeDialogShowing = true;
					break;
				}
				this.showDialog(remark);
			}else if(action == MessageParameter.ACTION_SHOW_TOAST){
				showToast(remark);
			} else if (action == MessageParameter.ACTION_FRIST_STOP_FOR_INTERVAL) {
				new Thread() {
					public void run() {
						// Sleeps only for what remains of the minimum splash time; for example,
						// with a 3000 ms minimum and 1200 ms already gone it sleeps 1800 ms, and
						// with none remaining it stops at once.
						long now = UiParameter.TIME_FRIST_WAITING - (System.currentTimeMillis() - time);
						if (now > 0l) {
							try {
								this.sleep(now);
							} catch (InterruptedException e) {
							}
						}
						stopFirst();
					};
				}.start();
			}else if ( action == MessageParameter.ACTION_FRIST_STOP) {
				stopFirst();
			}
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
}
