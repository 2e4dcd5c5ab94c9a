package com.welrolio.technaxx.handler;

import com.fos.sdk.FosEvet_Data;

/**
 * Every implementer must define all 31 callbacks, because none has a default body. Adding a method
 * here stops each non-abstract implementing class from compiling until it gets that method, unless
 * the new method is given a default body.
 */
public interface DataListener {

    /**
     * The five UpperA to UpperE callbacks are separate methods from onDataA to onDataE. Java names
     * are case-sensitive, so an implementation must match each name exactly.
     */
    void onDataUpperA(FosEvet_Data event);

    void onDataUpperB(FosEvet_Data event);

    void onDataUpperC(FosEvet_Data event);

    void onDataUpperD(FosEvet_Data event);

    void onDataUpperE(FosEvet_Data event);

    void onDataA(FosEvet_Data event);

    void onDataB(FosEvet_Data event);

    void onDataC(FosEvet_Data event);

    void onDataD(FosEvet_Data event);

    void onDataE(FosEvet_Data event);

    void onDataF(FosEvet_Data event);

    void onDataG(FosEvet_Data event);

    void onDataH(FosEvet_Data event);

    void onDataI(FosEvet_Data event);

    void onDataJ(FosEvet_Data event);

    void onDataK(FosEvet_Data event);

    void onDataL(FosEvet_Data event);

    void onDataM(FosEvet_Data event);

    void onDataN(FosEvet_Data event);

    void onDataO(FosEvet_Data event);

    void onDataP(FosEvet_Data event);

    void onDataQ(FosEvet_Data event);

    void onDataR(FosEvet_Data event);

    void onDataS(FosEvet_Data event);

    void onDataT(FosEvet_Data event);

    void onDataU(FosEvet_Data event);

    void onDataV(FosEvet_Data event);

    void onDataW(FosEvet_Data event);

    void onDataX(FosEvet_Data event);

    void onDataY(FosEvet_Data event);

    void onDataZ(FosEvet_Data event);

}
