/*
 * Declares the callbacks through which command results arrive as android.os.Message objects,
 * mostly as pairs named by a number plus Success or Failure. The outcome is carried by which
 * method the caller invokes, not by a return value. Tag 5 fans out into a Success, a Failure and
 * six methods named after specific codes. The discovery pair sits between the tag 7 and tag 9
 * pairs. The interface holds no state and fixes no call order, so any state shared between results
 * lives in the implementing class.
 */
package com.welrolio.technaxx.handler;

import android.os.Message;

/**
 * There are no default methods, so any non-abstract implementer must override every declaration
 * below. Adding, renaming or removing one breaks every implementer and every caller at compile
 * time. The numbers are literal parts of the identifiers, so a caller and an implementer match
 * only when both use exactly the same name.
 */
public interface MessageHandler {

    /**
     * The names are the ones SdkMsgHandler calls: onResult{N}Success/Failure per command tag, the
     * login codes onResult5Code{2,3,4,10,11,267386880}, and onDiscoverySuccess/Failure.
     */
    void onResult0Failure(Message message);

    /**
     * Success and failure for one tag are separate methods with the same parameter type, so a
     * single Message shape serves both outcomes. Every method returns void, so nothing flows back
     * to the code that dispatched the result. If the Message was delivered through an
     * android.os.Looper, the platform recycles it once dispatch returns, so copy out the fields
     * you need rather than keeping the object.
     */
    void onResult0Success(Message message);

    void onResult1Failure(Message message);

    void onResult1Success(Message message);

    void onResult2Failure(Message message);

    void onResult2Success(Message message);

    void onResult3Failure(Message message);

    void onResult3Success(Message message);

    void onResult4Failure(Message message);

    void onResult4Success(Message message);

    /**
     * Tag 5 breaks the Failure-then-Success order used by the other pairs. Success comes first,
     * then six Code methods, then Failure, so an implementer must cover eight methods for this
     * tag. Declaration order has no effect at runtime; only the name the caller uses decides which
     * body runs.
     */
    void onResult5Success(Message message);

    void onResult5Code2(Message message);

    void onResult5Code3(Message message);

    void onResult5Code4(Message message);

    void onResult5Code10(Message message);

    void onResult5Code11(Message message);

    /**
     * The numeric suffix is used exactly as it stands in the name. A result reported under a
     * different code reaches none of these six methods unless the caller maps it to one of them.
     */
    void onResult5Code267386880(Message message);

    /**
     * This generic failure method is separate from the six Code methods, so handling placed here
     * does not run for a result the caller routes to one of those instead.
     */
    void onResult5Failure(Message message);

    void onResult6Failure(Message message);

    void onResult6Success(Message message);

    void onResult7Failure(Message message);

    void onResult7Success(Message message);

    /**
     * No method has the number 8 in its name. Results for this position in the sequence reach this
     * pair, so implementers look for them under onDiscovery rather than an onResult8 name.
     */
    void onDiscoveryFailure(Message message);

    void onDiscoverySuccess(Message message);

    void onResult9Failure(Message message);

    void onResult9Success(Message message);

    void onResult10Failure(Message message);

    void onResult10Success(Message message);

    void onResult11Failure(Message message);

    void onResult11Success(Message message);

    void onResult12Failure(Message message);

    void onResult12Success(Message message);

    void onResult13Failure(Message message);

    void onResult13Success(Message message);

    void onResult14Failure(Message message);

    void onResult14Success(Message message);

    void onResult15Failure(Message message);

    void onResult15Success(Message message);

    void onResult16Failure(Message message);

    void onResult16Success(Message message);

    void onResult17Failure(Message message);

    void onResult17Success(Message message);

    void onResult18Failure(Message message);

    void onResult18Success(Message message);

    void onResult19Failure(Message message);

    void onResult19Success(Message message);

    void onResult20Failure(Message message);

    void onResult20Success(Message message);

    void onResult21Failure(Message message);

    void onResult21Success(Message message);

