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
}
