/*
 * Builds request URLs for a market server by appending query parameters to URI_HEAD, with one
 * static method per endpoint. Most builders start from getPropertys, which sends the URL-encoded
 * OS release from getOS and the screen size from UiHelper, and then add paging, sorting and id
 * parameters. The log, notification and rating URLs gather their own device fields through Helper
 * instead. No state is kept beyond the constant base address, so the methods can be called in any
 * order.
 */
package com.fennotra.data;

import android.content.Context;
import android.os.Build;

import com.fennotra.common.Helper;
import com.fennotra.parameter.DiguaParameter;
import com.fennotra.ui.ResHeleper;
import com.fennotra.ui.UiHelper;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class UrlUtil {
    /** The market server; the JVM setting fennotra.server points the app at another one. */
    public static final String URI_HEAD = System.getProperty("fennotra.server", "http://android.d.cn/xml/");
    
    /**
     * Returns its argument unchanged, so every builder's result is exactly the concatenated
     * string.
     */
    public static String getString(String str){
        return str;
    }
    
    /**
     * Produces parameters with no leading ampersand, e.g. "os=4.0.3&w=480&h=800", so callers put
     * it straight after an endpoint's "?".
     */
    public static String getPropertys(Context context){
        String url = "os=" + getOS();
        url = url + "&w=" + Integer.toString(UiHelper.getScreenWidth(context));
        return getString(url + "&h=" + Integer.toString(UiHelper.getScreenHeight(context)));
    }
    
    public static String getListUrl(Context context ,int sort,int page){
        String url = URI_HEAD;
        url = url + "list?";
        url = url + getPropertys(context);
        // The page size is fixed at 50 here and in the star, search and category lists; only the
        // hot list takes its size from elsewhere.
        url = url + "&ps=" + Integer.toString(50);
        url = url + "&pn=" + Integer.toString(page);
        return getString(url + "&sort=" + Integer.toString(sort));
    }
    
    public static String getHotListUrl(Context context){
        String url = URI_HEAD;
        url = url + "list?";
        url = url + getPropertys(context);
        // The hot list always asks for the first page, with sort 1 and a count from
        // ResHeleper.getCountOfHot.
        url = url + "&ps=" + Integer.toString(ResHeleper.getCountOfHot(context));
        url = url + "&pn=" + Integer.toString(1);
        return getString(url + "&sort=1");
    }
    
    public static String getStartListUrl(Context context ,int page){
        String url = URI_HEAD;
        url = url + "list?";
        url = url + getPropertys(context);
        url = url + "&ps=" + Integer.toString(50);
        url = url + "&pn=" + Integer.toString(page);
        // This is the same as getListUrl with sort fixed at 2, plus a stars=5 filter.
        return getString(url + "&sort=2&stars=5");
    }
    
    public static String getSearchListUrl(Context context ,String keyword,int page){
        String tempKeyword=keyword;
        try {
            // Encoding keeps spaces and non-ASCII characters inside one parameter, e.g. "a b"
            // becomes "a+b"; if UTF-8 were rejected, the raw keyword would be sent.
            tempKeyword=URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = URI_HEAD;
        url = url + "search?";
        url = url + getPropertys(context);
        // Search results always use sort 2, whereas getListUrl lets the caller choose the order.
        url = url + "&sort=2&keyword=" + tempKeyword;
        url = url + "&ps=" + Integer.toString(50);
        return getString(url + "&pn=" + Integer.toString(page));
    }
    
    public static String getClassifyGameListUrl(Context context ,int id,int page){
        String url = URI_HEAD;
        url = url + "list?";
        url = url + getPropertys(context);
        url = url + "&ps=" + Integer.toString(50);
        url = url + "&pn=" + Integer.toString(page);
        return getString(url + "&sort=2&cid=" + Integer.toString(id));
    }
    
    public static String getGameInfoUrl(Context context,int id){
        String url = URI_HEAD;
        url = url + "dtl?";
        url = url + getPropertys(context);
        url = url + "&id=" + Integer.toString(id);
        return getString(url);
    }
    
    public static String getConfigUri(){
        return getString(URI_HEAD + "config");
    }
    
    public static String getBbsUri(Context context,int id) throws URISyntaxException{
        String url = URI_HEAD;
        url = url + "cmnts?";
        url = url + getPropertys(context);
        url = url + "&sort=2";
        return getString(url + "&id=" + Integer.toString(id));
    }
    
    public static String getAddBbsUri(Context context,int id, String text, String uid,int rate){
        String name = "";
        String com = "";
        try {
            // Both values are encoded. If encoding fails they stay empty strings rather than
            // falling back to raw text as the search builder does.
            name = URLEncoder.encode(uid, "UTF-8");
            com=URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {}
        String url = URI_HEAD;
        url = url + "rate?";
        url = url + "&id=" + Integer.toString(id);        
        // The server gets the rate shifted up by one, so a caller passing 0 sends rate=1 and 4
        // sends rate=5.
        url = url + "&rate=" + Integer.toString(rate + 1);
        url = url + "&name=" + name;
        return getString(url + "&cmnt=" + com);
    }
    
    public static String getSpecialUrl(Context context){
        String url = URI_HEAD;
        url = url + "list_activity?";
        return getString(url + getPropertys(context));
    }
    
    public static String getSpecialListUrl(Context context,int id){
        String url = URI_HEAD;
        url = url + "detail_activity?";
        url = url + getPropertys(context);
        return getString(url + "&id=" + Integer.toString(id));
    }
    
    /**
     * @Title: getTextsUrl
     * @Description: 标签接口
     * @return: String url
     */
    public static String getTextsUrl(Context context){
        String url = URI_HEAD;
        url = url + "tags?";
        return getString(url + getPropertys(context));
    }
    
    
    
    public static String getLogUrl(Context context,int type){
        // The timestamp is taken once and used both for ts and as input to vc, so both parameters
        // describe the same instant.
        long cur = System.currentTimeMillis();
        String imei = Helper.getImei(context);
        String url = URI_HEAD;
        url = url + "log?";

        url = url + "os=" + getOS();
        url = url + "&w=" + Integer.toString(Helper.getScreenWidth(context));
        url = url + "&h=" + Integer.toString(Helper.getScreenHeight(context));
        url = url + "&imei=" + imei;
        url = url + "&dev=" + Helper.getDev();
        url = url + "&ver=" + Float.toString(DiguaParameter.DIGUA_VERSION);
        url = url + "&chn=" + Helper.getChn(context);
        url = url + "&et=" + Integer.toString(type);
        url = url + "&ts=" + Long.toString(cur);
        // vc is derived by Helper.getResult from the same IMEI and timestamp that appear earlier
        // in the query.
        return getString(url + "&vc=" + Helper.getResult(imei, cur));
}
    /**
     * @Title: getNotifiUrl
     * @Description: 获取推送消息的接口
     * @return: String url
     */
    public static String getNotifiUrl(Context context){
        String url = URI_HEAD;
        url = url + "notifi?";
        url = url + "os=" + getOS();
        url = url + "&w=" + Integer.toString(Helper.getScreenWidth(context));
        url = url + "&h=" + Integer.toString(Helper.getScreenHeight(context));
        // Unlike the log URL, this one carries only OS, screen size and app version, with no
        // device id.
        return getString(url + "&ver=" + Float.toString(DiguaParameter.DIGUA_VERSION));
    }
    /**
     * 
     * @Title: getReputationUrl
     * @Description: 评价
     * @return: String url
     */
    public static String getReputationUrl(Context context,int gid,boolean isgood){
        String imei = Helper.getImei(context);
        String url = URI_HEAD;
        url = url + "game_rating?";
        url = url + "id=" + gid;
        
        // Concatenating the boolean writes the literal text true or false.
        url = url + "&good=" + isgood;
        url = url + "&imei=" + imei ;
        // The IMEI is parsed as a long before joining, so leading zeros are dropped: "0123" with
        // gid 7 gives "123*7". An IMEI that is not numeric makes Long.parseLong throw
        // NumberFormatException.
        return getString(url + "&vc=" + Helper.getStringForMD5(Long.parseLong(imei) + "*" + gid));
    }
    
    /**
     * @Title: getOS
     * @Description:获取android系统版本号(encode)
     * @return: String 
     */
    public static String getOS(){
        // The release string, e.g. "4.0.3", is encoded so that spaces or reserved characters stay
        // within one parameter. If encoding fails, the raw value is returned.
        String value = Build.VERSION.RELEASE;
        try {
            value = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {}
        return value;
    }
}
