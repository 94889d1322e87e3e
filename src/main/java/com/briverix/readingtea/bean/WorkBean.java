package com.briverix.readingtea.bean;

/**
 * 作业: one homework of a teacher's homework list: its id, class, title, how many of its students
 * have completed it out of the total, its kind (subType, may be "") and the teacher who set it.
 */
public class WorkBean {
    private String id;
    private String classname;
    private String worktitle;
    private String complete;
    private String total;
    private String subType;
    private String personId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getWorktitle() {
        return worktitle;
    }

    public void setWorktitle(String worktitle) {
        this.worktitle = worktitle;
    }

    public String getComplete() {
        return complete;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
