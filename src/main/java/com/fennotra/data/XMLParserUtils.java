/*
 * Fetches XML feeds over HTTP and turns them into app objects: game list pages, the app's own
 * update info, details and rating counts for one game, activity lists and per-game comments. Every
 * download follows the same pattern: a GET that accepts gzip, a status check, gzip unwrapping when
 * the response declares it, and then a pull-parser loop that matches tags by name alone. Because
 * of that, an element such as ID is handled the same way at any depth. getUrl picks the list
 * address from a Message, and downLoadGameList uses it. Some values are written to preferences
 * through PreferenceUitl rather than returned.
 */
package com.fennotra.data;

import android.content.Context;
import android.util.Xml;

import com.fennotra.R;
import com.fennotra.organization.Commentary;
import com.fennotra.organization.DataGameList;
import com.fennotra.organization.Game;
import com.fennotra.organization.Message;
import com.fennotra.organization.Tast;
import com.fennotra.parameter.DiguaParameter;
import com.fennotra.parameter.MessageParameter;
import com.fennotra.parameter.PreferenceParameter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Stateless helpers; every method is static and builds its own HTTP client and parser for each
 * call.
 */
public class XMLParserUtils {
	
	
	/**
	 * Several constants share the text "ID" or "NAME", so the parsers below cannot tell them apart
	 * by nesting, only by which method is reading.
	 */
	public static final String XML_ID = "ID";
	public static final String XML_NAME = "NAME";
	public static final String XML_MSG = "MSG";
	public static final String XML_ACTIVITY = "ACTIVITY";
	public static final String XML_ACTIVITY_NAME = "NAME";
	public static final String XML_ACTIVITY_ID = "ID";
	public static final String XML_ACTIVITY_TITLE = "TITLE";
	public static final String XML_ACTIVITY_DESC = "DESC";
	public static final String XML_ACTIVITY_ICON = "ICON";
	public static final String XML_ACTIVITY_CREATED_DATE = "CREATED_DATE";
	public static final String XML_ACTIVITY_PUBLISH_DATE = "PUBLISH_DATE";
	/**
	 * Tag names read by putGameBbs; the per-comment element is CMNT, and COMMENT holds the comment
	 * text.
	 */
	public static final String XML_BBS_NODENAME_COMMENT="COMMENT";
	public static final String XML_BBS_NODENAME_ID="ID";
	public static final String XML_BBS_NODENAME_NAME="NAME";
	public static final String XML_BBS_NODENAME_RATE="RATE";
	public static final String XML_BBS_NODENAME_CMNT="CMNT";
	public static final String XML_BBS_NODENAME_UPDATE="UPDATE";
	/**
	 * Rating totals read by putGameInfo; they go into preferences, not into the Game.
	 */
	public static final String GOOD_RATING_CNT="GOOD_RATING_CNT";
	public static final String BAD_RATING_CNT="BAD_RATING_CNT";
	public static final String XML_LIST_NODENAME_COMMENTS="COMMENTS";
	/**
	 * Price text for a list entry, distinct from the numeric PAY tag.
	 */
	public static final String XML_LIST_PAY="FEE_DESC";
	public static final String XML_LIST_NODENAME_ID="ID";
	public static final String XML_LIST_NODENAME_NAME="NAME";
	public static final String XML_LIST_NODENAME_TYPE="TYPE";
	public static final String XML_LIST_NODENAME_TITLE="TITLE";
	public static final String XML_LIST_NODENAME_RATE="RATE";
	public static final String XML_LIST_NODENAME_ICON="ICON";
	public static final String XML_LIST_NODENAME_PAY="PAY";
	public static final String XML_LIST_NODENAME_UPDATE="UPDATE";
	public static final String XML_LIST_NODENAME_DESC="DESC";
	public static final String XML_LIST_NODENAME_SNAPSHOT="SNAPSHOT";
	public static final String XML_LIST_NODENAME_URL="URL";
	public static final String XML_LIST_NODENAME_MD5="MD5";
	public static final String XML_LIST_NODENAME_ROOT="ROOT";
	public static final String XML_LIST_NODENAME_HEAD="HEAD";
	public static final String XML_LIST_NODENAME_PAGE_COUNT="PAGE_COUNT";
	public static final String XML_LIST_NODENAME_RECORD_COUNT="RECORD_COUNT";
	public static final String XML_LIST_NODENAME_GAME="GAME";
	public static final String XML_LIST_NODENAME_OUTLINE="OUTLINE";
	public static final String XML_LIST_NODENAME_DATA="DATA";
	public static final String XML_LIST_NODENAME_DOWNLOAD_CNT="DOWNLOAD_CNT";
	public static final String XML_LIST_NODENAME_FILE_SIZE="FILE_SIZE";
	/**
	 * Tags of the app's own config feed, also reused by putGameInfo for UPDATE and URL.
	 */
	public static final String XML_CONFIG_NODENAME_VERSION="VERSION";
	public static final String XML_CONFIG_NODENAME_UPDATE="UPDATE";
	public static final String XML_CONFIG_NODENAME_URL="URL";
	public static final String XML_WEIGHT ="WEIGHT";
	
