/*
 * Caches game catalogue data in a local SQLite database through one shared instance that lazily
 * builds a SqlHelper and opens a writable database on each call. List pages are stored in
 * digua_gamelist as operation, position and gameid rows. Per-game details, download state, local
 * path and comment count live in digua_game, and comments live in digua_bbs. Writers such as
 * saveGameList and savaBbs first delete the rows they replace and then insert fresh ones, while
 * readers rebuild Game and Commentary objects from cursors. getInstance must come first, and
 * destroy closes the helper and drops the instance so that the next getInstance builds a new one.
 */
package com.fennotra.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennotra.organization.Commentary;
import com.fennotra.organization.Game;
import com.fennotra.parameter.DataParameter;
import com.fennotra.parameter.DownLoadParameter;

import java.util.ArrayList;

public class SqlUtil {

	// 保存在databasehelper里面
	public static final int VERSION_SQLITE = 2;
	/**
	 * Shared instance, created by getInstance and cleared by destroy.
	 */
	private static SqlUtil sqlUtil;
	private SqlHelper databaseHelper;
	private Context context;

	private SqlUtil(Context context) {
		this.context = context;
	}

	/**
	 * Only the context from the first call is kept; later calls return the existing instance and
	 * ignore their argument until destroy runs.
	 */
	public static SqlUtil getInstance(Context context) {
		if (sqlUtil == null) {
			sqlUtil = new SqlUtil(context);
		}
		return sqlUtil;
	}

	/**
	 * The helper is built once and then reused until destroy sets it back to null.
	 */
	public SqlHelper getDatabaseHeper() {
		if (databaseHelper == null) {
			// 如果数据库约束改了之后，应该将版本号加一来使得自动调用onUpgrade函数，不然会报错
			databaseHelper = new SqlHelper(context, null, VERSION_SQLITE);
		}
		return databaseHelper;
	}

