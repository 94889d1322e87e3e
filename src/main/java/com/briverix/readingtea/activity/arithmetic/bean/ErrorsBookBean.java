package com.briverix.readingtea.activity.arithmetic.bean;

/**
 * 错题本的一道算式: the equation (server form, * and \div), its correct answer and how often it
 * was answered wrong; selected is the tick on the screen only.
 */
public class ErrorsBookBean {
    private String id;
    private String equation;
    private String answer;
    private String count;
    private transient boolean selected;

    public String getId() {
        return id;
    }

    public String getEquation() {
        return equation;
    }

    public String getAnswer() {
        return answer;
    }

    public String getCount() {
        return count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
