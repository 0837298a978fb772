/*
 * Starts a UPnP search on the Android UPnP service after clearing its registry, and refreshes the
 * view both when the registry is emptied and when the task ends. A static flag lets only one
 * search run at a time; an overlapping task returns 99 and skips the final refresh.
 */
package jp.co.telrizo.controller;

import android.os.AsyncTask;
import android.util.Log;

import jp.co.telrizo.constance.Const;
import jp.co.telrizo.view.MainObserver;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.model.message.header.UDADeviceTypeHeader;
import org.fourthline.cling.model.types.UDADeviceType;

public class UpnpSearchAsyncTask extends AsyncTask<Integer, Integer, Integer> {
	/**
	 * Shared by all instances; it stays set for the search plus a 1 s pause, so requests in that
	 * window are dropped.
	 */
	private static boolean executeFlag = false;
	private AndroidUpnpService _upnpService;
	
	public UpnpSearchAsyncTask(AndroidUpnpService upnpService)
	{
		_upnpService = upnpService;
	}
	
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		Integer result = 0;
		if (executeFlag == true) {
			result = 99;
		}
		else {
			executeFlag = true;
			searchProcess();
		    try { Thread.sleep(1000); } catch (InterruptedException e) {
		    	e.printStackTrace();
		    }         
			executeFlag = false;
			result = 0;
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		Log.d("TAG", "UpnpSearchAsyncTask:onProgressUpdate");
	}

	@Override
	protected void onCancelled() {
		Log.d("TAG", "UpnpSearchAsyncTask:onCancelled");
	}

	@Override
	protected void onPostExecute(Integer result) {
		Log.d("TAG", "UpnpSearchAsyncTask:onPostExecute - " + result);
		if (result != 99)
		{
			MainObserver.refreshViewNotifyObservers();
		}
	}

	private void searchProcess()
	{
		// Both local and remote devices are removed first, so the registry holds only devices that
		// answer this search.
		_upnpService.getRegistry().removeAllLocalDevices();
		_upnpService.getRegistry().removeAllRemoteDevices();
		MainObserver.refreshViewNotifyObservers();
		// Searches only for the UDA device type "ATCUDevice" unless the constant is "all" in any
		// case, in which case every device is searched for.
		if (Const.UPNP_DEVICE_TYPE != null && !Const.UPNP_DEVICE_TYPE.equalsIgnoreCase("all")) {
		    UDADeviceType udaType = new UDADeviceType(Const.UPNP_DEVICE_TYPE);
		    _upnpService.getControlPoint().search(new UDADeviceTypeHeader(udaType));
		} else {
		    _upnpService.getControlPoint().search();
		}
	}
}
