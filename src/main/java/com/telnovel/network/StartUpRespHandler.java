/*
 * Handles the startup response by parsing its body into StartUpCache, then copying each section
 * that was present into PhoneDeviceInfo. The failure hook and the Intent extras are left empty, so
 * the results are kept in the shared caches rather than on the Intent.
 */
package com.telnovel.network;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telnovel.carlcare.cache.MessageCache;
import com.telnovel.carlcare.cache.StartUpCache;
import com.telnovel.carlcare.model.ClientData;
import com.telnovel.carlcare.model.LoginData;
import com.telnovel.carlcare.model.ManualData;
import com.telnovel.carlcare.model.SpData;
import com.telnovel.util.ContantUtil;
import com.telnovel.util.PhoneDeviceInfo;

import org.apache.http.Header;

public class StartUpRespHandler extends BroadcastHttpRespHandler
{
    public StartUpRespHandler(Context pContext,String pAction)
    {
        super(pContext,pAction);
    }

    @Override
    public void onSuccessPreProcess(int statusCode, Header[] headers,
                                       byte[] responseBody) {
        try {
            
            String buffer = new String(responseBody);
            // initCache must run before the getters below, because they read what it parsed. A
            // null body or any exception from these steps is logged by the catch, and the steps
            // after it are skipped.
            StartUpCache.getInstance().initCache(buffer);
            Log.d(ContantUtil.TAG, "[StartUpHttpRequest]:buffer=" + buffer);
            LoginData loginData = StartUpCache.getInstance().getLoginData();
            SpData spData = StartUpCache.getInstance().getSpData();
            ManualData manualData = StartUpCache.getInstance().getManualData();
            ClientData clientData = StartUpCache.getInstance().getClientData();
            // A login section marks the user as logged in, stores the login, then reloads
            // MessageCache. Each other section is stored only when present, so an absent one
            // leaves PhoneDeviceInfo's earlier value as it was.
            if (loginData != null) {
                PhoneDeviceInfo.setIsLogin(true);
                PhoneDeviceInfo.setLoginData(loginData);
                MessageCache.getInstance().loadFromCache();

            }
            if (spData != null) {
                PhoneDeviceInfo.setSpData(spData);
            }
            if (manualData != null) {
                PhoneDeviceInfo.setManualData(manualData);
            }
            if(clientData!=null)
            {
                PhoneDeviceInfo.setClientData(clientData);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailurePreProcess(int statusCode, Header[] headers,
                                       byte[] responseBody, Throwable error) {
        
    }

    @Override
    public void putExtraData(Intent intent)
    {
        
    }    
    
}
