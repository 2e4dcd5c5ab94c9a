package com.welrolio.technaxx.handler;

import android.os.Message;

/**
 * Implements every MessageHandler callback as an empty method, so an instance can be passed
 * wherever a MessageHandler is required when no message needs handling.
 */
public class EmptyMessageListener implements MessageHandler{
    /**
     * Every override in this class ignores msg, including null, and returns at once with no state
     * change, so calls in any order or number have no effect.
     */
    @Override
    public void onMessageA(Message msg) {

    }

    @Override
    public void onMessageB(Message msg) {

    }

    @Override
    public void onMessageC(Message msg) {

    }

    @Override
    public void onMessageD(Message msg) {

    }

    @Override
    public void onMessageE(Message msg) {

    }

    @Override
    public void onMessageF(Message msg) {

    }

    @Override
    public void onMessageG(Message msg) {

    }

    @Override
    public void onMessageH(Message msg) {

    }

    @Override
    public void onMessageI(Message msg) {

    }

    @Override
    public void onMessageJ(Message msg) {

    }

    @Override
    public void onMessageK(Message msg) {

    }

    @Override
    public void onMessageL(Message msg) {

    }

    @Override
    public void onMessageM(Message msg) {

    }

    @Override
    public void onMessageN(Message msg) {

    }

    @Override
    public void onMessageO(Message msg) {

    }

    @Override
    public void onMessageP(Message msg) {

    }

    @Override
    public void onMessageQ(Message msg) {

    }

    @Override
    public void onMessageR(Message msg) {

    }

    @Override
    public void onMessageS(Message msg) {

    }

    @Override
    public void onMessageT(Message msg) {

    }

    @Override
    public void onMessageU(Message msg) {

    }

    @Override
    public void onMessageV(Message msg) {

    }

    @Override
    public void onMessageW(Message msg) {

    }

    @Override
    public void onMessageX(Message msg) {

    }

    @Override
    public void onMessageY(Message msg) {

    }

    @Override
    public void onMessageZ(Message msg) {

    }

    @Override
    public void onMessageUpperA(Message msg) {

    }

    @Override
    public void onMessageUpperB(Message msg) {

    }

    @Override
    public void onMessageUpperC(Message msg) {

    }

    @Override
    public void onMessageUpperD(Message msg) {

    }

    @Override
    public void onMessageUpperE(Message msg) {

    }

    @Override
    public void onMessageUpperF(Message msg) {

    }

    @Override
    public void onMessageUpperG(Message msg) {

    }

    @Override
    public void onMessageUpperH(Message msg) {

    }

    @Override
    public void onMessageUpperI(Message msg) {

    }

    @Override
    public void onMessageUpperJ(Message msg) {

    }

    @Override
    public void onMessageUpperK(Message msg) {

    }

    @Override
    public void onMessageUpperL(Message msg) {

    }

    @Override
    public void onMessageUpperM(Message msg) {

    }

    @Override
    public void onMessageUpperN(Message msg) {

    }

    @Override
    public void onMessageUpperO(Message msg) {

    }

    @Override
    public void onMessageUpperP(Message msg) {

    }

    @Override
    public void onMessageUpperQ(Message msg) {

    }

    @Override
    public void onMessageUpperR(Message msg) {

    }

    @Override
    public void onMessageUpperS(Message msg) {

    }

    @Override
    public void onMessageUpperT(Message msg) {

    }

    @Override
    public void onMessageUpperU(Message msg) {

    }

    @Override
    public void onMessageUpperV(Message msg) {

    }

    @Override
    public void onMessageUpperW(Message msg) {

    }

    @Override
    public void onMessageUpperX(Message msg) {

    }

    @Override
    public void onMessageUpperY(Message msg) {

    }

    @Override
    public void onMessageUpperZ(Message msg) {

    }

    @Override
    public void onMessageAa(Message msg) {

    }

    @Override
    public void onMessageAb(Message msg) {

    }

    @Override
    public void onMessageAc(Message msg) {

    }

    @Override
    public void onMessageAd(Message msg) {

    }