    void onResult22Failure(Message message);

    void onResult22Success(Message message);

    void onResult23Failure(Message message);

    void onResult23Success(Message message);

    void onResult24Failure(Message message);

    void onResult24Success(Message message);

    void onResult25Failure(Message message);

    void onResult25Success(Message message);

    void onResult26Failure(Message message);

    void onResult26Success(Message message);

    void onResult27Failure(Message message);

    void onResult27Success(Message message);

    void onResult28Failure(Message message);

    void onResult28Success(Message message);

    void onResult29Failure(Message message);

    void onResult29Success(Message message);

    void onResult30Failure(Message message);

    void onResult30Success(Message message);

    void onResult31Failure(Message message);

    void onResult31Success(Message message);

    void onResult32Failure(Message message);

    void onResult32Success(Message message);

    void onResult33Failure(Message message);

    void onResult33Success(Message message);

    void onResult34Failure(Message message);

    void onResult34Success(Message message);

    void onResult35Failure(Message message);

    void onResult35Success(Message message);

    void onResult36Failure(Message message);

    void onResult36Success(Message message);

    void onResult37Failure(Message message);

    void onResult37Success(Message message);

    void onResult38Failure(Message message);

    void onResult38Success(Message message);

    void onResult39Failure(Message message);

    void onResult39Success(Message message);

    void onResult40Failure(Message message);

    void onResult40Success(Message message);

    void onResult41Failure(Message message);

    void onResult41Success(Message message);

    void onResult42Failure(Message message);

    void onResult42Success(Message message);

    void onResult43Failure(Message message);

    void onResult43Success(Message message);

    void onResult44Failure(Message message);

    void onResult44Success(Message message);

    void onResult45Failure(Message message);

    void onResult45Success(Message message);

    void onResult46Failure(Message message);

    void onResult46Success(Message message);

    void onResult47Failure(Message message);

    void onResult47Success(Message message);

    void onResult48Failure(Message message);

    void onResult48Success(Message message);

    void onResult49Failure(Message message);

    void onResult49Success(Message message);

    void onResult50Failure(Message message);

    void onResult50Success(Message message);

    void onResult51Failure(Message message);

    void onResult51Success(Message message);

    void onResult52Failure(Message message);

    void onResult52Success(Message message);

    void onResult53Failure(Message message);

    void onResult53Success(Message message);

    void onResult54Failure(Message message);

    void onResult54Success(Message message);

    void onResult55Failure(Message message);

    void onResult55Success(Message message);

    void onResult56Failure(Message message);

    void onResult56Success(Message message);

    void onResult57Failure(Message message);

    void onResult57Success(Message message);

    void onResult58Failure(Message message);

    void onResult58Success(Message message);

    void onResult59Failure(Message message);

    void onResult59Success(Message message);

    void onResult60Failure(Message message);

    void onResult60Success(Message message);

    void onResult61Failure(Message message);

    void onResult61Success(Message message);

    void onResult62Failure(Message message);

    void onResult62Success(Message message);

    void onResult63Failure(Message message);

    void onResult63Success(Message message);

    void onResult64Failure(Message message);

    void onResult64Success(Message message);

    void onResult65Failure(Message message);

    void onResult65Success(Message message);

    void onResult66Failure(Message message);

    void onResult66Success(Message message);

    void onResult67Failure(Message message);

    void onResult67Success(Message message);

    void onResult68Failure(Message message);

    void onResult68Success(Message message);

    void onResult69Failure(Message message);

    void onResult69Success(Message message);

    void onResult70Failure(Message message);

    void onResult70Success(Message message);

    void onResult71Failure(Message message);

    void onResult71Success(Message message);

    void onResult72Failure(Message message);

    void onResult72Success(Message message);

    void onResult73Failure(Message message);

    void onResult73Success(Message message);

    void onResult74Failure(Message message);

    void onResult74Success(Message message);

    void onResult75Failure(Message message);

    void onResult75Success(Message message);

    void onResult76Failure(Message message);

