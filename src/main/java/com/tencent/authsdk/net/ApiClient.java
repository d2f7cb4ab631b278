/*
 * Sends the SDK's form-encoded POST requests to the configured base URL and turns every outcome
 * into a JSONObject. The static request methods pass key/value pairs to send(), which encodes
 * them, runs request() on the lazily created singleton in a new thread and hands the answer to the
 * main thread. request() picks the HTTPS or plain HTTP routine by a flag taken from the base URL.
 * Both routines return the server's JSON on status 200 and otherwise an object holding only
 * errorcode, which is the HTTP status or a negative code for the kind of failure.
 */
package com.tencent.authsdk.net;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.tencent.authsdk.callback.IdentityResultListener;
import com.tencent.authsdk.callback.ResultCallback;
import com.tencent.authsdk.config.SdkConfig;
import com.tencent.authsdk.util.SignUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
	
	/**
	 * Created on first getInstance() call. The public constructor still allows other, separate
	 * instances.
	 */
	private static ApiClient instance;
	/**
	 * True when the base URL contained "https:" at the last updateHttpsFlag() call. It is not
	 * re-read per request, so after the base URL changes, updateHttpsFlag() must be called again
	 * or requests keep the old scheme.
	 */
	private boolean httpsEnabled;
	
	public static synchronized ApiClient getInstance() {
		if ( instance == null ) {
			instance = new ApiClient();
		}
		return instance;
	}
	
	public ApiClient() {
		httpsEnabled = true;
		updateHttpsFlag();
	}
	
	public void updateHttpsFlag() {		
		httpsEnabled = SdkConfig.getBaseUrl().contains("https:");
	}
	
	public JSONObject request( String param, String path, String ua) {
		
		return httpsEnabled ? requestHttps(param, path, ua) : requestHttp(param, path, ua);
	}
	
	private JSONObject requestHttps( String param, String path, String ua) {
		
		HttpsURLConnection conn = null;
		BufferedReader reader = null;
		StringBuffer readBuffer = null;
		JSONObject obj = null;
		int errorCode;
		DataOutputStream wr = null;
		
		try {
			// A bad base URL throws here and ends as {"errorcode":-820}. If the base URL is plain
			// http, the cast on the next line fails and falls to the generic catch, giving -827.
			URL url = new URL(SdkConfig.getBaseUrl() + path + ".php");
			conn = (HttpsURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
	        conn.setRequestProperty("accept", "*/*");
	        conn.setRequestProperty("user-agent", ua);
	        conn.setRequestProperty("Connection", "Keep-Alive");
	        // Only the appauth request carries a signature header. On this route its value is the
	        // session id from SdkConfig.
	        if ( path.equals("appauth")) {
	        	conn.setRequestProperty("signature", SdkConfig.getSessionId());
	        }
	        conn.setConnectTimeout(5000);
	        conn.setReadTimeout(60000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body is encoded once so that Content-Length counts bytes, not characters. A
            // 10-character value with one two-byte character gives 11.
            byte[] bypes = param.getBytes("utf-8");
            conn.setRequestProperty("Content-Length", String.valueOf(bypes.length));
            conn.connect();
            
            wr = new DataOutputStream(conn.getOutputStream());
            wr.write(bypes);
            wr.flush();
            wr.close();
            
            // Any status other than 200 is not read. For example, a 404 makes the caller receive
            // {"errorcode":404}.
            int respCode = conn.getResponseCode();
            if (respCode == HttpURLConnection.HTTP_OK) {
            	InputStream content = conn.getInputStream();
            	reader = new BufferedReader( new InputStreamReader(content));
            	String line = null;
            	readBuffer = new StringBuffer("");
        		// readLine drops line breaks, so a multi-line body is joined into one string. JSON
        		// still parses because the breaks are only whitespace.
        		while (null != (line = reader.readLine()))
        		{
        			readBuffer.append( new String( line.getBytes(), "utf-8"));
        		}
        		reader.close();
        		conn.disconnect();
        		
        		errorCode = 0;
        		obj = new JSONObject((String)readBuffer.toString());
            } else {
            	conn.disconnect();
            	// the HTTP status itself is reported as the error code
            	errorCode = respCode;
            }            
        } catch (MalformedURLException e) {
        	// Each catch maps a failure type to its own negative code. Java rejects a subclass
        	// catch placed after its superclass, so ConnectException must stay before
        	// SocketException and all IOException subtypes before IOException. JSONException comes
        	// from a 200 body that is not valid JSON.
        	errorCode = -820;  //URL地址错误
		} catch (ClientProtocolException e) {
			errorCode = -821;
		} catch (ConnectTimeoutException e) {
			errorCode = -822;
		} catch (ConnectException e) {
			errorCode = -824;
		} catch (SocketTimeoutException e) {
			errorCode = -823;
		} catch (SocketException e) {
			errorCode = -825;
		} catch (IOException e) {
			errorCode = -826;
		} catch (JSONException e) {
			errorCode = -850;
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = -827;
		}finally {
			// Runs on every path, so streams and the connection opened before an exception are
			// still released.
			try {
				if (wr != null)
					wr.close();
				if (reader != null)
					reader.close();			
			} catch (IOException e) {
				e.printStackTrace();
			}
			if ( conn != null)
				conn.disconnect();
		}
		// obj is null unless a 200 body parsed, so every failure path yields a one-key object and
		// the method never hands back the server's partial data.
		if (obj == null) {
			try {
				obj = new JSONObject();
				obj.put("errorcode", errorCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}
	
	/**
	 * Mirrors requestHttps for plain HTTP URLs. It differs in how the appauth signature is made
	 * and in leaving Content-Length to the connection.
	 */
	private JSONObject requestHttp( String param, String path, String ua) {
		
		HttpURLConnection conn = null;
		BufferedReader reader = null;
		StringBuffer readBuffer = null;
		JSONObject obj = null;
		int errorCode;
		DataOutputStream wr = null;
		
		try {
			URL url = new URL(SdkConfig.getBaseUrl() + path + ".php");
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
	        conn.setRequestProperty("accept", "*/*");
	        conn.setRequestProperty("user-agent", ua);
	        conn.setRequestProperty("Connection", "Keep-Alive");
	        
			conn.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded");
	        if ( path.equals("appauth")) {
	        	StringBuffer sb = new StringBuffer("");
	        	// SignUtil fills sb with the signature built from app id, path, app secret and
	        	// 600. sb starts empty so that its whole content becomes the header.
	        	SignUtil.sign(SdkConfig.getAppId(), path, SdkConfig.getAppSecret(), 600L, sb);
	        	conn.setRequestProperty("signature", sb.toString());
	        }

	        conn.setConnectTimeout(5000);
	        conn.setReadTimeout(60000);
	        conn.setDoOutput( true);
	        conn.setDoInput( true);
	        conn.setUseCaches(false);
	        
	        conn.setInstanceFollowRedirects(true);

	        conn.connect();
	        wr = new DataOutputStream( conn.getOutputStream());
	        wr.write(param.getBytes("utf-8"));
	        wr.flush();
	        wr.close();
	        
            int respCode = conn.getResponseCode();
            if (respCode == HttpURLConnection.HTTP_OK) {
            	InputStream content = conn.getInputStream();
            	reader = new BufferedReader( new InputStreamReader(content));
            	String line = null;
            	readBuffer = new StringBuffer("");
        		while (null != (line = reader.readLine()))
        		{
        			readBuffer.append( new String( line.getBytes(), "utf-8"));
        		}
        		reader.close();
        		conn.disconnect();
        		
        		errorCode = 0;
        		obj = new JSONObject((String)readBuffer.toString());
            } else {
            	conn.disconnect();
            	// the HTTP status itself is reported as the error code
            	errorCode = respCode;
            }
		} catch (MalformedURLException e) {
        	errorCode = -820;  //URL地址错误
		} catch (ClientProtocolException e) {
			errorCode = -821;
		} catch (ConnectTimeoutException e) {
			errorCode = -822;
		} catch (ConnectException e) {
			errorCode = -824;
		} catch (SocketTimeoutException e) {
			errorCode = -823;
		} catch (SocketException e) {
			errorCode = -825;
		} catch (IOException e) {
			errorCode = -826;
		} catch (JSONException e) {
			errorCode = -850;
		} catch (Exception e) {
			errorCode = -827;
		}finally {
			try {
				if (wr != null)
					wr.close();
				if (reader != null)
					reader.close();			
			} catch (IOException e) {
				e.printStackTrace();
			}
			if ( conn != null)
				conn.disconnect();
		}
		if (obj == null) {
			try {
				obj = new JSONObject();
				obj.put("errorcode", errorCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	// The SDK's requests. Each runs on its own thread over request(); the answer comes on the main
	// thread: onSuccess when its errorcode is 0, else onError(errorcode, errormsg, answer).

	public static void requestAuth(int mode, String appId, String sessionId, boolean liveOnly, ResultCallback callback) {
		// live_only is sent as "1" or "0". validate_data is left out of the form when SdkConfig
		// returns null.
		send("appauth", callback, "appid", appId, "session_id", sessionId, "mode", String.valueOf(mode),
				"live_only", liveOnly ? "1" : "0", "validate_data", SdkConfig.getValidateData());
	}

	public static void sendSmsCode(String phone, String sessionId, ResultCallback callback) {
		send("sendsms", callback, "appid", SdkConfig.getAppId(), "session_id", sessionId, "phone", phone);
	}

	public static void checkSmsCode(String phone, String code, String sessionId, ResultCallback callback) {
		send("checksms", callback, "appid", SdkConfig.getAppId(), "session_id", sessionId, "phone", phone, "code", code);
	}

	/** The answer's data holds live_code, the digits the user reads aloud. */
	public static void getLiveCode(String sessionId, ResultCallback callback) {
		send("getlivecode", callback, "appid", SdkConfig.getAppId(), "session_id", sessionId);
	}

	/** side 0 = portrait side, 1 = emblem side; the picture goes as Base64 JPEG. */
	public static void uploadOcrImage(Bitmap bitmap, int side, String sessionId, ResultCallback callback) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 90 JPEG. NO_WRAP keeps the Base64 on one line before send() URL-encodes it.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		send("ocr", callback, "appid", SdkConfig.getAppId(), "session_id", sessionId, "side", String.valueOf(side),
				"image", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
	}

	public static void uploadVideo(String liveCode, String videoPath, String sessionId, ResultCallback callback) {
		send("livedetect", callback, "appid", SdkConfig.getAppId(), "session_id", sessionId, "live_code", liveCode,
				"video", readBase64(videoPath));
	}

	/** The second check of RELIVE_DETECT_IDENTITY_TYPE, with the token of the first. */
	public static void uploadVideoExt(String liveCode, String videoPath, String sessionId, ResultCallback callback) {
		send("relivedetect", callback, "appid", SdkConfig.getAppId(), "session_id", sessionId, "live_code", liveCode,
				"source_token", SdkConfig.getReliveSourceToken(), "video", readBase64(videoPath));
	}

	/** Checks that name and ID number belong together; ext is sent when given. */
	public static void verify(String name, String idcard, String ext, String sessionId, IdentityResultListener listener) {
		// The listener is passed where send() expects a ResultCallback, so it is answered the same
		// way. A null ext drops the ext field.
		send("identityverify", listener, "appid", SdkConfig.getAppId(), "session_id", sessionId, "name", name,
				"idcard", idcard, "ext", ext);
	}

	private static String readBase64(String path) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (FileInputStream in = new FileInputStream(path)) {
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read returns -1 at end of file. The whole file is held
			// in memory twice, once as bytes and once as Base64.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
		} catch (Exception e) {
			// Any failure to open or read the file, including a missing path, is not reported to
			// the caller beyond this empty result.
			return "";
		}
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	private static void send(final String path, final ResultCallback callback, String... keyValues) {
		final StringBuilder form = new StringBuilder();
		try {
			// Arguments are read as key, value pairs. A trailing key without a value is ignored
			// because i + 1 must be in range.
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				// A null value drops the whole pair, so optional fields need no special handling
				// by the callers.
				if (keyValues[i + 1] == null) {
					continue;
				}
				// Only values are URL-encoded; keys are written as given. For example, phone "+86
				// 1" becomes phone=%2B86+1, and an '&' joins each pair after the first.
				form.append(form.length() > 0 ? "&" : "").append(keyValues[i]).append('=')
						.append(URLEncoder.encode(keyValues[i + 1], "utf-8"));
			}
		} catch (IOException e) {
			// URLEncoder throws only for an unsupported charset, and utf-8 is required on the Java
			// platform, so this wraps an exception that is not expected.
			throw new IllegalStateException(e);
		}
		// The user-agent is built per call from the Android release and device model.
		final String ua = "AuthSDK Android/" + Build.VERSION.RELEASE + " (" + Build.MODEL + ")";
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocks this worker thread for up to the 5 s connect and 60 s read timeouts. The
				// thread is named after the path to make it identifiable.
				final JSONObject resp = getInstance().request(form.toString(), path, ua);
				main.post(new Runnable() {
					@Override
					public void run() {
						// A 200 answer without an errorcode key counts as -1 and goes to onError.
						// A missing errormsg arrives as an empty string.
						int code = resp.optInt("errorcode", -1);
						if (code == 0) {
							callback.onSuccess(resp);
						} else {
							callback.onError(code, resp.optString("errormsg"), resp);
						}
					}
				});
			}
		}, "authsdk-" + path).start();
	}
}
