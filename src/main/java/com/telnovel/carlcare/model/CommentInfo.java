/*
 * Mutable holder for a comment on an appointment: order and shop numbers, an int choice and grade,
 * a repair number and free text, each with a plain getter and setter.
 */
package com.telnovel.carlcare.model;

public class CommentInfo {
    private String orderNum;
    private String shopNum;
    /**
     * choiceNum and grade get no range checks here; if never set they read as 0, and the string
     * fields read as null.
     */
    private int choiceNum;
    private int grade;
    private String repairNum;
    private String desc;

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setShopNum(String shopNum) {
        this.shopNum = shopNum;
    }

    public void setChoiceNum(int choiceNum) {
        this.choiceNum = choiceNum;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setRepairNum(String repairNum) {
        this.repairNum = repairNum;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getShopNum() {
        return shopNum;
    }

    public int getChoiceNum() {
        return choiceNum;
    }

    public int getGrade() {
        return grade;
    }

    public String getRepairNum() {
        return repairNum;
    }

    public String getDesc() {
        return desc;
    }

}