	/**
	 * Every query and write in this class goes through here, so a failure to open the database
	 * shows up as null and each caller checks for it before touching a table.
	 */
	public SQLiteDatabase getDatabase() {
		try {
			SqlHelper t_databaseHelper = getDatabaseHeper();
			if (t_databaseHelper == null) {
				return null;
			} else {
				return t_databaseHelper.getWritableDatabase();
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Exceptions and Errors from close are swallowed, and the singleton is still cleared, so a
	 * later getInstance always starts over with the context it is given.
	 */
	public void destroy() {
		context = null;
		try {
			if (databaseHelper != null) {
				databaseHelper.close();
				databaseHelper = null;
			}
		} catch (Exception e1) {
		} catch (Error e2) {
		}
		sqlUtil = null;
	}

	/**
	 * One digua_gamelist row ties a game id to a slot (position) inside one list, identified by
	 * operation.
	 */
	public ContentValues getGameListValue(int id, int t_operation, int t_position) {
		ContentValues t_value = new ContentValues();
		t_value.put("operation", t_operation);
		t_value.put("gameid", id);
		t_value.put("position", t_position);
		return t_value;
	}

	/**
	 * Holds only list-level columns and never stateOfDownload or path, so updating a row with
	 * these values leaves the download state and saved path unchanged. A null game yields empty
	 * values.
	 */
	public ContentValues getListGameValue(Game game) {
		ContentValues gameValue = new ContentValues();
		if (game != null) {
			gameValue.put("gameid", game.getId());
			gameValue.put("name", game.getName());
			gameValue.put("type", game.getType());
			gameValue.put("rate", game.getRate());
			gameValue.put("iconU", game.getIcon_uri());
			gameValue.put("pay", game.getPay());
			gameValue.put("updataTimeList", game.getUpdataTimeList());
			gameValue.put("length", game.getLength());
			gameValue.put("downloadCnt", game.getDownloadCnt());
			gameValue.put("comments", game.getComments());
			gameValue.put("md5", game.getMd5());
			gameValue.put("downloadU", game.getUri());
		}
		return gameValue;
	}

	/**
	 * Holds the detail columns used by savaGameInfo; downloadU, updataTimeList and length overlap
	 * with the list-level set.
	 */
	public ContentValues getGameInfoValue(Game game) {
		ContentValues gameValue = new ContentValues();
		if (game != null) {
			gameValue.put("downloadU", game.getUri());
			gameValue.put("desc", game.getDesc());
			gameValue.put("snaphotoUri", game.getPhotoNames());
			gameValue.put("updataTimeInfo", game.getUpdataTimeInfo());
			gameValue.put("updataTimeList", game.getUpdataTimeList());
			gameValue.put("length", game.getLength());
		}
		return gameValue;
	}

	/**
	 * Replaces slots start to end of one list. For example, start 20 and end 39 build "operation=1
	 * and position>19 and position<40", which deletes slots 20 to 39 before refilling them. The
	 * game at index i goes to slot start+i, so a null entry leaves an empty slot. Any exception is
	 * swallowed.
	 */
	public void saveGameList(ArrayList<Game> gameList, Integer start, Integer end, Integer operation) {
		try {
			SQLiteDatabase db = getDatabase();
			if (db == null || gameList == null || gameList.size() == 0) {
				return;
			}
			String whereGameList = "operation=" + Integer.toString(operation) + " and "
					+ "position>" + Integer.toString(start - 1);
			if (end != DataParameter.END_ALL) {
				whereGameList += (" and " + "position<" + Integer.toString(end + 1));
			}

			db.delete("digua_gamelist", whereGameList, null);

			for (int i = 0; i < gameList.size(); i++) {
				Game game = gameList.get(i);
				if (game == null) {
					continue;
				}
				db.insert("digua_gamelist", null, getGameListValue(game.getId(), operation, start + i));

				// 如果数据库没有该游戏，则将游戏加入到数据库中，
				String whereGame = "gameid=" + Integer.valueOf(game.getId());
				// This query only tests whether the game row exists. An existing row is updated
				// with list-level values, which keeps its download state, while a missing row is
				// created through insertGame.
				Cursor cs_updata = db.query("digua_game", new String[] { "updataTimeList" }, whereGame, null,
						null, null, null);
				if (cs_updata.getCount() > 0) {
					ContentValues value = getListGameValue(game);
					db.update("digua_game", value, whereGame, null);
				} else {
					insertGame(game);
				}
				cs_updata.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Inserts without checking for an existing row, so callers such as saveGameList check first.
	 * New rows start in the not-downloaded state.
	 */
	public void insertGame(Game game) {
		// 新加入的游戏将状态设置为未下载，如果有的话将修改下面代码
		SQLiteDatabase db = getDatabase();
		if (db == null || game == null) {
			return;
		}
		ContentValues value = getListGameValue(game);
		value.put("stateOfDownload", DownLoadParameter.STATE_DOWNLOAD_NOT_DOWNLOAD);
		db.insert("digua_game", null, value);
	}

	/**
	 * Counts the slots stored for one list. An unavailable database makes the query throw, which
	 * is caught, and the method returns 0.
	 */
	public int getGameListSize(int t_operation) {
		int t_count = 0;
		try {
			SQLiteDatabase t_database = getDatabase();
			String t_string = "operation=" + Integer.toString(t_operation);
			Cursor t_cursor = t_database.query("digua_gamelist", SqlHelper.GameListDB.DATABASE_COLUMN_ARR_DIGUA_GAMELIST, t_string,
					null, null, null, "position");
			t_count = t_cursor.getCount();
			t_cursor.close();
		} catch (Exception e) {

		}
		return t_count;
	}

	/**
	 * Returns game ids in slot order for the inclusive range start to end. With start 0 and end 9
	 * the filter is "position>-1 and position<10". When end is DataParameter.END_ALL, only the
	 * lower bound applies. A repeated id keeps only its first position. The method returns null,
	 * not an empty list, when nothing matches or the database is unavailable.
	 */
	public ArrayList<Integer> getGameIdList(int t_operation, int start, int end) {
		ArrayList<Integer> gamelistId = null;
		try {
			SQLiteDatabase t_database = getDatabase();
			if (t_database == null) {
				return null;
			}
			String t_string = "operation=" + Integer.toString(t_operation) + " and "
					+ "position>" + Integer.toString(start - 1);
			if (end != DataParameter.END_ALL) {
				t_string += (" and " + "position<" + Integer.toString(end + 1));
			}
			Cursor t_cursor = t_database.query("digua_gamelist", SqlHelper.GameListDB.DATABASE_COLUMN_ARR_DIGUA_GAMELIST, t_string, null,
					null, null, "position");

			int size = t_cursor.getCount();
			if (size > 0) {
				gamelistId = new ArrayList<Integer>(size);
				t_cursor.moveToFirst();
				while (!t_cursor.isAfterLast()) {
					int id = t_cursor.getInt(t_cursor.getColumnIndex("gameid"));
					if (!gamelistId.contains(id)) {
						gamelistId.add(id);
					}
					t_cursor.moveToNext();
				}
			}
			t_cursor.close();
			return gamelistId;
		} catch (Exception e) {

		} catch (Error e) {

		}
		return gamelistId;
	}

	/*
	 * 没有寻找到的话，返回null
	 */
	public Game getGame(int id) {
		// Only the first matching row is read. Description, photo names, updataTimeInfo and path
		// are not loaded here; putGameInfo fills the detail fields.
		Game t_game = null;
		try {
			SQLiteDatabase t_database = getDatabase();
			if (t_database == null) {
				return null;
			}
			String t_string = "gameid=" + id;
			Cursor t_cursor = t_database.query("digua_game", SqlHelper.GameDB.DATABASE_COLUMN_ARR_DIGUA_GAME_LIST, t_string, null, null, null,
					null);
			int count = t_cursor.getCount();
			if (count > 0) {
				t_game = new Game();
				t_cursor.moveToFirst();
				t_game.setId(id);
				t_game.setName(t_cursor.getString(t_cursor.getColumnIndex("name")));
				t_game.setType(t_cursor.getString(t_cursor.getColumnIndex("type")));
				t_game.setRate(t_cursor.getInt(t_cursor.getColumnIndex("rate")));
				t_game.setPay(t_cursor.getInt(t_cursor.getColumnIndex("pay")));
				t_game.setIcon_uri(t_cursor.getString(t_cursor.getColumnIndex("iconU")));
				t_game.setLength(t_cursor.getLong(t_cursor.getColumnIndex("length")));
				t_game.setStateOfDownload(t_cursor.getInt(t_cursor.getColumnIndex("stateOfDownload")));
				t_game.setMd5(t_cursor.getString(t_cursor.getColumnIndex("md5")));
				t_game.setUri(t_cursor.getString(t_cursor.getColumnIndex("downloadU")));
				t_game.setUpdataTimeList(t_cursor.getLong(t_cursor.getColumnIndex("updataTimeList")));
				t_game.setDownloadCnt(t_cursor.getInt(t_cursor.getColumnIndex("downloadCnt")));
				t_game.setComments(t_cursor.getInt(t_cursor.getColumnIndex("comments")));
			}
			t_cursor.close();
			return t_game;
		} catch (Exception e) {

		} catch (Error e) {

		}
		return t_game;

	}

	/*
	 * 数据库不可用时返回null
	 */
	public ArrayList<Game> getPauseGameList() {
		// The raw state codes are matched in SQL. The loaded list includes every game that the
		// install list returns, because both accept state 4.
		return getManageGameList("stateOfDownload=2 or stateOfDownload=1");
	}

	public ArrayList<Game> getLoadedGameList() {
		return getManageGameList("stateOfDownload=3 or stateOfDownload=4");
	}

	public ArrayList<Game> getInstallGameList() {
		return getManageGameList("stateOfDownload=4");
	}

	/**
	 * The where string is passed to the query unchanged. No match gives an empty list, and an
	 * unavailable database gives null. Unlike getGame, this reader does not load md5 or
	 * updataTimeList.
	 */
	public ArrayList<Game> getManageGameList(String where) {
		ArrayList<Game> t_list = new ArrayList<Game>();
		SQLiteDatabase t_database = getDatabase();
		if (t_database == null) {
			return null;
		}
		Cursor cursor = t_database.query("digua_game", SqlHelper.GameDB.DATABASE_COLUMN_ARR_DIGUA_GAME_LIST, where, null, null, null, null);
		int count = cursor.getCount();
		if (count > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Game game = new Game();
				game.setId(cursor.getInt(cursor.getColumnIndex("gameid")));
				game.setName(cursor.getString(cursor.getColumnIndex("name")));
				game.setType(cursor.getString(cursor.getColumnIndex("type")));
				game.setRate(cursor.getInt(cursor.getColumnIndex("rate")));
				game.setPay(cursor.getInt(cursor.getColumnIndex("pay")));
				game.setIcon_uri(cursor.getString(cursor.getColumnIndex("iconU")));
				game.setLength(cursor.getLong(cursor.getColumnIndex("length")));
				game.setStateOfDownload(cursor.getInt(cursor.getColumnIndex("stateOfDownload")));
				game.setUri(cursor.getString(cursor.getColumnIndex("downloadU")));
				game.setDownloadCnt(cursor.getInt(cursor.getColumnIndex("downloadCnt")));
				game.setComments(cursor.getInt(cursor.getColumnIndex("comments")));
				t_list.add(game);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return t_list;

	}

	/**
	 * Copies the stored detail columns into the given Game and returns the same object. If the
	 * database is unavailable or no row matches, the game is returned unchanged.
	 */
	public Game putGameInfo(Game game) {
		if (game == null) {
			return null;
		}
		SQLiteDatabase t_database = getDatabase();
		if (t_database == null) {
			return game;
		}
		String t_string = "gameid=" + Integer.toString(game.getId());
		Cursor t_cursor = t_database.query("digua_game", SqlHelper.GameDB.DATABASE_COLUMN_ARR_DIGUA_GAME_INFO, t_string, null, null, null,
				null);
		if (t_cursor.getCount() <= 0) {
			t_cursor.close();
		} else {
			t_cursor.moveToFirst();
			game.setUri(t_cursor.getString(t_cursor.getColumnIndex("downloadU")));
			game.setDesc(t_cursor.getString(t_cursor.getColumnIndex("desc")));
			game.setLength(t_cursor.getLong(t_cursor.getColumnIndex("length")));
			game.setUpdataTimeInfo(t_cursor.getLong(t_cursor.getColumnIndex("updataTimeInfo")));
			String uri = t_cursor.getString(t_cursor.getColumnIndex("snaphotoUri"));
			game.setPhotoNames(uri);
			t_cursor.close();
		}
		return game;
	}

	/**
	 * Returns 0 when the database is unavailable or the game has no row, so 0 reads as older than
	 * any positive stored time.
	 */
	public long getUpdateInfo(int id) {
		long updataTimeInfo = 0;
		SQLiteDatabase t_database = getDatabase();
		if (t_database == null) {
			return updataTimeInfo;
		}
		String t_string = "gameid=" + Integer.toString(id);
		Cursor t_cursor = t_database.query("digua_game", new String[] { "updataTimeInfo" }, t_string, null, null, null,
				null);
		if (t_cursor.getCount() > 0) {

			t_cursor.moveToFirst();
			updataTimeInfo = t_cursor.getLong(0);
		}
		t_cursor.close();
		return updataTimeInfo;
	}

	/**
	 * Writes details only when they are newer than what is stored. With 100 stored, an incoming
	 * 150 updates the row and an incoming 100 is skipped. The game must not be null, because its
	 * id is read before any check.
	 */
	public void savaGameInfo(Game game) {

		SQLiteDatabase sqldatabase = getDatabase();
		if (sqldatabase == null) {
			return;
		}
		String selection = "gameid=" + Integer.toString(game.getId());
		Cursor cursor = sqldatabase.query("digua_game",
				new String[] { "updataTimeInfo" }, selection, null, null, null, null);
		cursor.moveToFirst();
		long updadataTime = cursor.getLong(0);
		cursor.close();
		if (game.getUpdataTimeInfo() > updadataTime) {
			ContentValues value = getGameInfoValue(game);
			sqldatabase.update("digua_game", value, selection, null);
		}
	}

	/**
	 * Changes only stateOfDownload; if no row has this id, the update affects nothing.
	 */
	public void saveStateOfdownlaod(int id, int state) {
		SQLiteDatabase sqldatabase = getDatabase();
		if (sqldatabase == null) {
			return;
		}
		ContentValues value = new ContentValues();
		value.put("stateOfDownload", state);
		sqldatabase.update("digua_game", value, "gameid=" + Integer.toString(id), null);
	}

	public void savaPath(int id, String path) {

		SQLiteDatabase sqldatabase = getDatabase();
		if (sqldatabase == null) {
			return;
		}
		ContentValues value = new ContentValues();
		value.put("path", path);
		sqldatabase.update("digua_game", value, "gameid=" + Integer.toString(id), null);
	}

	/**
	 * Returns null when the database is unavailable, no row matches, or the stored path is null.
	 */
	public String getPath(int id) {
		SQLiteDatabase sqldatabase = getDatabase();
		if (sqldatabase == null) {
			return null;
		}
		String path = null;
		Cursor cursor = sqldatabase.query("digua_game", new String[] { "path" }, "gameid="
				+ Integer.toString(id), null, null, null, null);
		if (cursor.getCount() == 0) {
			cursor.close();
		} else {
			cursor.moveToFirst();
			path = cursor.getString(0);
			cursor.close();
		}
		return path;
	}

	/*********************************************************************************************************************************************
	 * 用户评论相关的函数接口
	 */

	public void savaBbs(int id, ArrayList<Commentary> bbs) {
		// 不保存空的评论
		if (bbs == null || bbs.size() == 0) {
			return;
		}
		SQLiteDatabase sqldatabase = getDatabase();
		if (sqldatabase == null) {
			return;
		}
		// 将原来的评论全部清除
		sqldatabase.delete("digua_bbs", "gameid=" + Integer.toString(id), null);

		// Position is the list index i, so a null commentary leaves a gap in the positions that
		// getBbs sorts on.
		for (int i = 0; i < bbs.size(); i++) {
			Commentary commentary = bbs.get(i);
			if (commentary == null) {
				continue;
			}
			ContentValues value = new ContentValues();
			value.put("gameid", id);
			value.put("position", i);
			value.put("rate", commentary.getRate());
			value.put("text", commentary.getText());
			value.put("time", commentary.getTime());
			value.put("user", commentary.getUser());
			sqldatabase.insert("digua_bbs", null, value);
		}

		// 更新评论的数量
		ContentValues value = new ContentValues();
		// The stored count is bbs.size(), which also counts null entries that were skipped above.
		value.put("comments", bbs.size());
		sqldatabase.update("digua_game", value, "gameid=" + Integer.toString(id), null);
	}


	/**
	 * Comments come back in position order. The result is an empty list when the game has none and
	 * null when the database is unavailable.
	 */
	public ArrayList<Commentary> getBbs(int gameid) {
		ArrayList<Commentary> list = new ArrayList<Commentary>();
		Commentary commentary;

		SQLiteDatabase sqldatabase = getDatabase();
		if (sqldatabase == null) {
			return null;
		}
		Cursor cursor = sqldatabase.query("digua_bbs", SqlHelper.BbsDB.DATABASE_COLUMN_ALL_DIGUA_BBS, "gameid="
				+ Integer.toString(gameid), null, null, null, "position");

		// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never runs.
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			commentary = new Commentary();
			commentary.setGameId(gameid);
			commentary.setRate(cursor.getInt(cursor.getColumnIndex("rate")));
			commentary.setText(cursor.getString(cursor.getColumnIndex("text")));
			// The time column is read as an int, so any stored value outside the int range does
			// not come back intact.
			commentary.setTime(cursor.getInt(cursor.getColumnIndex("time")));
			commentary.setUser(cursor.getString(cursor.getColumnIndex("user")));
			list.add(commentary);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	
}
