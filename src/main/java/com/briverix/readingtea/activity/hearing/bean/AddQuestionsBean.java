/*
 * Holds one question being composed: its type, text, number and option list, together with the
 * input widget the text is typed into. It parallels ListenQuestions, but its listenOptions field
 * carries OptionsBean items, which also keep widget and checked state.
 */
package com.briverix.readingtea.activity.hearing.bean;

import android.widget.EditText;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 题目对象
 */
public class AddQuestionsBean {
    /** 题目类型*/
    private int queType;
    /** 题目内容 */
    private String queContent;
    /** 题目序号*/
    private String queNum;
    /** 选项集合*/
    private List<OptionsBean> listenOptions;
    /** 输入控件，不参与序列化*/
    @Expose(serialize=false,deserialize=false)
    private EditText editText;

    public EditText getEditText() {
        return editText;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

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
    public List<OptionsBean> getListenOptions(){
        return listenOptions;
    }
    public void setListenOptions(List<OptionsBean> listenOptions){
        this.listenOptions = listenOptions;
    }
}
