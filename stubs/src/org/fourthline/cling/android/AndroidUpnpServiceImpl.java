/*
 * Stand-in for Cling's AndroidUpnpServiceImpl: Cling is served by no registry reached here, so
 * stubs/src holds a small working replacement with only the members this app calls.
 */
package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.fourthline.cling.UpnpServiceConfiguration;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

/**
 * Android service that runs a UPnP control point and its registry while it lives; a bound client
 * gets them through an AndroidUpnpService binder.
 */
public class AndroidUpnpServiceImpl extends Service {

    private Registry registry;
    private ControlPoint controlPoint;
    private final IBinder binder = new Binder();

    /**
     * Only a registry and a control point are built here, with no router, unlike Cling, whose
     * service builds a whole UpnpServiceImpl in onCreate.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        registry = new Registry();
        controlPoint = new ControlPoint(createConfiguration(), registry);
    }

    protected UpnpServiceConfiguration createConfiguration() {
        return new AndroidUpnpServiceConfiguration();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        controlPoint.shutdown();
        super.onDestroy();
    }

    protected class Binder extends android.os.Binder implements AndroidUpnpService {

        @Override
        public Registry getRegistry() {
            return registry;
        }

        @Override
        public ControlPoint getControlPoint() {
            return controlPoint;
        }
    }
}
