package com.briverix.readingtea.activity.practice.stu.check.bean;

import java.util.List;

/**
 * A group homework as the student's group has it: the homework's blackboard, the group and its
 * members, and the tasks the group was given with the group's submission of each (submitTime
 * empty until submitted).
 */
public class StuGroupWorkBean extends HomeworkBoardBean {
    private String groupName;
    private List<String> groupStuNames;
    private List<Task> taskList;

    public String getGroupName() {
        return groupName;
    }

    public List<String> getGroupStuNames() {
        return groupStuNames;
    }

    public List<Task> getTaskList() {
        return taskList;
    }

    /** One task of the group: its name and the group's submission of it. */
    public static class Task {
        private String taskId;
        private String taskName;
        private String submitId;
        private String submitTime;

        public String getTaskId() {
            return taskId;
        }

        public String getTaskName() {
            return taskName;
        }

        public String getSubmitId() {
            return submitId;
        }

        public String getSubmitTime() {
            return submitTime;
        }
    }
}
