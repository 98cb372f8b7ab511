/*
 * Keeps the app's in-memory game data in one lazily created instance. It holds Game objects by id,
 * each list's game ids (from SQLite or HTTP), and each list's load state, origin, page and scroll
 * position. It also holds icon bitmaps, and each stored icon may trim that cache around
 * GamelistActivity's current position. Every per-list map is keyed by the "type_id" string from
 * getGameListKey, so readers and writers must build keys the same way. destroy releases the icons
 * and clears the static instance, so the next getInstance starts with new, empty maps.
 */
package com.fennotra.data;

import android.graphics.Bitmap;

import com.fennotra.R;
import com.fennotra.common.ImageHelper;
import com.fennotra.organization.Game;
import com.fennotra.organization.GameType;
import com.fennotra.parameter.DataParameter;
import com.fennotra.parameter.PreferenceParameter;
import com.fennotra.ui.GamelistActivity;
import com.fennotra.ui.UiHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 已解析的http buffer
 * 
 */
public class DataBuffered {
	/** 游戏列表 */
	private HashMap<Integer, Game> gameMap;
	/** 游戏id列表 */
	public static ArrayList<Integer> ids;

	/** 游戏列表key */
	private HashMap<String, ArrayList<Integer>> gameIdFromSqliteMap;
	/** 游戏列表key */
	private HashMap<String, ArrayList<Integer>> gameIdFromHttpMap;
	/** 游戏列表key */
	private HashMap<String, Integer> stateGameListFromSqliteMap;
	/** 游戏列表key */
	private HashMap<String, Integer> stateGameListFromHttpMap;
	/** 游戏列表key */
	private HashMap<String, Integer> originGameList;
	/** 图像 */
	private HashMap<Integer, Bitmap> iconMap;
	/** 页记录 */
	private HashMap<String, Integer> pageMap;
	/** 滑动位置 */
	private HashMap<String, Integer> positionMap;
	/**当前游戏id*/
	public int gameNowId;
	public int gameLast;
	/** 当前搜索条件 */
	public static String keyword = "";

	/**
	 * Set by getInstance on first use and set back to null by destroy.
	 */
	private static DataBuffered dataBuffered;

	private DataBuffered() {
		gameMap = new HashMap<Integer, Game>();

		gameIdFromSqliteMap = new HashMap<String, ArrayList<Integer>>();
		gameIdFromHttpMap = new HashMap<String, ArrayList<Integer>>();
		stateGameListFromSqliteMap = new HashMap<String, Integer>();
		stateGameListFromHttpMap = new HashMap<String, Integer>();
		originGameList = new HashMap<String, Integer>();

		iconMap = new HashMap<Integer, Bitmap>();
		// ids is static, so building an instance replaces any list left by an earlier one with an
		// empty list.
		ids = new ArrayList<Integer>();

		pageMap = new HashMap<String, Integer>();
		positionMap = new HashMap<String, Integer>();
	}

	/**
	 * Creates the instance on the first call; after destroy, the next call builds a fresh one with
	 * empty caches.
	 */
	public static DataBuffered getInstance() {
		if (dataBuffered == null) {
			dataBuffered = new DataBuffered();
		}
		return dataBuffered;
	}

	/**
	 * 手动销毁
	 * 
	 */
	public void destroy() {
		// Icons are found by walking ids; an icon stored under an id that never went through ids
		// is dropped with the map but not passed to ImageHelper.destroy.
		for (int i = 0; i < ids.size(); i++) {
			int gid = ids.get(i);
			Bitmap bitmap = getIcon(gid);
			ImageHelper.destroy(bitmap);
		}
		// Once these are null, getIcon returns null and getIconCount 0; gameMap and the list maps
		// stay on this object.
		iconMap = null;
		keyword = null;
		ids = null;
		// Clearing the static reference makes getInstance build a new instance; keyword stays null
		// until it is set again.
		dataBuffered = null;
		System.gc();
	}

