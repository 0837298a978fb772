/*
 * Manages the lifetime of the bound UPnP service and starts device searches. startService binds
 * ATUpnpService through the application context; once it connects, the registry listener is
 * registered and the first search runs once. finishService detaches the listener and unbinds.
 * Searches run on UpnpSearchAsyncTask with the currently bound service.
 */
package jp.co.telrizo.upnp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import jp.co.telrizo.controller.UpnpSearchAsyncTask;
import jp.co.telrizo.service.ATUpnpService;

import org.fourthline.cling.android.AndroidUpnpService;

public class UpnpControl {

    /**
     * Starts true so the first connection triggers a search; it is set to false afterwards, and
     * setUpnpSearchDone can set it back to true before a later reconnection.
     */
    private boolean _upnpSearchDone = true;
    private Context _context;
    private BrowseRegistryListener registryListener;
    private AndroidUpnpService _upnpService;

    public UpnpControl(final Context context){
        this._context = context;
        registryListener = new BrowseRegistryListener(_context);
    }

    public boolean isUpnpSearchDone(){
        return _upnpSearchDone;
    }

    public void setUpnpSearchDone(boolean flg){
        this._upnpSearchDone = flg;
    }

    public void startService(){
        // Binding and unbinding both go through the application context, so finishService releases
        // the binding that startService made.
        _context.getApplicationContext().bindService(
                new Intent(_context, ATUpnpService.class),
                serviceConnection,
                Context.BIND_AUTO_CREATE
        );
    }

    public void finishService(){
        // The listener is removed only when a service has connected, since _upnpService stays null
        // until then and again after a disconnect.
        if(_upnpService != null){
            _upnpService.getRegistry().removeListener(registryListener);
        }
        _context.getApplicationContext().unbindService(serviceConnection);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            _upnpService = (AndroidUpnpService)service;
            _upnpService.getRegistry().addListener(registryListener);

            // Run the first search once, right after the service connects
            if(_upnpSearchDone){
                UPnPSearch();
                _upnpSearchDone = false;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            _upnpService = null;
        }

    };

    /**
     * Passes the current service reference, which is null if called before the connection
     * completes or after it drops.
     */
    public void UPnPSearch() {
        UpnpSearchAsyncTask task = new UpnpSearchAsyncTask(this._upnpService);
        task.execute(new Integer[0]);
    }

}
