/*
 * Drives the blinking of one list row's identify LED button on a background thread and, when the
 * row asks for it, first sends an HTTP identify command to that device. doInBackground counts
 * requests per row in the shared static map, contacts the device, then ticks every 500 ms. Each
 * tick publishes progress so that IdentifyBtnControl, on the UI thread, swaps the button image and
 * counts down the row's remaining ticks. A press that arrives while a row is already blinking only
 * adds a cycle and returns 99; the first task keeps blinking until its count runs out, the row is
 * stopped, the task is cancelled or forceStop is called.
 */
package jp.co.telrizo.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telrizo.Locate.R;
import jp.co.telrizo.entity.IdentifyBtnOnOff;
import jp.co.telrizo.entity.ListViewItem;
import jp.co.telrizo.view.ListAdapter;
import jp.co.telrizo.view.MainObserver;

import org.eclipse.jetty.client.Address;
import org.eclipse.jetty.client.ContentExchange;
import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.client.HttpExchange;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class IdentifyBtnAsyncTask extends AsyncTask<Integer, Integer, Integer> {
	private static final String IDENTIFY_PROTOCOL = "http";
	private static final String IDENTIFY_METHOD = "GET";
	private static final String IDENTIFY_URI = "/cgi-bin/appcmd/identify";
	private static final String IDENTIFY_JSON_RESULT = "rcode";
	private static final String IDENTIFY_CMD_SUCCESS = "0";
	private static final int IDENTIFY_SEND_RETRY = 3;
	private static final int IDENTIFY_SEND_TIMEOUT_MSEC = 3000;
	private HttpClient _httpClient = null;
	/**
	 * Shared by all tasks: for each list position, the number of seven-tick blink cycles still
	 * owed to that row; the owning task removes the entry when it ends.
	 */
	static Map<Integer, Integer> _map = new HashMap<Integer, Integer>();
	private IdentifyBtnControl _identifyBtnCtrl = new IdentifyBtnControl();
	int position = 0;
	List<ListViewItem> listViewItem;
	IdentifyBtnOnOff identifyBtnOnOff;
	private Context _context;
	/**
	 * Static so that forceStop() can reach whichever task is running; it is read and reset only
	 * after a full cycle, so blinking ends at the end of the current cycle, not at once.
	 */
	static boolean forceStop = false;

	public IdentifyBtnAsyncTask(Context context, IdentifyBtnOnOff imageButtonOnOff) {
		_context = context;
		identifyBtnOnOff = imageButtonOnOff;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		position = params[0];
		
		// A first request for this row starts one cycle. If the row is already blinking, a repeat
		// press adds one cycle, capped at 9, and returns 99 so this task does nothing more; if the
		// row is idle but an old entry remains, the count restarts at 1.
		if (_map.get(position) == null) {
			_map.put(position, 1);
		} else {
			if (_identifyBtnCtrl.getIdentifyOn(position)) {
				if (_map.get(position) < 9) {
					_map.put(position, _map.get(position) + 1);
				}
				return 99;
			} else {
				_map.remove(position);
				_map.put(position, 1);
			}
		}
		
		listViewItem = ListAdapter.getAdapterList();
		// The device is contacted only when the row's item requests identify; a failure code (1 or
		// 2) drops the row's count and reaches onPostExecute, which shows the failure dialog.
		if (listViewItem.get(position).getIdentify()) {
			int ret = identifyDevice(listViewItem.get(position).getIpAddress());
			if (ret != 0) {
				_map.remove(position);
				return ret;
			}
		}

		int value = 0;
		int max = 0;
		while (true) {
			// Each cycle rearms the row with identifyOn true and 7 remaining ticks, so max is 7
			// and a cycle lasts about 7 × 500 ms = 3.5 s.
			_identifyBtnCtrl.initialize(position, identifyBtnOnOff.imgBtn);
			max = _identifyBtnCtrl.getRemainCount(position);
	
			for (int i = 0; i < max; i++) {
				// Checked before every sleep, so cancel() or a stop() elsewhere that clears
				// identifyOn ends the loop within one tick; returning 0 makes onPostExecute
				// restore the idle image.
				if (isCancelled() || !_identifyBtnCtrl.getIdentifyOn(position)) {
					_map.remove(position);
					return 0;
				}
				try {
					Thread.sleep(IdentifyBtnControl.ledOnOffMsec);
					publishProgress(position);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// One cycle is used up here: with a count of 3 the row blinks two more cycles, and at
			// 1 or less the entry is removed and the loop ends.
			if (_map.get(position) != null) {
				value = _map.get(position);
				if (value <= 1) {
					_map.remove(position);
					value = 0;
				} else {
					_map.put(position, value - 1);
				}
			}
			if (forceStop) {
				value = 0;
				forceStop = false;
			}
			if (value <= 0) {
				_map.remove(position);
				break;
			}
		}

		return 0;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		Log.d("TAG", "IdentifyBtnAsyncTask:onProgressUpdate");
		_identifyBtnCtrl.Update(values[0]);
		// Decrements after Update, so Update sees 7, 6, …, 1 and alternates off and on, ending on
		// off.
		_identifyBtnCtrl.decrementRemainCount(position);
	}

	@Override
	protected void onCancelled() {
		Log.d("TAG", "IdentifyBtnAsyncTask:onCancelled");
		_identifyBtnCtrl.stop(position);
	}

	@Override
	protected void onPostExecute(Integer result) {
		Log.d("TAG", "IdentifyBtnAsyncTask:onPostExecute - " + result);
		// 0 is a normal end and resets the button; 99 means another task owns the blinking;
		// anything else is a failed identify command.
		if (result == 0) {
			_identifyBtnCtrl.stop(position);
		} else if (result == 99) {
			// none processing.
		} else {
			MainObserver.showOkDialogNotifyObservers(R.string.msg_failed_send_identify);
		}
	}

	/**
	 * Sends GET /cgi-bin/appcmd/identify to the device on port 80 with a 3000 ms timeout and up to
	 * 3 retries. Returns 0 when the JSON field rcode equals "0", 1 when the exchange completed but
	 * the reply is not JSON, lacks rcode or holds another value, and 2 when the exchange did not
	 * complete or an exception was thrown outside the JSON parsing.
	 */
	public int identifyDevice(final String ipaddress) {
		int ret = 2;
		_httpClient = new HttpClient();
		_httpClient.setConnectorType(HttpClient.CONNECTOR_SELECT_CHANNEL);
		_httpClient.setTimeout(IDENTIFY_SEND_TIMEOUT_MSEC);
		_httpClient.setMaxRetries(IDENTIFY_SEND_RETRY);
		try {
			_httpClient.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			ContentExchange exchange = new ContentExchange();
			exchange.setMethod(IDENTIFY_METHOD);
			exchange.setAddress(new Address(ipaddress, 80));
			String url = IDENTIFY_PROTOCOL + "://" + exchange.getAddress().getHost() + IDENTIFY_URI;
			exchange.setURL(url);

			_httpClient.send(exchange);
			int status = exchange.waitForDone();

			if (HttpExchange.STATUS_COMPLETED == status) {
				String response = exchange.getResponseContent();
				try {
					JSONObject json = new JSONObject(new JSONTokener(response));
					// equals is called on a String, so only the string value "0" counts as
					// success; a numeric 0 in the JSON does not.
					if (IDENTIFY_CMD_SUCCESS.equals(json.get(IDENTIFY_JSON_RESULT))) {
						ret = 0;
					} else {
						System.out.println("status http success & result error");
						ret = 1;
					}
				} catch (JSONException e) {
					ret = 1;
				} 
			} else {
				System.out.println("status http error");
			}

			_httpClient.stop();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				_httpClient.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * Makes the running row's blinking end after its current cycle; see the flag above.
	 */
	public static void forceStop() {
		forceStop = true;
	}
}
