/*
 * Keeps an in-memory HTTP client cookie store limited to three named cookies (once, Accept-Token
 * and Validate-Token) and saves them to an XML properties file in the app cache directory. Each
 * value is stored hex-encoded, together with path, domain and an uppercase SHA-1 hex signature
 * over those five. Loading recomputes that signature and recreates the cookies only if it matches.
 * addCookie filters by name and replaces duplicates, while loading clears the list first and
 * rebuilds it. Callers write the file with storeKeloomCookie after cookies change, and read it
 * back through either the constructor flag or loadCookies.
 */
package com.selvotra.app.custommethod;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * 好吧，这个类打包了所有的用到多有关于cookie的方法
 */
public class KeloomCookieStore implements CookieStore {
	
	
	/**
	 * Names the backing file: the constant's name becomes the file name inside the cache
	 * directory, so each constant keeps its own saved cookie set.
	 */
	public enum CookieFileName {
		SNS, DEV
	}
	
	private static final String TAG = KeloomCookieStore.class.toString();

	private static final String ACCEPT_TOKEN = "Accept-Token";
	private static final String  VALIDATE_TOKEN= "Validate-Token";
	private static final String  ONCE = "once";
	private static final String  SIGN = "sign";
	private static final String  PATH = "path";
	private static final String  DOMAIN = "domain";
	
	/**
	 * Live cookie list shared by every method and returned as-is by getCookies; the null checks
	 * elsewhere recreate it if it is ever null.
	 */
	private List<Cookie> cookieList = new ArrayList<Cookie>();
	
	/**
	 * Absolute file path built once in the constructor, for example <cache dir>/SNS for
	 * CookieFileName.SNS.
	 */
	private String cookiePath;
	private CookieFileName cookieFileName;

	
	/**
	 * 复制出一个包含相同cookie的新对象（不载入本地文件）
	 */
	public KeloomCookieStore clone(Context context){
		// The copy is built with loading disabled, so its contents come only from this store's
		// list and not from the file.
		KeloomCookieStore tmpcookieStore = new KeloomCookieStore(context,this.getCookieFileName(),false);
		try{
			if(cookieList != null && cookieList.size()>0){
				for(Cookie c:cookieList){
					// Each cookie is rebuilt from its domain, path, name and value, so the copy
					// gets a fresh expiry of 360 days from now rather than the original's;
					// addCookie also drops any name outside the three accepted ones.
					tmpcookieStore.addCookie(createBasicClientCookie(c.getDomain(),c.getPath(),c.getName(),c.getValue()));
				}
			}
		}catch (Exception e) {
		}
		return tmpcookieStore;
	}
	
	public CookieFileName getCookieFileName() {
		return cookieFileName;
	}
	
