/*
 * Decides what to do when a reply's flag is 2. handleUserTokenInvalid opens LoginActivity only for
 * requests whose address is on the fixed list in isRequestWithToken. It acts at most once while
 * the static flag stays set. HttpHomeLoadDataTask calls it after every parsed reply.
 */
package com.nortaza.medical.android.net;

import android.content.Context;
import android.content.Intent;

import com.nortaza.medical.android.client.ask.login.LoginActivity;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class RequestUtil {

    /**
     * Static, so shared by every task in the process. It is set after the first redirect and
     * nothing in this class clears it, so later flag 2 replies open no more login screens here.
     */
    public static boolean mHandledTokenInvalid = false;

    /**
     * flag 为 2 且请求需要 token 时跳转登录页，只处理一次
     */
    public static void handleUserTokenInvalid(int flag, NortazaMedicalRequest request, Context context) {
        if(flag == 2
                && isRequestWithToken(request)
                && !mHandledTokenInvalid){
            // The login screen is started from whatever context the task was given.
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            mHandledTokenInvalid = true;
        }
    }

    /**
     * Matches by comparing address strings, not tag objects, so any tag with the same address also
     * matches. For example, QueryConsultDetailRequest uses queryconsultdetail, which is listed, so
     * it returns true. An address outside the list, such as login4other, returns false and never
     * triggers the login screen.
     */
    private static boolean isRequestWithToken(NortazaMedicalRequest request) {
        String address=request.getFunctionTag().getAddress();
        return address.equals(Constans.FunctionTagTable.answer.getAddress())
                || address.equals(Constans.FunctionTagTable.createquestion.getAddress())
                || address.equals(Constans.FunctionTagTable.queryasklistbyuserid.getAddress())
                || address.equals(Constans.FunctionTagTable.ding.getAddress())
                || address.equals(Constans.FunctionTagTable.updateuserinfo.getAddress())
                || address.equals(Constans.FunctionTagTable.getnoticemessagelist.getAddress())
                || address.equals(Constans.FunctionTagTable.getorgnoticemessagelist.getAddress())
                || address.equals(Constans.FunctionTagTable.uploadchilddoseinfo.getAddress())
                || address.equals(Constans.FunctionTagTable.downloadchilddoseinfo.getAddress())
                || address.equals(Constans.FunctionTagTable.deletechildinfo.getAddress())
                || address.equals(Constans.FunctionTagTable.getchildinfobyusertoken.getAddress())
                || address.equals(Constans.FunctionTagTable.getcanuploadchild.getAddress())

                || address.equals(Constans.FunctionTagTable.createReply.getAddress())
                || address.equals(Constans.FunctionTagTable.addFavourite.getAddress())


                || address.equals(Constans.FunctionTagTable.queryfeedback.getAddress())
                || address.equals(Constans.FunctionTagTable.querymyaccount4user.getAddress())
                || address.equals(Constans.FunctionTagTable.queryaccountdetail4user.getAddress())
                || address.equals(Constans.FunctionTagTable.createaccountrecord.getAddress())
                || address.equals(Constans.FunctionTagTable.connecteddoctorlist.getAddress())
                || address.equals(Constans.FunctionTagTable.connectdoctor.getAddress())
                || address.equals(Constans.FunctionTagTable.unconnectdoctor.getAddress())
                || address.equals(Constans.FunctionTagTable.queryconsultlist4user.getAddress())
                || address.equals(Constans.FunctionTagTable.envluateconsult.getAddress())
                || address.equals(Constans.FunctionTagTable.getdoctorinfo4user.getAddress())
                || address.equals(Constans.FunctionTagTable.queryconsultdetail.getAddress())
                || address.equals(Constans.FunctionTagTable.createconsult.getAddress());
    }
}
