/*
 * Owns a single BroadcastReceiver per instance. connect stores the listener and registers the
 * receiver for the given actions, and each matching broadcast is forwarded to the listener with
 * its action name, intent and the receiver. The string and array overloads both funnel into the
 * list version, and unregisterActions undoes one registration.
 */
package com.telnovel.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NetworkHelper {
	
    public static final String RESULT = "result";
    public static final String PROGRESS = "progress";
    public static final String PROGRESS_WRITTEN = "progress_written";
    public static final String PROGRESS_TOTAL = "progress_total";		
    
    public NetworkActionListner mListener;
    private ActionBroadcastReceiver mActionReceiver = new ActionBroadcastReceiver();
    /**
     * Lets unregisterActions call unregisterReceiver at most once per registration.
     */
    private boolean mRegistered = false;
    
    public void connect(Context ctx, List<String> actions, NetworkActionListner actionlistener){
        mListener = actionlistener;
        // With a null action list only the listener is stored and nothing is registered, so a
        // later unregisterActions does nothing.
        if (actions != null){
            IntentFilter intentFilter = new IntentFilter();
            for (String str : actions) {
                intentFilter.addAction(str);
            }
            ctx.registerReceiver(mActionReceiver, intentFilter);
            mRegistered = true;
        }        
    }

    public void connect(Context ctx, String action, NetworkActionListner actionlistener){
    	ArrayList<String> actions = new ArrayList<String>();
    	actions.add(action);
    	connect(ctx, actions, actionlistener);
    }
    
    public void connect(Context ctx, String[] actions, NetworkActionListner actionlistener){
    	connect(ctx, Arrays.asList(actions), actionlistener);
    }

    public void unregisterActions(Context ctx){
        if (mRegistered){
        	// Cleared before the call, so the helper counts as disconnected even when Android
        	// rejects the unregister.
        	mRegistered = false;
        	try {
        		ctx.unregisterReceiver(mActionReceiver);
        	} catch (IllegalArgumentException e){ 
        		// Receiver was already unregistered, do nothing
        	}
        }
    }
        
    private class ActionBroadcastReceiver extends BroadcastReceiver {
    	
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String actionName = intent.getAction();
            // mListener is read at delivery time, so the listener from the latest connect receives
            // the broadcast.
            mListener.onNetworkAction(actionName, intent, this);
        }
    }
}
