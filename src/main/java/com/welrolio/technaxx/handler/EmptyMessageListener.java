/*
 * Provides a MessageHandler in which every method has an empty body, so any message passed to it
 * is accepted and dropped without reading msg. A subclass can extend it and override only the
 * result callbacks it needs, and the rest keep doing nothing. The class has no fields, so
 * instances share no state and the callbacks can be called in any order, any number of times.
 */
package com.welrolio.technaxx.handler;

import android.os.Message;

/**
 * Not abstract, so it can be created directly as a handler that ignores every result, or
 * subclassed (including as an anonymous class) to override a handful of methods. Because it
 * implements MessageHandler, any abstract method added to that interface needs a body here too, or
 * this class stops compiling.
 */
public class EmptyMessageListener implements MessageHandler{
    /**
     * Each callback ignores msg entirely, so passing null does not throw here. An override that
     * reads msg.obj or msg.arg1 has to handle null itself.
     */
    @Override
    public void onResult0Failure(Message msg) {

    }

    /**
     * Success and failure come as separate methods for each result number. Overriding only one of
     * a pair leaves its partner empty: a subclass that overrides onResult0Success alone silently
     * drops failure messages for result 0.
     */
    @Override
    public void onResult0Success(Message msg) {

    }

    @Override
    public void onResult1Failure(Message msg) {

    }

    @Override
    public void onResult1Success(Message msg) {

    }

    @Override
    public void onResult2Failure(Message msg) {

    }

    @Override
    public void onResult2Success(Message msg) {

    }

    @Override
    public void onResult3Failure(Message msg) {

    }

    @Override
    public void onResult3Success(Message msg) {

    }

    @Override
    public void onResult4Failure(Message msg) {

    }

    @Override
    public void onResult4Success(Message msg) {

    }

    /**
     * Result 5 alone has, besides success and failure, separate callbacks for specific codes (2,
     * 3, 4, 10, 11 and 267386880). In this class all of them are equally empty, so a subclass that
     * handles result 5 fully has to override all eight result-5 methods.
     */
    @Override
    public void onResult5Success(Message msg) {

    }

    @Override
    public void onResult5Code2(Message msg) {

    }

    @Override
    public void onResult5Code3(Message msg) {

    }

    @Override
    public void onResult5Code4(Message msg) {

    }

    @Override
    public void onResult5Code10(Message msg) {

    }

    @Override
    public void onResult5Code11(Message msg) {

    }

    /**
     * The number in this method name is used as it stands. Nothing in this class reads, compares
     * or maps a code to this method.
     */
    @Override
    public void onResult5Code267386880(Message msg) {

    }

    /**
     * Failure for result 5 is declared after its code-specific callbacks, but declaration order
     * has no effect on which method runs.
     */
    @Override
    public void onResult5Failure(Message msg) {

    }

    @Override
    public void onResult6Failure(Message msg) {

    }

    @Override
    public void onResult6Success(Message msg) {

    }

    @Override
    public void onResult7Failure(Message msg) {

    }

    @Override
    public void onResult7Success(Message msg) {

    }

    /**
     * The discovery pair follows the same success/failure split as the numbered results and is
     * just as empty here.
     */
    @Override
    public void onDiscoveryFailure(Message msg) {

    }

    @Override
    public void onDiscoverySuccess(Message msg) {

    }

    @Override
    public void onResult9Failure(Message msg) {

    }

    @Override
    public void onResult9Success(Message msg) {

    }

    /**
     * Because the bodies are empty, calling super from an override adds and removes nothing, so an
     * override behaves the same whether it calls super or not.
     */
    @Override
    public void onResult10Failure(Message msg) {

    }

    @Override
    public void onResult10Success(Message msg) {

    }

    @Override
    public void onResult11Failure(Message msg) {

    }

    @Override
    public void onResult11Success(Message msg) {

    }

    @Override
    public void onResult12Failure(Message msg) {

    }

    @Override
    public void onResult12Success(Message msg) {

    }

    @Override
    public void onResult13Failure(Message msg) {

    }

    @Override
    public void onResult13Success(Message msg) {

    }

    @Override
    public void onResult14Failure(Message msg) {

    }