	public static final String XML_TIME = "TIME";
	public static final String XML_TAG = "TAG";
	
	/**
	 * 依据请求的类型构建url
	 * 
	 * @param context
	 * @param message
	 * @return
	 */
	public static String getUrl(Context context, Message message) {
		// Stays null when the message type matches none of the branches, and that null is passed
		// on to HttpGet by downLoadGameList.
		String url = null;
		int type = message.getType();
		int id=message.getId();
		// The message remark serves as the page number for paged lists.
		int pn = message.getRemark();
		if (type == MessageParameter.TYPE_GAMELIST) {
			switch (id) {
			case MessageParameter.GAMELIST_ID_HOT:
				// The hot list is the only game list that ignores the page number.
				url = UrlUtil.getHotListUrl(context);
				break;
			case MessageParameter.GAMELIST_ID_START:
				url = UrlUtil.getStartListUrl(context, pn);
				break;
			case MessageParameter.GAMELIST_ID_SEARCH_RESULT:
				// The search term comes from the shared static DataBuffered.keyword, so it must be
				// set before a search message is processed.
				url = UrlUtil.getSearchListUrl(context, DataBuffered.keyword, pn);
				break;
			default:
				url = UrlUtil.getListUrl(context, id, pn);
				break;
			}
		}else if(type==MessageParameter.TYPE_CHARTS_LIST){ 
			// Chart lists use the same address builder as the default game list case.
			url = UrlUtil.getListUrl(context, id, pn);
		}else if (type == MessageParameter.TYPE_DISSERTATION) {
			url = UrlUtil.getSpecialUrl(context);
		} else if (type == MessageParameter.TYPE_DISSERTATION_LIST) {
			// The id is converted with dissertationIdToId. Activity items get their ids through
			// idToDissertationId when the activity list is parsed.
			url = UrlUtil.getSpecialListUrl(context,
					DataHelper.dissertationIdToId(id));
		} else if(type==MessageParameter.TYPE_CLASSIFY_LIST){
			// Classify lists pass the raw id straight through, with no id conversion.
			url = UrlUtil.getClassifyGameListUrl(context, id,pn);
		}
		return url;
		
	}
	/**
	 * 下载游戏列表
	 * 
	 * @param context
	 * @param tast
	 */
	public static DataGameList downLoadGameList(Context context,
			Tast tast) throws ClientProtocolException, IOException,
			XmlPullParserException, Exception, Error {
		Message message = tast.getMessage();
		String url = getUrl(context, message);
		DataGameList datas = new DataGameList();
		ArrayList<Game> items = new ArrayList<Game>();
		datas.setGamelist(items);
		// First cancellation check, made before any network work; a stopped task gets an empty
		// DataGameList.
		if (tast == null || tast.isStoped()) {
			return datas;
		}
		HttpGet get = new HttpGet(url);
		get.addHeader("Accept-Encoding", "gzip,deflate");
		DefaultHttpClient client = new DefaultHttpClient();
		HttpResponse response = client.execute(get);
		InputStream inputStream = null;
		// Any status other than 200 aborts the request and returns the empty list, leaving the
		// page count at its default.
		int code = response.getStatusLine().getStatusCode();
		if (code == 200) {

			inputStream = response.getEntity().getContent();
			Header header = response.getFirstHeader("Content-Encoding");
			if (header != null
					&& header.getValue().equalsIgnoreCase("gzip")) {
				inputStream = new GZIPInputStream(inputStream);
			}
		} else {
			get.abort();
			return datas;
		}
		// Second cancellation check, made after the response headers arrive, so a task stopped
		// during the request skips parsing.
		if (tast == null || tast.isStoped()) {
			get.abort();
			return datas;
		}
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		int eventType = parser.getEventType();

		String nodeName = null;
		String msg = null;
		// Pre-built so that tags seen before the first GAME element have an object to write into;
		// that object is never added to the list.
		Game game = new Game();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// Each handled branch calls nextText, which moves the parser to the element's end
				// tag, so the following next() continues after that element.
				nodeName = parser.getName();
				// A PAGE_COUNT that is not a number is ignored, and the page count keeps its
				// default.
				if (XML_LIST_NODENAME_PAGE_COUNT.equals(nodeName)) {
					msg = parser.nextText();
					if (msg != null) {
						try {
							int pagecount = Integer.parseInt(msg);
							datas.setCountPage(pagecount);
						} catch (Exception e) {
						}
					}
				} else if (XML_LIST_NODENAME_GAME.equals(nodeName)) {
					// A new Game starts at each GAME start tag and is added at the matching end
					// tag, so fields apply to the game currently open.
					game = new Game();
				} else if (XML_LIST_NODENAME_ID.equals(nodeName)) {
					msg = parser.nextText();
					// Numeric fields use parseInt or parseLong without a guard, so a non-numeric
					// value throws NumberFormatException out of the method.
					game.setId(Integer.parseInt(msg));
				} else if(XML_LIST_NODENAME_NAME.equals(nodeName)){
					msg = parser.nextText();
					game.setName(msg);
				}else if (XML_LIST_NODENAME_TYPE.equals(nodeName)) {
					msg = parser.nextText();
					game.setType(msg);
				} else if (XML_LIST_NODENAME_RATE.equals(nodeName)) {
					msg = parser.nextText();
					game.setRate(Integer.parseInt(msg));
				} else if (XML_LIST_NODENAME_ICON.equals(nodeName)) {
					msg = parser.nextText();
					game.setIcon_uri(msg);
				}else if (XML_LIST_NODENAME_PAY.equals(nodeName)) {
					msg = parser.nextText();
					game.setPay((Integer.parseInt(msg)));
				}else if (XML_LIST_NODENAME_UPDATE.equals(nodeName)) {
					msg = parser.nextText();
					game.setUpdataTimeList((Long.parseLong(msg)));
				}else if(XML_LIST_NODENAME_COMMENTS.equals(nodeName)){
					msg = parser.nextText();
					game.setComments(Integer.parseInt(msg));
				}else if(XML_LIST_NODENAME_DOWNLOAD_CNT.equals(nodeName)){
					msg = parser.nextText();
					game.setDownloadCnt(Integer.parseInt(msg));
				}else if(XML_LIST_NODENAME_FILE_SIZE.equals(nodeName)) {
					msg= parser.nextText();
					// FILE_SIZE may be the literal text "null"; that case and a missing value both
					// give a length of 0, and otherwise "1048576" gives 1048576.
					if(msg!=null&&!msg.equals("null")){
						game.setLength((Long.parseLong(msg)));
					}else{
						game.setLength(0);
					}
				}else if(XML_LIST_NODENAME_TITLE.equals(nodeName)){
					msg= parser.nextText();
					if(msg!=null&&!msg.equals("")){
						game.setMd5(msg);
					}
				}else if(XML_LIST_PAY.equals(nodeName)){
					msg= parser.nextText();
					// The key is built from the id the current game holds at this point, so it
					// depends on ID coming before FEE_DESC inside GAME. The fixed text compared
					// here, like an empty value, is not saved, but setPayText still stores it.
					if(msg!=null&&!msg.equals("")&&!msg.equals("完全免费")){
						PreferenceUitl.getInstance(context).saveString(PreferenceParameter.KEY_PAY+game.getId(), msg);
					}
					game.setPayText(msg);
				}else if(XML_LIST_NODENAME_URL.equals(nodeName)){
					msg= parser.nextText();
					game.setUri(msg);
				}
				break;
			case XmlPullParser.END_TAG: {
				nodeName = parser.getName();
				// Only a GAME end tag adds the game, so a game whose element never closes is
				// dropped.
				if (XML_LIST_NODENAME_GAME.equals(nodeName)) {
					items.add(game);
				}
				break;
			}
			case XmlPullParser.TEXT:
				break;

			default:
				break;
			}
			eventType = parser.next();
		}
		// After parsing, the request is aborted and the stream closed; an exception from the abort
		// is swallowed.
		if (get != null) {
			try {
				get.abort();
			} catch (Exception e) {
			}
		}
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Returns the games in document order, along with the parsed page count.
		return datas;
	}
	/**
	 * 根据配置文件下载得到应用自身的信息
	 * 
	 */
	public static Game getNewDigua(Context context)
			throws ClientProtocolException, IOException, XmlPullParserException,
			Exception, Error {
		String url = UrlUtil.getConfigUri();

		// The result is built up front with a fixed id and name, so a status other than 200 still
		// returns this object without any parsed fields.
		Game digua=new Game();
		digua.setId(DiguaParameter.DIGUA_ID);
		digua.setName("示例应用");

		HttpGet get = new HttpGet(url);
		get.addHeader("Accept-Encoding", "gzip,deflate");
		DefaultHttpClient client = new DefaultHttpClient();
		HttpResponse response = client.execute(get);
		int code = response.getStatusLine().getStatusCode();
		// Unlike downLoadGameList, this method has no cancellation check and reads the whole
		// document once the status is 200.
		if (code == 200) {
			InputStream inputStream;

			inputStream = response.getEntity().getContent();
			Header header = response.getFirstHeader("Content-Encoding");
			if (header != null
					&& header.getValue().equalsIgnoreCase("gzip")) {
				inputStream = new GZIPInputStream(inputStream);
			}

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();

			String nodeName = null;
			String msg = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					nodeName = parser.getName();
					if (XML_CONFIG_NODENAME_VERSION.equals(nodeName)) {
						msg = parser.nextText();
						// The visible name is the app_name string followed by the VERSION text, so
						// a VERSION of "2.1" gives the app name with "2.1" appended.
						digua.setName(context.getString(R.string.app_name)+msg);
					}else if(XML_CONFIG_NODENAME_UPDATE.equals(nodeName)){
						msg = parser.nextText();
						// The config timestamp goes to the info update time, not the list update
						// time used by downLoadGameList.
						digua.setUpdataTimeInfo((Long.parseLong(msg)));
					}else if(XML_CONFIG_NODENAME_URL.equals(nodeName)){
						msg=parser.nextText();
						digua.setUri(msg);
					}
					break;
				case XmlPullParser.END_TAG: {
					break;
				}
				case XmlPullParser.TEXT:
					break;

				default:
					break;
				}
				eventType = parser.next();
			}
		
			
			// Stream and request cleanup happen only in the success branch, since nothing was
			// opened for parsing otherwise.
			if(inputStream!=null){
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
			if (get != null) {
				try {
					get.abort();
				} catch (Exception e) {
				}
			}
			
		}
		
		// Returns the same object in both cases; the caller cannot tell from the result whether
		// the download succeeded.
		return digua;
	}
	/**
	 * 获取单个游戏info
	 * @param context
	 * @param item
	 * @param url
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws XmlPullParserException
	 * @throws Exception
	 * @throws Error
	 */
	public static Game putGameInfo(Context context, Game item, String url)
			throws ClientProtocolException, IOException, XmlPullParserException,
			Exception, Error {
		// A null item returns null before any request is made.
		if(item==null){
			return null;
		}
		// The preference store holds rating counts per game id, kept outside the Game object.
		PreferenceUitl preferenceUitl=PreferenceUitl.getInstance(context);
		HttpGet get = new HttpGet(url);
		get.addHeader("Accept-Encoding", "gzip,deflate");
		DefaultHttpClient client = new DefaultHttpClient();
		HttpResponse response = client.execute(get);
		int code = response.getStatusLine().getStatusCode();
		if (code == 200) {
			InputStream inputStream;

			inputStream = response.getEntity().getContent();
			Header header = response.getFirstHeader("Content-Encoding");
			if (header != null
					&& header.getValue().equalsIgnoreCase("gzip")) {
				inputStream = new GZIPInputStream(inputStream);
			}

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();

			String nodeName = null;
			String msg = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					nodeName = parser.getName();
					if (XML_CONFIG_NODENAME_UPDATE.equals(nodeName)) {
						msg = parser.nextText();
						item.setUpdataTimeInfo((Long.parseLong(msg)));
					}else if(XML_CONFIG_NODENAME_URL.equals(nodeName)){
						msg=parser.nextText();
						item.setUri(msg);
					}else if(XML_LIST_NODENAME_DESC.equals(nodeName)) {
						msg =parser.nextText();
						item.setDesc(msg);
					}else if (GOOD_RATING_CNT.equals(nodeName)){
						msg=parser.nextText();
						// The stored count only rises: with 10 saved locally, a feed value of 12
						// saves 12, while a feed value of 8 leaves 10.
						String goodRatingKey=PreferenceParameter.KEY_GOOD_RATING_CNT+item.getId();
						// A game with no saved count reads as 0, so any positive feed value is
						// stored the first time.
						int goodRatingInLocal=preferenceUitl.getInt(goodRatingKey, 0);
						int goodRatingInCloud=Integer.parseInt(msg);
						if(goodRatingInCloud>goodRatingInLocal){
							preferenceUitl.saveInt(goodRatingKey, goodRatingInCloud);
						}
					}else if(BAD_RATING_CNT.equals(nodeName)){
						msg=parser.nextText();
						String badRatingKey=PreferenceParameter.KEY_BAD_RATING_CNT+item.getId();
						int badRatingInLocal=preferenceUitl.getInt(badRatingKey, 0);
						int badRatingInCloud=Integer.parseInt(msg);
						// The bad-rating count follows the same raise-only rule as the good-rating
						// count above.
						if(badRatingInCloud>badRatingInLocal){
							preferenceUitl.saveInt(badRatingKey, badRatingInCloud);
						}
					}else if(XML_LIST_NODENAME_SNAPSHOT.equals(nodeName)){
						msg=parser.nextText();
						item.setPhotoNames(msg);
					}
					break;
				case XmlPullParser.END_TAG: {
					break;
				}
				case XmlPullParser.TEXT:
					break;

				default:
					break;
				}
				eventType = parser.next();
			}
			if (get != null) {
				try {
					get.abort();
				} catch (Exception e) {
				}
			}
			if(inputStream!=null){
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		// The item passed in is filled in place and returned; on a status other than 200 it comes
		// back unchanged.
		return item;
	}
	/**
	 * 下载活动列表
	 * 
	 * @param context
	 * @param url
	 */
	public static ArrayList<Game> downLoadActivityList(Context context, String url)
			throws ClientProtocolException, IOException, XmlPullParserException,
			Exception, Error {
		ArrayList<Game> itemlist = new ArrayList<Game>();
		HttpGet get = new HttpGet(url);
		get.addHeader("Accept-Encoding", "gzip,deflate");
		DefaultHttpClient client = new DefaultHttpClient();
		HttpResponse response = client.execute(get);
		int code = response.getStatusLine().getStatusCode();
		if (code == 200) {
			InputStream inputStream;

			inputStream = response.getEntity().getContent();
			Header header = response.getFirstHeader("Content-Encoding");
			if (header != null
					&& header.getValue().equalsIgnoreCase("gzip")) {
				inputStream = new GZIPInputStream(inputStream);
			}

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();

			String nodeName = null;
			String msg = null;
			// Same pattern as the game list: each ACTIVITY element starts a new Game, and fields
			// before the first one go to a discarded object.
			Game item = new Game();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					nodeName = parser.getName();
					if (XML_ACTIVITY.equals(nodeName)) {
						item = new Game();
					}else if (XML_ACTIVITY_NAME.equals(nodeName)) {
						msg = parser.nextText();
						item.setName(msg);
					} else if (XML_ACTIVITY_ID.equals(nodeName)) {
						msg = parser.nextText();
						int id=Integer.parseInt(msg);
						// Server ids are mapped through idToDissertationId, which getUrl reverses
						// with dissertationIdToId when it builds a dissertation list address.
						item.setId(DataHelper.idToDissertationId(id));
					} else if (XML_ACTIVITY_TITLE.equals(nodeName)) {
						msg = parser.nextText();
						// TITLE is read through setType and DESC through setMd5, so callers must
						// read these activity fields back through the matching getters.
						item.setType(msg);
					} else if (XML_ACTIVITY_DESC.equals(nodeName)) {
						msg = parser.nextText();
						item.setMd5(msg);
					} else if (XML_ACTIVITY_ICON.equals(nodeName)) {
						msg = parser.nextText();
						item.setIcon_uri(msg);
					}
					break;
				case XmlPullParser.END_TAG: {
					nodeName = parser.getName();
					// Only a closed ACTIVITY element adds its item to the result.
					if (XML_ACTIVITY.equals(nodeName)) {
						itemlist.add(item);

					}
					break;
				}
				case XmlPullParser.TEXT:
					break;

				default:
					break;
				}
				eventType = parser.next();
			}
			if (get != null) {
				try {
					get.abort();
				} catch (Exception e) {
				}
			}
			if(inputStream!=null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			// Any status other than 200 returns null, not an empty list, so callers must check for
			// null.
			get.abort();
			return null;
		}
		return itemlist;
	}
	public static ArrayList<Commentary> putGameBbs(Context context,String Url)
			throws ClientProtocolException, IOException, XmlPullParserException,
			Exception, Error {
		ArrayList<Commentary> cmnts = new ArrayList<Commentary>();
		HttpGet get = new HttpGet(Url);
		get.addHeader("Accept-Encoding", "gzip,deflate");
		DefaultHttpClient client = new DefaultHttpClient();
		HttpResponse response = client.execute(get);
		InputStream inputStream = null;
		int code = response.getStatusLine().getStatusCode();
		if (code == 200) {

			inputStream = response.getEntity().getContent();
			Header header = response.getFirstHeader("Content-Encoding");
			if (header != null
					&& header.getValue().equalsIgnoreCase("gzip")) {
				inputStream = new GZIPInputStream(inputStream);
			}

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();

			String nodeName = null;
			String msg = null;
			// Starts as null; field tags update whichever Commentary was last opened by CMNT.
			Commentary comment = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					nodeName = parser.getName();
					// Each CMNT start tag opens a new comment, which is added when its end tag is
					// reached.
					if (XML_BBS_NODENAME_CMNT.equals(nodeName)) {
						comment = new Commentary();
					} else if (XML_BBS_NODENAME_ID.equals(nodeName)) {
						msg = parser.nextText();
						comment.setCommentaryId(Integer.parseInt(msg));
					} else if (XML_BBS_NODENAME_NAME.equals(nodeName)) {
						msg = parser.nextText();
						// An empty or missing user name is replaced with a fixed fallback name.
						if(msg==null||msg.equals("")){
							msg="匿名";
						}
						comment.setUser(msg);
					} else if (XML_BBS_NODENAME_COMMENT.equals(nodeName)) {
						msg = parser.nextText();
						comment.setText(msg);
					} else if(XML_BBS_NODENAME_RATE.equals(nodeName)){
						// 星级从1开始，保存时减1
						msg= parser.nextText();
						// The feed's star rating starts at 1 and the stored rate starts at 0, so a
						// value of 5 is saved as 4.
						int rate= Integer.parseInt(msg)-1;
						comment.setRate(rate);
					}else if(XML_BBS_NODENAME_UPDATE.equals(nodeName)){
						msg=parser.nextText();
						// UPDATE is parsed as an int, so a value outside the int range throws
						// NumberFormatException.
						comment.setTime(Integer.parseInt(msg));
					}
					break;
				case XmlPullParser.END_TAG:
					nodeName = parser.getName();
					if (XML_BBS_NODENAME_CMNT.equals(nodeName) ) {
						// Adds the comment object opened by the matching CMNT start tag.
						cmnts.add(comment);
					}
					break;
				case XmlPullParser.TEXT:
					break;

				default:
					break;
				}
				eventType = parser.next();
			}
		} else {
			// Any status other than 200 returns null, while a feed with no CMNT elements returns
			// an empty list.
			get.abort();
			return null;
		}
		// Cleanup runs only after a successful parse, because the failure branch has already
		// returned.
		if (get != null) {
			try {
				get.abort();
			} catch (Exception e) {
			}
		}
		if(inputStream!=null){
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return cmnts;
	}
}
