package com.welrolio.technaxx.handler;

import android.os.Message;

/**
 * This interface declares 478 abstract methods, and every non-abstract implementer must define
 * each one because none has a default body. All of them take the same single android.os.Message
 * parameter, so the method name alone picks which handler runs. Renaming or removing a method
 * breaks every implementing class and every caller that uses the old name. Adding a method without
 * a default body breaks every implementing class the same way.
 */
public interface MessageHandler {

    /**
     * The first block runs onMessageUpperA to onMessageUpperZ, then onMessageA to onMessageZ. The
     * Upper and plain forms are different methods even when the letter matches.
     */
    void onMessageUpperA(Message message);

    void onMessageUpperB(Message message);

    void onMessageUpperC(Message message);

    void onMessageUpperD(Message message);

    void onMessageUpperE(Message message);

    void onMessageUpperF(Message message);

    void onMessageUpperG(Message message);

    void onMessageUpperH(Message message);

    void onMessageUpperI(Message message);

    void onMessageUpperJ(Message message);

    void onMessageUpperK(Message message);

    void onMessageUpperL(Message message);

    void onMessageUpperM(Message message);

    void onMessageUpperN(Message message);

    void onMessageUpperO(Message message);

    void onMessageUpperP(Message message);

    void onMessageUpperQ(Message message);

    void onMessageUpperR(Message message);

    void onMessageUpperS(Message message);

    void onMessageUpperT(Message message);

    void onMessageUpperU(Message message);

    void onMessageUpperV(Message message);

    void onMessageUpperW(Message message);

    void onMessageUpperX(Message message);

    void onMessageUpperY(Message message);

    void onMessageUpperZ(Message message);

    void onMessageA(Message message);

    void onMessageB(Message message);

    void onMessageC(Message message);

    void onMessageD(Message message);

    void onMessageE(Message message);

    void onMessageF(Message message);

    void onMessageG(Message message);

    void onMessageH(Message message);

    void onMessageI(Message message);

    void onMessageJ(Message message);

    void onMessageK(Message message);

    void onMessageL(Message message);

    void onMessageM(Message message);

    void onMessageN(Message message);

    void onMessageO(Message message);

    void onMessageP(Message message);

    void onMessageQ(Message message);

    void onMessageR(Message message);

    void onMessageS(Message message);

    void onMessageT(Message message);

    void onMessageU(Message message);

    void onMessageV(Message message);

    void onMessageW(Message message);

    void onMessageX(Message message);

    void onMessageY(Message message);

    void onMessageZ(Message message);

    void onMessageAUpperA(Message message);

    void onMessageAUpperB(Message message);

    void onMessageAUpperC(Message message);

    void onMessageAUpperD(Message message);

    void onMessageAUpperE(Message message);

    void onMessageAUpperF(Message message);

    void onMessageAUpperG(Message message);

    void onMessageAUpperH(Message message);

    void onMessageAUpperI(Message message);

    void onMessageAUpperJ(Message message);

    void onMessageAUpperK(Message message);

    void onMessageAUpperL(Message message);

    void onMessageAUpperM(Message message);

    void onMessageAUpperN(Message message);

    void onMessageAUpperO(Message message);

    void onMessageAUpperP(Message message);

    void onMessageAUpperQ(Message message);

    void onMessageAUpperR(Message message);

    void onMessageAUpperS(Message message);

    void onMessageAUpperT(Message message);

    void onMessageAUpperU(Message message);

    void onMessageAUpperV(Message message);

    void onMessageAUpperW(Message message);

    void onMessageAUpperX(Message message);

    void onMessageAUpperY(Message message);

    void onMessageAUpperZ(Message message);

    void onMessageAa(Message message);

    void onMessageAb(Message message);

    void onMessageAc(Message message);

    void onMessageAd(Message message);

    void onMessageAe(Message message);

    void onMessageAf(Message message);

