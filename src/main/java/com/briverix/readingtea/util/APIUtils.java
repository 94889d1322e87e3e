package com.briverix.readingtea.util;

import android.content.Context;

import com.briverix.readingtea.config.CommonUrl;

/**
 * Full URLs of the account and practice web API (base: CommonUrl.getStudyPracticeUrl); its replies
 * carry {"code":"200","msg":…} on success. Also the few study API paths the code names nowhere
 * else (base: CommonUrl.getStudyBaseUrl).
 */
public class APIUtils {

    private static String url(Context context, String path) {
        return CommonUrl.getStudyPracticeUrl(context) + path;
    }

    /** The phone bound to an account (form: userName). */
    public static String getPhoneByLoginName(Context context) {
        return url(context, "/user/getPhoneByLoginName");
    }

    /** Sends an SMS code to a new phone (form: userName, telephone, personType). */
    public static String getPhoneCodeForModify(Context context) {
        return url(context, "/user/getPhoneCodeForModify");
    }

    /** Binds the new phone (form: userName, telephone, code, personType). */
    public static String setNewPhone(Context context) {
        return url(context, "/user/setNewPhone");
    }

    /** Sends an SMS code to the phone bound to an account (form: userName, telephone). */
    public static String getPhoneCodeForForget(Context context) {
        return url(context, "/user/getPhoneCodeForForget");
    }

    /** Sets a new password with the SMS code (form: userName, telephone, code, passWord encrypted). */
    public static String resetPassWord(Context context) {
        return url(context, "/user/resetPassWord");
    }

    /** The student's arithmetic wrong-answers book (form: personId, pageNo, pageSize; code "01"). */
    public static String getArithmeticErrorsBook(Context context) {
        return CommonUrl.getStudyBaseUrl(context) + "/ArithmeticThreeAction.a?wrongEquationBook";
    }

    /** Number of reported submissions of the teacher's practice homework still to handle (form: personId). */
    public static String getPracticeReportWorkNumTea(Context context) {
        return url(context, "/work/reportNum");
    }

    /** The classes a teacher can set practice homework for (form: personId). */
    public static String getClassMakeWork(Context context) {
        return url(context, "/work/classes");
    }

    /** The teacher's classes with their groups and students, as flat tree rows (form: personId). */
    public static String getClassDataPractice(Context context) {
        return url(context, "/work/groupTree");
    }

    /** The teacher's classes with their students, as flat tree rows (form: personId). */
    public static String getPersonTreeDataPractice(Context context) {
        return url(context, "/work/personTree");
    }

    /** Sets a practice homework (form: json, and one "file" part per file it names). */
    public static String getPracticeMakeWorkTea(Context context) {
        return url(context, "/work/make");
    }

    /** A page of the practice homework a teacher set, newest first (form: personId, createTime cursor). */
    public static String getPracticeWorkListTea(Context context) {
        return url(context, "/work/list");
    }

    /** Deletes a practice homework (form: personId, workId). */
    public static String getPracticeDeleteWorkTea(Context context) {
        return url(context, "/work/delete");
    }

    /** A class or students homework with its submissions (form: workId, personId). */
    public static String getPracticeWorkDetailByClassOrPersonTea(Context context) {
        return url(context, "/work/detail");
    }

    /** A group homework with its tasks (form: workId). */
    public static String getPracticeGroupWorkDetailTea(Context context) {
        return url(context, "/work/groupDetail");
    }

    /** A task of a group homework with the groups' submissions (form: workId, taskId). */
    public static String getPracticeGroupWorkTaskDetailTea(Context context) {
        return url(context, "/task/detail");
    }

    /** One submission (form: submitId). */
    public static String getPracticeStuWorkDetailTea(Context context) {
        return url(context, "/submit/detail");
    }

    /** Returns a submission to be done again (form: submitId). */
    public static String getPracticeRecallJobTea(Context context) {
        return url(context, "/submit/recall");
    }

    /** Shows a reported submission again (form: submitId). */
    public static String getPracticeShowJobTea(Context context) {
        return url(context, "/submit/show");
    }

    /** The members of a group with the stars the teacher gave them for a submission (form: submitId, personId, groupId). */
    public static String getPracticeGroupMemberScoreTea(Context context) {
        return url(context, "/submit/memberScores");
    }

    /** Stores the stars of a group's members for a submission (form: json). */
    public static String getPracticeSubmitGroupMemberScoreTea(Context context) {
        return url(context, "/submit/saveMemberScores");
    }

    /** The reviews of a submission (form: submitId, personId). */
    public static String getPracticeViewJobReviewTea(Context context) {
        return url(context, "/review/list");
    }

    /** Reviews a submission (form: submitId, personId, evaluateContent, evaluateStar). */
    public static String getPracticeReviewJobTea(Context context) {
        return url(context, "/review/add");
    }

    /** A page of the reported submissions of a teacher's homework (form: personId, informState and submitTime cursor). */
    public static String getPracticeReportWorkListTea(Context context) {
        return url(context, "/report/list");
    }

