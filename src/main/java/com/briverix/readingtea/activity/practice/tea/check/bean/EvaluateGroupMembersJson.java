package com.briverix.readingtea.activity.practice.tea.check.bean;

import java.util.List;

/**
 * The stars a teacher gives the members of a group for one submission, as they are sent.
 */
public class EvaluateGroupMembersJson {
    private String groupId;
    private String personId;
    private String submitId;
    private List<GroupMembersBean> stuList;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setSubmitId(String submitId) {
        this.submitId = submitId;
    }

    public void setStuList(List<GroupMembersBean> stuList) {
        this.stuList = stuList;
    }
}
