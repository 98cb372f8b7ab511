/*
 * Loads icons for a range of positions in a game list into DataBuffered. Each icon is read from
 * the SD card; when it is absent there, it is downloaded, passed through ImageHelper.getIcon and
 * written back to the card on a separate thread. Games whose icon is already buffered are skipped,
 * and a failure on one game, including an Error, moves on to the next.
 */
package com.fennotra.execute;

import android.content.Context;
import android.graphics.Bitmap;

import com.fennotra.common.ImageHelper;
import com.fennotra.control.Manager;
import com.fennotra.data.DataBuffered;
import com.fennotra.data.DataUtil;
import com.fennotra.organization.Game;
import com.fennotra.organization.Message;
import com.fennotra.organization.Tast;
import com.fennotra.organization.TastExecute;
import com.fennotra.parameter.DataParameter;

import java.util.ArrayList;

public class LoadIconsTastExecute extends TastExecute {
	protected Context context;
	protected Manager manager;
	/**
	 * Inclusive position range; execute clamps these fields in place, so a reused instance keeps
	 * the clamped values.
	 */
	protected int start;
	protected int end;
	protected DataUtil dataUtil;
	protected DataBuffered dataBuffered;

	public LoadIconsTastExecute(Context context, Manager manager, int start, int end) {
		this.context = context;
		this.manager = manager;
		this.start = start;
		this.end = end;
		if (manager != null) {
			dataUtil = manager.getDataUtil();
			if (dataUtil != null) {
				dataBuffered = dataUtil.getDataBuffered();
			}
		}
	}

	@Override
	public void execute(Tast tast) {
		this.tast = tast;
		if (manager == null || !manager.isRunning()) {
			return;
		}
		Message message = tast.getMessage();
		int type = message.getType();
		int id = message.getId();
		ArrayList<Integer> gameIdList = manager.getGameIdList(type, id);
		if (gameIdList != null && gameIdList.size() > 0) {
			int size = gameIdList.size();
			if (start < 0) {
				start = 0;
			}
			// Example with 30 ids: an end of END_ALL or 40 becomes 29, while an end of exactly 30
			// is left as is and that position is skipped by the bounds check in the loop.
			if (end == DataParameter.END_ALL || end > size) {
				end = size - 1;
			}
			for (int i = start; i <= end; i++) {
				if (Manager.isExit) {
					return;
				}
				if (gameIdList == null || i < 0 || i >= gameIdList.size()) {
					continue;
				}
				Game game = dataBuffered.getGame(gameIdList.get(i));
				if (game == null) {
					continue;
				}
				int gameid = game.getId();
				if (game == null || dataBuffered.getIcon(gameid) != null) {
					continue;
				}
				String filename = ImageHelper.getImagePath(gameid);
				try {
					Bitmap bitmap = null;
					// 从SD卡中加载
					bitmap = ImageHelper.getBitmapFromSdcard(filename);

					if (bitmap == null) {
						// 从网络中加载
						bitmap = ImageHelper.getBitmapFromHttp(game.getIcon_uri());
						bitmap = ImageHelper.getIcon(context, bitmap);
						saveIcon(bitmap, filename);
					}
					dataBuffered.putIcon(game.getId(), bitmap);
				} catch (Exception e) {
					continue;
				} catch (Error e) {
					continue;
				}
			}
		}
		// Called even when the list is empty or every icon failed; only Manager.isExit skips it.
		tast.onFinish();

	}

	public void saveIcon(final Bitmap bitmap, final String filename) {
		if (bitmap == null) {
			return;
		}
		// The write runs on its own thread so the loop can buffer the next icon without waiting on
		// the card.
		new Thread() {
			@Override
			public void run() {
				try {
					ImageHelper.saveBitmap(bitmap, filename);
				} catch (Exception e) {

				} catch (Error e) {

				}
			}
		}.start();

	}
}
