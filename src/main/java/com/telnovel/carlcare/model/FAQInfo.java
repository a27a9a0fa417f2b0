/*
 * Nested FAQ index: each type ID holds sub-types, and each sub-type lists pairs of answer and
 * question IDs, all as public fields.
 */
package com.telnovel.carlcare.model;

import java.util.ArrayList;

public class FAQInfo {
    public int typeID;
    public ArrayList<SubDataInfo> subDataList;
    public static class SubDataInfo {
        public int subTypeID;
        public ArrayList<AnserQeustion> answerQustionList;
        public static class AnserQeustion {
            public int answerID;
            public int questionID;
        }
    }


}