    void onResult76Success(Message message);

    void onResult77Failure(Message message);

    void onResult77Success(Message message);

    void onResult78Failure(Message message);

    void onResult78Success(Message message);

    void onResult79Failure(Message message);

    void onResult79Success(Message message);

    void onResult80Failure(Message message);

    void onResult80Success(Message message);

    void onResult81Failure(Message message);

    void onResult81Success(Message message);

    void onResult82Failure(Message message);

    void onResult82Success(Message message);

    void onResult83Failure(Message message);

    void onResult83Success(Message message);

    void onResult84Failure(Message message);

    void onResult84Success(Message message);

    void onResult85Failure(Message message);

    void onResult85Success(Message message);

    void onResult86Failure(Message message);

    void onResult86Success(Message message);

    void onResult87Failure(Message message);

    void onResult87Success(Message message);

    void onResult88Failure(Message message);

    void onResult88Success(Message message);

    void onResult89Failure(Message message);

    void onResult89Success(Message message);

    void onResult90Failure(Message message);

    void onResult90Success(Message message);

    void onResult91Failure(Message message);

    void onResult91Success(Message message);

    void onResult92Failure(Message message);

    void onResult92Success(Message message);

    void onResult93Failure(Message message);

    void onResult93Success(Message message);

    void onResult94Failure(Message message);

    void onResult94Success(Message message);

    void onResult95Failure(Message message);

    void onResult95Success(Message message);

    void onResult96Failure(Message message);

    void onResult96Success(Message message);

    void onResult97Failure(Message message);

    void onResult97Success(Message message);

    void onResult98Failure(Message message);

    void onResult98Success(Message message);

    void onResult99Failure(Message message);

    void onResult99Success(Message message);

    void onResult100Failure(Message message);

    void onResult100Success(Message message);

    void onResult101Failure(Message message);

    void onResult101Success(Message message);

    void onResult102Failure(Message message);

    void onResult102Success(Message message);

    void onResult103Failure(Message message);

    void onResult103Success(Message message);

    void onResult104Failure(Message message);

    void onResult104Success(Message message);

    void onResult105Failure(Message message);

    void onResult105Success(Message message);

    void onResult106Failure(Message message);

    void onResult106Success(Message message);

    void onResult107Failure(Message message);

    void onResult107Success(Message message);

    void onResult108Failure(Message message);

    void onResult108Success(Message message);

    void onResult109Failure(Message message);

    void onResult109Success(Message message);

    void onResult110Failure(Message message);

    void onResult110Success(Message message);

    void onResult111Failure(Message message);

    void onResult111Success(Message message);

    void onResult112Failure(Message message);

    void onResult112Success(Message message);

    void onResult113Failure(Message message);

    void onResult113Success(Message message);

    void onResult114Failure(Message message);

    void onResult114Success(Message message);

    void onResult115Failure(Message message);

    void onResult115Success(Message message);

    /**
     * The numbered names go straight from 115 to 117, and no method carries 116. A caller using
     * that number therefore has no matching callback on this interface.
     */
    void onResult117Failure(Message message);

    void onResult117Success(Message message);

    void onResult118Failure(Message message);

    void onResult118Success(Message message);

    void onResult119Failure(Message message);

    void onResult119Success(Message message);

    void onResult120Failure(Message message);

    void onResult120Success(Message message);

    void onResult121Failure(Message message);

    void onResult121Success(Message message);

    void onResult122Failure(Message message);

    void onResult122Success(Message message);

    void onResult123Failure(Message message);

    void onResult123Success(Message message);

    void onResult124Failure(Message message);

    void onResult124Success(Message message);

    void onResult125Failure(Message message);

    void onResult125Success(Message message);

    void onResult126Failure(Message message);

    void onResult126Success(Message message);

    void onResult127Failure(Message message);

    void onResult127Success(Message message);

    void onResult128Failure(Message message);

    void onResult128Success(Message message);

    void onResult129Failure(Message message);

    void onResult129Success(Message message);