    @Override
    public void onMessageAe(Message msg) {

    }

    @Override
    public void onMessageAf(Message msg) {

    }

    @Override
    public void onMessageAg(Message msg) {

    }

    @Override
    public void onMessageAh(Message msg) {

    }

    @Override
    public void onMessageAi(Message msg) {

    }

    @Override
    public void onMessageAj(Message msg) {

    }

    @Override
    public void onMessageAk(Message msg) {

    }

    @Override
    public void onMessageAl(Message msg) {

    }

    @Override
    public void onMessageAm(Message msg) {

    }

    @Override
    public void onMessageAn(Message msg) {

    }

    @Override
    public void onMessageAo(Message msg) {

    }

    @Override
    public void onMessageAp(Message msg) {

    }

    @Override
    public void onMessageAq(Message msg) {

    }

    @Override
    public void onMessageAr(Message msg) {

    }

    @Override
    public void onMessageAs(Message msg) {

    }

    @Override
    public void onMessageAt(Message msg) {

    }

    @Override
    public void onMessageAu(Message msg) {

    }

    @Override
    public void onMessageAv(Message msg) {

    }

    @Override
    public void onMessageAw(Message msg) {

    }

    @Override
    public void onMessageAx(Message msg) {

    }

    @Override
    public void onMessageAy(Message msg) {

    }

    @Override
    public void onMessageAz(Message msg) {

    }

    @Override
    public void onMessageAUpperA(Message msg) {

    }

    @Override
    public void onMessageAUpperB(Message msg) {

    }

    @Override
    public void onMessageAUpperC(Message msg) {

    }

    @Override
    public void onMessageAUpperD(Message msg) {

    }

    @Override
    public void onMessageAUpperE(Message msg) {

    }

    @Override
    public void onMessageAUpperF(Message msg) {

    }

    @Override
    public void onMessageAUpperG(Message msg) {

    }

    @Override
    public void onMessageAUpperH(Message msg) {

    }

    @Override
    public void onMessageAUpperI(Message msg) {

    }

    @Override
    public void onMessageAUpperJ(Message msg) {

    }

    @Override
    public void onMessageAUpperK(Message msg) {

    }

    @Override
    public void onMessageAUpperL(Message msg) {

    }

    @Override
    public void onMessageAUpperM(Message msg) {

    }

    @Override
    public void onMessageAUpperN(Message msg) {

    }

    @Override
    public void onMessageAUpperO(Message msg) {

    }

    @Override
    public void onMessageAUpperP(Message msg) {

    }

    @Override
    public void onMessageAUpperQ(Message msg) {

    }

    @Override
    public void onMessageAUpperR(Message msg) {

    }

    @Override
    public void onMessageAUpperS(Message msg) {

    }

    @Override
    public void onMessageAUpperT(Message msg) {

    }

    @Override
    public void onMessageAUpperU(Message msg) {

    }

    @Override
    public void onMessageAUpperV(Message msg) {

    }

    @Override
    public void onMessageAUpperW(Message msg) {

    }

    @Override
    public void onMessageAUpperX(Message msg) {

    }

    @Override
    public void onMessageAUpperY(Message msg) {

    }

    @Override
    public void onMessageAUpperZ(Message msg) {

    }

    @Override
    public void onMessageBa(Message msg) {

    }

    @Override
    public void onMessageBb(Message msg) {

    }

    @Override
    public void onMessageBc(Message msg) {

    }

    @Override
    public void onMessageBd(Message msg) {

    }

    @Override
    public void onMessageBe(Message msg) {

    }

    @Override
    public void onMessageBf(Message msg) {

    }

    @Override
    public void onMessageBg(Message msg) {

    }

    @Override
    public void onMessageBh(Message msg) {

    }

    @Override
    public void onMessageBi(Message msg) {

    }

    @Override
    public void onMessageBj(Message msg) {

    }

    @Override
    public void onMessageBk(Message msg) {

    }

    @Override
    public void onMessageBl(Message msg) {

    }

    @Override
    public void onMessageBm(Message msg) {

    }

