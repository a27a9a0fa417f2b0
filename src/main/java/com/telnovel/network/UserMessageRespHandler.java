/*
 * Handles the user-message reply. An error reply's code and desc are kept for the Intent, and any
 * reply without a code counts as success and is passed whole to MessageCache. putExtraData reports
 * whatever onSuccessPreProcess left, or -1 and null if it never set them.
 */
package com.telnovel.network;

import android.content.Context;
import android.content.Intent;

import com.telnovel.carlcare.cache.MessageCache;
import com.telnovel.carlcare.model.ErrorCode;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import org.apache.http.Header;

public class UserMessageRespHandler extends BroadcastHttpRespHandler{
    private int mCode = -1;
    private String mDesc = null;

    public UserMessageRespHandler(Context pContext,String pAction)
    {
        super(pContext,pAction);
    }

    @Override
    public void onSuccessPreProcess(int statusCode, Header[] headers,
                                       byte[] responseBody) {
        try {
            
            String buffer = new String(responseBody);
            
            Gson gson = new Gson();
            // An empty body gives a null root and skips everything. Malformed JSON throws
            // JsonSyntaxException, which is logged below.
            JsonObject rootObj = gson.fromJson(buffer, JsonObject.class);
            if (rootObj != null) {

                JsonElement codeEle = rootObj.get("code");
                if (codeEle != null) {
                    mCode = codeEle.getAsInt();
                    JsonElement descEle = rootObj.get("desc");
                    if (descEle != null) {
                        mDesc = descEle.getAsString(); 
                    }
                } else {
                    // SUCCESS is set before initCache. If the cache throws, the catch logs it and
                    // receivers still see success.
                    mCode = ErrorCode.SUCCESS;
                    MessageCache.getInstance().initCache(rootObj);
                }
            }

        } catch (JsonSyntaxException jsonException) {
            jsonException.printStackTrace();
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
        // Defaults of -1 and null reach the Intent when no reply was parsed.
        intent.putExtra("code", mCode);
        intent.putExtra("desc", mDesc);
    }

}