    void onResult130Failure(Message message);

    void onResult130Success(Message message);

    void onResult131Failure(Message message);

    void onResult131Success(Message message);

    void onResult132Failure(Message message);

    void onResult132Success(Message message);

    void onResult133Failure(Message message);

    void onResult133Success(Message message);

    void onResult134Failure(Message message);

    void onResult134Success(Message message);

    void onResult135Failure(Message message);

    void onResult135Success(Message message);

    void onResult136Failure(Message message);

    void onResult136Success(Message message);

    void onResult137Failure(Message message);

    void onResult137Success(Message message);

    void onResult138Failure(Message message);

    void onResult138Success(Message message);

    void onResult139Failure(Message message);

    void onResult139Success(Message message);

    void onResult140Failure(Message message);

    void onResult140Success(Message message);

    void onResult141Failure(Message message);

    void onResult141Success(Message message);

    void onResult142Failure(Message message);

    void onResult142Success(Message message);

    void onResult143Failure(Message message);

    void onResult143Success(Message message);

    void onResult144Failure(Message message);

    void onResult144Success(Message message);

    void onResult145Failure(Message message);

    void onResult145Success(Message message);

    void onResult146Failure(Message message);

    void onResult146Success(Message message);

    void onResult147Failure(Message message);

    void onResult147Success(Message message);

    void onResult148Failure(Message message);

    void onResult148Success(Message message);

    void onResult149Failure(Message message);

    void onResult149Success(Message message);

    void onResult150Failure(Message message);

    void onResult150Success(Message message);

    void onResult151Failure(Message message);

    void onResult151Success(Message message);

    void onResult152Failure(Message message);

    void onResult152Success(Message message);

    void onResult153Failure(Message message);

    void onResult153Success(Message message);

    void onResult154Failure(Message message);

    void onResult154Success(Message message);

    void onResult155Failure(Message message);

    void onResult155Success(Message message);

    void onResult156Failure(Message message);

    void onResult156Success(Message message);

    void onResult157Failure(Message message);

    void onResult157Success(Message message);

    void onResult158Failure(Message message);

    void onResult158Success(Message message);

    void onResult159Failure(Message message);

    void onResult159Success(Message message);

    void onResult160Failure(Message message);

    void onResult160Success(Message message);

    void onResult161Failure(Message message);

    void onResult161Success(Message message);

    void onResult162Failure(Message message);

    void onResult162Success(Message message);

    void onResult163Failure(Message message);

    void onResult163Success(Message message);

    void onResult164Failure(Message message);

    void onResult164Success(Message message);

    void onResult165Failure(Message message);

    void onResult165Success(Message message);

    void onResult166Failure(Message message);

    void onResult166Success(Message message);

    void onResult167Failure(Message message);

    void onResult167Success(Message message);

    void onResult168Failure(Message message);

    void onResult168Success(Message message);

    void onResult169Failure(Message message);

    void onResult169Success(Message message);

    void onResult170Failure(Message message);

    void onResult170Success(Message message);

    void onResult171Failure(Message message);

    void onResult171Success(Message message);

    void onResult172Failure(Message message);

    void onResult172Success(Message message);

    void onResult173Failure(Message message);

    void onResult173Success(Message message);

    void onResult174Failure(Message message);

    void onResult174Success(Message message);

    void onResult175Failure(Message message);

    void onResult175Success(Message message);

    void onResult176Failure(Message message);

    void onResult176Success(Message message);

    void onResult177Failure(Message message);

    void onResult177Success(Message message);

    void onResult178Failure(Message message);

    void onResult178Success(Message message);

    void onResult179Failure(Message message);

    void onResult179Success(Message message);

    void onResult180Failure(Message message);

    void onResult180Success(Message message);

    void onResult181Failure(Message message);

    void onResult181Success(Message message);

    void onResult182Failure(Message message);

    void onResult182Success(Message message);

    void onResult183Failure(Message message);

    void onResult183Success(Message message);

    void onResult184Failure(Message message);