    @Override
    public void onResult14Success(Message msg) {

    }

    @Override
    public void onResult15Failure(Message msg) {

    }

    @Override
    public void onResult15Success(Message msg) {

    }

    @Override
    public void onResult16Failure(Message msg) {

    }

    @Override
    public void onResult16Success(Message msg) {

    }

    @Override
    public void onResult17Failure(Message msg) {

    }

    @Override
    public void onResult17Success(Message msg) {

    }

    @Override
    public void onResult18Failure(Message msg) {

    }

    @Override
    public void onResult18Success(Message msg) {

    }

    @Override
    public void onResult19Failure(Message msg) {

    }

    @Override
    public void onResult19Success(Message msg) {

    }

    @Override
    public void onResult20Failure(Message msg) {

    }

    @Override
    public void onResult20Success(Message msg) {

    }

    @Override
    public void onResult21Failure(Message msg) {

    }

    @Override
    public void onResult21Success(Message msg) {

    }

    @Override
    public void onResult22Failure(Message msg) {

    }

    @Override
    public void onResult22Success(Message msg) {

    }

    @Override
    public void onResult23Failure(Message msg) {

    }

    @Override
    public void onResult23Success(Message msg) {

    }

    @Override
    public void onResult24Failure(Message msg) {

    }

    @Override
    public void onResult24Success(Message msg) {

    }

    @Override
    public void onResult25Failure(Message msg) {

    }

    @Override
    public void onResult25Success(Message msg) {

    }

    @Override
    public void onResult26Failure(Message msg) {

    }

    @Override
    public void onResult26Success(Message msg) {

    }

    @Override
    public void onResult27Failure(Message msg) {

    }

    @Override
    public void onResult27Success(Message msg) {

    }

    @Override
    public void onResult28Failure(Message msg) {

    }

    @Override
    public void onResult28Success(Message msg) {

    }

    @Override
    public void onResult29Failure(Message msg) {

    }

    @Override
    public void onResult29Success(Message msg) {

    }

    @Override
    public void onResult30Failure(Message msg) {

    }

    @Override
    public void onResult30Success(Message msg) {

    }

    @Override
    public void onResult31Failure(Message msg) {

    }

    @Override
    public void onResult31Success(Message msg) {

    }

    @Override
    public void onResult32Failure(Message msg) {

    }

    @Override
    public void onResult32Success(Message msg) {

    }

    @Override
    public void onResult33Failure(Message msg) {

    }

    @Override
    public void onResult33Success(Message msg) {

    }

    @Override
    public void onResult34Failure(Message msg) {

    }

    @Override
    public void onResult34Success(Message msg) {

    }

    @Override
    public void onResult35Failure(Message msg) {

    }

    @Override
    public void onResult35Success(Message msg) {

    }

    @Override
    public void onResult36Failure(Message msg) {

    }

    @Override
    public void onResult36Success(Message msg) {

    }

    @Override
    public void onResult37Failure(Message msg) {

    }

    @Override
    public void onResult37Success(Message msg) {

    }

    @Override
    public void onResult38Failure(Message msg) {

    }

    @Override
    public void onResult38Success(Message msg) {

    }

    @Override
    public void onResult39Failure(Message msg) {

    }

    @Override
    public void onResult39Success(Message msg) {

    }

    @Override
    public void onResult40Failure(Message msg) {

    }

    @Override
    public void onResult40Success(Message msg) {

    }

    @Override
    public void onResult41Failure(Message msg) {

    }

    @Override
    public void onResult41Success(Message msg) {

    }

    @Override
    public void onResult42Failure(Message msg) {

    }

    @Override
    public void onResult42Success(Message msg) {

    }

    @Override
    public void onResult43Failure(Message msg) {

    }

    @Override
    public void onResult43Success(Message msg) {

    }

    @Override
    public void onResult44Failure(Message msg) {

    }

    @Override
    public void onResult44Success(Message msg) {

    }

    @Override
    public void onResult45Failure(Message msg) {

    }

    @Override
    public void onResult45Success(Message msg) {

    }

    @Override
    public void onResult46Failure(Message msg) {

    }

