/*
 * Loads one page of a game list from the SQLite cache into DataBuffered. It reads the page's game
 * ids for the message's type and id, loads each game not yet buffered, and appends the id list. It
 * then sets the list state and finishes the task. The page number comes from the message's remark
 * and the row range from UiHelper.getStartAndEnd.
 */
package com.fennotra.execute;

import android.content.Context;

import com.fennotra.common.LOG;
import com.fennotra.control.Manager;
import com.fennotra.data.DataBuffered;
import com.fennotra.data.DataUtil;
import com.fennotra.data.SqlHelper;
import com.fennotra.data.SqlUtil;
import com.fennotra.organization.Message;
import com.fennotra.organization.StartAndEnd;
import com.fennotra.organization.Tast;
import com.fennotra.organization.TastExecute;
import com.fennotra.parameter.DataParameter;
import com.fennotra.parameter.UiParameter;
import com.fennotra.ui.UiHelper;

import java.util.ArrayList;

public class LoadGameListFromSqliteTastExecute extends TastExecute {

	protected Context context;
	protected Manager manager;
	protected DataUtil dataUtil;
	protected SqlUtil sqlUtil;
	protected DataBuffered dataBuffered;

	public LoadGameListFromSqliteTastExecute(Context context, Manager manager) {
		this.context = context;
		this.manager = manager;

		if (manager != null) {
			dataUtil = manager.getDataUtil();
			if (dataUtil != null) {
				dataBuffered = dataUtil.getDataBuffered();
				sqlUtil = dataUtil.getSqlUtil();
			}
		}
	}

	@Override
	public void execute(Tast tast) {
		this.tast = tast;
		if (manager == null || !manager.isRunning()) {
			return;
		}
		if (tast == null || dataBuffered == null) {
			return;
		}
		Message message = tast.getMessage();
		int type = message.getType();
		int id = message.getId();
		int pn = message.getRemark();
		int operation = SqlHelper.messageToOperation(type, id);
		int size = 0;
		LOG.logProgress("LoadGameListFromSqlite", "type " + type + " id " + id + " pn " + pn);
		String gameListKey = DataBuffered.getGameListKey(type, id);
		ArrayList<Integer> listNow = dataBuffered.getGameIdListFromSqlite(gameListKey);
		// Uses the same page arithmetic as the HTTP loader but with UiParameter.COUNT_PAGE ids per
		// page; a page already covered is only counted, not read again.
		if (listNow == null || ((listNow.size() - 1) / UiParameter.COUNT_PAGE + 1) < pn) {
			// Only the first page marks the whole list as loading.
			if (pn == 1) {
				dataBuffered.putStateGamelistFromSqlite(gameListKey, DataParameter.STATE_LOADING);
			}
			StartAndEnd startAndEnd = UiHelper.getStartAndEnd(type, id, pn);
			int start = startAndEnd.getStart();
			int end = startAndEnd.getEnd();
			ArrayList<Integer> gameIdList = sqlUtil.getGameIdList(operation, start, end);
			if (gameIdList != null) {
				if (gameIdList.size() > 0) {
					size = gameIdList.size();
					for (int i = 0; i < size; i++) {
						int gameId = gameIdList.get(i);
						// Games already buffered are not read from the database again.
						if (dataBuffered == null || dataBuffered.containsGame(gameId)) {
							continue;
						}
						dataBuffered.putGameFromSqlist(sqlUtil.getGame(gameId));
					}
					if (isStop || Manager.isExit) {
						return;
					}
					dataBuffered.putGameIdListFromSqlite(gameListKey, pn, gameIdList);
				}
			}
		} else {
			size = listNow.size();
		}
		if (isStop || Manager.isExit) {
			return;
		}
		int dataState;
		if (size == 0) {
			if (pn == 1) {
				dataState = DataParameter.STATE_NULL;
			} else {
				dataState = DataParameter.STATE_END;
			}
		} else {
			// Gives END once the buffered ids reach the number of rows the database holds for this
			// list; for example, 40 buffered of 100 stored is SUCCEED, and 100 of 100 is END.
			int allSize = sqlUtil.getGameListSize(operation);
			ArrayList<Integer> tempList = dataBuffered.getGameIdListFromSqlite(gameListKey);
			int nowSize = 0;
			if (tempList != null) {
				nowSize = tempList.size();
			}
			if (nowSize < allSize) {
				dataState = DataParameter.STATE_SUCCEED;
			} else {
				dataState = DataParameter.STATE_END;
			}
		}
		LOG.logProgress("DataParameter.STATE_END;", "size " + size);
		if (dataBuffered != null) {
			dataBuffered.putStateGamelistFromSqlite(gameListKey, dataState);
		}
		if (isStop || Manager.isExit) {
			return;
		}
		// A stop or exit that arrives after the state is set skips onFinish here.
		tast.onFinish();
	}

}