    void onMessageAg(Message message);

    void onMessageAh(Message message);

    void onMessageAi(Message message);

    void onMessageAj(Message message);

    void onMessageAk(Message message);

    void onMessageAl(Message message);

    void onMessageAm(Message message);

    void onMessageAn(Message message);

    void onMessageAo(Message message);

    void onMessageAp(Message message);

    void onMessageAq(Message message);

    void onMessageAr(Message message);

    void onMessageAs(Message message);

    void onMessageAt(Message message);

    void onMessageAu(Message message);

    void onMessageAv(Message message);

    void onMessageAw(Message message);

    void onMessageAx(Message message);

    void onMessageAy(Message message);

    void onMessageAz(Message message);

    /**
     * The B block repeats the A block's layout: BUpperA to BUpperZ, then Ba to Bz. The C to H
     * blocks below follow the same layout.
     */
    void onMessageBUpperA(Message message);

    void onMessageBUpperB(Message message);

    void onMessageBUpperC(Message message);

    void onMessageBUpperD(Message message);

    void onMessageBUpperE(Message message);

    void onMessageBUpperF(Message message);

    void onMessageBUpperG(Message message);

    void onMessageBUpperH(Message message);

    void onMessageBUpperI(Message message);

    void onMessageBUpperJ(Message message);

    void onMessageBUpperK(Message message);

    void onMessageBUpperL(Message message);

    void onMessageBUpperM(Message message);

    void onMessageBUpperN(Message message);

    void onMessageBUpperO(Message message);

    void onMessageBUpperP(Message message);

    void onMessageBUpperQ(Message message);

    void onMessageBUpperR(Message message);

    void onMessageBUpperS(Message message);

    void onMessageBUpperT(Message message);

    void onMessageBUpperU(Message message);

    void onMessageBUpperV(Message message);

    void onMessageBUpperW(Message message);

    void onMessageBUpperX(Message message);

    void onMessageBUpperY(Message message);

    void onMessageBUpperZ(Message message);

    void onMessageBa(Message message);

    void onMessageBb(Message message);

    void onMessageBc(Message message);

    void onMessageBd(Message message);

    void onMessageBe(Message message);

    void onMessageBf(Message message);

    void onMessageBg(Message message);

    void onMessageBh(Message message);

    void onMessageBi(Message message);

    void onMessageBj(Message message);

    void onMessageBk(Message message);

    void onMessageBl(Message message);

    void onMessageBm(Message message);

    void onMessageBn(Message message);

    void onMessageBo(Message message);

    void onMessageBp(Message message);

    void onMessageBq(Message message);

    void onMessageBr(Message message);

    void onMessageBs(Message message);

    void onMessageBt(Message message);

    void onMessageBu(Message message);

    void onMessageBv(Message message);

    void onMessageBw(Message message);

    void onMessageBx(Message message);

    void onMessageBy(Message message);

    void onMessageBz(Message message);

    void onMessageCUpperA(Message message);

    void onMessageCUpperB(Message message);

    void onMessageCUpperC(Message message);

    void onMessageCUpperD(Message message);

    void onMessageCUpperE(Message message);

    void onMessageCUpperF(Message message);

    void onMessageCUpperG(Message message);

    void onMessageCUpperH(Message message);

    void onMessageCUpperI(Message message);

    void onMessageCUpperJ(Message message);

    void onMessageCUpperK(Message message);

    void onMessageCUpperL(Message message);

    void onMessageCUpperM(Message message);

    void onMessageCUpperN(Message message);

    void onMessageCUpperO(Message message);

    void onMessageCUpperP(Message message);

    void onMessageCUpperQ(Message message);

    void onMessageCUpperR(Message message);

    void onMessageCUpperS(Message message);

    void onMessageCUpperT(Message message);

    void onMessageCUpperU(Message message);

    void onMessageCUpperV(Message message);

    void onMessageCUpperW(Message message);

