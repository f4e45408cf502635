/*
 * Sends one command as a JSON POST on a background thread and reports the result to a Handler. The
 * caller creates the thread with the Handler and calls execute or requestWithMessage. That call
 * stores the request, can show a progress dialog, and starts the thread. run chooses the endpoint,
 * sends the request, logs it, and posts a Message whose what is 1 on success or 2 on failure, with
 * the response text under the key "data". Because execute calls start, each instance carries
 * exactly one request.
 */
package com.qh.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.qh.common.AppConfig;
import com.qh.widget.DialogCustomProgress;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpThread extends Thread {

	private Handler handler = null;
	private Context context = null;
	private String progressMessage = "";
	private String apiUrl = "";
	private String cmd = null;
	private String jsonParams = null;
	/**
	 * Created on the first execute that asks for a dialog, then dismissed and cleared at the end
	 * of run.
	 */
	private DialogCustomProgress progressDialog = null;

	public HttpThread(Handler h) {
		handler = h;
	}
	
	/**
	 * Sets the dialog hint before calling execute. Calling execute directly leaves the hint empty.
	 */
	void requestWithMessage(Context context, boolean bShowDialog, String url, String cmdStr, String jsonValue, String message) {
		progressMessage = message;
		execute(context, bShowDialog, url, cmdStr, jsonValue);
	}
	
	public void execute(Context context, boolean bShowDialog, String url, String cmd, String jsonValue) {
		this.context = context;
		this.apiUrl = url;
		this.cmd = cmd;
		this.jsonParams = jsonValue;
		
		if (bShowDialog) {
			if (progressDialog == null) {
				progressDialog = DialogCustomProgress.show(context); 
			}			
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setHintText(progressMessage);
			progressDialog.show();
		}
		
		// Thread.start can run only once, so calling execute a second time on the same instance
		// throws IllegalThreadStateException.
		this.start();
	}

	public void run() {
		super.run();
		
		// The URL passed to execute only selects the endpoint. The request stays on ppApiUrl only
		// when that URL equals ppApiUrl and the command is in this list; every other request goes
		// to AppConfig.apiUrl.
		if (apiUrl.equals(AppConfig.ppApiUrl) 
				&& (cmd.equals("sellerLogin") 
						|| cmd.equals("getSellerOrderStatistics")
						|| cmd.equals("getSellerProduct")
						|| cmd.equals("setSellerProductOnline")
						|| cmd.equals("setSellerProductOffline")
						|| cmd.equals("delSellerProduct")
						|| cmd.equals("getSellerCategoryData")
						|| cmd.equals("newSellerCategory")
						|| cmd.equals("editSellerCategory")
						|| cmd.equals("delSellerCategory")
						|| cmd.equals("sortSellerCategory")
						|| cmd.equals("delSellerProductCategory")
						|| cmd.equals("moveSellerProductCategory")
						|| cmd.equals("setSellerOrderMoney")
						|| cmd.equals("getOrderSendList")
						|| cmd.equals("getExpressList")
						|| cmd.equals("setOrderSend")
						|| cmd.equals("setUploadImage")
						|| cmd.equals("setSellerInfor")
						|| cmd.equals("getSellerMessageStatistics")
						|| cmd.equals("getSellerMessage")
						|| cmd.equals("getOrderList")
						|| cmd.equals("getOrderDetail")
						|| cmd.equals("setOrderClose")
						|| cmd.equals("getTransitInfor")
						|| cmd.equals("setSellerProductOnlineBatch")
						|| cmd.equals("setSellerProductOfflineBatch")
						|| cmd.equals("delSellerProductBatch"))) {
			apiUrl = AppConfig.ppApiUrl;
		}
		else {
			apiUrl = AppConfig.apiUrl;
		}
		
		String result = "";
		// The message is obtained here but sent only after the request and its logging are done.
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		int messageWhat = 0;		
		long msStart = new Date().getTime();
		
		String requestLog = "接口：" + apiUrl + "?cmd=" + cmd + " 参数：" + jsonParams;
		Log.d("HttpThread", requestLog);
		writeLog(requestLog);
		
		if (cmd.equals("")) {
			CommonUtils.sleepMillisInt(500);
			result = CommonUtils.readExternalFile("/mallseller/" + cmd +".json");
			messageWhat = 1;
		}
		else if (cmd.equals("")) {
			CommonUtils.sleepMillisInt(500);
			result = "{\"status\": \"1\",\"statusMsg\": \"\",\"returnData\": \"\"}";
			messageWhat = 1;
		}
		else {
			try {
			    // The JSON parameters are sent UTF-8 encoded in the body, and the command goes in
			    // the query string as cmd.
			    StringEntity se = new StringEntity(jsonParams, "UTF-8");			    
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(apiUrl + "?cmd=" + cmd);
			    httppost.setEntity(se);
				httppost.setHeader("Content-type", "application/json");				
				// This only asks the server for gzip. The Content-Encoding check below decides
				// whether the body must be decompressed.
				httppost.addHeader("Accept-Encoding", "gzip");
				httppost.addHeader("charset", HTTP.UTF_8);
				
				// 设置超时时间
				httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
				httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);				
				
				// Connecting and reading each time out after 15 seconds. A timeout throws into the
				// catch and gives what 2.
				HttpResponse response = httpclient.execute(httppost);				

				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					Header contentEncoding = response.getFirstHeader("Content-Encoding");
					if (contentEncoding != null && contentEncoding.getValue().contains("gzip")) {
						InputStream inputStream = new BufferedInputStream(response.getEntity().getContent());
						result = CommonUtils.gunzipToString(inputStream, HTTP.UTF_8);
					} else {
						result = EntityUtils.toString(response.getEntity());
					}

					// A non-empty getCategoryData reply is also saved to internal storage as
					// getCategoryData.json.
					if (result.length() > 0 && cmd.equals("getCategoryData")) {
						CommonUtils.writeInternalFile(context, cmd + ".json", result);
					}
					
					messageWhat = 1;
				} else {
					Log.d("HttpThread", "错误状态码：" + response.getStatusLine().getStatusCode());
					// On a status other than 200, the data for what 2 is the status line, not the
					// body.
					result = response.getStatusLine().toString();
					messageWhat = 2;
				}
			} catch (Exception ex) {
				// The exception text is sent as the data, so callers find it in the same field as
				// a normal reply.
				result = ex.toString();
				ex.printStackTrace();
				messageWhat = 2;
			}
		}
			
		long msEnd = new Date().getTime();
		long elapsedMillis = msEnd - msStart;		
		
		// Elapsed time is shown in seconds with three decimals; for example, 1234 ms prints as
		// 1.234.
		String responseLog = String.format("返回(%s执行%.3f秒)：", cmd, elapsedMillis * 1.0f / 1000) + result;
		Log.d("HttpThread", responseLog);
		writeLog(responseLog);

		msg.what = messageWhat;
		// The text is trimmed before it goes to the Handler.
		bundle.putString("data", result.trim());
		msg.setData(bundle);
		handler.sendMessage(msg);
		
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	private void writeLog(String msg) {
		
		// File logging is skipped whenever apiUrl equals either configured endpoint. run sets
		// apiUrl before its first writeLog call.
		if (apiUrl.equals(AppConfig.apiUrl) 
				|| apiUrl.equals(AppConfig.ppApiUrl)) {
			return;
		}
		
		String logFilePath = "";
		File logFile = null;
		
 		FileWriter fw;
 		
 		String dirPath = "" + Environment.getExternalStorageDirectory() + "/mallseller/log/";
		File logDir = new File(dirPath);
		if (!logDir.exists()) {
			logDir.mkdirs();
		}

 		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
 		// There is one file per day, named log plus yyyyMMdd plus .txt. Each entry starts with the
 		// time and ends with CRLF.
 		logFilePath = "" + Environment.getExternalStorageDirectory() + "/mallseller/log/log" + dayFormat.format(new Date()) + ".txt";
 		logFile = new File(logFilePath);

 		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
 		String nowTime = timeFormat.format(new Date());
		String log = nowTime + " " + msg + "\r\n";		
	
		try {
			// If the day's file exists, the entry is appended to it; otherwise a new file is
			// created.
			if (logFile.exists()) {
				FileWriter fwOld = new FileWriter(logFilePath, true);
	            fwOld.write(log); fwOld.close();
			}
			else {
				fw = new FileWriter(logFilePath);
	            fw.write(log); fw.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	
	
}