    @Override
    public void onMessageBn(Message msg) {

    }

    @Override
    public void onMessageBo(Message msg) {

    }

    @Override
    public void onMessageBp(Message msg) {

    }

    @Override
    public void onMessageBq(Message msg) {

    }

    @Override
    public void onMessageBr(Message msg) {

    }

    @Override
    public void onMessageBs(Message msg) {

    }

    @Override
    public void onMessageBt(Message msg) {

    }

    @Override
    public void onMessageBu(Message msg) {

    }

    @Override
    public void onMessageBv(Message msg) {

    }

    @Override
    public void onMessageBw(Message msg) {

    }

    @Override
    public void onMessageBx(Message msg) {

    }

    @Override
    public void onMessageBy(Message msg) {

    }

    @Override
    public void onMessageBz(Message msg) {

    }

    @Override
    public void onMessageBUpperA(Message msg) {

    }

    @Override
    public void onMessageBUpperB(Message msg) {

    }

    @Override
    public void onMessageBUpperC(Message msg) {

    }

    @Override
    public void onMessageBUpperD(Message msg) {

    }

    @Override
    public void onMessageBUpperE(Message msg) {

    }

    @Override
    public void onMessageBUpperF(Message msg) {

    }

    @Override
    public void onMessageBUpperG(Message msg) {

    }

    @Override
    public void onMessageBUpperH(Message msg) {

    }

    @Override
    public void onMessageBUpperI(Message msg) {

    }

    @Override
    public void onMessageBUpperJ(Message msg) {

    }

    @Override
    public void onMessageBUpperK(Message msg) {

    }

    @Override
    public void onMessageBUpperL(Message msg) {

    }

    @Override
    public void onMessageBUpperM(Message msg) {

    }

    @Override
    public void onMessageBUpperN(Message msg) {

    }

    @Override
    public void onMessageBUpperO(Message msg) {

    }

    @Override
    public void onMessageBUpperP(Message msg) {

    }

    @Override
    public void onMessageBUpperQ(Message msg) {

    }

    @Override
    public void onMessageBUpperR(Message msg) {

    }

    @Override
    public void onMessageBUpperS(Message msg) {

    }

    @Override
    public void onMessageBUpperT(Message msg) {

    }

    @Override
    public void onMessageBUpperU(Message msg) {

    }

    @Override
    public void onMessageBUpperV(Message msg) {

    }

    @Override
    public void onMessageBUpperW(Message msg) {

    }

    @Override
    public void onMessageBUpperX(Message msg) {

    }

    @Override
    public void onMessageBUpperY(Message msg) {

    }

    @Override
    public void onMessageBUpperZ(Message msg) {

    }

    @Override
    public void onMessageCa(Message msg) {

    }

    @Override
    public void onMessageCb(Message msg) {

    }

    @Override
    public void onMessageCc(Message msg) {

    }

    @Override
    public void onMessageCd(Message msg) {

    }

    @Override
    public void onMessageCe(Message msg) {

    }

    @Override
    public void onMessageCf(Message msg) {

    }

    @Override
    public void onMessageCg(Message msg) {

    }

    @Override
    public void onMessageCh(Message msg) {

    }

    @Override
    public void onMessageCi(Message msg) {

    }

    @Override
    public void onMessageCj(Message msg) {

    }

    @Override
    public void onMessageCk(Message msg) {

    }

    @Override
    public void onMessageCl(Message msg) {

    }

    @Override
    public void onMessageCm(Message msg) {

    }

    @Override
    public void onMessageCn(Message msg) {

    }

    @Override
    public void onMessageCo(Message msg) {

    }

    @Override
    public void onMessageCp(Message msg) {

    }

    @Override
    public void onMessageCq(Message msg) {

    }

    @Override
    public void onMessageCr(Message msg) {

    }

    @Override
    public void onMessageCs(Message msg) {

    }

    @Override
    public void onMessageCt(Message msg) {

    }

    @Override
    public void onMessageCu(Message msg) {

    }

    @Override
    public void onMessageCv(Message msg) {

    }