    @Override
    public void onResult46Success(Message msg) {

    }

    @Override
    public void onResult47Failure(Message msg) {

    }

    @Override
    public void onResult47Success(Message msg) {

    }

    @Override
    public void onResult48Failure(Message msg) {

    }

    @Override
    public void onResult48Success(Message msg) {

    }

    @Override
    public void onResult49Failure(Message msg) {

    }

    @Override
    public void onResult49Success(Message msg) {

    }

    /**
     * Nothing here records that a callback fired. Code that needs to know whether a result arrived
     * must override the method and keep its own state.
     */
    @Override
    public void onResult50Failure(Message msg) {

    }

    @Override
    public void onResult50Success(Message msg) {

    }

    @Override
    public void onResult51Failure(Message msg) {

    }

    @Override
    public void onResult51Success(Message msg) {

    }

    @Override
    public void onResult52Failure(Message msg) {

    }

    @Override
    public void onResult52Success(Message msg) {

    }

    @Override
    public void onResult53Failure(Message msg) {

    }

    @Override
    public void onResult53Success(Message msg) {

    }

    @Override
    public void onResult54Failure(Message msg) {

    }

    @Override
    public void onResult54Success(Message msg) {

    }

    @Override
    public void onResult55Failure(Message msg) {

    }

    @Override
    public void onResult55Success(Message msg) {

    }

    @Override
    public void onResult56Failure(Message msg) {

    }

    @Override
    public void onResult56Success(Message msg) {

    }

    @Override
    public void onResult57Failure(Message msg) {

    }

    @Override
    public void onResult57Success(Message msg) {

    }

    @Override
    public void onResult58Failure(Message msg) {

    }

    @Override
    public void onResult58Success(Message msg) {

    }

    @Override
    public void onResult59Failure(Message msg) {

    }

    @Override
    public void onResult59Success(Message msg) {

    }

    @Override
    public void onResult60Failure(Message msg) {

    }

    @Override
    public void onResult60Success(Message msg) {

    }

    @Override
    public void onResult61Failure(Message msg) {

    }

    @Override
    public void onResult61Success(Message msg) {

    }

    @Override
    public void onResult62Failure(Message msg) {

    }

    @Override
    public void onResult62Success(Message msg) {

    }

    @Override
    public void onResult63Failure(Message msg) {

    }

    @Override
    public void onResult63Success(Message msg) {

    }

    @Override
    public void onResult64Failure(Message msg) {

    }

    @Override
    public void onResult64Success(Message msg) {

    }

    @Override
    public void onResult65Failure(Message msg) {

    }

    @Override
    public void onResult65Success(Message msg) {

    }

    @Override
    public void onResult66Failure(Message msg) {

    }

    @Override
    public void onResult66Success(Message msg) {

    }

    @Override
    public void onResult67Failure(Message msg) {

    }

    @Override
    public void onResult67Success(Message msg) {

    }

    @Override
    public void onResult68Failure(Message msg) {

    }

    @Override
    public void onResult68Success(Message msg) {

    }

    @Override
    public void onResult69Failure(Message msg) {

    }

    @Override
    public void onResult69Success(Message msg) {

    }

    @Override
    public void onResult70Failure(Message msg) {

    }

    @Override
    public void onResult70Success(Message msg) {

    }

    @Override
    public void onResult71Failure(Message msg) {

    }

    @Override
    public void onResult71Success(Message msg) {

    }

    @Override
    public void onResult72Failure(Message msg) {

    }

    @Override
    public void onResult72Success(Message msg) {

    }

    @Override
    public void onResult73Failure(Message msg) {

    }

    @Override
    public void onResult73Success(Message msg) {

    }

    @Override
    public void onResult74Failure(Message msg) {

    }

    @Override
    public void onResult74Success(Message msg) {

    }

    @Override
    public void onResult75Failure(Message msg) {

    }

    @Override
    public void onResult75Success(Message msg) {

    }

    @Override
    public void onResult76Failure(Message msg) {

    }

    @Override
    public void onResult76Success(Message msg) {

    }

    @Override
    public void onResult77Failure(Message msg) {

    }