    void onMessageCUpperX(Message message);

    void onMessageCUpperY(Message message);

    void onMessageCUpperZ(Message message);

    void onMessageCa(Message message);

    void onMessageCb(Message message);

    void onMessageCc(Message message);

    void onMessageCd(Message message);

    void onMessageCe(Message message);

    void onMessageCf(Message message);

    void onMessageCg(Message message);

    void onMessageCh(Message message);

    void onMessageCi(Message message);

    void onMessageCj(Message message);

    void onMessageCk(Message message);

    void onMessageCl(Message message);

    void onMessageCm(Message message);

    void onMessageCn(Message message);

    void onMessageCo(Message message);

    void onMessageCp(Message message);

    void onMessageCq(Message message);

    void onMessageCr(Message message);

    void onMessageCs(Message message);

    void onMessageCt(Message message);

    void onMessageCu(Message message);

    void onMessageCv(Message message);

    void onMessageCw(Message message);

    void onMessageCx(Message message);

    void onMessageCy(Message message);

    void onMessageCz(Message message);

    void onMessageDUpperA(Message message);

    void onMessageDUpperB(Message message);

    void onMessageDUpperC(Message message);

    void onMessageDUpperD(Message message);

    void onMessageDUpperE(Message message);

    void onMessageDUpperF(Message message);

    void onMessageDUpperG(Message message);

    void onMessageDUpperH(Message message);

    void onMessageDUpperI(Message message);

    void onMessageDUpperJ(Message message);

    void onMessageDUpperK(Message message);

    void onMessageDUpperL(Message message);

    void onMessageDUpperM(Message message);

    void onMessageDUpperN(Message message);

    void onMessageDUpperO(Message message);

    void onMessageDUpperP(Message message);

    void onMessageDUpperQ(Message message);

    void onMessageDUpperR(Message message);

    void onMessageDUpperS(Message message);

    void onMessageDUpperT(Message message);

    void onMessageDUpperU(Message message);

    void onMessageDUpperV(Message message);

    void onMessageDUpperW(Message message);

    void onMessageDUpperX(Message message);

    void onMessageDUpperY(Message message);

    void onMessageDUpperZ(Message message);

    void onMessageDa(Message message);

    void onMessageDb(Message message);

    void onMessageDc(Message message);

    void onMessageDd(Message message);

    void onMessageDe(Message message);

    void onMessageDf(Message message);

    void onMessageDg(Message message);

    void onMessageDh(Message message);

    void onMessageDi(Message message);

    void onMessageDj(Message message);

    void onMessageDk(Message message);

    void onMessageDl(Message message);

    void onMessageDm(Message message);

    void onMessageDn(Message message);

    void onMessageDo(Message message);

    void onMessageDp(Message message);

    void onMessageDq(Message message);

    void onMessageDr(Message message);

    void onMessageDs(Message message);

    void onMessageDt(Message message);

    void onMessageDu(Message message);

    void onMessageDv(Message message);

    void onMessageDw(Message message);

    void onMessageDx(Message message);

    void onMessageDy(Message message);

    void onMessageDz(Message message);

    void onMessageEUpperA(Message message);

    void onMessageEUpperB(Message message);

    void onMessageEUpperC(Message message);

    void onMessageEUpperD(Message message);

    void onMessageEUpperE(Message message);

    void onMessageEUpperF(Message message);

    void onMessageEUpperG(Message message);

    void onMessageEUpperH(Message message);

    void onMessageEUpperI(Message message);

    void onMessageEUpperJ(Message message);

    void onMessageEUpperK(Message message);

    void onMessageEUpperL(Message message);

    void onMessageEUpperM(Message message);

    void onMessageEUpperN(Message message);

    void onMessageEUpperO(Message message);

    void onMessageEUpperP(Message message);

    void onMessageEUpperQ(Message message);

    void onMessageEUpperR(Message message);