    @Override
    public void onMessageCw(Message msg) {

    }

    @Override
    public void onMessageCx(Message msg) {

    }

    @Override
    public void onMessageCy(Message msg) {

    }

    @Override
    public void onMessageCz(Message msg) {

    }

    @Override
    public void onMessageCUpperA(Message msg) {

    }

    @Override
    public void onMessageCUpperB(Message msg) {

    }

    @Override
    public void onMessageCUpperC(Message msg) {

    }

    @Override
    public void onMessageCUpperD(Message msg) {

    }

    @Override
    public void onMessageCUpperE(Message msg) {

    }

    @Override
    public void onMessageCUpperF(Message msg) {

    }

    @Override
    public void onMessageCUpperG(Message msg) {

    }

    @Override
    public void onMessageCUpperH(Message msg) {

    }

    @Override
    public void onMessageCUpperI(Message msg) {

    }

    @Override
    public void onMessageCUpperJ(Message msg) {

    }

    @Override
    public void onMessageCUpperK(Message msg) {

    }

    @Override
    public void onMessageCUpperL(Message msg) {

    }

    @Override
    public void onMessageCUpperM(Message msg) {

    }

    @Override
    public void onMessageCUpperN(Message msg) {

    }

    @Override
    public void onMessageCUpperO(Message msg) {

    }

    @Override
    public void onMessageCUpperP(Message msg) {

    }

    @Override
    public void onMessageCUpperQ(Message msg) {

    }

    @Override
    public void onMessageCUpperR(Message msg) {

    }

    @Override
    public void onMessageCUpperS(Message msg) {

    }

    @Override
    public void onMessageCUpperT(Message msg) {

    }

    @Override
    public void onMessageCUpperU(Message msg) {

    }

    @Override
    public void onMessageCUpperV(Message msg) {

    }

    @Override
    public void onMessageCUpperW(Message msg) {

    }

    @Override
    public void onMessageCUpperX(Message msg) {

    }

    @Override
    public void onMessageCUpperY(Message msg) {

    }

    @Override
    public void onMessageCUpperZ(Message msg) {

    }

    @Override
    public void onMessageDa(Message msg) {

    }

    @Override
    public void onMessageDb(Message msg) {

    }

    @Override
    public void onMessageDc(Message msg) {

    }

    @Override
    public void onMessageDd(Message msg) {

    }

    @Override
    public void onMessageDe(Message msg) {

    }

    @Override
    public void onMessageDf(Message msg) {

    }

    @Override
    public void onMessageDg(Message msg) {

    }

    @Override
    public void onMessageDh(Message msg) {

    }

    @Override
    public void onMessageDi(Message msg) {

    }

    @Override
    public void onMessageDj(Message msg) {

    }

    @Override
    public void onMessageDk(Message msg) {

    }

    @Override
    public void onMessageDl(Message msg) {

    }

    @Override
    public void onMessageDm(Message msg) {

    }

    @Override
    public void onMessageDn(Message msg) {

    }

    @Override
    public void onMessageDo(Message msg) {

    }

    @Override
    public void onMessageDp(Message msg) {

    }

    @Override
    public void onMessageDq(Message msg) {

    }

    @Override
    public void onMessageDr(Message msg) {

    }

    @Override
    public void onMessageDs(Message msg) {

    }

    @Override
    public void onMessageDt(Message msg) {

    }

    @Override
    public void onMessageDu(Message msg) {

    }

    @Override
    public void onMessageDv(Message msg) {

    }

    @Override
    public void onMessageDw(Message msg) {

    }

    @Override
    public void onMessageDx(Message msg) {

    }

    @Override
    public void onMessageDy(Message msg) {

    }

    @Override
    public void onMessageDz(Message msg) {

    }

    @Override
    public void onMessageDUpperA(Message msg) {

    }

    @Override
    public void onMessageDUpperB(Message msg) {

    }

    @Override
    public void onMessageDUpperC(Message msg) {

    }

    @Override
    public void onMessageDUpperD(Message msg) {

    }

    @Override
    public void onMessageDUpperE(Message msg) {

    }

