/*
 * Fetches one page of a game list from the server and fills the in-memory DataBuffered cache with
 * the games and their ids. It then sets the list's load state and finishes the task, and
 * afterwards persists the page to SQLite and stores the page count and fetch time in preferences.
 * The list is identified by the message's type and id, and the page number by its remark. Pages
 * the buffer already holds are answered from it without a request.
 */
package com.fennotra.execute;

import android.content.Context;

import com.fennotra.control.Manager;
import com.fennotra.data.DataBuffered;
import com.fennotra.data.DataUtil;
import com.fennotra.data.PreferenceUitl;
import com.fennotra.data.SqlHelper;
import com.fennotra.data.SqlUtil;
import com.fennotra.data.XMLParserUtils;
import com.fennotra.organization.DataGameList;
import com.fennotra.organization.Game;
import com.fennotra.organization.Message;
import com.fennotra.organization.Tast;
import com.fennotra.organization.TastExecute;
import com.fennotra.parameter.DataParameter;
import com.fennotra.parameter.PreferenceParameter;
import com.fennotra.ui.UiHelper;

import java.util.ArrayList;

public class LoadGameListFromHttpTastExecute extends TastExecute {
	protected DataUtil dataUtil;
	protected SqlUtil sqlUtil;
	protected Context context;
	protected Manager manager;
	protected DataBuffered dataBuffered;

	public LoadGameListFromHttpTastExecute(Context context, Manager manager) {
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
		DataGameList dataGameList = null;
		ArrayList<Game> gamelist = null;
		int size = 0;
		int countPage = 0;
		ArrayList<Integer> gameIdlist = new ArrayList<Integer>();
		Message message = tast.getMessage();
		int type = message.getType();
		int id = message.getId();
		int pn = message.getRemark();
		String gameListKey = DataBuffered.getGameListKey(type, id);
		ArrayList<Integer> listNow = dataBuffered.getGameIdListFromHttp(gameListKey);
		// Counts the buffered pages of 50: 120 ids give (119 / 50) + 1 = 3, so pages 1 to 3 come
		// from the buffer and page 4 triggers a fetch.
		if (listNow == null || ((listNow.size() - 1) / 50 + 1) < pn) {
			
			try {

				// Lists for which UiHelper.isDissertation is true come from a URL built from the
				// message and are parsed as an activity list.
				if (UiHelper.isDissertation(type, id)) {
					dataGameList = new DataGameList();
					String uri = XMLParserUtils.getUrl(context, message);
					gamelist = XMLParserUtils.downLoadActivityList(context, uri);
					dataGameList.setGamelist(gamelist);
				} else {
					dataGameList = XMLParserUtils.downLoadGameList(context, tast);
				}
			} catch (Exception e) {

			} catch (Error e) {

			}
			if (isStop || Manager.isExit) {
				return;
			}
			tast.setData(dataGameList);
			if (dataGameList != null) {
				gamelist = dataGameList.getGamelist();
				countPage = dataGameList.getCountPage();
			}
			if (gamelist != null) {
				if (gamelist.size() > 0) {
					size = gamelist.size();
					for (int i = 0; i < size; i++) {
						Game game = gamelist.get(i);
						int gid = game.getId();
						// Ids already seen in this page are skipped, so the stored id list has no
						// duplicates.
						if (game == null || gameIdlist.contains(gid)) {
							continue;
						}
						gameIdlist.add(gid);
						if (dataBuffered != null) {
							dataBuffered.putGameFromHttp(game);
						}
					}
					if (dataBuffered != null) {
						dataBuffered.putGameIdListFromHttp(gameListKey, pn, gameIdlist);
					}
				}
			}
		} else {
			size = listNow.size();
			countPage = PreferenceUitl.getInstance(context).getInt(PreferenceParameter.KEY_GAMELIST_COUNT_PAGE + "_" + type + "_" + id, 0);
		}
		if (isStop || Manager.isExit) {
			return;
		}
		int dataState;
		// Example with countPage 3: a non-empty page 2 gives STATE_SUCCEED and page 3 gives
		// STATE_END, while an empty page 1 means the list has nothing at all.
		if (size == 0) {
			if (pn == 1) {
				dataState = DataParameter.STATE_NULL;
			} else {
				dataState = DataParameter.STATE_END;
			}
		} else {
			if (pn >= countPage) {
				dataState = DataParameter.STATE_END;
			} else {
				dataState = DataParameter.STATE_SUCCEED;
			}
		}
		dataBuffered.putStateGamelistFromHttp(gameListKey, dataState);

		// The caller is notified before the page is written to SQLite and preferences below.
		tast.onFinish();

		// A failed or skipped fetch keeps the stored list, page count and time.
		if (isStop || Manager.isExit || dataGameList == null) {
			return;
		}
		PreferenceUitl preferenceUitl = dataUtil.getPreferenceUitl();
		if (size > 0 && !UiHelper.isSearchResultGameList(type, id)) {
			// Page 3 covers rows 100 to 149; one-page lists replace the whole range instead, and
			// search results are not saved.
			int start = ((pn - 1) * 50);
			int end = (start + 50) - 1;
			if (UiHelper.isOnePageGameList(type, id)) {
				start = 0;
				end = DataParameter.END_ALL;
			}
			int operation = SqlHelper.messageToOperation(type, id);
			sqlUtil.saveGameList(gamelist, start, end, operation);
		}
		if (isStop || Manager.isExit) {
			return;
		}
		// A zero page count is stored as 1.
		if (countPage == 0) {
			countPage = 1;
		}
		String key = PreferenceParameter.KEY_XML_DATE + "_" + Integer.toString(type) + "_" + Integer.toString(id);
		if (preferenceUitl != null) {
			preferenceUitl.saveInt(PreferenceParameter.KEY_GAMELIST_COUNT_PAGE + "_" + type + "_" + id, countPage);
			preferenceUitl.saveLong(key, System.currentTimeMillis());
		}
	}

}
