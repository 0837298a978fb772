/*
 * Refreshes one device's link mode by asking the device over HTTP, then puts the updated copy into
 * the device list manager and the list adapter before the view is refreshed on the UI thread. With
 * refreshViewOnly set no request is made and the task only triggers the refresh. Link mode values
 * follow the Const codes: 0 off, 1 master, 2 slave, and -1 when the device could not be read.
 */
package jp.co.telrizo.controller;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import jp.co.telrizo.constance.Const;
import jp.co.telrizo.model.DeviceEx;
import jp.co.telrizo.model.DeviceListManager;
import jp.co.telrizo.view.ListAdapter;
import jp.co.telrizo.view.MainObserver;

import org.eclipse.jetty.client.Address;
import org.eclipse.jetty.client.ContentExchange;
import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.client.HttpExchange;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LinkStatusAsyncTask extends AsyncTask<Integer, Integer, Integer>
										implements DialogInterface.OnCancelListener {
	private static final String LINKMODE_PROTOCOL = "http";
	private static final String LINKMODE_METHOD = "GET";
	private static final String LINKMODE_URI = "/cgi-bin/appcmd/status?type=linkmode";
	private static final int LINKMODE_SEND_RETRY = 3;
	private static final int LINKMODE_SEND_TIMEOUT = 3000;
	private static final int LINKMODE_CHECK_QUEUE = 3000;
	private static final String LINKMODE_JSON_RESULT = "linkmode";
	private HttpClient httpClient = null;
	/**
	 * When true the task skips the request and only refreshes the view.
	 */
	private boolean _refreshViewOnly;
	private DeviceEx _deviceEx;

	public LinkStatusAsyncTask(DeviceEx device, boolean refreshViewOnly) {
		_deviceEx = device;
		_refreshViewOnly = refreshViewOnly;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Integer doInBackground(Integer... params) {

		Integer result = 0;
		if (_refreshViewOnly) {
			publishProgress();
		} else {
			// Devices not in link mode are left as they are, yet the view is still refreshed
			// afterwards.
			if (_deviceEx.isLinkMode()) {
				DeviceEx newEntry = Process(_deviceEx);
				// Both the manager and the adapter get the new copy, so the next refresh shows the
				// new status.
				DeviceListManager.getInstance().replaceDevice(newEntry);
				ListAdapter.replaceItem(newEntry);
			}
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		Log.d("TAG", "LinkStatusAsyncTask:onProgressUpdate");
	}

	@Override
	protected void onCancelled() {
		Log.d("TAG", "LinkStatusAsyncTask:onCancelled");
	}

	@Override
	protected void onPostExecute(Integer result) {
		Log.d("TAG", "LinkStatusAsyncTask:onPostExecute - " + result);
		// Runs on the UI thread after every run that was not cancelled, whether or not the device
		// was queried.
		MainObserver.refreshViewNotifyObservers();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Log.d("TAG", "LinkStatusAsyncTask:onCancel");
		// Lets a dialog this task is registered with cancel it; true also interrupts the
		// background thread if it is running.
		cancel(true);
	}
	/**
	 * Builds a new DeviceEx from the passed one and sets its link status from the device's reply
	 * to GET /cgi-bin/appcmd/status?type=linkmode on port 80, with a 3000 ms timeout and 3
	 * retries.
	 */
	private DeviceEx Process(DeviceEx device)
	{
		DeviceEx newEntry = new DeviceEx(device);
		if (!_refreshViewOnly) {
			httpClient = new HttpClient();
			httpClient.setConnectorType(HttpClient.CONNECTOR_SELECT_CHANNEL);
			httpClient.setTimeout(LINKMODE_SEND_TIMEOUT);
			httpClient.setMaxRetries(LINKMODE_SEND_RETRY);
			try {
				
				ContentExchange exchange = new ContentExchange();
				exchange.setMethod(LINKMODE_METHOD);
				exchange.setAddress(new Address(device.getIpAddress(), 80));
	
				String url = LINKMODE_PROTOCOL + "://" + exchange.getAddress().getHost() + LINKMODE_URI;
				exchange.setURL(url);
		
				System.out.println("execute send " + url);
	
				httpClient.start();
				httpClient.send(exchange);
	
				int status = exchange.waitForDone();
				httpClient.stop();
				if (HttpExchange.STATUS_COMPLETED == status) {
					String response = exchange.getResponseContent();
					try {
						JSONObject json = new JSONObject(new JSONTokener(response));
						// The reply must carry linkmode as a numeric string: {"linkmode":"2"}
						// gives 2, the slave code. A non-string value or non-numeric text throws
						// and the outer catch sets LINK_STATUS_UNKNOWN; a missing key throws
						// JSONException, which also gives unknown.
						String str = (String)json.get(LINKMODE_JSON_RESULT);
						int ls = Const.LINK_STATUS_OFF;
						if (str != null) {
							ls = Integer.parseInt(str);
						}
						newEntry.setLinkStatus(ls);
					} catch (JSONException e) {
						newEntry.setLinkStatus(Const.LINK_STATUS_UNKNOWN);
					}
				}
				else {
					// Any exchange status other than completed, such as a timeout, also marks the
					// device unknown.
					newEntry.setLinkStatus(Const.LINK_STATUS_UNKNOWN);
				}
	
			} catch (Exception e) {
				e.printStackTrace();
				newEntry.setLinkStatus(Const.LINK_STATUS_UNKNOWN);
			} finally {
				try {
					// Stops the client on every path, including when start or send threw.
					httpClient.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return newEntry;
		}
		else {
			return device;
		}
	}
}