    @Override
    public void onMessageDUpperF(Message msg) {

    }

    @Override
    public void onMessageDUpperG(Message msg) {

    }

    @Override
    public void onMessageDUpperH(Message msg) {

    }

    @Override
    public void onMessageDUpperI(Message msg) {

    }

    @Override
    public void onMessageDUpperJ(Message msg) {

    }

    @Override
    public void onMessageDUpperK(Message msg) {

    }

    @Override
    public void onMessageDUpperL(Message msg) {

    }

    @Override
    public void onMessageDUpperM(Message msg) {

    }

    @Override
    public void onMessageDUpperN(Message msg) {

    }

    @Override
    public void onMessageDUpperO(Message msg) {

    }

    @Override
    public void onMessageDUpperP(Message msg) {

    }

    @Override
    public void onMessageDUpperQ(Message msg) {

    }

    @Override
    public void onMessageDUpperR(Message msg) {

    }

    @Override
    public void onMessageDUpperS(Message msg) {

    }

    @Override
    public void onMessageDUpperT(Message msg) {

    }

    @Override
    public void onMessageDUpperU(Message msg) {

    }

    @Override
    public void onMessageDUpperV(Message msg) {

    }

    @Override
    public void onMessageDUpperW(Message msg) {

    }

    @Override
    public void onMessageDUpperX(Message msg) {

    }

    @Override
    public void onMessageDUpperY(Message msg) {

    }

    @Override
    public void onMessageDUpperZ(Message msg) {

    }

    @Override
    public void onMessageEa(Message msg) {

    }

    @Override
    public void onMessageEb(Message msg) {

    }

    @Override
    public void onMessageEc(Message msg) {

    }

    @Override
    public void onMessageEd(Message msg) {

    }

    @Override
    public void onMessageEe(Message msg) {

    }

    @Override
    public void onMessageEf(Message msg) {

    }

    @Override
    public void onMessageEg(Message msg) {

    }

    @Override
    public void onMessageEh(Message msg) {

    }

    @Override
    public void onMessageEi(Message msg) {

    }

    @Override
    public void onMessageEj(Message msg) {

    }

    @Override
    public void onMessageEk(Message msg) {

    }

    @Override
    public void onMessageEl(Message msg) {

    }

    @Override
    public void onMessageEm(Message msg) {

    }

    @Override
    public void onMessageEn(Message msg) {

    }

    @Override
    public void onMessageEo(Message msg) {

    }

    @Override
    public void onMessageEp(Message msg) {

    }

    @Override
    public void onMessageEq(Message msg) {

    }

    @Override
    public void onMessageEr(Message msg) {

    }

    @Override
    public void onMessageEs(Message msg) {

    }

    @Override
    public void onMessageEt(Message msg) {

    }

    @Override
    public void onMessageEu(Message msg) {

    }

    @Override
    public void onMessageEv(Message msg) {

    }

    @Override
    public void onMessageEw(Message msg) {

    }

    @Override
    public void onMessageEx(Message msg) {

    }

    @Override
    public void onMessageEy(Message msg) {

    }

    @Override
    public void onMessageEz(Message msg) {

    }

    @Override
    public void onMessageEUpperA(Message msg) {

    }

    @Override
    public void onMessageEUpperB(Message msg) {

    }

    @Override
    public void onMessageEUpperC(Message msg) {

    }

    @Override
    public void onMessageEUpperD(Message msg) {

    }

    @Override
    public void onMessageEUpperE(Message msg) {

    }

    @Override
    public void onMessageEUpperF(Message msg) {

    }

    @Override
    public void onMessageEUpperG(Message msg) {

    }

    @Override
    public void onMessageEUpperH(Message msg) {

    }

    @Override
    public void onMessageEUpperI(Message msg) {

    }

    @Override
    public void onMessageEUpperJ(Message msg) {

    }

    @Override
    public void onMessageEUpperK(Message msg) {

    }

    @Override
    public void onMessageEUpperL(Message msg) {

    }

    @Override
    public void onMessageEUpperM(Message msg) {

    }