    void onResult184Success(Message message);

    void onResult185Failure(Message message);

    void onResult185Success(Message message);

    void onResult186Failure(Message message);

    void onResult186Success(Message message);

    void onResult187Failure(Message message);

    void onResult187Success(Message message);

    void onResult188Failure(Message message);

    void onResult188Success(Message message);

    void onResult189Failure(Message message);

    void onResult189Success(Message message);

    void onResult190Failure(Message message);

    void onResult190Success(Message message);

    void onResult191Failure(Message message);

    void onResult191Success(Message message);

    void onResult192Failure(Message message);

    void onResult192Success(Message message);

    void onResult193Failure(Message message);

    void onResult193Success(Message message);

    void onResult194Failure(Message message);

    void onResult194Success(Message message);

    void onResult195Failure(Message message);

    void onResult195Success(Message message);

    void onResult196Failure(Message message);

    void onResult196Success(Message message);

    void onResult197Failure(Message message);

    void onResult197Success(Message message);

    void onResult198Failure(Message message);

    void onResult198Success(Message message);

    void onResult199Failure(Message message);

    void onResult199Success(Message message);

    void onResult200Failure(Message message);

    void onResult200Success(Message message);

    void onResult201Failure(Message message);

    void onResult201Success(Message message);

    void onResult202Failure(Message message);

    void onResult202Success(Message message);

    void onResult203Failure(Message message);

    void onResult203Success(Message message);

    void onResult204Failure(Message message);

    void onResult204Success(Message message);

    void onResult205Failure(Message message);

    void onResult205Success(Message message);

    void onResult206Failure(Message message);

    void onResult206Success(Message message);

    void onResult207Failure(Message message);

    void onResult207Success(Message message);

    void onResult208Failure(Message message);

    void onResult208Success(Message message);

    void onResult209Failure(Message message);

    void onResult209Success(Message message);

    void onResult210Failure(Message message);

    void onResult210Success(Message message);

    void onResult211Failure(Message message);

    void onResult211Success(Message message);

    void onResult212Failure(Message message);

    void onResult212Success(Message message);

    void onResult213Failure(Message message);

    void onResult213Success(Message message);

    void onResult214Failure(Message message);

    void onResult214Success(Message message);

    void onResult215Failure(Message message);

    void onResult215Success(Message message);

    void onResult216Failure(Message message);

    void onResult216Success(Message message);

    void onResult217Failure(Message message);

    void onResult217Success(Message message);

    void onResult218Failure(Message message);

    void onResult218Success(Message message);

    void onResult219Failure(Message message);

    void onResult219Success(Message message);

    void onResult220Failure(Message message);

    void onResult220Success(Message message);

    void onResult221Failure(Message message);

    void onResult221Success(Message message);

    void onResult222Failure(Message message);

    void onResult222Success(Message message);

    void onResult223Failure(Message message);

    void onResult223Success(Message message);

    void onResult224Failure(Message message);

    void onResult224Success(Message message);

    void onResult225Failure(Message message);

    void onResult225Success(Message message);

    void onResult226Failure(Message message);

    void onResult226Success(Message message);

    void onResult227Failure(Message message);

    void onResult227Success(Message message);

    void onResult228Failure(Message message);

    void onResult228Success(Message message);

    void onResult229Failure(Message message);

    void onResult229Success(Message message);

    void onResult230Failure(Message message);

    void onResult230Success(Message message);

    void onResult231Failure(Message message);

    void onResult231Success(Message message);

    void onResult232Failure(Message message);

    void onResult232Success(Message message);

    void onResult233Failure(Message message);

    void onResult233Success(Message message);

    void onResult234Failure(Message message);

    void onResult234Success(Message message);

    void onResult235Failure(Message message);

    void onResult235Success(Message message);

    void onResult236Failure(Message message);

    /**
     * 236 is the highest numbered pair. A new tag needs a Success and Failure pair declared here
     * and a body for each in every concrete implementer.
     */
    void onResult236Success(Message message);

}