    void onMessageEUpperS(Message message);

    void onMessageEUpperT(Message message);

    void onMessageEUpperU(Message message);

    void onMessageEUpperV(Message message);

    void onMessageEUpperW(Message message);

    void onMessageEUpperX(Message message);

    void onMessageEUpperY(Message message);

    void onMessageEUpperZ(Message message);

    void onMessageEa(Message message);

    void onMessageEb(Message message);

    void onMessageEc(Message message);

    void onMessageEd(Message message);

    void onMessageEe(Message message);

    void onMessageEf(Message message);

    void onMessageEg(Message message);

    void onMessageEh(Message message);

    void onMessageEi(Message message);

    void onMessageEj(Message message);

    void onMessageEk(Message message);

    void onMessageEl(Message message);

    void onMessageEm(Message message);

    void onMessageEn(Message message);

    void onMessageEo(Message message);

    void onMessageEp(Message message);

    void onMessageEq(Message message);

    void onMessageEr(Message message);

    void onMessageEs(Message message);

    void onMessageEt(Message message);

    void onMessageEu(Message message);

    void onMessageEv(Message message);

    void onMessageEw(Message message);

    void onMessageEx(Message message);

    void onMessageEy(Message message);

    void onMessageEz(Message message);

    void onMessageFUpperA(Message message);

    void onMessageFUpperB(Message message);

    void onMessageFUpperC(Message message);

    void onMessageFUpperD(Message message);

    void onMessageFUpperE(Message message);

    void onMessageFUpperF(Message message);

    void onMessageFUpperG(Message message);

    void onMessageFUpperH(Message message);

    void onMessageFUpperI(Message message);

    void onMessageFUpperJ(Message message);

    void onMessageFUpperK(Message message);

    void onMessageFUpperL(Message message);

    void onMessageFUpperM(Message message);

    void onMessageFUpperN(Message message);

    void onMessageFUpperO(Message message);

    void onMessageFUpperP(Message message);

    void onMessageFUpperQ(Message message);

    void onMessageFUpperR(Message message);

    void onMessageFUpperS(Message message);

    void onMessageFUpperT(Message message);

    void onMessageFUpperU(Message message);

    void onMessageFUpperV(Message message);

    void onMessageFUpperW(Message message);

    void onMessageFUpperX(Message message);

    void onMessageFUpperY(Message message);

    void onMessageFUpperZ(Message message);

    void onMessageFa(Message message);

    void onMessageFb(Message message);

    void onMessageFc(Message message);

    void onMessageFd(Message message);

    void onMessageFe(Message message);

    void onMessageFf(Message message);

    void onMessageFg(Message message);

    void onMessageFh(Message message);

    void onMessageFi(Message message);

    void onMessageFj(Message message);

    void onMessageFk(Message message);

    void onMessageFl(Message message);

    void onMessageFm(Message message);

    void onMessageFn(Message message);

    void onMessageFo(Message message);

    void onMessageFp(Message message);

    void onMessageFq(Message message);

    void onMessageFr(Message message);

    void onMessageFs(Message message);

    void onMessageFt(Message message);

    void onMessageFu(Message message);

    void onMessageFv(Message message);

    void onMessageFw(Message message);

    void onMessageFx(Message message);

    void onMessageFy(Message message);

    void onMessageFz(Message message);

    void onMessageGUpperA(Message message);

    void onMessageGUpperB(Message message);

    void onMessageGUpperC(Message message);

    void onMessageGUpperD(Message message);

    void onMessageGUpperE(Message message);

    void onMessageGUpperF(Message message);

    void onMessageGUpperG(Message message);

    void onMessageGUpperH(Message message);

    void onMessageGUpperI(Message message);

    void onMessageGUpperJ(Message message);

    void onMessageGUpperK(Message message);

    void onMessageGUpperL(Message message);

    void onMessageGUpperM(Message message);