    @Override
    public void onMessageEUpperN(Message msg) {

    }

    @Override
    public void onMessageEUpperO(Message msg) {

    }

    @Override
    public void onMessageEUpperP(Message msg) {

    }

    @Override
    public void onMessageEUpperQ(Message msg) {

    }

    @Override
    public void onMessageEUpperR(Message msg) {

    }

    @Override
    public void onMessageEUpperS(Message msg) {

    }

    @Override
    public void onMessageEUpperT(Message msg) {

    }

    @Override
    public void onMessageEUpperU(Message msg) {

    }

    @Override
    public void onMessageEUpperV(Message msg) {

    }

    @Override
    public void onMessageEUpperW(Message msg) {

    }

    @Override
    public void onMessageEUpperX(Message msg) {

    }

    @Override
    public void onMessageEUpperY(Message msg) {

    }

    @Override
    public void onMessageEUpperZ(Message msg) {

    }

    @Override
    public void onMessageFa(Message msg) {

    }

    @Override
    public void onMessageFb(Message msg) {

    }

    @Override
    public void onMessageFc(Message msg) {

    }

    @Override
    public void onMessageFd(Message msg) {

    }

    @Override
    public void onMessageFe(Message msg) {

    }

    @Override
    public void onMessageFf(Message msg) {

    }

    @Override
    public void onMessageFg(Message msg) {

    }

    @Override
    public void onMessageFh(Message msg) {

    }

    @Override
    public void onMessageFi(Message msg) {

    }

    @Override
    public void onMessageFj(Message msg) {

    }

    @Override
    public void onMessageFk(Message msg) {

    }

    @Override
    public void onMessageFl(Message msg) {

    }

    @Override
    public void onMessageFm(Message msg) {

    }

    @Override
    public void onMessageFn(Message msg) {

    }

    @Override
    public void onMessageFo(Message msg) {

    }

    @Override
    public void onMessageFp(Message msg) {

    }

    @Override
    public void onMessageFq(Message msg) {

    }

    @Override
    public void onMessageFr(Message msg) {

    }

    @Override
    public void onMessageFs(Message msg) {

    }

    @Override
    public void onMessageFt(Message msg) {

    }

    @Override
    public void onMessageFu(Message msg) {

    }

    @Override
    public void onMessageFv(Message msg) {

    }

    @Override
    public void onMessageFw(Message msg) {

    }

    @Override
    public void onMessageFx(Message msg) {

    }

    @Override
    public void onMessageFy(Message msg) {

    }

    @Override
    public void onMessageFz(Message msg) {

    }

    @Override
    public void onMessageFUpperA(Message msg) {

    }

    @Override
    public void onMessageFUpperB(Message msg) {

    }

    @Override
    public void onMessageFUpperC(Message msg) {

    }

    @Override
    public void onMessageFUpperD(Message msg) {

    }

    @Override
    public void onMessageFUpperE(Message msg) {

    }

    @Override
    public void onMessageFUpperF(Message msg) {

    }

    @Override
    public void onMessageFUpperG(Message msg) {

    }

    @Override
    public void onMessageFUpperH(Message msg) {

    }

    @Override
    public void onMessageFUpperI(Message msg) {

    }

    @Override
    public void onMessageFUpperJ(Message msg) {

    }

    @Override
    public void onMessageFUpperK(Message msg) {

    }

    @Override
    public void onMessageFUpperL(Message msg) {

    }

    @Override
    public void onMessageFUpperM(Message msg) {

    }

    @Override
    public void onMessageFUpperN(Message msg) {

    }

    @Override
    public void onMessageFUpperO(Message msg) {

    }

    @Override
    public void onMessageFUpperP(Message msg) {

    }

    @Override
    public void onMessageFUpperQ(Message msg) {

    }

    @Override
    public void onMessageFUpperR(Message msg) {

    }

    @Override
    public void onMessageFUpperS(Message msg) {

    }

    @Override
    public void onMessageFUpperT(Message msg) {

    }

    @Override
    public void onMessageFUpperU(Message msg) {

    }

