/*
 * Keeps received messages and the highest message id seen, merging each batch from a JSON object
 * with "maxMsgID" and "msgs" keys. After an accepted non-empty batch, the whole instance is
 * serialized with Gson and written to a file. loadFromCache reads that file back through the same
 * initCache path, so the saved form, with fields maxMsgID and msgs, is the shape initCache
 * expects. Every message passing through initCache ends up with read state 1.
 */
package com.telnovel.carlcare.cache;

import android.text.TextUtils;

import com.telnovel.carlcare.model.MessageInfo;
import com.telnovel.util.ContantUtil;
import com.telnovel.util.PhoneDeviceInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class MessageCache implements LocalCache {
	private static MessageCache mInstance;
	private ArrayList <MessageInfo> msgs = new ArrayList<MessageInfo>();

	/**
	 * Kept as a decimal string; empty means nothing has been loaded yet.
	 */
	private String maxMsgID = "";

	public static MessageCache getInstance() {
		if (mInstance == null) {
			synchronized (MessageCache.class) {
				if (mInstance == null) {
					mInstance = new MessageCache();
				}
			}
		}
		return mInstance;
	}

	public ArrayList<MessageInfo> getMsgs() {
		return msgs;
	}

	public String getMaxMsgID() {
		return maxMsgID;
	}

	public void initCache(JsonObject jobj) {
		if (jobj != null) {
			try {
				Gson gson = new Gson();
				JsonElement maxMsgIDElement = jobj.get("maxMsgID");
				JsonElement msgsElement = jobj.get("msgs");
				int maxMsgidTmp=0;
				// A missing "maxMsgID" counts as 0, which against an empty cache still passes the
				// check below.
				if(maxMsgIDElement!=null)
					maxMsgidTmp = maxMsgIDElement.getAsInt();
				// Example: with "10" cached, a batch with id 12 is accepted and put in front of
				// the cached messages; id 10 is accepted but replaces the list; id 9 is ignored.
				int maxMsgIDCacheL = ContantUtil.isEmpty(maxMsgID) ? 0 : Integer.valueOf(maxMsgID);
				if (ContantUtil.isEmpty(maxMsgID)|| (maxMsgidTmp >= maxMsgIDCacheL)) {
					// The id is raised before the list is parsed, so a batch with an empty or
					// absent "msgs" still moves maxMsgID forward but saves nothing.
					maxMsgID = String.valueOf(maxMsgidTmp);
					Type type = new TypeToken<ArrayList<MessageInfo>>() {
					}.getType();
					ArrayList<MessageInfo> msgsTemp = gson.fromJson(msgsElement.toString(), type);

					if (msgsTemp != null && msgsTemp.size() > 0) {
						if (msgs == null) {
							msgs = new ArrayList<MessageInfo>();
						}
						
						// newer messages go in front of the cached ones
						if (maxMsgidTmp > maxMsgIDCacheL) {
							msgsTemp.addAll(msgs);
						}
						
						// msgs is cleared only after its items were copied into msgsTemp, so the
						// merged list keeps them.
						msgs.clear();
						msgs.addAll(msgsTemp);
						
						for (MessageInfo item : msgs) {
							if (item.getReadState() == 0) {
								item.setReadState(1);
							}
						}

						// Serializes the shared instance with the id and list just updated; this
						// also runs when the batch came from loadFromCache, rewriting the file.
						MessageCache chache = MessageCache.getInstance();
						gson = new Gson();
						String buffer = gson.toJson(chache);
						saveToCache(buffer);
					}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void saveToCache(String jsonBuffer) {
		// An empty or null buffer writes nothing.
		if (!TextUtils.isEmpty(jsonBuffer)) {
			// 1. 创建目录文件
			String path = PhoneDeviceInfo.getMessagePath();
			if (path != null) {
				File file = new File(path);
				if (file != null && !file.exists()) {
					file.mkdirs();
				}

				String fileName = getFileName();
				File f = new File(path, fileName);

				// Any old file of that name is removed before the new JSON is written.
				if (f != null && f.exists() && f.isFile()) {
					f.delete();
				}
				// 2. 创建缓存文件
				String fullPath = PhoneDeviceInfo.getMessageName(fileName);
				PhoneDeviceInfo.jsonToFilePath(jsonBuffer, fullPath);
			}
		}
	}

	@Override
	public void loadFromCache() {
		String path = PhoneDeviceInfo.getMessagePath();
		String fullPath = PhoneDeviceInfo.getMessageName(getFileName());
		if (path != null) {
			File file = new File(path);
			if (file != null && !file.exists()) {
				file.mkdirs();
			}
			
			// The file must hold a JSON object for this cast to succeed.
			JsonObject jsonObject = (JsonObject) PhoneDeviceInfo.filePathToJson(fullPath);
			if (jsonObject != null) {
				initCache(jsonObject);
			}
		}
	}

	@Override
	public String getFileName() {
		return "messagecache.js";
	}
	
	
	/**
	 * Resets only the in-memory state; the file on disk stays, so a later loadFromCache restores
	 * the saved messages.
	 */
	public void MessageCacheClear(){
		if (MessageCache.mInstance != null) {
				maxMsgID = "";
				if (msgs != null
						&& msgs.size() > 0) {
					msgs.clear();
				}
				if (msgs == null) {
					msgs = new ArrayList<MessageInfo>();
				}
		}
	}
}
