/*
 * Parses the reply to a comment submission into a code and description, which putExtraData copies
 * onto the Intent. Only a reply with a code field changes them. Any other reply, an empty body or
 * a parse error leaves code at -1 and desc null.
 */
package com.telnovel.network;

import android.content.Context;
import android.content.Intent;

import com.telnovel.carlcare.model.CommentInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import org.apache.http.Header;

public class UserCommentRespHandler extends BroadcastHttpRespHandler
{
    private CommentInfo mCommentInfo;
    private int mCode = -1;
    private String mDesc = null;

    public UserCommentRespHandler(Context pContext,String pAction, CommentInfo pCommentInfo)
    {
        super(pContext,pAction);
        mCommentInfo = pCommentInfo;
    }

    @Override
    public void onSuccessPreProcess(int statusCode, Header[] headers,
                                       byte[] responseBody) {
        try {
            
            String buffer = new String(responseBody);
            Gson gson = new Gson();
            JsonObject rootObj = gson.fromJson(buffer, JsonObject.class);
            if (rootObj != null) {
                
                // Unlike the sibling handlers, desc is read without a null check. If desc is
                // absent, getAsString throws after mCode is already set, the generic catch logs
                // it, and mDesc stays null.
                JsonElement codeEle = rootObj.get("code");
                JsonElement descEle = rootObj.get("desc");
                if (codeEle != null) {
                    mCode = codeEle.getAsInt();
                    mDesc = descEle.getAsString();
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
        // With the -1 default, a reply lacking a code cannot be told apart from a failed parse.
        intent.putExtra("code", mCode);
        intent.putExtra("desc", mDesc);
    }
}