    @Override
    public void onMessageFUpperV(Message msg) {

    }

    @Override
    public void onMessageFUpperW(Message msg) {

    }

    @Override
    public void onMessageFUpperX(Message msg) {

    }

    @Override
    public void onMessageFUpperY(Message msg) {

    }

    @Override
    public void onMessageFUpperZ(Message msg) {

    }

    @Override
    public void onMessageGa(Message msg) {

    }

    @Override
    public void onMessageGb(Message msg) {

    }

    @Override
    public void onMessageGc(Message msg) {

    }

    @Override
    public void onMessageGd(Message msg) {

    }

    @Override
    public void onMessageGe(Message msg) {

    }

    @Override
    public void onMessageGf(Message msg) {

    }

    @Override
    public void onMessageGg(Message msg) {

    }

    @Override
    public void onMessageGh(Message msg) {

    }

    @Override
    public void onMessageGi(Message msg) {

    }

    @Override
    public void onMessageGj(Message msg) {

    }

    @Override
    public void onMessageGk(Message msg) {

    }

    @Override
    public void onMessageGl(Message msg) {

    }

    @Override
    public void onMessageGm(Message msg) {

    }

    @Override
    public void onMessageGn(Message msg) {

    }

    @Override
    public void onMessageGo(Message msg) {

    }

    @Override
    public void onMessageGp(Message msg) {

    }

    @Override
    public void onMessageGq(Message msg) {

    }

    @Override
    public void onMessageGr(Message msg) {

    }

    @Override
    public void onMessageGs(Message msg) {

    }

    @Override
    public void onMessageGt(Message msg) {

    }

    @Override
    public void onMessageGu(Message msg) {

    }

    @Override
    public void onMessageGv(Message msg) {

    }

    @Override
    public void onMessageGw(Message msg) {

    }

    @Override
    public void onMessageGx(Message msg) {

    }

    @Override
    public void onMessageGy(Message msg) {

    }

    @Override
    public void onMessageGz(Message msg) {

    }

    @Override
    public void onMessageGUpperA(Message msg) {

    }

    @Override
    public void onMessageGUpperB(Message msg) {

    }

    @Override
    public void onMessageGUpperC(Message msg) {

    }

    @Override
    public void onMessageGUpperD(Message msg) {

    }

    @Override
    public void onMessageGUpperE(Message msg) {

    }

    @Override
    public void onMessageGUpperF(Message msg) {

    }

    @Override
    public void onMessageGUpperG(Message msg) {

    }

    @Override
    public void onMessageGUpperH(Message msg) {

    }

    @Override
    public void onMessageGUpperI(Message msg) {

    }

    @Override
    public void onMessageGUpperJ(Message msg) {

    }

    @Override
    public void onMessageGUpperK(Message msg) {

    }

    @Override
    public void onMessageGUpperL(Message msg) {

    }

    @Override
    public void onMessageGUpperM(Message msg) {

    }

    @Override
    public void onMessageGUpperN(Message msg) {

    }

    @Override
    public void onMessageGUpperO(Message msg) {

    }

    @Override
    public void onMessageGUpperP(Message msg) {

    }

    @Override
    public void onMessageGUpperQ(Message msg) {

    }

    @Override
    public void onMessageGUpperR(Message msg) {

    }

    @Override
    public void onMessageGUpperS(Message msg) {

    }

    @Override
    public void onMessageGUpperT(Message msg) {

    }

    @Override
    public void onMessageGUpperU(Message msg) {

    }

    @Override
    public void onMessageGUpperV(Message msg) {

    }

    @Override
    public void onMessageGUpperW(Message msg) {

    }

    @Override
    public void onMessageGUpperX(Message msg) {

    }

    @Override
    public void onMessageGUpperY(Message msg) {

    }

    @Override
    public void onMessageGUpperZ(Message msg) {

    }

    @Override
    public void onMessageHa(Message msg) {

    }

    @Override
    public void onMessageHb(Message msg) {

    }

    @Override
    public void onMessageHc(Message msg) {

    }