    @Override
    public void onResult77Success(Message msg) {

    }

    @Override
    public void onResult78Failure(Message msg) {

    }

    @Override
    public void onResult78Success(Message msg) {

    }

    @Override
    public void onResult79Failure(Message msg) {

    }

    @Override
    public void onResult79Success(Message msg) {

    }

    @Override
    public void onResult80Failure(Message msg) {

    }

    @Override
    public void onResult80Success(Message msg) {

    }

    @Override
    public void onResult81Failure(Message msg) {

    }

    @Override
    public void onResult81Success(Message msg) {

    }

    @Override
    public void onResult82Failure(Message msg) {

    }

    @Override
    public void onResult82Success(Message msg) {

    }

    @Override
    public void onResult83Failure(Message msg) {

    }

    @Override
    public void onResult83Success(Message msg) {

    }

    @Override
    public void onResult84Failure(Message msg) {

    }

    @Override
    public void onResult84Success(Message msg) {

    }

    @Override
    public void onResult85Failure(Message msg) {

    }

    @Override
    public void onResult85Success(Message msg) {

    }

    @Override
    public void onResult86Failure(Message msg) {

    }

    @Override
    public void onResult86Success(Message msg) {

    }

    @Override
    public void onResult87Failure(Message msg) {

    }

    @Override
    public void onResult87Success(Message msg) {

    }

    @Override
    public void onResult88Failure(Message msg) {

    }

    @Override
    public void onResult88Success(Message msg) {

    }

    @Override
    public void onResult89Failure(Message msg) {

    }

    @Override
    public void onResult89Success(Message msg) {

    }

    @Override
    public void onResult90Failure(Message msg) {

    }

    @Override
    public void onResult90Success(Message msg) {

    }

    @Override
    public void onResult91Failure(Message msg) {

    }

    @Override
    public void onResult91Success(Message msg) {

    }

    @Override
    public void onResult92Failure(Message msg) {

    }

    @Override
    public void onResult92Success(Message msg) {

    }

    @Override
    public void onResult93Failure(Message msg) {

    }

    @Override
    public void onResult93Success(Message msg) {

    }

    @Override
    public void onResult94Failure(Message msg) {

    }

    @Override
    public void onResult94Success(Message msg) {

    }

    @Override
    public void onResult95Failure(Message msg) {

    }

    @Override
    public void onResult95Success(Message msg) {

    }

    @Override
    public void onResult96Failure(Message msg) {

    }

    @Override
    public void onResult96Success(Message msg) {

    }

    @Override
    public void onResult97Failure(Message msg) {

    }

    @Override
    public void onResult97Success(Message msg) {

    }

    @Override
    public void onResult98Failure(Message msg) {

    }

    @Override
    public void onResult98Success(Message msg) {

    }

    @Override
    public void onResult99Failure(Message msg) {

    }

    @Override
    public void onResult99Success(Message msg) {

    }

    /**
     * Each method returns at once without touching any state, so it adds no work to the thread
     * that delivers the message.
     */
    @Override
    public void onResult100Failure(Message msg) {

    }

    @Override
    public void onResult100Success(Message msg) {

    }

    @Override
    public void onResult101Failure(Message msg) {

    }

    @Override
    public void onResult101Success(Message msg) {

    }

    @Override
    public void onResult102Failure(Message msg) {

    }

    @Override
    public void onResult102Success(Message msg) {

    }

    @Override
    public void onResult103Failure(Message msg) {

    }

    @Override
    public void onResult103Success(Message msg) {

    }

    @Override
    public void onResult104Failure(Message msg) {

    }

    @Override
    public void onResult104Success(Message msg) {

    }

    @Override
    public void onResult105Failure(Message msg) {

    }

    @Override
    public void onResult105Success(Message msg) {

    }

    @Override
    public void onResult106Failure(Message msg) {

    }

    @Override
    public void onResult106Success(Message msg) {

    }

    @Override
    public void onResult107Failure(Message msg) {

    }

    @Override
    public void onResult107Success(Message msg) {

    }

    @Override
    public void onResult108Failure(Message msg) {

    }

    @Override
    public void onResult108Success(Message msg) {

    }

