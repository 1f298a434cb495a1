/*
 * Sends HTTP requests through three shared static clients chosen by URL, attaches persistent
 * cookie stores for each backend, and wraps the caller's handlers before passing results on. Each
 * public entry point goes through request, which picks the client and may install the cached
 * cookie store. It then wraps the handler and issues the POST, GET or DELETE. A JSON response
 * whose body holds retCode -1 becomes a single EventBus dialog event, guarded by
 * Tapplication.isShowHttpDialog, instead of reaching the caller. Cookie stores are cached in
 * static fields, saved after successful responses on request, and wiped by
 * clearPersistentCookieStore on login errors, token requests and logout.
 */
package com.selvotra.app.Util;

import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.HttpMessageEvent;
import com.selvotra.app.bean.HttpMessageInfoBean;
import com.selvotra.app.custommethod.KeloomCookieStore;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncHttpUtil {

	private static final String TAG = AsyncHttpUtil.class.toString();

	public enum Method {
		POST, GET, DELETE
	};

	/**
	 * One client per backend, so each keeps its own context and cookie store; all three are shared
	 * by every caller in the process.
	 */
	private static AsyncHttpClient casClient = new AsyncHttpClient();
	private static AsyncHttpClient snsClient = new AsyncHttpClient();
	private static AsyncHttpClient devClient = new AsyncHttpClient();
	static {
		casClient.setTimeout(10*1000);
		snsClient.setTimeout(10*1000);
		devClient.setTimeout(10*1000);
	}



	/**
	 * Created lazily by getPersistentCookieStore, replaced by clones after saving, and reset to
	 * null by clearPersistentCookieStore.
	 */
	private static KeloomCookieStore snsCookieStore = null;
	private static KeloomCookieStore devCookieStore = null;

	/**
	 * The device URL is tested first, so a URL containing both the device and SNS base strings
	 * goes to devClient; a URL matching neither uses casClient.
	 */
	private static AsyncHttpClient getAsyncHttpClient(String urlString) {
		AsyncHttpClient httpClient = null;
		if (urlString.indexOf(Tapplication.deviceUrl) != -1) {
			httpClient = devClient;
		} else if (urlString.indexOf(Tapplication.SNSUrl) != -1) {
			httpClient = snsClient;
		} else {
			httpClient = casClient;
		}
		return httpClient;
	}


	/**
	 * Returns null for URLs that are neither device nor SNS, so CAS requests never get a persisted
	 * store even when cookies are requested. A store is built on first use and reused until
	 * cleared.
	 */
	private static KeloomCookieStore getPersistentCookieStore(String urlString) {
		KeloomCookieStore cookieStore = null;

		if (urlString.indexOf(Tapplication.deviceUrl) != -1) {
			if (devCookieStore == null) {
				devCookieStore = new KeloomCookieStore(Tapplication.tapp,
						KeloomCookieStore.CookieFileName.DEV, true);
			}
			cookieStore = devCookieStore;
		} else if (urlString.indexOf(Tapplication.SNSUrl) != -1) {
			if (snsCookieStore == null) {
				snsCookieStore = new KeloomCookieStore(Tapplication.tapp,
						KeloomCookieStore.CookieFileName.SNS, true);
			}
			cookieStore = snsCookieStore;
		}
		return cookieStore;
	}

	/**
	 * Reads back the store held in this URL's client context, persists its cookies and replaces
	 * the cached field with a clone, so later requests start from the saved state. Nothing is
	 * saved when the store is empty, or for a CAS URL, since neither branch matches it.
	 */
	private static void putPersistentCookieStore(final String urlString) {
		AsyncHttpClient httpClient = getAsyncHttpClient(urlString);
		KeloomCookieStore persistentCookieStore = (KeloomCookieStore) httpClient.getHttpContext().getAttribute("http.cookie-store");

		if (persistentCookieStore != null) {
			Log.i(TAG,persistentCookieStore.toString());
			if (!persistentCookieStore.isNull()) {
				if (urlString.indexOf(Tapplication.deviceUrl) != -1) {
					Log.i(TAG,
							"================================================store device cookie start==================================================");
					Log.i(TAG,persistentCookieStore.toString());
					persistentCookieStore.storeKeloomCookie();
					devCookieStore = persistentCookieStore.clone(Tapplication.tapp);
					Log.i(TAG,
							"================================================store device cookie end==================================================");
				} else if (urlString.indexOf(Tapplication.SNSUrl) != -1) {
					Log.i(TAG,
							"================================================store sns cookie start==================================================");
					Log.i(TAG,persistentCookieStore.toString());
					persistentCookieStore.storeKeloomCookie();
					snsCookieStore = persistentCookieStore.clone(Tapplication.tapp);
					Log.i(TAG,
							"================================================store sns cookie end==================================================");
				}
			}
		}else {
			Log.i(TAG,"CookieStore is null,urlString="+urlString);
		}
	}

	/**
	 * Nulling the fields makes the next getPersistentCookieStore call build fresh stores, and
	 * removeCookieStore detaches the old ones from every client so their cookies are not sent on
	 * the next request.
	 */
	private static void clearPersistentCookieStore() {
		if (devCookieStore != null) {
			devCookieStore.clearKeloomCookie();
			devCookieStore=null;
		}
		if (snsCookieStore != null) {
			snsCookieStore.clearKeloomCookie();
			snsCookieStore=null;
		}
		removeCookieStore();
	}

	private static void removeCookieStore() {
		casClient.getHttpContext().removeAttribute("http.cookie-store");
		snsClient.getHttpContext().removeAttribute("http.cookie-store");
		devClient.getHttpContext().removeAttribute("http.cookie-store");
	}

	/**
	 * addCookie installs the cached store before sending; saveCookie persists the store after a
	 * successful non-null response. Because the clients are shared, an installed store stays on
	 * that client for later requests that pass addCookie false, until removeCookieStore runs.
	 */
	private static void request(Method method, final String urlString,
			RequestParams params, final AsyncHttpResponseHandler responseHandler,
			boolean addCookie, boolean saveCookie) {
		AsyncHttpResponseHandler asynchandler = null;

		try {
			Utils.isNetworkAvailable(Tapplication.tapp);
		} catch (Exception e) {
		}

		Log.i(TAG,urlString);

		if (params != null) {
			Log.i(TAG,params.toString());
		}

		// saveCookie implies addCookie, so the store being saved is the one the response cookies
		// were written into.
		if (saveCookie) {
			addCookie = saveCookie;
		}

		final boolean saveCookie2 = saveCookie;

		AsyncHttpClient httpClient = getAsyncHttpClient(urlString);
		if (addCookie) {
			KeloomCookieStore persistentCookieStore = getPersistentCookieStore(urlString);
			if (persistentCookieStore != null) {
				httpClient.setCookieStore(persistentCookieStore);

				// The cookies are only logged; a null list is logged too and the request still
				// goes out.
				List<Cookie> checkedcookies = persistentCookieStore
						.getCookies();
				if (checkedcookies != null) {
					try {
						for (Cookie c : checkedcookies) {

							Log.e(TAG,c.getClass().toString()
									+ "read ;domain=" + c.getDomain()
									+ ";path=" + c.getPath() + ";expire="
									+ String.valueOf(c.getExpiryDate())
									+ ";name=" + c.getName());

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.i(TAG,"cookie length is 0,urlString="+urlString);
				}
			} else {
				Log.i(TAG,"persistentCookieStore is null,urlString="+urlString);
			}

		}

		// JSON handlers get a JSON wrapper so the body can be checked for retCode -1; all other
		// handlers, null included, get a plain byte wrapper.
		if (responseHandler != null && responseHandler instanceof JsonHttpResponseHandler) {
			final JsonHttpResponseHandler handler = (JsonHttpResponseHandler) responseHandler;
			asynchandler = new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if (response != null) {
						// Cookies are saved before the caller's handler runs, so that handler
						// already sees the stored session.
						if (saveCookie2) {
							putPersistentCookieStore(urlString);
						}
						// retCode -1: show the server's message dialog once instead of passing the response on
						if (response.toString().contains("\"retCode\":-1")) {
							// The substring test is only a quick filter; the parsed retCode
							// decides. Example:
							// {"retCode":-1,"retMsg":"T","retObj":[{"info":"I"}]} with no dialog
							// flagged posts an event titled T with text I, and the caller's
							// onSuccess is not called. If a dialog is already flagged, the caller
							// gets the response as usual. Any parse error, an empty retObj
							// included, is only printed and the caller gets no callback.
							try {
								com.alibaba.fastjson.JSONObject obj = (com.alibaba.fastjson.JSONObject) JSON
										.parseObject(response
												.toString()
												.toString());
								// isShowHttpDialog is set here and never cleared in this class, so
								// only the first such response raises a dialog until other code
								// resets it.
								if (obj.getInteger("retCode") == -1 && !Tapplication.isShowHttpDialog) {
									XLog.d("asdasd","验证成功异常");
									Tapplication.isShowHttpDialog = true;
									Tapplication.isHttpError = true;
									JSONArray retObj = obj.getJSONArray("retObj");
									List<HttpMessageInfoBean> HttpMessageInfoList = FastJsonUtil.getObjects(retObj.toJSONString(),HttpMessageInfoBean.class);
									HttpMessageEvent messageEvent = new HttpMessageEvent();
									messageEvent.setSend(true);
									messageEvent.setTitle(obj.getString("retMsg"));
									messageEvent.setContant(HttpMessageInfoList.get(0).getInfo());
									EventBus.getDefault().post(messageEvent);
								}else {
									XLog.d("asdasd","验证成功retCode != -1");
									handler.onSuccess(statusCode, headers, response);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							XLog.d("asdasd","验证成功不解析发送");
							// Any response without retCode -1 clears the error flag before the
							// caller is called.
							Tapplication.isHttpError = false;
							handler.onSuccess(statusCode,headers,response);
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
									  Throwable throwable, JSONObject errorResponse) {
					// Error bodies go through the same retCode -1 handling as success bodies;
					// cookies are never saved on failure.
					super.onFailure(statusCode, headers, throwable,
							errorResponse);
					Log.i(TAG,"statusCode=" + statusCode);
					throwable.printStackTrace();
					// A failure without a JSON body is passed to the caller with a null body.
					if (errorResponse != null) {
						Log.d(TAG,errorResponse.toString());
						if (errorResponse.toString().contains("\"retCode\":-1")) {
							XLog.d("asdasd","验证失败");
							try {
								com.alibaba.fastjson.JSONObject obj = (com.alibaba.fastjson.JSONObject) JSON
										.parseObject(errorResponse
												.toString()
												.toString());
								if (obj.getInteger("retCode") == -1 && !Tapplication.isShowHttpDialog) {
									Tapplication.isShowHttpDialog = true;
									Tapplication.isHttpError = true;
									JSONArray retObj = obj.getJSONArray("retObj");
									List<HttpMessageInfoBean> HttpMessageInfoList = FastJsonUtil.getObjects(retObj.toJSONString(),HttpMessageInfoBean.class);
									HttpMessageEvent messageEvent = new HttpMessageEvent();
									messageEvent.setSend(true);
									messageEvent.setTitle(obj.getString("retMsg"));
									messageEvent.setContant(HttpMessageInfoList.get(0).getInfo());
									EventBus.getDefault().post(messageEvent);
								}else {
									XLog.d("asdasd","验证失败retCode != -1");
									handler.onFailure(statusCode, headers, throwable, errorResponse);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							XLog.d("asdasd","验证失败不解析");
							Tapplication.isHttpError = false;
							handler.onFailure(statusCode, headers, throwable,
									errorResponse);
						}
					} else {
						handler.onFailure(statusCode, headers, throwable, errorResponse);
					}
				}
			};
		} else {
			asynchandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  byte[] responseBody) {
					// Plain responses save cookies on any success, since their body is not
					// inspected.
					if (saveCookie2) {
						putPersistentCookieStore(urlString);
					}

					if (responseHandler != null) {
						responseHandler.onSuccess(statusCode, headers, responseBody);
					}
				}

				@Override public void onFailure(int statusCode, Header[] headers,
												byte[] responseBody, Throwable error) {
					if (responseHandler != null) {
						responseHandler.onFailure(statusCode, headers, responseBody,
								error);
					}
				}
			};
		}

		// DELETE ignores params; GET and POST use the overload without params when params is null.
		switch (method) {
			case POST:
				if (params == null) {
					httpClient.post(urlString, asynchandler);
				} else {
					httpClient.post(urlString, params, asynchandler);
				}
				break;
			case GET:
				if (params == null) {
					httpClient.get(urlString, asynchandler);
				} else {
					httpClient.get(urlString, params, asynchandler);
				}
				break;
			case DELETE:
				httpClient.delete(urlString, asynchandler);
				break;
		}

	}


	/**
	 * Maps retCode to a session verdict: 1, and any code outside 1000 to 1003, counts as valid.
	 * Codes 1000 to 1003 each pick a login error message, clear all cookie stores, empty
	 * Tapplication.list and broadcast a LoginError intent carrying the message. A missing retCode
	 * throws and returns false without clearing or broadcasting. Example: retCode 1003 clears
	 * cookies, broadcasts the expired-login text and returns false.
	 */
	private static boolean parseInfoJson(JSONObject response) {

		String errorStr = "";
		boolean ok = false;

		JSONObject json = response;
		try {
			if (json.getInt("retCode") == 1) {
				ok = true;
			} else if (json.getInt("retCode") == 1000) {
				errorStr = "帐号未登录，请登录";
				ok = false;
				clearPersistentCookieStore();
			} else if (json.getInt("retCode") == 1001) {
				errorStr = "其他人登录了您的账户，请重新登录并保证账户安全";
				ok = false;
				clearPersistentCookieStore();
			} else if (json.getInt("retCode") == 1002) {
				errorStr = "ST验证失败，请重新登录";
				ok = false;
				clearPersistentCookieStore();
			} else if (json.getInt("retCode") == 1003) {
				errorStr = "登录已过期，请重新登录";
				ok = false;
				clearPersistentCookieStore();
			} else {
				ok = true;
			}

			if (ok == false) {
				Tapplication.list.clear();
				Intent intent = new Intent();
				intent.setAction("LoginError");
				intent.putExtra("error", errorStr);
				Tapplication.tapp.sendBroadcast(intent);
			}

			return ok;

		} catch (Exception e) {
			return false;
		}
	}


	/**
	 * Binary GET that sends the cached cookies but never saves new ones.
	 */
	public static void get(String uString, BinaryHttpResponseHandler bHandler) {
		request(Method.GET, uString, null, bHandler, true, false);
	}


	/**
	 * Wraps res so every JSON body first passes through parseInfoJson, which may clear cookies and
	 * broadcast LoginError. request wraps this handler again, so retCode -1 handling happens
	 * before it.
	 */
	public static void post(String url, RequestParams params, final JsonHttpResponseHandler res) {
		JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								  JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// A failure without a body is dropped and res.onFailure is not called.
				if (errorResponse != null) {
					AsyncHttpUtil.parseInfoJson(errorResponse);
					res.onFailure(statusCode, headers, throwable, errorResponse);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (response != null) {
					AsyncHttpUtil.parseInfoJson(response);
					JSONObject json = response;
					try {
						// retCode 1003 is held back after parseInfoJson broadcasts the expired
						// login, while other login errors such as 1001 still reach res.onSuccess.
						// A body without retCode throws here, and res is not called.
						if (json.getInt("retCode") != 1003) {
							res.onSuccess(statusCode, headers, response);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};

		// Without a logged-in member only register and password-recovery requests are sent
		List<String> urlKeywords = new ArrayList<>();
		urlKeywords.add("/register/");
		urlKeywords.add("/findpwd/");
		if (Tapplication.getMemberId() < 1) {
			boolean skipParse = false;

			for (String keyword : urlKeywords) {
				if (url.indexOf(keyword) != -1) {
					skipParse = true;
					break;
				}
			}
			// When no keyword matched, no request is made and res gets no callback at all.
			if (skipParse) {
				request(Method.POST, url, params, asynchandler, true, false);
			}
		} else {

			request(Method.POST, url, params, asynchandler, true, false);
		}
	}

	/**
	 * Clears every cookie store first so the token request starts with no session, and sends no
	 * stored cookies.
	 */
	public static void tgtRequest(String url, RequestParams params,
								  JsonHttpResponseHandler responseHandler) {
		clearPersistentCookieStore();
		request(Method.POST, url, params, responseHandler, false, false);
	}

	/**
	 * Installs no stored cookie store and saves none, though a store left on the client by an
	 * earlier request still applies.
	 */
	public static void stRequest(String url, RequestParams params,
								 JsonHttpResponseHandler responseHandler) {
		request(Method.POST, url, params, responseHandler, false, false);
	}

	/**
	 * Sends and saves cookies for this URL's store. request's wrapper saves cookies first, then
	 * this handler runs parseInfoJson, and a false verdict clears the stores again. That also
	 * covers a missing retCode, where parseInfoJson clears nothing. Any error body also wipes the
	 * stores.
	 */
	public static void validateSTRequest(String url, RequestParams params,
										 final JsonHttpResponseHandler responseHandler) {

		JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (response != null) {
					if (!AsyncHttpUtil.parseInfoJson(response)) {
						AsyncHttpUtil.clearPersistentCookieStore();
					}
					responseHandler.onSuccess(statusCode, headers, response);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (errorResponse != null) {
					AsyncHttpUtil.clearPersistentCookieStore();
					responseHandler.onFailure(statusCode, headers, throwable, errorResponse);

				}
			}
		};
		request(Method.POST, url, params, asynchandler, true, true);
	}

	/**
	 * Cookies are wiped locally before the DELETE is sent, and the request goes out with no
	 * handler, so its result is never seen.
	 */
	public static void logoutRequest(String url, RequestParams params,
									 JsonHttpResponseHandler res) {

		clearPersistentCookieStore();
		request(Method.DELETE, url, null, null, false, false);

	}
}