    @Override
    public void onMessageHd(Message msg) {

    }

    @Override
    public void onMessageHe(Message msg) {

    }

    @Override
    public void onMessageHf(Message msg) {

    }

    @Override
    public void onMessageHg(Message msg) {

    }

    @Override
    public void onMessageHh(Message msg) {

    }

    @Override
    public void onMessageHi(Message msg) {

    }

    @Override
    public void onMessageHj(Message msg) {

    }

    @Override
    public void onMessageHk(Message msg) {

    }

    @Override
    public void onMessageHl(Message msg) {

    }

    @Override
    public void onMessageHm(Message msg) {

    }

    @Override
    public void onMessageHn(Message msg) {

    }

    @Override
    public void onMessageHo(Message msg) {

    }

    @Override
    public void onMessageHp(Message msg) {

    }

    @Override
    public void onMessageHq(Message msg) {

    }

    @Override
    public void onMessageHr(Message msg) {

    }

    @Override
    public void onMessageHs(Message msg) {

    }

    @Override
    public void onMessageHt(Message msg) {

    }

    @Override
    public void onMessageHu(Message msg) {

    }

    @Override
    public void onMessageHv(Message msg) {

    }

    @Override
    public void onMessageHw(Message msg) {

    }

    @Override
    public void onMessageHx(Message msg) {

    }

    @Override
    public void onMessageHy(Message msg) {

    }

    @Override
    public void onMessageHz(Message msg) {

    }

    @Override
    public void onMessageHUpperA(Message msg) {

    }

    @Override
    public void onMessageHUpperB(Message msg) {

    }

    @Override
    public void onMessageHUpperC(Message msg) {

    }

    @Override
    public void onMessageHUpperD(Message msg) {

    }

    @Override
    public void onMessageHUpperE(Message msg) {

    }

    @Override
    public void onMessageHUpperF(Message msg) {

    }

    @Override
    public void onMessageHUpperG(Message msg) {

    }

    @Override
    public void onMessageHUpperH(Message msg) {

    }

    @Override
    public void onMessageHUpperI(Message msg) {

    }

    @Override
    public void onMessageHUpperJ(Message msg) {

    }

    @Override
    public void onMessageHUpperK(Message msg) {

    }

    @Override
    public void onMessageHUpperL(Message msg) {

    }

    @Override
    public void onMessageHUpperM(Message msg) {

    }

    @Override
    public void onMessageHUpperN(Message msg) {

    }

    @Override
    public void onMessageHUpperO(Message msg) {

    }

    @Override
    public void onMessageHUpperP(Message msg) {

    }

    @Override
    public void onMessageHUpperQ(Message msg) {

    }

    @Override
    public void onMessageHUpperR(Message msg) {

    }

    @Override
    public void onMessageHUpperS(Message msg) {

    }

    @Override
    public void onMessageHUpperT(Message msg) {

    }

    @Override
    public void onMessageHUpperU(Message msg) {

    }

    @Override
    public void onMessageHUpperV(Message msg) {

    }

    @Override
    public void onMessageHUpperW(Message msg) {

    }

    @Override
    public void onMessageHUpperX(Message msg) {

    }

    @Override
    public void onMessageHUpperY(Message msg) {

    }

    @Override
    public void onMessageHUpperZ(Message msg) {

    }

    @Override
    public void onMessageIa(Message msg) {

    }

    @Override
    public void onMessageIb(Message msg) {

    }

    @Override
    public void onMessageIc(Message msg) {

    }

    @Override
    public void onMessageId(Message msg) {

    }

    @Override
    public void onMessageIe(Message msg) {

    }

    @Override
    public void onMessageIf(Message msg) {

    }

    @Override
    public void onMessageIg(Message msg) {

    }

    @Override
    public void onMessageIh(Message msg) {

    }

    @Override
    public void onMessageIi(Message msg) {

    }

    /**
     * The interface methods are listed in the same order as the file's other overrides; any method
     * added to MessageHandler needs an empty override here too, or this class no longer compiles.
     */
    @Override
    public void onMessageIj(Message msg) {

    }
}