    void onMessageGUpperN(Message message);

    void onMessageGUpperO(Message message);

    void onMessageGUpperP(Message message);

    void onMessageGUpperQ(Message message);

    void onMessageGUpperR(Message message);

    void onMessageGUpperS(Message message);

    void onMessageGUpperT(Message message);

    void onMessageGUpperU(Message message);

    void onMessageGUpperV(Message message);

    void onMessageGUpperW(Message message);

    void onMessageGUpperX(Message message);

    void onMessageGUpperY(Message message);

    void onMessageGUpperZ(Message message);

    void onMessageGa(Message message);

    void onMessageGb(Message message);

    void onMessageGc(Message message);

    void onMessageGd(Message message);

    void onMessageGe(Message message);

    void onMessageGf(Message message);

    void onMessageGg(Message message);

    void onMessageGh(Message message);

    void onMessageGi(Message message);

    void onMessageGj(Message message);

    void onMessageGk(Message message);

    void onMessageGl(Message message);

    void onMessageGm(Message message);

    void onMessageGn(Message message);

    void onMessageGo(Message message);

    void onMessageGp(Message message);

    void onMessageGq(Message message);

    void onMessageGr(Message message);

    void onMessageGs(Message message);

    void onMessageGt(Message message);

    void onMessageGu(Message message);

    void onMessageGv(Message message);

    void onMessageGw(Message message);

    void onMessageGx(Message message);

    void onMessageGy(Message message);

    void onMessageGz(Message message);

    void onMessageHUpperA(Message message);

    void onMessageHUpperB(Message message);

    void onMessageHUpperC(Message message);

    void onMessageHUpperD(Message message);

    void onMessageHUpperE(Message message);

    void onMessageHUpperF(Message message);

    void onMessageHUpperG(Message message);

    void onMessageHUpperH(Message message);

    void onMessageHUpperI(Message message);

    void onMessageHUpperJ(Message message);

    void onMessageHUpperK(Message message);

    void onMessageHUpperL(Message message);

    void onMessageHUpperM(Message message);

    void onMessageHUpperN(Message message);

    void onMessageHUpperO(Message message);

    void onMessageHUpperP(Message message);

    void onMessageHUpperQ(Message message);

    void onMessageHUpperR(Message message);

    void onMessageHUpperS(Message message);

    void onMessageHUpperT(Message message);

    void onMessageHUpperU(Message message);

    void onMessageHUpperV(Message message);

    void onMessageHUpperW(Message message);

    void onMessageHUpperX(Message message);

    void onMessageHUpperY(Message message);

    void onMessageHUpperZ(Message message);

    void onMessageHa(Message message);

    void onMessageHb(Message message);

    void onMessageHc(Message message);

    void onMessageHd(Message message);

    void onMessageHe(Message message);

    void onMessageHf(Message message);

    void onMessageHg(Message message);

    void onMessageHh(Message message);

    void onMessageHi(Message message);

    void onMessageHj(Message message);

    void onMessageHk(Message message);

    void onMessageHl(Message message);

    void onMessageHm(Message message);

    void onMessageHn(Message message);

    void onMessageHo(Message message);

    void onMessageHp(Message message);

    void onMessageHq(Message message);

    void onMessageHr(Message message);

    void onMessageHs(Message message);

    void onMessageHt(Message message);

    void onMessageHu(Message message);

    void onMessageHv(Message message);

    void onMessageHw(Message message);

    void onMessageHx(Message message);

    void onMessageHy(Message message);

    void onMessageHz(Message message);

    void onMessageIa(Message message);

    void onMessageIb(Message message);

    void onMessageIc(Message message);

    void onMessageId(Message message);

    void onMessageIe(Message message);

    void onMessageIf(Message message);

    void onMessageIg(Message message);

    void onMessageIh(Message message);

    void onMessageIi(Message message);

    void onMessageIj(Message message);

}
