/*
 * Describes one answer option of a listening question: the owning question's type and number, the
 * answer text, the option text and a correctness flag kept as a string. Options link to their
 * question through queNum rather than by reference.
 */
package com.briverix.readingtea.activity.hearing.bean;

/**
 * 选项对象
 */
public class ListenOptions {
    /** 题目类型*/
    private String queType;
    /** 题目序号（所属问题序号）*/
    private String queNum;
    /** 选项答案*/
    private String queAnswer;
    /** 选项答案是否正确*/
    private String queOptionOk = "0";
    /** 选项内容*/
    private String queOption;

    public String getQueAnswer() {
        return queAnswer;
    }

    public void setQueAnswer(String queAnswer) {
        this.queAnswer = queAnswer;
    }

    public String getQueNum() {
        return queNum;
    }

    public void setQueNum(String queNum) {
        this.queNum = queNum;
    }

    /**
     * Defaults to "0" until a caller sets another value, so a new option never reports null here.
     */
    public String getQueOptionOk() {
        return queOptionOk;
    }

    public void setQueOptionOk(String queOptionOk) {
        this.queOptionOk = queOptionOk;
    }

    public String getQueOption() {
        return queOption;
    }

    public void setQueOption(String queOption) {
        this.queOption = queOption;
    }

    public String getQueType() {
        return queType;
    }

    public void setQueType(String queType) {
        this.queType = queType;
    }
}