	public void loadCookies(){
		File file = new File(cookiePath);
		// A missing file leaves the list untouched; an existing file replaces the list contents,
		// since loading clears first.
		if (file.exists()) {
			loadKeloomCookie(file);
		}
	}
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param cookieFileName cookie保存的文件名
	 * @param loadLocalCookie 是否载入
	 */
	public KeloomCookieStore(Context context,CookieFileName cookieFileName,boolean loadLocalCookie) {
		this.cookieFileName = cookieFileName;
		// Needs a non-null context and file name; the path is fixed here and reused by every load,
		// store and clear.
		cookiePath = context.getCacheDir().getAbsolutePath() + File.separator + cookieFileName.name();
		//如果载入本地cookie，则操作，否则不操作
		if (loadLocalCookie) {
			File file = new File(cookiePath);
			if (file.exists()) {
				loadKeloomCookie(file);
			}
		}
	}
	/**
	 * load from local file
	 */
	private void loadKeloomCookie(File file) {
		// Clears before reading so that a failed signature check or an empty file leaves no
		// earlier cookies behind.
		clear();
		Log.i(TAG, "================================================load cookie start================================================");
		Log.i(TAG, "load from "+cookiePath);
		Properties cookieProperties = new Properties();
		try {
			cookieProperties.loadFromXML(new FileInputStream(file));
			if (cookieProperties.size() > 0) {
				// sign stays null and signCookie does not use it, so the check depends only on the
				// five decoded values.
				String sign = null;
				// decode turns the empty string written for an absent value back into null, so the
				// signed string matches the store side, where string concatenation rendered the
				// same null as the text null.
				String once = decode(cookieProperties.getProperty(ONCE,null));
				String accept_token = decode(cookieProperties.getProperty(ACCEPT_TOKEN,null));
				String validate_token = decode(cookieProperties.getProperty(VALIDATE_TOKEN,null));
				String path = decode(cookieProperties.getProperty(PATH,null));
				String domain = decode(cookieProperties.getProperty(DOMAIN,null));
				String sign_store = decode(cookieProperties.getProperty(SIGN,null));
				// A file written by clearKeloomCookie has no entries and is skipped by the size
				// check above; any edited or corrupted value changes the digest, and then no
				// cookies are recreated.
				if (checkSign(sign, once, accept_token, validate_token,path,domain,sign_store)) {
					createKeloomCookie(path,domain,sign, once, accept_token, validate_token);
					Log.i(TAG, "["+ONCE+",path:"+path+",domain:"+domain+"]");
					Log.i(TAG, "["+ACCEPT_TOKEN+",path:"+path+",domain:"+domain+"]");
					Log.i(TAG, "["+VALIDATE_TOKEN+",path:"+path+",domain:"+domain+"]");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "load cookie file fail:" + e.getMessage());
		}
		Log.i(TAG, "================================================load cookie end==================================================");
	}
	public String getCookieValue(String name){
		String value = null;
		if(cookieList!=null && cookieList.size()>0){
			try{
				for(Cookie c:cookieList){
					// Returns the value of the first cookie with that name, or null when none
					// matches or the list is empty.
					if(c.getName().equals(name)){
						value = c.getValue();
						break;
					}
				}
			}catch (Exception e) {
			}
		}
		return value;
	}
	/**
	 * 比较转台是否一致
	 * @return
	 */
	public boolean isEquals(KeloomCookieStore store){
		boolean result = false;
		if(store!=null){
			String once = store.getCookieValue(ONCE);
			String once_self = this.getCookieValue(ONCE);
			// The first test passes only when both values are null or both are non-null, and the
			// second then requires equal strings; e.g. once absent in both stores passes, once
			// present in only one fails.
			if((once == null || once_self!=null) && (once!=null || once_self == null)){
				if(once ==null || once_self == null || once.equals(once_self)){
					String accept_token = store.getCookieValue(ACCEPT_TOKEN);
					String accept_token_self = this.getCookieValue(ACCEPT_TOKEN);
					if((accept_token == null || accept_token_self!=null) && (accept_token!=null || accept_token_self == null)){
						if(accept_token ==null || accept_token_self == null || accept_token.equals(accept_token_self)){
							String  validate_token = store.getCookieValue(VALIDATE_TOKEN);
							String  validate_token_self = this.getCookieValue(VALIDATE_TOKEN);
							if((validate_token == null || validate_token_self!=null) && (validate_token!=null || validate_token_self == null)){
								if(validate_token ==null || validate_token_self == null || validate_token.equals(validate_token_self)){
									// Reached only when once, Accept-Token and Validate-Token each
									// pass the same both-absent-or-equal rule; a null store gives
									// false.
									result = true;
								}
							}
						}
					}
				}
			}
		}
		return result;
	}
	/**
	 * check cookie integrity
	 * @param sign  
	 * @param once
	 * @param accept_token
	 * @param validate_token
	 * @return
	 */
	private boolean checkSign(String sign,String once, String accept_token,String validate_token,String path,String domiain,String sign_store) {
		boolean check_result = false;
		// Recomputes the digest from the values read from the file; the comparison ignores case,
		// and a null result from a missing SHA-1 provider gives false.
		sign = signCookie(sign,once, accept_token, validate_token, path,domiain);
		if (sign != null && sign.length() > 0 && sign.equalsIgnoreCase(sign_store)) {
			check_result = true;
		}
		return check_result;
	}
	/**
	 * sign cookie params
	 * @param once
	 * @param accept_token
	 * @param validate_token
	 * @return
	 */
	private String signCookie( String sign,String once, String accept_token,String validate_token,String path,String domain) {
		// Builds once=<v>&Accept-Token=<v>&Validate-Token=<v>&path=<v>&domain=<v>, where a null
		// value appears as the text null.
		StringBuffer signString = new StringBuffer("");
		signString.append(ONCE+"=" + once + "&");
		signString.append(ACCEPT_TOKEN+"=" + accept_token + "&");
		signString.append(VALIDATE_TOKEN+"=" + validate_token + "&");
		signString.append(PATH+"=" + path + "&");
		signString.append(DOMAIN+"=" + domain);
		
		MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance("SHA-1");
			// getBytes() uses the platform default charset, so signing and checking must run with
			// the same charset to agree.
			messageDigest.update(signString.toString().getBytes());
			byte[] digest = messageDigest.digest();
			// SHA-1 yields 20 bytes, so the signature is a 40-character uppercase hex string.
			return byteArrayToHexString(digest);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * byte array to hex string
	 * @param bytes
	 * @return
	 */
	private String byteArrayToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masks the sign so negative bytes map to 0-255; e.g. byte -1 becomes 255 and prints
			// FF, while 10 gets a leading zero and prints 0A.
			int v = b & 0xFF;
			if (v < 16) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(v));
		}
		return sb.toString().toUpperCase(Locale.US);
	}
	/**
	 * 创建cookie
	 * @param domain
	 * @param path
	 * @param name
	 * @param value
	 * @return
	 */
	private Cookie createBasicClientCookie(String domain,String path,String name,String value){
		BasicClientCookie cookie = new BasicClientCookie(name,value);
		cookie.setComment(null);
		// 1000L*60*60*24*30*12 is 31,104,000,000 ms, so each cookie expires 360 days after
		// creation; the long literal keeps the product in long arithmetic.
		long expiryseconds = System.currentTimeMillis()+1000L*60*60*24*30*12;
		cookie.setExpiryDate(new Date(expiryseconds));
		cookie.setSecure(false);
		cookie.setVersion(0);
		cookie.setDomain(domain);
		cookie.setPath(path);
		return cookie;
	}
	/**
	 * create keloom cookie
	 * @param sign
	 * @param once
	 * @param accept_token
	 * @param validate_token
	 * @param path
	 * @param domain
	 */
	private void createKeloomCookie(String path,String domain,String sign,String once, String accept_token,String validate_token){
		if(this.cookieList == null){
			this.cookieList = new ArrayList<Cookie>();
		}
		// Cookies are recreated only when both path and domain were stored; each value that is
		// present becomes its own cookie, added directly without the name filter or duplicate
		// removal of addCookie.
		if(path !=null &&  domain!=null){
			if(once !=null){
				cookieList.add(createBasicClientCookie(domain,path,ONCE,once));
			}
			if(accept_token != null){
				cookieList.add(createBasicClientCookie(domain,path,ACCEPT_TOKEN,accept_token));
			}
			if(validate_token != null){
				cookieList.add(createBasicClientCookie(domain,path,VALIDATE_TOKEN,validate_token));
			}
		}
	}
	/**
	 * 输出cookie内容
	 */
	public String toString(){
		String once = null;
		String accept_token = null;
		String validate_token = null;
		String path = null;
		String domain = null;
		if(cookieList!=null && cookieList.size()>0){
			once = getCookieValue(ONCE);
			accept_token = getCookieValue(ACCEPT_TOKEN);
			validate_token = getCookieValue(VALIDATE_TOKEN);
			// The path and domain of the first cookie are printed on all three lines; with an
			// empty list every field shows null.
			Cookie c = cookieList.get(0);
			path = c.getPath();
			domain = c.getDomain();
		}
		StringBuffer cookieString = new StringBuffer("");
		cookieString.append("["+ONCE+":"+once+",path:"+path+",domain:"+domain+"]");
		cookieString.append("\n");
		cookieString.append("["+ACCEPT_TOKEN+":"+accept_token+",path:"+path+",domain:"+domain+"]");
		cookieString.append("\n");
		cookieString.append("["+VALIDATE_TOKEN+":"+validate_token+",path:"+path+",domain:"+domain+"]");
		return cookieString.toString();
	}
	/**
	 * 是否为空值
	 */
	public boolean isNull() {
		boolean result = true;
		// Returns false only when the list has exactly three cookies and each of the three names
		// has a value; any other size counts as empty.
		if (this.cookieList !=null && this.cookieList.size()==3) {
			String once = null;
			String accept_token = null;
			String validate_token = null;
			if(cookieList!=null && cookieList.size()>0){
				once = getCookieValue(ONCE);
				accept_token = getCookieValue(ACCEPT_TOKEN);
				validate_token = getCookieValue(VALIDATE_TOKEN);
			}
			if (once == null || accept_token == null || validate_token == null) {
				result = true;
			}else{
				result = false;
			}
		}
		return result;
	}
	public void storeKeloomCookie(){
		String sign = null;
		String once = null;
		String accept_token = null;
		String validate_token = null;
		String path = null;
		String domain = null;
		if(cookieList!=null && cookieList.size()>0){
			once = getCookieValue(ONCE);
			accept_token = getCookieValue(ACCEPT_TOKEN);
			validate_token = getCookieValue(VALIDATE_TOKEN);
			// Path and domain come from the first cookie only and are written as the values for
			// all three.
			Cookie c = cookieList.get(0);
			path = c.getPath();
			domain = c.getDomain();
			// Signs the same five values that are written below, which is what loadKeloomCookie
			// checks against.
			sign = signCookie(sign,once, accept_token, validate_token, path,domain);
		}
		Properties cookieProperties = new Properties();
		// encode writes null or empty values as an empty string and anything else as uppercase hex
		// of its UTF-8 bytes; with an empty list all six properties are empty.
		cookieProperties.setProperty(ONCE, encode(once));
		cookieProperties.setProperty(ACCEPT_TOKEN, encode(accept_token));
		cookieProperties.setProperty(VALIDATE_TOKEN, encode(validate_token));
		cookieProperties.setProperty(PATH, encode(path));
		cookieProperties.setProperty(DOMAIN, encode(domain));
		cookieProperties.setProperty(SIGN, encode(sign));
		File file = new File(cookiePath);
		try {
			// Overwrites any previous file; the stream is closed in finally even if writing the
			// XML fails, and failures are only logged.
			FileOutputStream out = new FileOutputStream(file);
			try {
				cookieProperties.storeToXML(out, "store cookie");
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "store cookie file fail:" + e.getMessage());
		}
	}
	/**
	 * clear KeloomCookie
	 */
	public void clearKeloomCookie() {
		// Writes an empty properties file rather than deleting it, so a later load finds zero
		// entries and adds nothing; cookies in memory are not touched.
		Properties cookieProperties = new Properties();
		File file = new File(cookiePath);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				cookieProperties.storeToXML(out, "clear cookie");
			} finally {
				out.close();
			}
			Log.i(TAG,"clear cookie from "+cookiePath);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "clear cookie file fail:" + e.getMessage());
		}
	}
	/**
	 * 删除数据
	 * @param name
	 */
	private synchronized void removeCookie(String name){
		if(cookieList!=null && cookieList.size()>0){
			try{
				for(Cookie c:cookieList){
					// Only the first match is removed, and breaking right after the removal ends
					// the for-each loop before its iterator would see the changed list.
					if(name.equals(c.getName())){
						cookieList.remove(c);
						break;
					}
				}
			}catch (Exception e) {
			}
		}
	}
	/**
	 * Adds an {@link Cookie HTTP cookie} named once, Accept-Token or Validate-Token, replacing an existing cookie with the same name. Other cookies are ignored.
	 * 
	 * @param cookie the {@link Cookie cookie} to be added
	 * @see Cookie
	 */
	@Override
	public void addCookie(Cookie cookie) {
		if (cookie != null) {
			String name = cookie.getName();
			// Other names are dropped silently; an accepted name replaces any earlier cookie with
			// that name, so this path adds at most one cookie per name.
			if (ONCE.equals(name) || ACCEPT_TOKEN.equals(name) || VALIDATE_TOKEN.equals(name)) {
				if (this.cookieList == null) {
					this.cookieList = new ArrayList<Cookie>();
				}
				removeCookie(name);
				this.cookieList.add(cookie);
				Log.i(TAG,"add cookie to CookieStore["+cookie.getName()+",path:"+cookie.getPath()+",domain:"+cookie.getDomain()+"]");
			}
		}
	}
	/**
	 * Returns the list of {@link Cookie cookies} contained in this store.
	 * 
	 * @return the list of {@link Cookie cookies}
	 */
	@Override
	public List<Cookie> getCookies() {
		// Returns the internal list itself, so changes made by the caller change this store.
		return this.cookieList;
	}

	/**
	 * Removes all {@link Cookie cookies} in this store, whatever the date.
	 * 
	 * @return always false
	 */
	@Override
	public boolean clearExpired(Date date) {
		this.clear();
		return false;
	}
	 /**
     * Clears all cookies.
     */
	@Override
	public void clear() {
		if (this.cookieList != null) {
			this.cookieList.clear();
		}
	}
	/**
	 * decode hex string
	 * @param value
	 * @return
	 */
	private String decode(String value){
		String decode_value = null;
		if(value!=null && value.length()>0){
			// Each pair of hex digits becomes one byte, e.g. 4F4B becomes the bytes of OK; a null
			// or empty value returns null.
			byte[] data = hexStringToByteArray(value);
			try {
				decode_value = new String(data,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return decode_value;
	}
	/**
	 * encode string to hex string
	 * @param value
	 * @return
	 */
	private String encode(String value){
		String encode_value = "";
		if(value!=null && value.length()>0){
			try {
				byte[] data = value.getBytes("UTF-8");
				if(data!=null && data.length>0){
					encode_value = byteArrayToHexString(data);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return encode_value;
	}
	/**
	 * hex string to byte array
	 * @param s
	 * @return
	 */
	private byte[] hexStringToByteArray(String s) {
	    int len = s.length();
	    // Expects an even number of hex digits; two characters make each byte, with the first
	    // shifted into the high nibble, e.g. 7A gives 7*16+10 = 122.
	    byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) {
	        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
	                             + Character.digit(s.charAt(i+1), 16));
	    }
	    return data;
	}
}
