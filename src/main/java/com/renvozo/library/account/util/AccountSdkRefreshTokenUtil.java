/*
 * Refreshes and exchanges account tokens against the account API. The public
 * refreshToken(clientId, callback) reads the stored token for a client, checks that the session is
 * valid and hands it to the private overload. That overload posts the refresh token asynchronously
 * and, depending on the reply's meta code, stores the new token, clears the stored one or rewrites
 * the web-view cookie. The single-argument refreshToken sends no request and only pushes an
 * existing token into the cookie. transformTokenByClientId posts an access token and client
 * credentials to the grant endpoint, and results reach callers as integer codes through
 * RefreshTokenCallback or onTransFormEnd.
 */
package com.renvozo.library.account.util;

import android.text.TextUtils;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.TextResponseCallback;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkRefreshTokenBean;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.ITransformTokenCallback;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.webauth.AccountSdkAccessTokenManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Refresh token
 */
public class AccountSdkRefreshTokenUtil {

	/**
	 * Makes no network call. For a valid stored session outside the refresh window it writes the
	 * access token, expiry and web-view token into the cookie. Inside the refresh window, for an
	 * invalid session or for an empty clientId, it only logs.
	 */
	public static void refreshToken(String clientId) {

		if (!TextUtils.isEmpty(clientId)) {

			AccountSdkLoginConnectBean bean = AccountSdkTokenKeeperUtils.readAccessToken(clientId, true);

			if (AccountSdkTokenKeeperUtils.isSessionValid(bean)) {

				if (AccountSdkTokenKeeperUtils.isInTokenRefreshTime(bean)) {

					AccountSdkLog.d("need refresh");

				} else {

					AccountSdkAccessTokenManager.getInstance().writeAccessTokenToCookie(bean.getAccess_token(), bean.getExpires_at(), bean.getWebview_token());

				}

			} else {

				AccountSdkLog.d("token is invalid");

			}


		} else {

			AccountSdkLog.d("clientId is null, refresh token fail");

		}
	}

	/**
	 * 更新access_token
	 */
	public static void refreshToken(String clientId, final RefreshTokenCallback callback) {

		// Each early exit reports its code synchronously, before any request: CODE_NULL_CLIENT_ID
		// for an empty clientId and CODE_NULL_ACCESS_TOKEN when the stored session is not valid. A
		// null callback is tolerated on every path.
		if (!TextUtils.isEmpty(clientId)) {

			AccountSdkLoginConnectBean bean = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(clientId);

			if (AccountSdkTokenKeeperUtils.isSessionValid(bean)) {

				refreshToken(bean, callback);

			} else {

				AccountSdkLog.d("access_token is null");

				if (callback != null) {

					callback.result(RefreshTokenCallback.CODE_NULL_ACCESS_TOKEN, "access_token is null");

				}

			}

		} else {

			AccountSdkLog.d("clientId is null, refresh token fail");

			if (callback != null) {

				callback.result(RefreshTokenCallback.CODE_NULL_CLIENT_ID, "clientId is null");

			}

		}
	}

