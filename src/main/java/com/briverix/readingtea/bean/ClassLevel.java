package com.briverix.readingtea.bean;

/**
 * 班级: one class of the class picker (cid, cname from the login reply); ischecked is the tick
 * in the picker and starts as false.
 */
public class ClassLevel {
    private String cid;
    private String cname;
    private boolean ischecked;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public boolean isIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }
}