    @Override
    public void onResult109Failure(Message msg) {

    }

    @Override
    public void onResult109Success(Message msg) {

    }

    @Override
    public void onResult110Failure(Message msg) {

    }

    @Override
    public void onResult110Success(Message msg) {

    }

    @Override
    public void onResult111Failure(Message msg) {

    }

    @Override
    public void onResult111Success(Message msg) {

    }

    @Override
    public void onResult112Failure(Message msg) {

    }

    @Override
    public void onResult112Success(Message msg) {

    }

    @Override
    public void onResult113Failure(Message msg) {

    }

    @Override
    public void onResult113Success(Message msg) {

    }

    @Override
    public void onResult114Failure(Message msg) {

    }

    @Override
    public void onResult114Success(Message msg) {

    }

    @Override
    public void onResult115Failure(Message msg) {

    }

    @Override
    public void onResult115Success(Message msg) {

    }

    @Override
    public void onResult117Failure(Message msg) {

    }

    @Override
    public void onResult117Success(Message msg) {

    }

    @Override
    public void onResult118Failure(Message msg) {

    }

    @Override
    public void onResult118Success(Message msg) {

    }

    @Override
    public void onResult119Failure(Message msg) {

    }

    @Override
    public void onResult119Success(Message msg) {

    }

    @Override
    public void onResult120Failure(Message msg) {

    }

    @Override
    public void onResult120Success(Message msg) {

    }

    @Override
    public void onResult121Failure(Message msg) {

    }

    @Override
    public void onResult121Success(Message msg) {

    }

    @Override
    public void onResult122Failure(Message msg) {

    }

    @Override
    public void onResult122Success(Message msg) {

    }

    @Override
    public void onResult123Failure(Message msg) {

    }

    @Override
    public void onResult123Success(Message msg) {

    }

    @Override
    public void onResult124Failure(Message msg) {

    }

    @Override
    public void onResult124Success(Message msg) {

    }

    @Override
    public void onResult125Failure(Message msg) {

    }

    @Override
    public void onResult125Success(Message msg) {

    }

    @Override
    public void onResult126Failure(Message msg) {

    }

    @Override
    public void onResult126Success(Message msg) {

    }

    @Override
    public void onResult127Failure(Message msg) {

    }

    @Override
    public void onResult127Success(Message msg) {

    }

    @Override
    public void onResult128Failure(Message msg) {

    }

    @Override
    public void onResult128Success(Message msg) {

    }

    @Override
    public void onResult129Failure(Message msg) {

    }

    @Override
    public void onResult129Success(Message msg) {

    }

    @Override
    public void onResult130Failure(Message msg) {

    }

    @Override
    public void onResult130Success(Message msg) {

    }

    @Override
    public void onResult131Failure(Message msg) {

    }

    @Override
    public void onResult131Success(Message msg) {

    }

    @Override
    public void onResult132Failure(Message msg) {

    }

    @Override
    public void onResult132Success(Message msg) {

    }

    @Override
    public void onResult133Failure(Message msg) {

    }

    @Override
    public void onResult133Success(Message msg) {

    }

    @Override
    public void onResult134Failure(Message msg) {

    }

    @Override
    public void onResult134Success(Message msg) {

    }

    @Override
    public void onResult135Failure(Message msg) {

    }

    @Override
    public void onResult135Success(Message msg) {

    }

    @Override
    public void onResult136Failure(Message msg) {

    }

    @Override
    public void onResult136Success(Message msg) {

    }

    @Override
    public void onResult137Failure(Message msg) {

    }

    @Override
    public void onResult137Success(Message msg) {

    }

    @Override
    public void onResult138Failure(Message msg) {

    }

    @Override
    public void onResult138Success(Message msg) {

    }

    @Override
    public void onResult139Failure(Message msg) {

    }

    @Override
    public void onResult139Success(Message msg) {

    }

    @Override
    public void onResult140Failure(Message msg) {

    }

    @Override
    public void onResult140Success(Message msg) {

    }

    @Override
    public void onResult141Failure(Message msg) {

    }

    @Override
    public void onResult141Success(Message msg) {

    }

    @Override
    public void onResult142Failure(Message msg) {

    }