    /** A reported submission with its reporters (form: submitId, personId). */
    public static String getPracticeReportWorkDetailTea(Context context) {
        return url(context, "/report/detail");
    }

    /** Makes a group of students of one class (form: personId, classId, groupName, studentIds...). */
    public static String getPracticeAddGroupTea(Context context) {
        return url(context, "/group/add");
    }

    /** Deletes groups (form: personId, groupIds...). */
    public static String getPracticeDeleteGroupTea(Context context) {
        return url(context, "/group/delete");
    }

    /** Deletes one's own review of a practice submission (form: evaluateId, personId). */
    public static String getPracticeDeleteReviewJobTea(Context context) {
        return url(context, "/review/delete");
    }

    /** Ranking of the groups of a group practice homework (form: workId, personId). */
    public static String getPracticeGroupWorkRankingTea(Context context) {
        return url(context, "/work/groupRanking");
    }

    /** Web page: how the group ranking's points are counted. */
    public static String getPracticeIntegralRuleTea(Context context) {
        return url(context, "/work/integralRule");
    }

    /** The points ranking of one class for one module (form: classId, type e.g. "1000"). */
    public static String getRankingByClassId(Context context) {
        return CommonUrl.getStudyBaseUrl(context) + "/IntegralRankingAction.a?classIntegralRanking";
    }

    /** The recordings one student made for an analysis homework, with the teacher's replies (form: id = the student's homework row, role). */
    public static String getStuRedoWorkList(Context context) {
        return CommonUrl.getStudyBaseUrl(context) + "/AnalysisMathAction.a?redoWorkList";
    }

    /** Marks the teacher's reply to one analysis recording as heard (form: id = the recording, role). */
    public static String setReadState(Context context) {
        return CommonUrl.getStudyBaseUrl(context) + "/AnalysisMathAction.a?setReadState";
    }

    /** A page of the student's practice homework not yet submitted, newest first (form: personId, createTime cursor). */
    public static String getPracticeUnfinishWorkStu(Context context) {
        return url(context, "/stu/unfinishedList");
    }

    /** A page of the student's practice homework already submitted, newest first (form: personId, createTime cursor). */
    public static String getPracticeFinishWorkStu(Context context) {
        return url(context, "/stu/finishedList");
    }

    /** A class or students homework as its blackboard shows it (form: workId). */
    public static String getPracticeUnfinishWorkDetailStu(Context context) {
        return url(context, "/stu/workDetail");
    }

    /** Submits (or resubmits) a submission (form: submitId, personId, workContent, workVideo/workImages/workAudio names, "file" parts). */
    public static String getPracticeSubmitPersonWorkStu(Context context) {
        return url(context, "/stu/submit");
    }

    /** A homework with the student's own submission (form: submitId, personId). */
    public static String getPracticeFinishWorkDetailStu(Context context) {
        return url(context, "/stu/finishedDetail");
    }

    /** The classmates' submissions of a homework (form: personId, workId). */
    public static String getPracticeCheckClassmateWorkListStu(Context context) {
        return url(context, "/stu/classmates");
    }

    /** A classmate's submission (form: submitId, personId). */
    public static String getPracticeCheckClassmateWorkDetailStu(Context context) {
        return url(context, "/stu/classmateDetail");
    }

    /** Reports a submission to the teacher (form: submitId, informReason, personId). */
    public static String getPracticeReportWorkStu(Context context) {
        return url(context, "/stu/report");
    }

    /** The reviews of a submission, and whether the student may review it (form: submitId, personId). */
    public static String getPracticeReviewsStu(Context context) {
        return url(context, "/stu/reviews");
    }

    /** Gives a submission stars (form: submitId, personId, evaluateStar); the same as a teacher's review. */
    public static String getPracticeReviewWorkStu(Context context) {
        return url(context, "/review/add");
    }

    /** A group homework with the student's group's tasks (form: workId, submitId, personId). */
    public static String getPracticeGroupWorkStu(Context context) {
        return url(context, "/stu/groupWork");
    }

    /** A submitted group homework with every group's submission (form: workId, personId). */
    public static String getPracticeGroupWorkFinishDetail(Context context) {
        return url(context, "/stu/groupFinishedDetail");
    }

    /** A task of a group homework for the student's group (form: workId, taskId, personId). */
    public static String getPracticeGroupWorkTaskDetailStu(Context context) {
        return url(context, "/stu/groupTask");
    }

    /** The submissions of the other groups of a group homework (form: workId, groupId or submitId of one's own group). */
    public static String getPracticeOtherGroupListStu(Context context) {
        return url(context, "/stu/otherGroups");
    }

    /** A group's submission of a task with the task (form: submitId, personId). */
    public static String getPracticeOtherGroupDetailStu(Context context) {
        return url(context, "/stu/groupSubmit");
    }

    /** Ranking of the groups of a group homework, as the teacher's (form: workId, personId). */
    public static String getPracticeGroupRankingStu(Context context) {
        return url(context, "/work/groupRanking");
    }
}