	public ArrayList<GameType> getGameTypeList() {
		// Builds a new list on each call with the fourteen fixed categories, ids 4 to 17, each
		// with its drawable and padded short label.
		ArrayList<GameType> list = new ArrayList<GameType>(14);
		list.add(new GameType(4, "角色扮演", R.drawable.icon4, "    角色    "));
		list.add(new GameType(5, "动作游戏", R.drawable.icon5, "    动作   "));
		list.add(new GameType(6, "冒险游戏", R.drawable.icon6, "    冒险    "));
		list.add(new GameType(7, "体育运动", R.drawable.icon7, "    体育   "));
		list.add(new GameType(8, "益智休闲", R.drawable.icon8, "    益智    "));
		list.add(new GameType(9, "棋牌游戏", R.drawable.icon9, "    棋牌    "));
		list.add(new GameType(10, "模拟经营", R.drawable.icon10, "    经营    "));
		list.add(new GameType(11, "策略战棋", R.drawable.icon11, "    战棋    "));
		list.add(new GameType(12, "养成游戏", R.drawable.icon12, "    养成    "));
		list.add(new GameType(13, "射击游戏", R.drawable.icon13, "    射击    "));
		list.add(new GameType(14, "格斗游戏", R.drawable.icon14, "    格斗    "));
		list.add(new GameType(15, "飞行游戏", R.drawable.icon15, "    飞行    "));
		list.add(new GameType(16, "赛车游戏", R.drawable.icon16, "    赛车    "));
		list.add(new GameType(17, "其他游戏", R.drawable.icon17, "    其他    "));
		return list;
	}

	public ArrayList<GameType> getCharsList() {
		// Chart ids 8, 6, 4 and 10 are not ascending, so the list order, not the id, decides the
		// order callers see.
		ArrayList<GameType> list = new ArrayList<GameType>(4);
		list.add(new GameType(8, "周下载排行", R.drawable.icon31, "  周排行  "));
		list.add(new GameType(6, "月下载排行", R.drawable.icon32, "  月排行  "));
		list.add(new GameType(4, "总下载排行", R.drawable.icon33, "  总排行  "));
		list.add(new GameType(10, "最多好评", R.drawable.icon34, "    好评    "));
		return list;
	}

	/**
	 * 判断列表中是否有该游戏信息
	 * 
	 */
	public boolean containsGame(int id) {
		return gameMap.containsKey(id);
	}

	/**
	 * 加入从sqlite获得的数据
	 * 
	 */
	public void putGameFromSqlist(Game game) {
		if (gameMap != null && game != null) {
			int id = game.getId();
			// An entry already in the map is never replaced from SQLite, whether it came from HTTP
			// or from SQLite.
			if (!containsGame(id)) {
				gameMap.put(id, game);
				if (ids != null && !ids.contains(id)) {
					ids.add(id);
				}
				// Pay text is read under KEY_PAY followed by the id. Passing null works only once
				// PreferenceUitl already exists with a context, for example through DataUtil;
				// otherwise the default text is returned.
				game.setPayText(PreferenceUitl.getInstance(null).getString(
						PreferenceParameter.KEY_PAY + id, "完全免费"));
			}
		}
	}

	/**
	 * 加入从http获得的数据
	 * 
	 */
	public void putGameFromHttp(Game game) {
		if (gameMap != null && game != null) {
			int id = game.getId();
			// Unlike the SQLite path, an existing entry is updated in place, so anyone holding
			// that Game object sees the new values.
			Game gameNow = gameMap.get(id);
			if (gameNow == null) {
				gameMap.put(id, game);
				if (ids != null && !ids.contains(id)) {
					ids.add(id);
				}
			} else {
				// Only these fields are copied; every other field of the cached Game keeps its
				// value.
				gameNow.setName(game.getName());
				gameNow.setType(game.getType());
				gameNow.setComments(game.getComments());
				gameNow.setDownloadCnt(game.getDownloadCnt());
				gameNow.setMd5(game.getMd5());
				gameNow.setLength(game.getLength());
				gameNow.setPay(game.getPay());
				gameNow.setRate(game.getRate());
				gameNow.setUpdataTimeList(game.getUpdataTimeList());
				gameNow.setUri(game.getUri());
				gameNow.setPayText(game.getPayText());
			}
		}
	}

