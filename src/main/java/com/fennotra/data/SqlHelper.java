/*
 * Creates and opens the app's SQLite database through the platform's SQLiteOpenHelper. onCreate
 * builds the game-list, game and bbs tables from the nested classes' SQL strings, and onUpgrade
 * leaves an existing database unchanged. Each nested class holds one table's name, column names
 * and column arrays for queries, so code that reads or writes a table should use these constants
 * to match the created schema. messageToOperation folds a list type and an id into one integer by
 * shifting the id with a per-type offset.
 */
package com.fennotra.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.fennotra.parameter.MessageParameter;

/**
 * 数据库帮助类
 * 
 */
public class SqlHelper extends SQLiteOpenHelper {

	/**
	 * Name of the database file in the app's private database directory; changing it makes the app
	 * open a new, empty database.
	 */
	public final static String DATABASE_NAME = "diguayouxi.db";

	/**
	 * SQLiteOpenHelper compares version with the stored one to decide between onCreate and
	 * onUpgrade; a null factory uses the default cursors.
	 */
	public SqlHelper(Context context, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DATABASE_NAME, factory, version);
	}

	/**
	 * Runs only when the database file does not exist yet. A failing statement throws out of this
	 * method, so the database is not marked as created.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建列表
		String sql = GameListDB.getCreateSql();
		// The tables have no foreign keys between them, so SQLite does not require this creation
		// order.
		db.execSQL(sql);
		// 创建数据
		sql = GameDB.getCreateSql();
		db.execSQL(sql);

		// 创建内容
		sql = BbsDB.getCreateSql();
		db.execSQL(sql);
	}

	/**
	 * Does nothing, so raising the version keeps existing tables and data unchanged; changed
	 * CREATE statements only take effect when the database is created fresh.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 跟message转化key
	 * 
	 */
	public static int messageToOperation(int type, int id) {
		// Examples with id 3: type 6 gives 13, type 8 gives 103, type 4 gives 997, and any other
		// type gives 3 unchanged.
		if (type == MessageParameter.TYPE_CLASSIFY_LIST) {
			return id + 10;
		} else if (type == MessageParameter.TYPE_CHARTS_LIST) {
			return id + 100;
		} else if (type == MessageParameter.TYPE_DISSERTATION_LIST) {
			// Subtracting makes larger ids give smaller results: id 10 gives 990.
			return 1000 - id;
		}
		return id;
	}

	/**
	 * 游戏内容
	 * 
	 */
	public static class BbsDB implements BaseColumns {
		/** 表名 */
		public final static String DATABASE_NAME_DIGUA_BBS = "digua_bbs";
		/** id */
		public final static String DATABASE_COLUMN_DIGUA_BBS_GAMEID = "gameid";
		/** 用户名 */
		public final static String DATABASE_COLUMN_DIGUA_BBS_USER = "user";
		/** 时间 */
		public final static String DATABASE_COLUMN_DIGUA_BBS_TIME = "time";
		/** 位置 */
		public final static String DATABASE_COLUMN_DIGUA_BBS_POSITION = "position";
		/** 内容 */
		public final static String DATABASE_COLUMN_DIGUA_BBS_TEXT = "text";
		/** 评分 */
		public final static String DATABASE_COLUMN_DIGUA_BBS_RATE = "rate";

		/**
		 * Projection of user, time, text and rate in that order; gameid and position are left out,
		 * so a query using this array does not return them.
		 */
		public final static String[] DATABASE_COLUMN_ALL_DIGUA_BBS = {
				DATABASE_COLUMN_DIGUA_BBS_USER, DATABASE_COLUMN_DIGUA_BBS_TIME,
				DATABASE_COLUMN_DIGUA_BBS_TEXT, DATABASE_COLUMN_DIGUA_BBS_RATE };

		/**
		 * Produces "CREATE TABLE digua_bbs (_id INTEGER PRIMARY KEY AUTOINCREMENT ,gameid
		 * INTEGER,user TEXT,time INTEGER,position INTEGER,text TEXT,rate INTEGER);". Every column
		 * but the last is followed by a comma, so a new column must go before rate or bring its
		 * own separator.
		 */
		public static String getCreateSql() {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("CREATE TABLE ").append(DATABASE_NAME_DIGUA_BBS).append(" ");
			stringBuilder.append("(");
			// _ID comes from BaseColumns as "_id", the row-key name Android cursor adapters
			// expect; AUTOINCREMENT keeps the ids of deleted rows from being reused.
			stringBuilder.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT ").append(",");
			stringBuilder.append(DATABASE_COLUMN_DIGUA_BBS_GAMEID).append(" INTEGER").append(",");
			stringBuilder.append(DATABASE_COLUMN_DIGUA_BBS_USER).append(" TEXT").append(",");
			stringBuilder.append(DATABASE_COLUMN_DIGUA_BBS_TIME).append(" INTEGER").append(",");
			stringBuilder.append(DATABASE_COLUMN_DIGUA_BBS_POSITION).append(" INTEGER").append(",");
			stringBuilder.append(DATABASE_COLUMN_DIGUA_BBS_TEXT).append(" TEXT").append(",");
			stringBuilder.append(DATABASE_COLUMN_DIGUA_BBS_RATE).append(" INTEGER");
			stringBuilder.append(")");
			stringBuilder.append(";");
			return stringBuilder.toString();
		}
	}

	/**
	 * 游戏内容
	 * 
	 */
	public static class GameDB implements BaseColumns {
		/** 表名 */
		public final static String DATABASE_NAME_DIGUA_GAME = "digua_game";
		/** id */
		public final static String DATABASE_COLUMN_DIGUA_GAME_GAMEID = "gameid";
		/** 名字 */
		public final static String DATABASE_COLUMN_DIGUA_GAME_NAME = "name";
		/** 类型 */
		public final static String DATABASE_COLUMN_DIGUA_GAME_TYPE = "type";
		/** 图标网址 */
		public final static String DATABASE_COLUMN_DIGUA_GAME_ICON_URI = "iconU";
		/** 下载网址 */
		public final static String DATABASE_COLUMN_DIGUA_GAME_URI = "downloadU";
		/** 评分 */
		public final static String DATABASE_COLUMN_DIGUA_GAME_RATE = "rate";
		/** 是否付费 */
		public final static String DATABASE_COLUMN_DIGUA_GAME_PAY = "pay";
		/** 更新时间 */
		public final static String DATABASE_COLUMN_DIGUA_GAME_UPDATATIME_LIST = "updataTimeList";
		/** 更新时间信息 */
		public final static String DATABASE_COLUMN_DIGUA_GAME_UPDATATIME_INFO = "updataTimeInfo";
		/** 下载计数 */
		public final static String DATABASE_COLUMN_DIGUA_GAME_DOWNLOADCNT = "downloadCnt";
		/** 评论 */
		public final static String DATABASE_COLUMN_DIGUA_GAME_COMMENTS = "comments";
		/** 描述 */
		public final static String DATABASE_COLUMN_DIGUA_GAME_DESC = "desc";
		/** 片网址 */
		public final static String DATABASE_COLUMN_DIGUA_GAME_SNAPHOTOURI = "snaphotoUri";
		/** 下载状态 */
		public final static String DATABASE_COLUMN_DIGUA_GAME_STATEOFDOWNLOAD = "stateOfDownload";
		/** 本地路径 */
		public final static String DATABASE_COLUMN_DIGUA_GAME_PATH = "path";
		/** 本地大小 */
		public final static String DATABASE_COLUMN_DIGUA_GAME_LENGTH = "length";
		/** 本地APK更新时间 */
		public final static String DATABASE_COLUMN_DIGUA_GAME_APK_TIME = "apkTime";
		/** 本地APKmd5 */
		public final static String DATABASE_COLUMN_DIGUA_GAME_MD5 = "md5";

		/**
		 * 列表相关所有字段
		 * 
		 */
		public final static String[] DATABASE_COLUMN_ARR_DIGUA_GAME_LIST = {
				DATABASE_COLUMN_DIGUA_GAME_GAMEID,
				DATABASE_COLUMN_DIGUA_GAME_NAME,
				DATABASE_COLUMN_DIGUA_GAME_RATE, DATABASE_COLUMN_DIGUA_GAME_PAY,
				DATABASE_COLUMN_DIGUA_GAME_TYPE,
				DATABASE_COLUMN_DIGUA_GAME_ICON_URI,
				DATABASE_COLUMN_DIGUA_GAME_LENGTH, DATABASE_COLUMN_DIGUA_GAME_URI,
				DATABASE_COLUMN_DIGUA_GAME_STATEOFDOWNLOAD,
				DATABASE_COLUMN_DIGUA_GAME_MD5,
				DATABASE_COLUMN_DIGUA_GAME_UPDATATIME_LIST,
				DATABASE_COLUMN_DIGUA_GAME_COMMENTS,
				DATABASE_COLUMN_DIGUA_GAME_DOWNLOADCNT
		};

		/**
		 * 信息相关所有字段
		 * 
		 */
		public final static String[] DATABASE_COLUMN_ARR_DIGUA_GAME_INFO = {
				DATABASE_COLUMN_DIGUA_GAME_SNAPHOTOURI,
				DATABASE_COLUMN_DIGUA_GAME_DESC,
				DATABASE_COLUMN_DIGUA_GAME_URI,
				DATABASE_COLUMN_DIGUA_GAME_LENGTH,
				DATABASE_COLUMN_DIGUA_GAME_UPDATATIME_INFO };

		/**
		 * Builds the game table's CREATE statement in the same way: the _id key, then gameid and
		 * the other columns, ending with md5 and no trailing comma.
		 */
		public static String getCreateSql() {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("CREATE TABLE ").append(DATABASE_NAME_DIGUA_GAME).append(" ");
			stringBuilder.append("(");
			stringBuilder.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT ").append(",");
			// gameid has no unique constraint, so the table itself allows several rows for one
			// game.
			stringBuilder.append(DATABASE_COLUMN_DIGUA_GAME_GAMEID).append(" INTEGER").append(",");
			stringBuilder.append(DATABASE_COLUMN_DIGUA_GAME_NAME).append(" TEXT").append(",");
			stringBuilder.append(DATABASE_COLUMN_DIGUA_GAME_TYPE).append(" TEXT").append(",");
			stringBuilder.append(DATABASE_COLUMN_DIGUA_GAME_ICON_URI).append(" TEXT").append(",");
			stringBuilder.append(DATABASE_COLUMN_DIGUA_GAME_URI).append(" TEXT").append(",");
			stringBuilder.append(DATABASE_COLUMN_DIGUA_GAME_RATE).append(" INTEGER").append(",");
			stringBuilder.append(DATABASE_COLUMN_DIGUA_GAME_PAY).append(" INTEGER").append(",");
			// LONG is not one of SQLite's type names. By SQLite's affinity rules the column gets
			// NUMERIC affinity, which still stores whole numbers such as times and sizes as
			// integers.
			stringBuilder.append(DATABASE_COLUMN_DIGUA_GAME_UPDATATIME_LIST).append(" LONG").append(",");
			stringBuilder.append(DATABASE_COLUMN_DIGUA_GAME_UPDATATIME_INFO).append(" LONG").append(",");
			stringBuilder.append(DATABASE_COLUMN_DIGUA_GAME_DOWNLOADCNT).append(" INTEGER").append(",");
			stringBuilder.append(DATABASE_COLUMN_DIGUA_GAME_COMMENTS).append(" INTEGER").append(",");
			stringBuilder.append(DATABASE_COLUMN_DIGUA_GAME_DESC).append(" TEXT").append(",");
			stringBuilder.append(DATABASE_COLUMN_DIGUA_GAME_SNAPHOTOURI).append(" TEXT").append(",");
			stringBuilder.append(DATABASE_COLUMN_DIGUA_GAME_STATEOFDOWNLOAD).append(" INTEGER").append(",");
			stringBuilder.append(DATABASE_COLUMN_DIGUA_GAME_PATH).append(" TEXT").append(",");
			stringBuilder.append(DATABASE_COLUMN_DIGUA_GAME_LENGTH).append(" LONG").append(",");
			stringBuilder.append(DATABASE_COLUMN_DIGUA_GAME_APK_TIME).append(" LONG").append(",");
			stringBuilder.append(DATABASE_COLUMN_DIGUA_GAME_MD5).append(" TEXT");
			stringBuilder.append(")");
			stringBuilder.append(";");
			return stringBuilder.toString();
		}
	}

	/**
	 * 游戏列表
	 * 
	 */
	public static class GameListDB implements BaseColumns {
		/** 表名 */
		public final static String DATABASE_NAME_DIGUA_GAMELIST = "digua_gamelist";
		/** 操作 */
		public final static String DATABASE_COLUMN_DIGUA_GAMELIST_OPERATION = "operation";
		/** id */
		public final static String DATABASE_COLUMN_DIGUA_GAMELIST_GAMEID = "gameid";
		/** 位置 */
		public final static String DATABASE_COLUMN_DIGUA_GAMELIST_POSITION = "position";

		/**
		 * 所有字段
		 * 
		 */
		public final static String[] DATABASE_COLUMN_ARR_DIGUA_GAMELIST = {
				DATABASE_COLUMN_DIGUA_GAMELIST_GAMEID,
				DATABASE_COLUMN_DIGUA_GAMELIST_POSITION };

		/**
		 * Produces "CREATE TABLE digua_gamelist (_id INTEGER PRIMARY KEY AUTOINCREMENT ,operation
		 * INTEGER,gameid INTEGER,position INTEGER);". The read-column array leaves out operation,
		 * so queries using it return only gameid and position.
		 */
		public static String getCreateSql() {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("CREATE TABLE ").append(DATABASE_NAME_DIGUA_GAMELIST).append(" ");
			stringBuilder.append("(");
			stringBuilder.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT ").append(",");
			stringBuilder.append(DATABASE_COLUMN_DIGUA_GAMELIST_OPERATION).append(" INTEGER").append(",");
			stringBuilder.append(DATABASE_COLUMN_DIGUA_GAMELIST_GAMEID).append(" INTEGER").append(",");
			// Last column has no comma before the closing parenthesis.
			stringBuilder.append(DATABASE_COLUMN_DIGUA_GAMELIST_POSITION).append(" INTEGER");
			stringBuilder.append(")");
			stringBuilder.append(";");
			return stringBuilder.toString();
		}
	}
}
