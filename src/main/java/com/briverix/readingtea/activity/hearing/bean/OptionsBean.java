/*
 * Carries the same option data as ListenOptions plus screen state: the input widget for the option
 * and whether it is checked. AddQuestionsBean holds these in its option list while a question is
 * being edited.
 */
package com.briverix.readingtea.activity.hearing.bean;

import android.widget.EditText;

/**
 * 题型选项
 */
public class OptionsBean {
    private String queType;
    private String queAnswer;
    private String queNum;
    /**
     * Starts as "0", the same default ListenOptions uses, so a new option carries that flag until
     * it is changed.
     */
    private String queOptionOk = "0";
    private String queOption;

    private EditText editText;

    /** 是否选中*/
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Only stores the flag; nothing here updates queOptionOk, so checking an option and marking it
     * correct are separate values.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public EditText getEditText() {
        return editText;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public String getQueType(){
        return queType;
    }
    public void setQueType(String queType){
        this.queType = queType;
    }
    public String getQueAnswer(){
        return queAnswer;
    }
    public void setQueAnswer(String queAnswer){
        this.queAnswer = queAnswer;
    }
    public String getQueNum(){
        return queNum;
    }
    public void setQueNum(String queNum){
        this.queNum = queNum;
    }
    public String getQueOptionOk(){
        return queOptionOk;
    }
    public void setQueOptionOk(String queOptionOk){
        this.queOptionOk = queOptionOk;
    }
    public String getQueOption(){
        return queOption;
    }
    public void setQueOption(String queOption){
        this.queOption = queOption;
    }

}