	/**
	 * 获得游戏信息
	 * 
	 */
	public Game getGame(int id) {
		Game game = null;
		if (gameMap != null) {
			game = gameMap.get(id);
		}
		return game;
	}

	/**
	 * 加入从http获得的面信息
	 * 
	 */
	public void putGameIdListFromHttp(String key, int pn, ArrayList<Integer> list) {
		if (gameIdFromHttpMap != null) {
			// Page 1 stores the caller's list object itself, so later pages append into that same
			// list.
			if (pn == 1) {
				gameIdFromHttpMap.put(key, list);
			} else if (pn > 1) {
				ArrayList<Integer> listNow = gameIdFromHttpMap.get(key);
				if (listNow == null) {
					listNow = new ArrayList<Integer>();
					gameIdFromHttpMap.put(key, listNow);
				}
				if (pn > 1) {
					for (int i = 0; i < list.size(); i++) {
						int id = list.get(i);
						if (!listNow.contains(id)) {
							listNow.add(id);
						}
					}
				} else {
					listNow.addAll(list);
				}
			}
		}

	}

	/**
	 * 加入从http获得的数据
	 * 
	 */
	public void putGameIdListFromHttp(String key, ArrayList<Integer> list) {
		if (gameIdFromHttpMap != null) {
			gameIdFromHttpMap.put(key, list);
		}
	}

	/**
	 * 加入从sqlite获得的数据
	 * 
	 */
	public void putGameIdListFromSqlite(String key, int pn,
			ArrayList<Integer> list) {
		if (gameIdFromSqliteMap != null) {
			// Same merge rules as the HTTP variant: page 1 replaces, later pages append new ids,
			// and pn below 1 is ignored.
			if (pn == 1) {
				gameIdFromSqliteMap.put(key, list);
			} else if (pn > 1) {
				ArrayList<Integer> listNow = gameIdFromSqliteMap.get(key);
				if (listNow == null) {
					listNow = new ArrayList<Integer>();
					gameIdFromSqliteMap.put(key, listNow);
				}
				if (pn > 1) {
					for (int i = 0; i < list.size(); i++) {
						int id = list.get(i);
						if (!listNow.contains(id)) {
							listNow.add(id);
						}
					}
				} else {
					listNow.addAll(list);
				}
			}
		}
	}

	/**
	 * 清理内存中数据
	 * 
	 */
	public void cleanGameIdListFromSqlite(String key) {
		if (gameIdFromSqliteMap != null) {
			gameIdFromSqliteMap.remove(key);
		}
	}

	/**
	 * 清理http中数据
	 * 
	 */
	public void cleanGameIdListFromHttp(String key) {
		if (gameIdFromHttpMap != null) {
			gameIdFromHttpMap.remove(key);
		}
	}

	/**
	 * 获得从sqlite内存中获得的数据
	 * 
	 */
	public ArrayList<Integer> getGameIdListFromSqlite(String key) {
		ArrayList<Integer> list = null;
		if (gameIdFromSqliteMap != null) {
			list = gameIdFromSqliteMap.get(key);
		}
		return list;
	}

	/**
	 * 获得从http内存中获得的数据
	 * 
	 */
	public ArrayList<Integer> getGameIdListFromHttp(String key) {
		ArrayList<Integer> list = null;
		if (gameIdFromHttpMap != null) {
			list = gameIdFromHttpMap.get(key);
		}
		return list;
	}

	/**
	 * 加入操作状态
	 * 
	 */
	public void putStateGamelistFromSqlite(int type, int id, int state) {
		putStateGamelistFromSqlite(getGameListKey(type, id), state);
	}

