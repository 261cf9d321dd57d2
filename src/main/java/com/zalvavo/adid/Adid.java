/*
 * Holds the device advertising ID for later reads through getAdid. The Context constructor starts
 * a one-off lookup on an AsyncTask worker thread and stores the ID only when ad tracking is not
 * limited; I/O and Play services failures are swallowed, leaving the empty default.
 */
package com.zalvavo.adid;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.zalvavo.common.util.QLog;

import java.io.IOException;

public class Adid {
    /**
     * Volatile because the worker thread writes it while other threads read it.
     */
    volatile String adid = "";

    public Adid() {

    }

    public Adid(Context mContext) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                    if (!idInfo.isLimitAdTrackingEnabled()) {
                        setAdid(idInfo.getId());
                    }
                } catch (IOException e) {
                } catch (GooglePlayServicesNotAvailableException e) {
                } catch (GooglePlayServicesRepairableException e) {
                }
            }
        });
    }

    public void setAdid(String adid) {
        this.adid = adid;
        QLog.e("ADID: ", adid);
    }

    public String getAdid(){
        return adid;
    }
}