    @Override
    public void onResult142Success(Message msg) {

    }

    @Override
    public void onResult143Failure(Message msg) {

    }

    @Override
    public void onResult143Success(Message msg) {

    }

    @Override
    public void onResult144Failure(Message msg) {

    }

    @Override
    public void onResult144Success(Message msg) {

    }

    @Override
    public void onResult145Failure(Message msg) {

    }

    @Override
    public void onResult145Success(Message msg) {

    }

    @Override
    public void onResult146Failure(Message msg) {

    }

    @Override
    public void onResult146Success(Message msg) {

    }

    @Override
    public void onResult147Failure(Message msg) {

    }

    @Override
    public void onResult147Success(Message msg) {

    }

    @Override
    public void onResult148Failure(Message msg) {

    }

    @Override
    public void onResult148Success(Message msg) {

    }

    @Override
    public void onResult149Failure(Message msg) {

    }

    @Override
    public void onResult149Success(Message msg) {

    }

    @Override
    public void onResult150Failure(Message msg) {

    }

    @Override
    public void onResult150Success(Message msg) {

    }

    @Override
    public void onResult151Failure(Message msg) {

    }

    @Override
    public void onResult151Success(Message msg) {

    }

    @Override
    public void onResult152Failure(Message msg) {

    }

    @Override
    public void onResult152Success(Message msg) {

    }

    @Override
    public void onResult153Failure(Message msg) {

    }

    @Override
    public void onResult153Success(Message msg) {

    }

    @Override
    public void onResult154Failure(Message msg) {

    }

    @Override
    public void onResult154Success(Message msg) {

    }

    @Override
    public void onResult155Failure(Message msg) {

    }

    @Override
    public void onResult155Success(Message msg) {

    }

    @Override
    public void onResult156Failure(Message msg) {

    }

    @Override
    public void onResult156Success(Message msg) {

    }

    @Override
    public void onResult157Failure(Message msg) {

    }

    @Override
    public void onResult157Success(Message msg) {

    }

    @Override
    public void onResult158Failure(Message msg) {

    }

    @Override
    public void onResult158Success(Message msg) {

    }

    @Override
    public void onResult159Failure(Message msg) {

    }

    @Override
    public void onResult159Success(Message msg) {

    }

    @Override
    public void onResult160Failure(Message msg) {

    }

    @Override
    public void onResult160Success(Message msg) {

    }

    @Override
    public void onResult161Failure(Message msg) {

    }

    @Override
    public void onResult161Success(Message msg) {

    }

    @Override
    public void onResult162Failure(Message msg) {

    }

    @Override
    public void onResult162Success(Message msg) {

    }

    @Override
    public void onResult163Failure(Message msg) {

    }

    @Override
    public void onResult163Success(Message msg) {

    }

    @Override
    public void onResult164Failure(Message msg) {

    }

    @Override
    public void onResult164Success(Message msg) {

    }

    @Override
    public void onResult165Failure(Message msg) {

    }

    @Override
    public void onResult165Success(Message msg) {

    }

    @Override
    public void onResult166Failure(Message msg) {

    }

    @Override
    public void onResult166Success(Message msg) {

    }

    @Override
    public void onResult167Failure(Message msg) {

    }

    @Override
    public void onResult167Success(Message msg) {

    }

    @Override
    public void onResult168Failure(Message msg) {

    }

    @Override
    public void onResult168Success(Message msg) {

    }

    @Override
    public void onResult169Failure(Message msg) {

    }

    @Override
    public void onResult169Success(Message msg) {

    }

    @Override
    public void onResult170Failure(Message msg) {

    }

    @Override
    public void onResult170Success(Message msg) {

    }

    @Override
    public void onResult171Failure(Message msg) {

    }

    @Override
    public void onResult171Success(Message msg) {

    }

    @Override
    public void onResult172Failure(Message msg) {

    }

    @Override
    public void onResult172Success(Message msg) {

    }

    @Override
    public void onResult173Failure(Message msg) {

    }

    @Override
    public void onResult173Success(Message msg) {

    }

    @Override
    public void onResult174Failure(Message msg) {

    }