	/**
	 * 加入操作状态
	 * 
	 */
	public void putStateGamelistFromSqlite(String key, int state) {
		if (stateGameListFromSqliteMap != null) {
			stateGameListFromSqliteMap.put(key, state);
		}
	}

	/**
	 * 获得操作状态
	 * 
	 */
	public int getStateGamelistFromSqlite(int type, int id) {
		return getStateGamelistFromSqlite(getGameListKey(type, id));
	}

	/**
	 * 获得操作状态
	 * 
	 */
	public int getStateGamelistFromSqlite(String key) {
		// A missing key and a null map both read as STATE_NOT_LOAD, so a list never recorded
		// counts as not loaded.
		Integer state = DataParameter.STATE_NOT_LOAD;
		if (stateGameListFromSqliteMap != null) {
			state = stateGameListFromSqliteMap.get(key);
			if (state == null) {
				state = DataParameter.STATE_NOT_LOAD;
			}
		}
		return state;
	}

	/**
	 * 加入操作状态
	 * 
	 */
	public void putStateGamelistFromHttp(int type, int id, int state) {
		putStateGamelistFromHttp(getGameListKey(type, id), state);
	}

	/**
	 * 加入操作状态
	 * 
	 */
	public void putStateGamelistFromHttp(String key, int state) {
		if (stateGameListFromHttpMap != null) {
			stateGameListFromHttpMap.put(key, state);
		}
	}

	/**
	 * 获得操作状态
	 * 
	 */
	public int getStateGamelistFromHttp(int type, int id) {
		return getStateGamelistFromHttp(getGameListKey(type, id));
	}

	/**
	 * 获得操作状态
	 * 
	 */
	public int getStateGamelistFromHttp(String key) {
		Integer state = DataParameter.STATE_NOT_LOAD;
		if (stateGameListFromHttpMap != null) {
			state = stateGameListFromHttpMap.get(key);
			if (state == null) {
				state = DataParameter.STATE_NOT_LOAD;
			}
		}
		return state;
	}

	/**
	 * 加入来源
	 * 
	 */
	public void putGameListOrigin(int type, int id, int origin) {
		putGameListOrigin(getGameListKey(type, id), origin);
	}

	/**
	 * 加入来源
	 * 
	 */
	public void putGameListOrigin(String key, int origin) {
		if (originGameList != null) {
			originGameList.put(key, origin);
		}
	}

	/**
	 * 获得来源
	 * 
	 */
	private int getGameListOrigin(String key) {
		// A list with no recorded origin is treated as coming from SQLite.
		Integer origin = DataParameter.ORIGIN_SQLITE;
		if (originGameList != null) {
			origin = originGameList.get(key);
			if (origin == null) {
				origin = DataParameter.ORIGIN_SQLITE;
			}
		}
		return origin;
	}

	/**
	 * 获得来源
	 * 
	 */
	public int getGameListOrigin(int type, int id) {
		// Search-result lists always report HTTP, whatever is stored for their key.
		if (UiHelper.isSearchResultGameList(type, id)) {
			return DataParameter.ORIGIN_HTTP;
		} else {
			return getGameListOrigin(getGameListKey(type, id));
		}
	}

	/**
	 * 加入图片
	 * 
	 */
	public void putIcon(int gameId, Bitmap bitmap) {
		// Null or recycled bitmaps are ignored, so the cache only takes bitmaps not yet released.
		if (iconMap != null && bitmap != null && bitmap.isRecycled() == false) {
			iconMap.put(gameId, bitmap);
			cleanPathIcons();
		}
	}

	boolean isCleaning = false;