	/**
	 * 更新access_token
	 */
	private static void refreshToken(final AccountSdkLoginConnectBean oauthBean, final RefreshTokenCallback callback) {

		// Without a refresh token no request is built, and the callback gets
		// CODE_NULL_REFRESH_TOKEN at once.
		if (!TextUtils.isEmpty(oauthBean.getRefresh_token())) {

			HttpRequest httpRequest = new HttpRequest();
			httpRequest.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_REFRESH_TOKEN);

			// The Access-Token header is added only when an access token is present; the same
			// token is also passed to addCommonParams2Request.
			if (!TextUtils.isEmpty(oauthBean.getAccess_token())) {

				httpRequest.addHeader("Access-Token", oauthBean.getAccess_token());

			}

			HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams();
			// refresh_token must be put into the parameter map before addCommonParams2Request
			// attaches the map to the request.
			params.put("refresh_token", oauthBean.getRefresh_token());
			AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, oauthBean.getAccess_token(), params, false);
			AccountSdkHttpUtils.getInstance().requestAsync(httpRequest, new TextResponseCallback() {
				@Override
				public void onException(HttpRequest httpRequest, Exception e) {
					AccountSdkLog.d(e.toString());

					if (callback != null) {

						callback.result(RefreshTokenCallback.CODE_REQUEST_EXCEPTION, e.toString());

					}
				}

				@Override
				public void onResponse(int statusCode, Map<String, List<String>> responseHeaders, String response) {

					AccountSdkLog.d("refreshToken response status " + statusCode);

					try {

						AccountSdkRefreshTokenBean tokenBean = AccountSdkJsonUtil.fromJson(response, AccountSdkRefreshTokenBean.class);

						if (tokenBean != null) {

							//刷新Token

							AccountSdkRefreshTokenBean.ResponseBean responseBean = tokenBean.getResponse();
							AccountSdkRefreshTokenBean.MetaBean meta = tokenBean.getMeta();

							// If meta is null, getCode() throws and the catch below turns this
							// into CODE_DATA_EXCEPTION. Code 0 with a response saves the new
							// token. Token-not-exist and token-invalid clear the stored tokens.
							// Refresh-not-needed rewrites the cookie from the old token. Any other
							// code changes nothing.
							switch (meta.getCode()) {

								case 0:// 成功

									if (responseBean != null) {

										AccountSdkLoginSuccessBean bean = new AccountSdkLoginSuccessBean();
										bean.setAccess_token(responseBean.getAccess_token());
										bean.setExpires_at(responseBean.getExpires_at());
										bean.setRefresh_token(responseBean.getRefresh_token());
										bean.setRefresh_expires_at(responseBean.getRefresh_expires_at());
										bean.setRefresh_time(responseBean.getRefresh_time());
										bean.setWebview_token(responseBean.getWebviewToken());

										// The new token is stored under the host client id,
										// whatever clientId started the refresh.
										AccountSdkTokenKeeperUtils.refreshAccessToken(bean, MTAccount.getHostClientId());

										if (callback != null) {

											// On success the callback fires twice: first here with
											// CODE_NEW_TOKEN, then with the server code 0 after
											// the switch.
											callback.result(RefreshTokenCallback.CODE_NEW_TOKEN, "get token success");

										}

									}

									break;

								case AccountSdkApiCode.CODE_TOKEN_NOT_EXIST:

									AccountSdkTokenKeeperUtils.clear(MTAccount.getHostClientId());

									break;

								case AccountSdkApiCode.CODE_TOKEN_INVALID:

									// The old token's refresh time, expiry and refresh expiry are
									// read from oauthBean and reported at error level before the
									// stored token is cleared.
									AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REFRESH_TOKEN,
											AccountLogReport.Field.ERROR_INFO, "refreshToken", "refreshTime " + oauthBean.getRefresh_time() + ", , expiresAt " + oauthBean.getExpires_at() + ", refreshExpiresAt " + oauthBean.getRefresh_expires_at());

									AccountSdkTokenKeeperUtils.clear(MTAccount.getHostClientId());

									break;

								case AccountSdkApiCode.CODE_REFRESH_NOT_NEED:

									AccountSdkLog.d("RefreshToken write webview token to cookie");
									AccountSdkAccessTokenManager.getInstance().writeAccessTokenToCookie(oauthBean.getAccess_token(), oauthBean.getExpires_at(), oauthBean.getWebview_token());

									break;

								default:
									break;

							}

							// Every parsed reply ends here with the raw meta code and message,
							// whatever the code, so callers receive server codes and local codes
							// through the same method.
							if (callback != null) {

								callback.result(meta.getCode(), meta.getMsg());

							}

						} else {

							if (callback != null) {

								callback.result(RefreshTokenCallback.CODE_DATA_EXCEPTION, "tokenBean is null");

							}
						}

					} catch (Exception e) {

						AccountSdkLog.e(e.toString());

						if (callback != null) {

							callback.result(RefreshTokenCallback.CODE_DATA_EXCEPTION, e.toString());

						}

					}

				}
			});

		} else {

			AccountSdkLog.d("refresh_token is null");

			if (callback != null) {

				callback.result(RefreshTokenCallback.CODE_NULL_REFRESH_TOKEN, "refresh_token is null");

			}

		}

	}

	/**
	 * Receives either one of the local codes below, numbered 10001 to 10006, or a server meta code
	 * passed through unchanged.
	 */
	public interface RefreshTokenCallback {

		/**
		 * 获取到新Token
		 */
		int CODE_NEW_TOKEN = 10001;
		/**
		 * clientId 是null
		 */
		int CODE_NULL_CLIENT_ID = 10002;
		/**
		 * access token 是null
		 */
		int CODE_NULL_ACCESS_TOKEN = 10003;
		/**
		 * refresh token 是null
		 */
		int CODE_NULL_REFRESH_TOKEN = 10004;
		/**
		 * 请求失败
		 */
		int CODE_REQUEST_EXCEPTION = 10005;
		/**
		 * 数据解析失败
		 */
		int CODE_DATA_EXCEPTION = 10006;

		void result(int code, String msg);

	}

	/**
	 * Codes passed to onTransFormEnd are 0 when a token was saved, -1 when the request failed, -2
	 * when parsing threw, -3 when reply data is missing, -4 when the reply was handed to a web
	 * page, and otherwise the server's meta code with its error text. onTransformStart fires
	 * before the request is queued.
	 */
	public static void transformTokenByClientId(String accessToken, String clientId, String clientSecretKey, String toGrantClientId, final String toGrantClientSecretKey, final ITransformTokenCallback iTransformTokenCallback) {

		HttpRequest httpRequest = new HttpRequest();
		httpRequest.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_GRANT_TOKEN);

		if (!TextUtils.isEmpty(accessToken)) {

			httpRequest.addHeader("Access-Token", accessToken);

		}

		HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams(clientId);

		params.put("client_secret", clientSecretKey);
		params.put("to_grant_client_id", toGrantClientId);
		params.put("to_grant_client_secret", toGrantClientSecretKey);
		AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, accessToken, params, false);

		if (iTransformTokenCallback != null) {

			iTransformTokenCallback.onTransformStart();

		}

		AccountSdkHttpUtils.getInstance().requestAsync(httpRequest, new TextResponseCallback() {
			@Override
			public void onException(HttpRequest httpRequest, Exception e) {

				AccountSdkLog.d(e.toString());

				if (iTransformTokenCallback != null) {

					iTransformTokenCallback.onTransFormEnd(-1, e.getMessage());

				}

			}

			@Override
			public void onResponse(int statusCode, Map<String, List<String>> responseHeaders, String response) {

				AccountSdkLog.d("transformToken response status " + statusCode);

				try {

					AccountSdkRefreshTokenBean tokenBean = AccountSdkJsonUtil.fromJson(response, AccountSdkRefreshTokenBean.class);

					// If the parsed bean is null, the end callback reports -3.
					if (tokenBean != null) {

						AccountSdkRefreshTokenBean.ResponseBean responseBean = tokenBean.getResponse();
						AccountSdkRefreshTokenBean.MetaBean meta = tokenBean.getMeta();

						// A reply counts as usable when it carries a response and either has no
						// meta or has a meta with an empty error string. A non-empty error falls
						// through to the meta branch below.
						if (responseBean != null && (meta == null || TextUtils.isEmpty(meta.getError()))) {

							//没有返回access_token，交给web页面继续处理
							if (TextUtils.isEmpty(responseBean.getAccess_token())) {

								// The raw response is parsed again so that the whole response
								// object, not just the bean fields, reaches
								// AccountSdkWebViewActivity. The caller then gets -4 to show that
								// the flow continues there.
								JSONObject object = new JSONObject(response);
								JSONObject jsonObject = object.optJSONObject("response");

								if (jsonObject != null) {

									AccountSdkWebViewActivity.start(MTAccount.getHostClientId(), jsonObject.toString());

									if (iTransformTokenCallback != null) {

										iTransformTokenCallback.onTransFormEnd(-4, null);

									}

								} else if (iTransformTokenCallback != null) {

									iTransformTokenCallback.onTransFormEnd(-3, null);

								}

							} else {

								// Unlike the refresh path, no web-view token is copied into the
								// saved bean.
								AccountSdkLoginSuccessBean bean = new AccountSdkLoginSuccessBean();
								bean.setAccess_token(responseBean.getAccess_token());
								bean.setExpires_at(responseBean.getExpires_at());
								bean.setRefresh_token(responseBean.getRefresh_token());
								bean.setRefresh_expires_at(responseBean.getRefresh_expires_at());
								bean.setRefresh_time(responseBean.getRefresh_time());

								//token按被授权的clientId保存
								AccountSdkTokenKeeperUtils.refreshAccessToken(bean, toGrantClientId);

								if (iTransformTokenCallback != null) {

									iTransformTokenCallback.onTransFormEnd(0, null);

								}

							}

						} else if (meta != null) {

							if (iTransformTokenCallback != null) {

								iTransformTokenCallback.onTransFormEnd(meta.getCode(), meta.getError());

							}

						} else if (iTransformTokenCallback != null) {

							iTransformTokenCallback.onTransFormEnd(-3, "response data is null");

						}

					} else if (iTransformTokenCallback != null) {

						iTransformTokenCallback.onTransFormEnd(-3, "tokenBean is null");

					}

				} catch (Exception e) {

					AccountSdkLog.e(e.toString());

					if (iTransformTokenCallback != null) {

						iTransformTokenCallback.onTransFormEnd(-2, e.getMessage());

					}

				}

			}
		});

	}

}
