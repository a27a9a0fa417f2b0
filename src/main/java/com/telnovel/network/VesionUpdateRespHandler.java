/*
 * Passes the download target file and progress flag to its file-download base class and overrides
 * every hook with an empty body. The handler therefore takes no extra action on success or failure
 * and adds no Intent extras.
 */
package com.telnovel.network;

import android.content.Context;
import android.content.Intent;

import java.io.File;

import org.apache.http.Header;

public class VesionUpdateRespHandler extends BroadcastFileAsyncHttpRespHandler
{
    public VesionUpdateRespHandler(Context pContext, String pAction,
                                   File pDownloadFile, boolean pShowProgress)
    {
        // All download behaviour comes from the base class given these four arguments.
        super(pContext, pAction, pDownloadFile, pShowProgress);

    }

    @Override
    public void onSuccessPreProcess(int statusCode, Header[] pHeaderArray,
                                       File pDownloadFile) {
    }

    @Override
    public void onFailurePreProcess(int statusCode, Header[] headers,
                                       File pDownloadFile, Throwable error) {
        
    }

    @Override
    public void putExtraData(Intent intent)
    {
        
    }

}