    @Override
    public void onResult174Success(Message msg) {

    }

    @Override
    public void onResult175Failure(Message msg) {

    }

    @Override
    public void onResult175Success(Message msg) {

    }

    @Override
    public void onResult176Failure(Message msg) {

    }

    @Override
    public void onResult176Success(Message msg) {

    }

    @Override
    public void onResult177Failure(Message msg) {

    }

    @Override
    public void onResult177Success(Message msg) {

    }

    @Override
    public void onResult178Failure(Message msg) {

    }

    @Override
    public void onResult178Success(Message msg) {

    }

    @Override
    public void onResult179Failure(Message msg) {

    }

    @Override
    public void onResult179Success(Message msg) {

    }

    @Override
    public void onResult180Failure(Message msg) {

    }

    @Override
    public void onResult180Success(Message msg) {

    }

    @Override
    public void onResult181Failure(Message msg) {

    }

    @Override
    public void onResult181Success(Message msg) {

    }

    @Override
    public void onResult182Failure(Message msg) {

    }

    @Override
    public void onResult182Success(Message msg) {

    }

    @Override
    public void onResult183Failure(Message msg) {

    }

    @Override
    public void onResult183Success(Message msg) {

    }

    @Override
    public void onResult184Failure(Message msg) {

    }

    @Override
    public void onResult184Success(Message msg) {

    }

    @Override
    public void onResult185Failure(Message msg) {

    }

    @Override
    public void onResult185Success(Message msg) {

    }

    @Override
    public void onResult186Failure(Message msg) {

    }

    @Override
    public void onResult186Success(Message msg) {

    }

    @Override
    public void onResult187Failure(Message msg) {

    }

    @Override
    public void onResult187Success(Message msg) {

    }

    @Override
    public void onResult188Failure(Message msg) {

    }

    @Override
    public void onResult188Success(Message msg) {

    }

    @Override
    public void onResult189Failure(Message msg) {

    }

    @Override
    public void onResult189Success(Message msg) {

    }

    @Override
    public void onResult190Failure(Message msg) {

    }

    @Override
    public void onResult190Success(Message msg) {

    }

    @Override
    public void onResult191Failure(Message msg) {

    }

    @Override
    public void onResult191Success(Message msg) {

    }

    @Override
    public void onResult192Failure(Message msg) {

    }

    @Override
    public void onResult192Success(Message msg) {

    }

    @Override
    public void onResult193Failure(Message msg) {

    }

    @Override
    public void onResult193Success(Message msg) {

    }

    @Override
    public void onResult194Failure(Message msg) {

    }

    @Override
    public void onResult194Success(Message msg) {

    }

    @Override
    public void onResult195Failure(Message msg) {

    }

    @Override
    public void onResult195Success(Message msg) {

    }

    @Override
    public void onResult196Failure(Message msg) {

    }

    @Override
    public void onResult196Success(Message msg) {

    }

    @Override
    public void onResult197Failure(Message msg) {

    }

    @Override
    public void onResult197Success(Message msg) {

    }

    @Override
    public void onResult198Failure(Message msg) {

    }

    @Override
    public void onResult198Success(Message msg) {

    }

    @Override
    public void onResult199Failure(Message msg) {

    }

    @Override
    public void onResult199Success(Message msg) {

    }

    @Override
    public void onResult200Failure(Message msg) {

    }

    @Override
    public void onResult200Success(Message msg) {

    }

    /**
     * These empty bodies throw nothing. An exception thrown by a subclass override propagates to
     * whatever invoked the callback.
     */
    @Override
    public void onResult201Failure(Message msg) {

    }

    @Override
    public void onResult201Success(Message msg) {

    }

    @Override
    public void onResult202Failure(Message msg) {

    }

    @Override
    public void onResult202Success(Message msg) {

    }

    @Override
    public void onResult203Failure(Message msg) {

    }

    @Override
    public void onResult203Success(Message msg) {

    }

    @Override
    public void onResult204Failure(Message msg) {

    }

    @Override
    public void onResult204Success(Message msg) {

    }

    @Override
    public void onResult205Failure(Message msg) {

    }

