/*
 * Describes one listening question: an int type, its text, its number and the options that belong
 * to it. Unlike its options, whose type and number are strings, the question keeps its type as an
 * int.
 */
package com.briverix.readingtea.activity.hearing.bean;

import java.util.List;

/**
 * 问题对象
 */
public class ListenQuestions {
    /** 题目类型*/
    private int queType;
    /** 题目内容 */
    private String queContent;
    /** 题目序号*/
    private String queNum;
    /** 选项集合*/
    private List<ListenOptions> listenOptions;

    public int getQueType(){
        return queType;
    }
    public void setQueType(int queType){
        this.queType = queType;
    }
    public String getQueContent(){
        return queContent;
    }
    public void setQueContent(String queContent){
        this.queContent = queContent;
    }
    public String getQueNum(){
        return queNum;
    }
    public void setQueNum(String queNum){
        this.queNum = queNum;
    }
    /**
     * Returns the stored list itself, so callers that change it change this question; null until
     * setListenOptions is called.
     */
    public List<ListenOptions> getListenOptions(){
        return listenOptions;
    }
    public void setListenOptions(List<ListenOptions> listenOptions){
        this.listenOptions = listenOptions;
    }


}