	/**
	 * 清理一大部分不显示的图像
	 * 
	 */
	public void cleanPathIcons() {
		if (!isCleaning) {
			isCleaning = true;
			// A trim starts at 200 cached icons and stops once fewer than 100 remain. Only icons
			// outside the visible window (see isFarFromNowPosition) are dropped, so the loop can end
			// with 100 or more left.
			int max = DataParameter.COUNT_MAX_ICON;
			if (getIconCount() >= max) {
				ArrayList<Integer> listnow = ids;
				// Scans ids in insertion order, so icons of the games added earliest are
				// considered first.
				for (int i = 0; i < listnow.size(); i++) {
					int gid = listnow.get(i);
					Bitmap bitmap = getIcon(gid);
					if (bitmap != null && isFarFromNowPosition(gid)) {
						ImageHelper.destroy(bitmap);
						iconMap.put(gid, null);
						iconMap.remove(gid);
					}
					// Checked after every id, kept or not, so the trim stops as soon as the count
					// drops below 100 and then asks for a collection.
					if (getIconCount() < 100) {
						System.gc();
						break;
					}
				}
				isCleaning = false;
			} else {
				isCleaning = false;
			}
		}
	}

	/**
	 * 游戏是否不在当前显示位置前后50项内
	 * 
	 */
	public boolean isFarFromNowPosition(int gid) {
		// Reads the list and position that GamelistActivity shares statically. With no list, every
		// icon counts as far and may be dropped.
		ArrayList<Integer> listnow = GamelistActivity.gameIdList;
		int now = GamelistActivity.nowPosition;
		if (listnow == null) {
			return true;
		} else {
			int n = 50;
			// Window covers indices now-50 to now+49, clamped to the list. With 300 ids, now 10
			// covers 0 to 59 and now 280 covers 230 to 299.
			int start = now - n;
			int end = now + n;
			if (start < 0) {
				start = 0;
			}
			if (end > listnow.size()) {
				end = listnow.size();
			}
			ArrayList<Integer> list = new ArrayList<Integer>();
			for (int i = start; i < end && i < listnow.size(); i++) {
				list.add(listnow.get(i));
			}
			// An id missing from that slice, including one not in the list at all, counts as far.
			if (list.contains(gid)) {
				return false;
			}
			return true;
		}
	}

	/**
	 * 清理缓存
	 * 
	 */
	public void cleanPathIcon() {
		cleanPathIcons();
	}

	/**
	 * 得到图片
	 * 
	 */
	public Bitmap getIcon(int gameId) {
		Bitmap bitmap = null;
		if (iconMap != null) {
			bitmap = iconMap.get(gameId);
		}
		return bitmap;
	}

	/**
	 * 图片数量
	 * 
	 */
	public int getIconCount() {
		return iconMap == null ? 0 : iconMap.size();
	}

	/**
	 * 在当前页
	 * 
	 */
	public int getPage(int type, int id) {
		Integer pn = 0;
		String key = getGameListKey(type, id);
		if (pageMap != null) {
			pn = pageMap.get(key);
			if (pn == null) {
				pn = 0;
			}
		}
		return pn;
	}

	/**
	 * 页
	 * 
	 */
	public void putPage(int type, int id, int page) {
		String key = getGameListKey(type, id);
		pageMap.put(key, page);
	}

	/**
	 * 在当前响应位置
	 * 
	 */
	public int getPositon(int type, int id) {
		Integer pn = 0;
		String key = getGameListKey(type, id);
		if (positionMap != null) {
			pn = positionMap.get(key);
			if (pn == null) {
				pn = 0;
			}
		}
		return pn;
	}

	/**
	 * 位置
	 * 
	 */
	public void putPositon(int type, int id, int position) {
		String key = getGameListKey(type, id);
		positionMap.put(key, position);
	}

	/**
	 * 得到键值
	 * 
	 */
	public static String getGameListKey(int type, int id) {
		// The key has the form type_id: type 6 and id 12 give "6_12", and a
		// negative id gives "6_-105".
		return new StringBuilder(Integer.toString(type)).append("_")
				.append(Integer.toString(id)).toString();
	}
}