    @Override
    public void onResult205Success(Message msg) {

    }

    @Override
    public void onResult206Failure(Message msg) {

    }

    @Override
    public void onResult206Success(Message msg) {

    }

    @Override
    public void onResult207Failure(Message msg) {

    }

    @Override
    public void onResult207Success(Message msg) {

    }

    @Override
    public void onResult208Failure(Message msg) {

    }

    @Override
    public void onResult208Success(Message msg) {

    }

    @Override
    public void onResult209Failure(Message msg) {

    }

    @Override
    public void onResult209Success(Message msg) {

    }

    @Override
    public void onResult210Failure(Message msg) {

    }

    @Override
    public void onResult210Success(Message msg) {

    }

    @Override
    public void onResult211Failure(Message msg) {

    }

    @Override
    public void onResult211Success(Message msg) {

    }

    @Override
    public void onResult212Failure(Message msg) {

    }

    @Override
    public void onResult212Success(Message msg) {

    }

    @Override
    public void onResult213Failure(Message msg) {

    }

    @Override
    public void onResult213Success(Message msg) {

    }

    @Override
    public void onResult214Failure(Message msg) {

    }

    @Override
    public void onResult214Success(Message msg) {

    }

    @Override
    public void onResult215Failure(Message msg) {

    }

    @Override
    public void onResult215Success(Message msg) {

    }

    @Override
    public void onResult216Failure(Message msg) {

    }

    @Override
    public void onResult216Success(Message msg) {

    }

    @Override
    public void onResult217Failure(Message msg) {

    }

    @Override
    public void onResult217Success(Message msg) {

    }

    @Override
    public void onResult218Failure(Message msg) {

    }

    @Override
    public void onResult218Success(Message msg) {

    }

    @Override
    public void onResult219Failure(Message msg) {

    }

    @Override
    public void onResult219Success(Message msg) {

    }

    @Override
    public void onResult220Failure(Message msg) {

    }

    @Override
    public void onResult220Success(Message msg) {

    }

    @Override
    public void onResult221Failure(Message msg) {

    }

    @Override
    public void onResult221Success(Message msg) {

    }

    @Override
    public void onResult222Failure(Message msg) {

    }

    @Override
    public void onResult222Success(Message msg) {

    }

    @Override
    public void onResult223Failure(Message msg) {

    }

    @Override
    public void onResult223Success(Message msg) {

    }

    @Override
    public void onResult224Failure(Message msg) {

    }

    @Override
    public void onResult224Success(Message msg) {

    }

    @Override
    public void onResult225Failure(Message msg) {

    }

    @Override
    public void onResult225Success(Message msg) {

    }

    @Override
    public void onResult226Failure(Message msg) {

    }

    @Override
    public void onResult226Success(Message msg) {

    }

    @Override
    public void onResult227Failure(Message msg) {

    }

    @Override
    public void onResult227Success(Message msg) {

    }

    @Override
    public void onResult228Failure(Message msg) {

    }

    @Override
    public void onResult228Success(Message msg) {

    }

    @Override
    public void onResult229Failure(Message msg) {

    }

    @Override
    public void onResult229Success(Message msg) {

    }

    @Override
    public void onResult230Failure(Message msg) {

    }

    @Override
    public void onResult230Success(Message msg) {

    }

    @Override
    public void onResult231Failure(Message msg) {

    }

    @Override
    public void onResult231Success(Message msg) {

    }

    @Override
    public void onResult232Failure(Message msg) {

    }

    @Override
    public void onResult232Success(Message msg) {

    }

    @Override
    public void onResult233Failure(Message msg) {

    }

    @Override
    public void onResult233Success(Message msg) {

    }

    @Override
    public void onResult234Failure(Message msg) {

    }

    @Override
    public void onResult234Success(Message msg) {

    }

    @Override
    public void onResult235Failure(Message msg) {

    }

    @Override
    public void onResult235Success(Message msg) {

    }

    @Override
    public void onResult236Failure(Message msg) {

    }

    /**
     * Like every other method here, this last pair ignores msg. A subclass has to override it to
     * react to result 236.
     */
    @Override
    public void onResult236Success(Message msg) {

    }
}
