/*
 * Parses the reply to a profile update and reports an outcome code and description through
 * putExtraData. A body with a code field is an error reply, and its code and optional desc are
 * kept. A body without one counts as success, and its profile fields are copied onto the login
 * record held by PhoneDeviceInfo. onSuccessPreProcess has to run before putExtraData for the
 * extras to reflect the reply.
 */
package com.telnovel.network;

import android.content.Context;
import android.content.Intent;

import com.telnovel.carlcare.model.ErrorCode;
import com.telnovel.carlcare.model.LoginData;
import com.telnovel.carlcare.model.ProfileInfo;
import com.telnovel.util.PhoneDeviceInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import org.apache.http.Header;

public class UpdateInfoRespHandler extends BroadcastHttpRespHandler
{
    /**
     * Stays -1, and mDesc stays null, when no success callback ran or when parsing threw before
     * they were set. Receivers therefore see -1 for a reply that was never understood.
     */
    private int mCode = -1;
    private String mDesc = null;
    private ProfileInfo mProfileInfo;

    public UpdateInfoRespHandler(Context pContext,String pAction, ProfileInfo pProfileInfo)
    {
        super(pContext,pAction);
        mProfileInfo = pProfileInfo;
    }

    @Override
    public void onSuccessPreProcess(int statusCode, Header[] headers,
                                       byte[] responseBody) {
        try {
            
            String buffer = new String(responseBody);
            
            Gson gson = new Gson();
            // Gson returns null for an empty body, and every step below is then skipped. Malformed
            // JSON throws JsonSyntaxException, which is logged below.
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
                    // Seven fields are copied one by one onto the existing LoginData rather than
                    // replacing it. Fields not listed here keep their current values, while a
                    // listed field missing from the reply is overwritten with whatever Gson left
                    // in it.
                    mCode = ErrorCode.SUCCESS;
                    LoginData mLoginData = gson.fromJson(buffer, LoginData.class);
                    PhoneDeviceInfo.getLoginData().setAccount(mLoginData.getAccount()) ;
                    PhoneDeviceInfo.getLoginData().setName(mLoginData.getName()) ;
                    PhoneDeviceInfo.getLoginData().setSex(mLoginData.getSex()) ;
                    PhoneDeviceInfo.getLoginData().setBirthdate(mLoginData.getBirthdate()) ;
                    PhoneDeviceInfo.getLoginData().setCountry(mLoginData.getCountry()) ;
                    PhoneDeviceInfo.getLoginData().setRegion(mLoginData.getRegion()) ;
                    PhoneDeviceInfo.getLoginData().setEmail(mLoginData.getEmail()) ;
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
        // Reads the values left by onSuccessPreProcess. onFailurePreProcess does not touch them,
        // so after a failure they keep their defaults.
        intent.putExtra("code", mCode);
        intent.putExtra("desc", mDesc);
    }
}
