/*
 * Builds, once per process, a three-level FAQ tree from CommonConst tables: each main type holds
 * its sub types, and each sub type holds a list of question and answer id pairs. Its contents come
 * only from these constant tables.
 */
package com.telnovel.carlcare.cache;

import com.telnovel.carlcare.model.CommonConst;
import com.telnovel.carlcare.model.FAQInfo;

import java.util.ArrayList;
import java.util.List;

public class FAQCache {
	private static FAQCache mInstance;
	
	private List<FAQInfo> mFAQInfoList;
	
	/**
	 * initCache appends, so calling it again on an existing instance duplicates every entry.
	 */
	public FAQCache() {
		mFAQInfoList = new ArrayList<FAQInfo>();
		initCache();
	}
	
	public static FAQCache getInstance() {
		if (mInstance == null) {
			synchronized (FAQCache.class) {
				if (mInstance == null) {
					mInstance = new FAQCache();
				}
			}
		}
		return mInstance;
	}
	
	public void initCache() {
		for (int i = 0; i < CommonConst.mainFaqTypes.length; i++) {
			FAQInfo faqInfo = new FAQInfo();
			faqInfo.subDataList = new ArrayList<FAQInfo.SubDataInfo>();
			faqInfo.typeID = CommonConst.mainFaqTypes[i];
			// subFaqTypes[i] and faqAnswerQuestion[i] are read at the same index, so the tables
			// must line up: a main type with two sub types needs two entries in
			// faqAnswerQuestion[i].
			for (int j = 0; j < CommonConst.subFaqTypes[i].length; j++) {
				FAQInfo.SubDataInfo subDataInfo = new FAQInfo.SubDataInfo();
				subDataInfo.subTypeID = CommonConst.subFaqTypes[i][j];
				subDataInfo.answerQustionList = new ArrayList<FAQInfo.SubDataInfo.AnserQeustion>();
				for (int m = 0; m < CommonConst.faqAnswerQuestion[i][j].length; m++) {
					FAQInfo.SubDataInfo.AnserQeustion anserQeustion = new FAQInfo.SubDataInfo.AnserQeustion();
					// Each innermost row is a pair, index 0 the question id and index 1 the answer
					// id, so every row needs at least two items.
					anserQeustion.questionID = CommonConst.faqAnswerQuestion[i][j][m][0];
					anserQeustion.answerID = CommonConst.faqAnswerQuestion[i][j][m][1];
					subDataInfo.answerQustionList.add(anserQeustion);
				}
				faqInfo.subDataList.add(subDataInfo);
			}
			mFAQInfoList.add(faqInfo);
		}
	}
	
	public List<FAQInfo> getFAQList() {
		return mFAQInfoList;
	}
	
}
