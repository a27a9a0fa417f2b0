/*
 * Common base for the app's screens: each one joins the application's activity list on create and
 * leaves it on destroy. On destroy it also unregisters any network actions set through
 * setNetworkAction. That method hands the action names to this activity's NetworkHelper with the
 * activity as the listener, so matching events reach the subclass's onNetworkAction.
 */
package com.telnovel.carlcare;

import android.app.Activity;
import android.os.Bundle;

import com.telnovel.network.NetworkActionListner;
import com.telnovel.network.NetworkHelper;

public abstract class BaseActivity extends Activity implements NetworkActionListner {
    private NetworkHelper mNetworkHelper = new NetworkHelper();

    @Override
    protected void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        CarlcareApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mNetworkHelper.unregisterActions(this);
        CarlcareApplication.getInstance().deleteActivity(this);
    }

    public void setNetworkAction(String[] actions) {
        mNetworkHelper.connect(this, actions, this);
    }

    public void setNetworkAction(String action) {
        mNetworkHelper.connect(this, action, this);
    }
}
