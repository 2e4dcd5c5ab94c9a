/*
 * Receives Android Messages on the thread of the Looper this handler was built on, and turns each
 * one into a single call on a MessageHandler, chosen by two integer fields. handleMessage switches
 * on arg1 to pick a private route method, and that method tests what to pick the callback. Control
 * therefore runs from the message queue to the switch, then to a route, then to the callback, and
 * the same Message object is passed along without being changed. Most routes split on what being
 * zero or not. The arg1 5 route splits what into eight outcomes, and the arg1 8 route surrounds
 * its callback with info log lines. The only state the methods share is the callback reference,
 * which is checked for null before any routing.
 */
package com.welrolio.technaxx.handler;

import android.os.Handler;
import android.os.Message;
import com.welrolio.technaxx.log.Logger;

/**
 * Because this extends Handler, messages sent to it reach handleMessage one at a time on its
 * Looper's thread. Every callback runs on that thread, so a slow callback holds up the messages
 * queued behind it.
 */
public class SdkMsgHandler extends Handler {
	/**
	 * Receives every routed result. Route methods dereference it without their own null check and
	 * rely on the guard in handleMessage to skip routing while it is null.
	 */
	private MessageHandler callback;

	/**
	 * A null callback is accepted without error; the handler then takes in messages and does
	 * nothing with them.
	 */
	public SdkMsgHandler(MessageHandler callback) {
		// The no-argument Handler constructor binds to the calling thread's Looper, so this object
		// must be created on a thread that has one, such as the main thread, or construction
		// throws.
		super();
		this.callback = callback;
	}

	// arg1 selects the command, what carries its result code (0 on success)
	@Override
	public void handleMessage(Message msg) {
		// This null guard wraps the whole switch, so while the callback is unset no route runs and
		// no discovery log line is written.
		if (callback != null) {
			// Example: arg1 = 37 with what = 0 reaches routeCode37 and then onResult37Success,
			// while arg1 = 37 with what = 5 reaches onResult37Failure. Values of arg1 with no
			// case, such as 116, 237 or -1, land in default and produce no callback.
			switch (msg.arg1) {
			case 0:
				routeCode0(msg);
				break;
			case 1:
				routeCode1(msg);
				break;
			case 2:
				routeCode2(msg);
				break;
			case 3:
				routeCode3(msg);
				break;
			case 4:
				routeCode4(msg);
				break;
			// arg1 5 goes to the one route that matches what against specific codes instead of a
			// plain zero test.
			case 5:
				routeCode5(msg);
				break;
			case 6:
				routeCode6(msg);
				break;
			case 7:
				routeCode7(msg);
				break;
			// arg1 8 is the one case not sent to a routeCodeN method; handleDiscoveryResult adds
			// log lines around its callback.
			case 8:
				handleDiscoveryResult(msg);
				break;
			case 9:
				routeCode9(msg);
				break;
			case 10:
				routeCode10(msg);
				break;
			case 11:
				routeCode11(msg);
				break;
			case 12:
				routeCode12(msg);
				break;
			case 13:
				routeCode13(msg);
				break;
			case 14:
				routeCode14(msg);
				break;
			case 15:
				routeCode15(msg);
				break;
			case 16:
				routeCode16(msg);
				break;
			case 17:
				routeCode17(msg);
				break;
			case 18:
				routeCode18(msg);
				break;
			case 19:
				routeCode19(msg);
				break;
			case 20:
				routeCode20(msg);
				break;
			case 21:
				routeCode21(msg);
				break;
			case 22:
				routeCode22(msg);
				break;
			case 23:
				routeCode23(msg);
				break;
			case 24:
				routeCode24(msg);
				break;
			case 25:
				routeCode25(msg);
				break;
			case 26:
				routeCode26(msg);
				break;
			case 27:
				routeCode27(msg);
				break;
			case 28:
				routeCode28(msg);
				break;
			case 29:
				routeCode29(msg);
				break;
			case 30:
				routeCode30(msg);
				break;
			case 31:
				routeCode31(msg);
				break;
			case 32:
				routeCode32(msg);
				break;
			case 33:
				routeCode33(msg);
				break;
			case 34:
				routeCode34(msg);
				break;
			case 35:
				routeCode35(msg);
				break;
			case 36:
				routeCode36(msg);
				break;
			case 37:
				routeCode37(msg);
				break;
			case 38:
				routeCode38(msg);
				break;
			case 39:
				routeCode39(msg);
				break;
			case 40:
				routeCode40(msg);
				break;
			case 41:
				routeCode41(msg);
				break;
			case 42:
				routeCode42(msg);
				break;
			case 43:
				routeCode43(msg);
				break;
			case 44:
				routeCode44(msg);
				break;
			case 45:
				routeCode45(msg);
				break;
			case 46:
				routeCode46(msg);
				break;
			case 47:
				routeCode47(msg);
				break;
			case 48:
				routeCode48(msg);
				break;
			case 49:
				routeCode49(msg);
				break;
			case 50:
				routeCode50(msg);
				break;
			case 51:
				routeCode51(msg);
				break;
			case 52:
				routeCode52(msg);
				break;
			case 53:
				routeCode53(msg);
				break;
			case 54:
				routeCode54(msg);
				break;
			case 55:
				routeCode55(msg);
				break;
			case 56:
				routeCode56(msg);
				break;
			case 57:
				routeCode57(msg);
				break;
			case 58:
				routeCode58(msg);
				break;
			case 59:
				routeCode59(msg);
				break;
			case 60:
				routeCode60(msg);
				break;
			case 61:
				routeCode61(msg);
				break;
			case 62:
				routeCode62(msg);
				break;
			case 63:
				routeCode63(msg);
				break;
			case 64:
				routeCode64(msg);
				break;
			case 65:
				routeCode65(msg);
				break;
			case 66:
				routeCode66(msg);
				break;
			case 67:
				routeCode67(msg);
				break;
			case 68:
				routeCode68(msg);
				break;
			case 69:
				routeCode69(msg);
				break;
			case 70:
				routeCode70(msg);
				break;
			case 71:
				routeCode71(msg);
				break;
			case 72:
				routeCode72(msg);
				break;
			case 73:
				routeCode73(msg);
				break;
			case 74:
				routeCode74(msg);
				break;
			case 75:
				routeCode75(msg);
				break;
			case 76:
				routeCode76(msg);
				break;
			case 77:
				routeCode77(msg);
				break;
			case 78:
				routeCode78(msg);
				break;
			case 79:
				routeCode79(msg);
				break;
			case 80:
				routeCode80(msg);
				break;
			case 81:
				routeCode81(msg);
				break;
			case 82:
				routeCode82(msg);
				break;
			case 83:
				routeCode83(msg);
				break;
			case 84:
				routeCode84(msg);
				break;
			case 85:
				routeCode85(msg);
				break;
			case 86:
				routeCode86(msg);
				break;
			case 87:
				routeCode87(msg);
				break;
			case 88:
				routeCode88(msg);
				break;
			case 89:
				routeCode89(msg);
				break;
			case 90:
				routeCode90(msg);
				break;
			case 91:
				routeCode91(msg);
				break;
			case 92:
				routeCode92(msg);
				break;
			case 93:
				routeCode93(msg);
				break;
			case 94:
				routeCode94(msg);
				break;
			case 95:
				routeCode95(msg);
				break;
			case 96:
				routeCode96(msg);
				break;
			case 97:
				routeCode97(msg);
				break;
			case 98:
				routeCode98(msg);
				break;
			case 99:
				routeCode99(msg);
				break;
			case 100:
				routeCode100(msg);
				break;
			case 101:
				routeCode101(msg);
				break;
			case 102:
				routeCode102(msg);
				break;
			case 103:
				routeCode103(msg);
				break;
			case 104:
				routeCode104(msg);
				break;
			case 105:
				routeCode105(msg);
				break;
			case 106:
				routeCode106(msg);
				break;
			case 107:
				routeCode107(msg);
				break;
			case 108:
				routeCode108(msg);
				break;
			case 109:
				routeCode109(msg);
				break;
			case 110:
				routeCode110(msg);
				break;
			case 111:
				routeCode111(msg);
				break;
			case 112:
				routeCode112(msg);
				break;
			case 113:
				routeCode113(msg);
				break;
			case 114:
				routeCode114(msg);
				break;
			case 115:
				routeCode115(msg);
				break;
			// There is no case 116 between 115 and 117, so a message with arg1 116 falls to
			// default and is dropped.
			case 117:
				routeCode117(msg);
				break;
			case 118:
				routeCode118(msg);
				break;
			case 119:
				routeCode119(msg);
				break;
			case 120:
				routeCode120(msg);
				break;
			case 121:
				routeCode121(msg);
				break;
			case 122:
				routeCode122(msg);
				break;
			case 123:
				routeCode123(msg);
				break;
			case 124:
				routeCode124(msg);
				break;
			case 125:
				routeCode125(msg);
				break;
			case 126:
				routeCode126(msg);
				break;
			case 127:
				routeCode127(msg);
				break;
			case 128:
				routeCode128(msg);
				break;
			case 129:
				routeCode129(msg);
				break;
			case 130:
				routeCode130(msg);
				break;
			case 131:
				routeCode131(msg);
				break;
			case 132:
				routeCode132(msg);
				break;
			case 133:
				routeCode133(msg);
				break;
			case 134:
				routeCode134(msg);
				break;
			case 135:
				routeCode135(msg);
				break;
			case 136:
				routeCode136(msg);
				break;
			case 137:
				routeCode137(msg);
				break;
			case 138:
				routeCode138(msg);
				break;
			case 139:
				routeCode139(msg);
				break;
			case 140:
				routeCode140(msg);
				break;
			case 141:
				routeCode141(msg);
				break;
			case 142:
				routeCode142(msg);
				break;
			case 143:
				routeCode143(msg);
				break;
			case 144:
				routeCode144(msg);
				break;
			case 145:
				routeCode145(msg);
				break;
			case 146:
				routeCode146(msg);
				break;
			case 147:
				routeCode147(msg);
				break;
			case 148:
				routeCode148(msg);
				break;
			case 149:
				routeCode149(msg);
				break;
			case 150:
				routeCode150(msg);
				break;
			case 151:
				routeCode151(msg);
				break;
			case 152:
				routeCode152(msg);
				break;
			case 153:
				routeCode153(msg);
				break;
			case 154:
				routeCode154(msg);
				break;
			case 155:
				routeCode155(msg);
				break;
			case 156:
				routeCode156(msg);
				break;
			case 157:
				routeCode157(msg);
				break;
			case 158:
				routeCode158(msg);
				break;
			case 159:
				routeCode159(msg);
				break;
			case 160:
				routeCode160(msg);
				break;
			case 161:
				routeCode161(msg);
				break;
			case 162:
				routeCode162(msg);
				break;
			case 163:
				routeCode163(msg);
				break;
			case 164:
				routeCode164(msg);
				break;
			case 165:
				routeCode165(msg);
				break;
			case 166:
				routeCode166(msg);
				break;
			case 167:
				routeCode167(msg);
				break;
			case 168:
				routeCode168(msg);
				break;
			case 169:
				routeCode169(msg);
				break;
			case 170:
				routeCode170(msg);
				break;
			case 171:
				routeCode171(msg);
				break;
			case 172:
				routeCode172(msg);
				break;
			case 173:
				routeCode173(msg);
				break;
			case 174:
				routeCode174(msg);
				break;
			case 175:
				routeCode175(msg);
				break;
			case 176:
				routeCode176(msg);
				break;
			case 177:
				routeCode177(msg);
				break;
			case 178:
				routeCode178(msg);
				break;
			case 179:
				routeCode179(msg);
				break;
			case 180:
				routeCode180(msg);
				break;
			case 181:
				routeCode181(msg);
				break;
			case 182:
				routeCode182(msg);
				break;
			case 183:
				routeCode183(msg);
				break;
			case 184:
				routeCode184(msg);
				break;
			case 185:
				routeCode185(msg);
				break;
			case 186:
				routeCode186(msg);
				break;
			case 187:
				routeCode187(msg);
				break;
			case 188:
				routeCode188(msg);
				break;
			case 189:
				routeCode189(msg);
				break;
			case 190:
				routeCode190(msg);
				break;
			case 191:
				routeCode191(msg);
				break;
			case 192:
				routeCode192(msg);
				break;
			case 193:
				routeCode193(msg);
				break;
			case 194:
				routeCode194(msg);
				break;
			case 195:
				routeCode195(msg);
				break;
			case 196:
				routeCode196(msg);
				break;
			case 197:
				routeCode197(msg);
				break;
			case 198:
				routeCode198(msg);
				break;
			case 199:
				routeCode199(msg);
				break;
			case 200:
				routeCode200(msg);
				break;
			case 201:
				routeCode201(msg);
				break;
			case 202:
				routeCode202(msg);
				break;
			case 203:
				routeCode203(msg);
				break;
			case 204:
				routeCode204(msg);
				break;
			case 205:
				routeCode205(msg);
				break;
			case 206:
				routeCode206(msg);
				break;
			case 207:
				routeCode207(msg);
				break;
			case 208:
				routeCode208(msg);
				break;
			case 209:
				routeCode209(msg);
				break;
			case 210:
				routeCode210(msg);
				break;
			case 211:
				routeCode211(msg);
				break;
			case 212:
				routeCode212(msg);
				break;
			case 213:
				routeCode213(msg);
				break;
			case 214:
				routeCode214(msg);
				break;
			case 215:
				routeCode215(msg);
				break;
			case 216:
				routeCode216(msg);
				break;
			case 217:
				routeCode217(msg);
				break;
			case 218:
				routeCode218(msg);
				break;
			case 219:
				routeCode219(msg);
				break;
			case 220:
				routeCode220(msg);
				break;
			case 221:
				routeCode221(msg);
				break;
			case 222:
				routeCode222(msg);
				break;
			case 223:
				routeCode223(msg);
				break;
			case 224:
				routeCode224(msg);
				break;
			case 225:
				routeCode225(msg);
				break;
			case 226:
				routeCode226(msg);
				break;
			case 227:
				routeCode227(msg);
				break;
			case 228:
				routeCode228(msg);
				break;
			case 229:
				routeCode229(msg);
				break;
			case 230:
				routeCode230(msg);
				break;
			case 231:
				routeCode231(msg);
				break;
			case 232:
				routeCode232(msg);
				break;
			case 233:
				routeCode233(msg);
				break;
			case 234:
				routeCode234(msg);
				break;
			case 235:
				routeCode235(msg);
				break;
			case 236:
				routeCode236(msg);
				break;
			// Unmatched arg1 values are consumed with no callback and no log line, so the sender
			// gets no sign that the message was ignored.
			default:
				break;
			}
		}
	}

	/**
	 * Pattern shared by most routes: what equal to 0 calls the Success method, and any other
	 * value, negative ones included, calls the Failure method. For example, what = -1 gives
	 * onResult0Failure. Any further data, such as obj or arg2, is left for the callback to read
	 * from the Message.
	 */
	private void routeCode0(Message msg) {
		if (msg.what != 0) {
			callback.onResult0Failure(msg);
		} else {
			callback.onResult0Success(msg);
		}
	}

	/**
	 * When delivered through the Looper, the Message is recycled after handleMessage returns, so a
	 * callback that defers work should copy the fields it needs before it returns.
	 */
	private void routeCode1(Message msg) {
		if (msg.what != 0) {
			callback.onResult1Failure(msg);
		} else {
			callback.onResult1Success(msg);
		}
	}

	/**
	 * Here what = 2 is an ordinary failure; only the arg1 5 route gives that code its own
	 * callback.
	 */
	private void routeCode2(Message msg) {
		if (msg.what != 0) {
			callback.onResult2Failure(msg);
		} else {
			callback.onResult2Success(msg);
		}
	}

	/**
	 * Example: arg1 = 3, what = 0 calls onResult3Success; what = 3 calls onResult3Failure.
	 */
	private void routeCode3(Message msg) {
		if (msg.what != 0) {
			callback.onResult3Failure(msg);
		} else {
			callback.onResult3Success(msg);
		}
	}

	/**
	 * Only the value zero counts as success; what = 1 and what = -1 both fail.
	 */
	private void routeCode4(Message msg) {
		if (msg.what != 0) {
			callback.onResult4Failure(msg);
		} else {
			callback.onResult4Success(msg);
		}
	}

	/**
	 * what is matched against specific result codes, each with its own callback, and only the
	 * leftover values go to the general failure method. A callback author must therefore handle
	 * several methods to see every failure of this command.
	 */
	private void routeCode5(Message msg) {

		switch (msg.what) {
		// Success is what = 0, as in the other routes. There is no arm for what = 1, so that value
		// goes to onResult5Failure.
		case 0: {
			callback.onResult5Success(msg);
			break;
		}

		// Example: arg1 = 5, what = 2 calls onResult5Code2 and not onResult5Failure.
		case 2:
			callback.onResult5Code2(msg);
			break;
		case 3:
			callback.onResult5Code3(msg);
			break;
		case 4:
			callback.onResult5Code4(msg);
			break;
		// Example: what = 10 reaches onResult5Code10, whereas under arg1 10 the same what value
		// would be a plain failure.
		case 10:
			callback.onResult5Code10(msg);
			break;
		case 11:
			callback.onResult5Code11(msg);
			break;
		// Compared as a plain int constant: a what of exactly 267386880 goes to its own callback
		// instead of the general failure one.
		case 267386880:
			callback.onResult5Code267386880(msg);
			break;
		// Example: what = 7 or what = -2 reaches this arm, because neither matches a listed case.
		default:
			// every other non-zero code, 266338304 included
			callback.onResult5Failure(msg);
			break;
		}
	}

	/**
	 * Example: what = 0 calls onResult6Success, and what = 4 calls onResult6Failure.
	 */
	private void routeCode6(Message msg) {
		if (msg.what != 0) {
			callback.onResult6Failure(msg);
		} else {
			callback.onResult6Success(msg);
		}
	}

	/**
	 * what is read once, so the callback sees the same value that chose it.
	 */
	private void routeCode7(Message msg) {
		if (msg.what != 0) {
			callback.onResult7Failure(msg);
		} else {
			callback.onResult7Success(msg);
		}
	}

	/**
	 * Uses the same zero versus non-zero split as the other routes, but writes a begin line and an
	 * end line at info level under the tag SDKMsgHandler around each callback, so the log shows
	 * whether the callback returned.
	 */
	private void handleDiscoveryResult(Message msg) {
		if (msg.what != 0) {
			Logger.logInfo("SDKMsgHandler",
					"handlerSDKReturn.onDiscoveryFail begin");
			// An exception from onDiscoveryFailure leaves the begin line without its matching end
			// line, because the end line is written only after a normal return.
			callback.onDiscoveryFailure(msg);
			Logger.logInfo("SDKMsgHandler", "handlerSDKReturn.onDiscoveryFail end");
		} else {
			Logger.logInfo("SDKMsgHandler",
					"handlerSDKReturn.onDiscoverySucc begin");
			// Example: arg1 = 8, what = 0 logs the begin line, calls onDiscoverySuccess, then logs
			// the end line, all on the handler's thread.
			callback.onDiscoverySuccess(msg);
			Logger.logInfo("SDKMsgHandler", "handlerSDKReturn.onDiscoverySucc end");
		}
	}

	/**
	 * arg1 9 follows the plain split: what = 0 succeeds, and what = 9 fails.
	 */
	private void routeCode9(Message msg) {
		if (msg.what != 0) {
			callback.onResult9Failure(msg);
		} else {
			callback.onResult9Success(msg);
		}
	}

	/**
	 * Here what = 10 is a plain failure, unlike under arg1 5.
	 */
	private void routeCode10(Message msg) {
		if (msg.what != 0) {
			callback.onResult10Failure(msg);
		} else {
			callback.onResult10Success(msg);
		}
	}

	/**
	 * Example: what = 11 calls onResult11Failure; only arg1 5 gives that code its own callback.
	 */
	private void routeCode11(Message msg) {
		if (msg.what != 0) {
			callback.onResult11Failure(msg);
		} else {
			callback.onResult11Success(msg);
		}
	}

	/**
	 * A negative what, such as -12, also takes the Failure branch.
	 */
	private void routeCode12(Message msg) {
		if (msg.what != 0) {
			callback.onResult12Failure(msg);
		} else {
			callback.onResult12Success(msg);
		}
	}

	/**
	 * Example: arg1 = 13, what = 0 calls onResult13Success.
	 */
	private void routeCode13(Message msg) {
		if (msg.what != 0) {
			callback.onResult13Failure(msg);
		} else {
			callback.onResult13Success(msg);
		}
	}

	/**
	 * Any non-zero what, large or small, leads to onResult14Failure.
	 */
	private void routeCode14(Message msg) {
		if (msg.what != 0) {
			callback.onResult14Failure(msg);
		} else {
			callback.onResult14Success(msg);
		}
	}

	/**
	 * Example: what = 2 calls onResult15Failure.
	 */
	private void routeCode15(Message msg) {
		if (msg.what != 0) {
			callback.onResult15Failure(msg);
		} else {
			callback.onResult15Success(msg);
		}
	}

	/**
	 * Success requires what to be exactly 0.
	 */
	private void routeCode16(Message msg) {
		if (msg.what != 0) {
			callback.onResult16Failure(msg);
		} else {
			callback.onResult16Success(msg);
		}
	}

	/**
	 * Example: what = -7 calls onResult17Failure.
	 */
	private void routeCode17(Message msg) {
		if (msg.what != 0) {
			callback.onResult17Failure(msg);
		} else {
			callback.onResult17Success(msg);
		}
	}

	/**
	 * Example: arg1 = 18, what = 0 calls onResult18Success.
	 */
	private void routeCode18(Message msg) {
		if (msg.what != 0) {
			callback.onResult18Failure(msg);
		} else {
			callback.onResult18Success(msg);
		}
	}

	/**
	 * what = 1 counts as failure here.
	 */
	private void routeCode19(Message msg) {
		if (msg.what != 0) {
			callback.onResult19Failure(msg);
		} else {
			callback.onResult19Success(msg);
		}
	}

	/**
	 * Example: what = 20 calls onResult20Failure.
	 */
	private void routeCode20(Message msg) {
		if (msg.what != 0) {
			callback.onResult20Failure(msg);
		} else {
			callback.onResult20Success(msg);
		}
	}

	/**
	 * Only zero succeeds, so what = 21 calls onResult21Failure.
	 */
	private void routeCode21(Message msg) {
		if (msg.what != 0) {
			callback.onResult21Failure(msg);
		} else {
			callback.onResult21Success(msg);
		}
	}

	/**
	 * Example: arg1 = 22, what = 0 calls onResult22Success.
	 */
	private void routeCode22(Message msg) {
		if (msg.what != 0) {
			callback.onResult22Failure(msg);
		} else {
			callback.onResult22Success(msg);
		}
	}

	/**
	 * A what of -1 counts as a failure.
	 */
	private void routeCode23(Message msg) {
		if (msg.what != 0) {
			callback.onResult23Failure(msg);
		} else {
			callback.onResult23Success(msg);
		}
	}

	/**
	 * Example: what = 3 calls onResult24Failure.
	 */
	private void routeCode24(Message msg) {
		if (msg.what != 0) {
			callback.onResult24Failure(msg);
		} else {
			callback.onResult24Success(msg);
		}
	}

	/**
	 * Success requires what = 0 exactly.
	 */
	private void routeCode25(Message msg) {
		if (msg.what != 0) {
			callback.onResult25Failure(msg);
		} else {
			callback.onResult25Success(msg);
		}
	}

	/**
	 * Example: what = 26 calls onResult26Failure.
	 */
	private void routeCode26(Message msg) {
		if (msg.what != 0) {
			callback.onResult26Failure(msg);
		} else {
			callback.onResult26Success(msg);
		}
	}

	/**
	 * Example: arg1 = 27, what = 0 calls onResult27Success.
	 */
	private void routeCode27(Message msg) {
		if (msg.what != 0) {
			callback.onResult27Failure(msg);
		} else {
			callback.onResult27Success(msg);
		}
	}

	/**
	 * Any non-zero what calls onResult28Failure.
	 */
	private void routeCode28(Message msg) {
		if (msg.what != 0) {
			callback.onResult28Failure(msg);
		} else {
			callback.onResult28Success(msg);
		}
	}

	/**
	 * Example: what = 5 calls onResult29Failure.
	 */
	private void routeCode29(Message msg) {
		if (msg.what != 0) {
			callback.onResult29Failure(msg);
		} else {
			callback.onResult29Success(msg);
		}
	}

	/**
	 * Example: arg1 = 30, what = 0 calls onResult30Success.
	 */
	private void routeCode30(Message msg) {
		if (msg.what != 0) {
			callback.onResult30Failure(msg);
		} else {
			callback.onResult30Success(msg);
		}
	}

	/**
	 * A negative what, such as -31, takes the Failure branch.
	 */
	private void routeCode31(Message msg) {
		if (msg.what != 0) {
			callback.onResult31Failure(msg);
		} else {
			callback.onResult31Success(msg);
		}
	}

	/**
	 * Example: what = 8 calls onResult32Failure.
	 */
	private void routeCode32(Message msg) {
		if (msg.what != 0) {
			callback.onResult32Failure(msg);
		} else {
			callback.onResult32Success(msg);
		}
	}

	/**
	 * what = 0 is the only success value.
	 */
	private void routeCode33(Message msg) {
		if (msg.what != 0) {
			callback.onResult33Failure(msg);
		} else {
			callback.onResult33Success(msg);
		}

	}

	/**
	 * Example: arg1 = 34, what = 0 calls onResult34Success.
	 */
	private void routeCode34(Message msg) {
		if (msg.what != 0) {
			callback.onResult34Failure(msg);
		} else {
			callback.onResult34Success(msg);
		}
	}

	/**
	 * Example: what = 35 calls onResult35Failure.
	 */
	private void routeCode35(Message msg) {
		if (msg.what != 0) {
			callback.onResult35Failure(msg);
		} else {
			callback.onResult35Success(msg);
		}
	}

	/**
	 * Any non-zero what fails.
	 */
	private void routeCode36(Message msg) {
		if (msg.what != 0) {
			callback.onResult36Failure(msg);
		} else {
			callback.onResult36Success(msg);
		}
	}

	/**
	 * Example: what = -2 calls onResult37Failure.
	 */
	private void routeCode37(Message msg) {
		if (msg.what != 0) {
			callback.onResult37Failure(msg);
		} else {
			callback.onResult37Success(msg);
		}
	}

	/**
	 * Example: arg1 = 38, what = 0 calls onResult38Success.
	 */
	private void routeCode38(Message msg) {
		if (msg.what != 0) {
			callback.onResult38Failure(msg);
		} else {
			callback.onResult38Success(msg);
		}
	}

	/**
	 * what = 1 is a failure here.
	 */
	private void routeCode39(Message msg) {
		if (msg.what != 0) {
			callback.onResult39Failure(msg);
		} else {
			callback.onResult39Success(msg);
		}
	}

	/**
	 * Example: what = 40 calls onResult40Failure.
	 */
	private void routeCode40(Message msg) {
		if (msg.what != 0) {
			callback.onResult40Failure(msg);
		} else {
			callback.onResult40Success(msg);
		}
	}

	/**
	 * Only zero succeeds.
	 */
	private void routeCode41(Message msg) {
		if (msg.what != 0) {
			callback.onResult41Failure(msg);
		} else {
			callback.onResult41Success(msg);
		}
	}

	/**
	 * Example: arg1 = 42, what = 0 calls onResult42Success.
	 */
	private void routeCode42(Message msg) {
		if (msg.what != 0) {
			callback.onResult42Failure(msg);
		} else {
			callback.onResult42Success(msg);
		}
	}

	/**
	 * A what of -43 fails.
	 */
	private void routeCode43(Message msg) {
		if (msg.what != 0) {
			callback.onResult43Failure(msg);
		} else {
			callback.onResult43Success(msg);
		}
	}

	/**
	 * Example: what = 4 calls onResult44Failure.
	 */
	private void routeCode44(Message msg) {
		if (msg.what != 0) {
			callback.onResult44Failure(msg);
		} else {
			callback.onResult44Success(msg);
		}
	}

	/**
	 * Success requires what = 0.
	 */
	private void routeCode45(Message msg) {
		if (msg.what != 0) {
			callback.onResult45Failure(msg);
		} else {
			callback.onResult45Success(msg);
		}
	}

	/**
	 * Example: arg1 = 46, what = 0 calls onResult46Success.
	 */
	private void routeCode46(Message msg) {
		if (msg.what != 0) {
			callback.onResult46Failure(msg);
		} else {
			callback.onResult46Success(msg);
		}
	}

	/**
	 * Example: what = 6 calls onResult47Failure.
	 */
	private void routeCode47(Message msg) {
		if (msg.what != 0) {
			callback.onResult47Failure(msg);
		} else {
			callback.onResult47Success(msg);
		}
	}

	/**
	 * Any non-zero what fails.
	 */
	private void routeCode48(Message msg) {
		if (msg.what != 0) {
			callback.onResult48Failure(msg);
		} else {
			callback.onResult48Success(msg);
		}
	}

	/**
	 * Example: what = -9 calls onResult49Failure.
	 */
	private void routeCode49(Message msg) {
		if (msg.what != 0) {
			callback.onResult49Failure(msg);
		} else {
			callback.onResult49Success(msg);
		}
	}

	/**
	 * Example: arg1 = 50, what = 0 calls onResult50Success.
	 */
	private void routeCode50(Message msg) {
		if (msg.what != 0) {
			callback.onResult50Failure(msg);
		} else {
			callback.onResult50Success(msg);
		}
	}

	/**
	 * Example: what = 51 calls onResult51Failure.
	 */
	private void routeCode51(Message msg) {
		if (msg.what != 0) {
			callback.onResult51Failure(msg);
		} else {
			callback.onResult51Success(msg);
		}
	}

	/**
	 * Only zero succeeds.
	 */
	private void routeCode52(Message msg) {
		if (msg.what != 0) {
			callback.onResult52Failure(msg);
		} else {
			callback.onResult52Success(msg);
		}
	}

	/**
	 * Example: what = 2 calls onResult53Failure.
	 */
	private void routeCode53(Message msg) {
		if (msg.what != 0) {
			callback.onResult53Failure(msg);
		} else {
			callback.onResult53Success(msg);
		}
	}

	/**
	 * Example: arg1 = 54, what = 0 calls onResult54Success.
	 */
	private void routeCode54(Message msg) {
		if (msg.what != 0) {
			callback.onResult54Failure(msg);
		} else {
			callback.onResult54Success(msg);
		}
	}

	/**
	 * A negative what fails.
	 */
	private void routeCode55(Message msg) {
		if (msg.what != 0) {
			callback.onResult55Failure(msg);
		} else {
			callback.onResult55Success(msg);
		}
	}

	/**
	 * Example: what = 56 calls onResult56Failure.
	 */
	private void routeCode56(Message msg) {
		if (msg.what != 0) {
			callback.onResult56Failure(msg);
		} else {
			callback.onResult56Success(msg);
		}
	}

	/**
	 * Success requires what = 0.
	 */
	private void routeCode57(Message msg) {
		if (msg.what != 0) {
			callback.onResult57Failure(msg);
		} else {
			callback.onResult57Success(msg);
		}
	}

	/**
	 * Example: arg1 = 58, what = 0 calls onResult58Success.
	 */
	private void routeCode58(Message msg) {
		if (msg.what != 0) {
			callback.onResult58Failure(msg);
		} else {
			callback.onResult58Success(msg);
		}
	}

	/**
	 * Example: what = 3 calls onResult59Failure.
	 */
	private void routeCode59(Message msg) {
		if (msg.what != 0) {
			callback.onResult59Failure(msg);
		} else {
			callback.onResult59Success(msg);
		}
	}

	/**
	 * Any non-zero what fails.
	 */
	private void routeCode60(Message msg) {
		if (msg.what != 0) {
			callback.onResult60Failure(msg);
		} else {
			callback.onResult60Success(msg);
		}
	}

	/**
	 * Example: what = -61 calls onResult61Failure.
	 */
	private void routeCode61(Message msg) {
		if (msg.what != 0) {
			callback.onResult61Failure(msg);
		} else {
			callback.onResult61Success(msg);
		}
	}

	/**
	 * Example: arg1 = 62, what = 0 calls onResult62Success.
	 */
	private void routeCode62(Message msg) {
		if (msg.what != 0) {
			callback.onResult62Failure(msg);
		} else {
			callback.onResult62Success(msg);
		}
	}

	/**
	 * what = 1 fails here.
	 */
	private void routeCode63(Message msg) {
		if (msg.what != 0) {
			callback.onResult63Failure(msg);
		} else {
			callback.onResult63Success(msg);
		}
	}

	/**
	 * Example: what = 64 calls onResult64Failure.
	 */
	private void routeCode64(Message msg) {
		if (msg.what != 0) {
			callback.onResult64Failure(msg);
		} else {
			callback.onResult64Success(msg);
		}
	}

	/**
	 * Only zero succeeds.
	 */
	private void routeCode65(Message msg) {
		if (msg.what != 0) {
			callback.onResult65Failure(msg);
		} else {
			callback.onResult65Success(msg);
		}
	}

	/**
	 * Example: arg1 = 66, what = 0 calls onResult66Success.
	 */
	private void routeCode66(Message msg) {
		if (msg.what != 0) {
			callback.onResult66Failure(msg);
		} else {
			callback.onResult66Success(msg);
		}
	}

	/**
	 * Example: what = -5 calls onResult67Failure.
	 */
	private void routeCode67(Message msg) {
		if (msg.what != 0) {
			callback.onResult67Failure(msg);
		} else {
			callback.onResult67Success(msg);
		}
	}

	/**
	 * Any non-zero what fails.
	 */
	private void routeCode68(Message msg) {
		if (msg.what != 0) {
			callback.onResult68Failure(msg);
		} else {
			callback.onResult68Success(msg);
		}
	}

	/**
	 * Example: what = 69 calls onResult69Failure.
	 */
	private void routeCode69(Message msg) {
		if (msg.what != 0) {
			callback.onResult69Failure(msg);
		} else {
			callback.onResult69Success(msg);
		}
	}

	/**
	 * Example: arg1 = 70, what = 0 calls onResult70Success.
	 */
	private void routeCode70(Message msg) {
		if (msg.what != 0) {
			callback.onResult70Failure(msg);
		} else {
			callback.onResult70Success(msg);
		}
	}

	/**
	 * Success requires what = 0.
	 */
	private void routeCode71(Message msg) {
		if (msg.what != 0) {
			callback.onResult71Failure(msg);
		} else {
			callback.onResult71Success(msg);
		}
	}

	/**
	 * Example: what = 2 calls onResult72Failure.
	 */
	private void routeCode72(Message msg) {
		if (msg.what != 0) {
			callback.onResult72Failure(msg);
		} else {
			callback.onResult72Success(msg);
		}
	}

	/**
	 * A negative what fails.
	 */
	private void routeCode73(Message msg) {
		if (msg.what != 0) {
			callback.onResult73Failure(msg);
		} else {
			callback.onResult73Success(msg);
		}
	}

	/**
	 * Example: arg1 = 74, what = 0 calls onResult74Success.
	 */
	private void routeCode74(Message msg) {
		if (msg.what != 0) {
			callback.onResult74Failure(msg);
		} else {
			callback.onResult74Success(msg);
		}
	}

	/**
	 * Example: what = 75 calls onResult75Failure.
	 */
	private void routeCode75(Message msg) {
		if (msg.what != 0) {
			callback.onResult75Failure(msg);
		} else {
			callback.onResult75Success(msg);
		}
	}

	/**
	 * Only zero succeeds.
	 */
	private void routeCode76(Message msg) {
		if (msg.what != 0) {
			callback.onResult76Failure(msg);
		} else {
			callback.onResult76Success(msg);
		}
	}

	/**
	 * Example: what = -1 calls onResult77Failure.
	 */
	private void routeCode77(Message msg) {
		if (msg.what != 0) {
			callback.onResult77Failure(msg);
		} else {
			callback.onResult77Success(msg);
		}
	}

	/**
	 * Example: arg1 = 78, what = 0 calls onResult78Success.
	 */
	private void routeCode78(Message msg) {
		if (msg.what != 0) {
			callback.onResult78Failure(msg);
		} else {
			callback.onResult78Success(msg);
		}
	}

	/**
	 * Any non-zero what fails.
	 */
	private void routeCode79(Message msg) {
		if (msg.what != 0) {
			callback.onResult79Failure(msg);
		} else {
			callback.onResult79Success(msg);
		}

	}

	/**
	 * Example: what = 80 calls onResult80Failure.
	 */
	private void routeCode80(Message msg) {
		if (msg.what != 0) {
			callback.onResult80Failure(msg);
		} else {
			callback.onResult80Success(msg);
		}
	}

	/**
	 * Example: arg1 = 81, what = 0 calls onResult81Success.
	 */
	private void routeCode81(Message msg) {
		if (msg.what != 0) {
			callback.onResult81Failure(msg);
		} else {
			callback.onResult81Success(msg);
		}
	}

	/**
	 * what = 1 fails here.
	 */
	private void routeCode82(Message msg) {
		if (msg.what != 0) {
			callback.onResult82Failure(msg);
		} else {
			callback.onResult82Success(msg);
		}

	}

	/**
	 * Example: what = 4 calls onResult83Failure.
	 */
	private void routeCode83(Message msg) {
		if (msg.what != 0) {
			callback.onResult83Failure(msg);
		} else {
			callback.onResult83Success(msg);
		}
	}

	/**
	 * Success requires what = 0.
	 */
	private void routeCode84(Message msg) {
		if (msg.what != 0) {
			callback.onResult84Failure(msg);
		} else {
			callback.onResult84Success(msg);
		}
	}

	/**
	 * Example: arg1 = 85, what = 0 calls onResult85Success.
	 */
	private void routeCode85(Message msg) {
		if (msg.what != 0) {
			callback.onResult85Failure(msg);
		} else {
			callback.onResult85Success(msg);
		}
	}

	/**
	 * A negative what fails.
	 */
	private void routeCode86(Message msg) {
		if (msg.what != 0) {
			callback.onResult86Failure(msg);
		} else {
			callback.onResult86Success(msg);
		}
	}

	/**
	 * Example: what = 87 calls onResult87Failure.
	 */
	private void routeCode87(Message msg) {
		if (msg.what != 0) {
			callback.onResult87Failure(msg);
		} else {
			callback.onResult87Success(msg);
		}
	}

	/**
	 * Only zero succeeds.
	 */
	private void routeCode88(Message msg) {
		if (msg.what != 0) {
			callback.onResult88Failure(msg);
		} else {
			callback.onResult88Success(msg);
		}
	}

	/**
	 * Example: arg1 = 89, what = 0 calls onResult89Success.
	 */
	private void routeCode89(Message msg) {
		if (msg.what != 0) {
			callback.onResult89Failure(msg);
		} else {
			callback.onResult89Success(msg);
		}
	}

	/**
	 * Example: what = -90 calls onResult90Failure.
	 */
	private void routeCode90(Message msg) {
		if (msg.what != 0) {
			callback.onResult90Failure(msg);
		} else {
			callback.onResult90Success(msg);
		}
	}

	/**
	 * Any non-zero what fails.
	 */
	private void routeCode91(Message msg) {
		if (msg.what != 0) {
			callback.onResult91Failure(msg);
		} else {
			callback.onResult91Success(msg);
		}
	}

	/**
	 * Example: what = 3 calls onResult92Failure.
	 */
	private void routeCode92(Message msg) {
		if (msg.what != 0) {
			callback.onResult92Failure(msg);
		} else {
			callback.onResult92Success(msg);
		}
	}

	/**
	 * Example: arg1 = 93, what = 0 calls onResult93Success.
	 */
	private void routeCode93(Message msg) {
		if (msg.what != 0) {
			callback.onResult93Failure(msg);
		} else {
			callback.onResult93Success(msg);
		}
	}

	/**
	 * Success requires what = 0.
	 */
	private void routeCode94(Message msg) {
		if (msg.what != 0) {
			callback.onResult94Failure(msg);
		} else {
			callback.onResult94Success(msg);
		}
	}

	/**
	 * Example: what = 95 calls onResult95Failure.
	 */
	private void routeCode95(Message msg) {
		if (msg.what != 0) {
			callback.onResult95Failure(msg);
		} else {
			callback.onResult95Success(msg);
		}
	}

	/**
	 * A negative what fails.
	 */
	private void routeCode96(Message msg) {
		if (msg.what != 0) {
			callback.onResult96Failure(msg);
		} else {
			callback.onResult96Success(msg);
		}
	}

	/**
	 * Example: arg1 = 97, what = 0 calls onResult97Success.
	 */
	private void routeCode97(Message msg) {
		if (msg.what != 0) {
			callback.onResult97Failure(msg);
		} else {
			callback.onResult97Success(msg);
		}
	}

	/**
	 * Example: what = 6 calls onResult98Failure.
	 */
	private void routeCode98(Message msg) {
		if (msg.what != 0) {
			callback.onResult98Failure(msg);
		} else {
			callback.onResult98Success(msg);
		}
	}

	/**
	 * Only zero succeeds.
	 */
	private void routeCode99(Message msg) {
		if (msg.what != 0) {
			callback.onResult99Failure(msg);
		} else {
			callback.onResult99Success(msg);
		}
	}

	/**
	 * Example: what = 100 calls onResult100Failure.
	 */
	private void routeCode100(Message msg) {
		if (msg.what != 0) {
			callback.onResult100Failure(msg);
		} else {
			callback.onResult100Success(msg);
		}
	}

	/**
	 * Example: arg1 = 101, what = 0 calls onResult101Success.
	 */
	private void routeCode101(Message msg) {
		if (msg.what != 0) {
			callback.onResult101Failure(msg);
		} else {
			callback.onResult101Success(msg);
		}
	}

	/**
	 * Any non-zero what fails.
	 */
	private void routeCode102(Message msg) {
		if (msg.what != 0) {
			callback.onResult102Failure(msg);
		} else {
			callback.onResult102Success(msg);
		}
	}

	/**
	 * Example: what = -3 calls onResult103Failure.
	 */
	private void routeCode103(Message msg) {
		if (msg.what != 0) {
			callback.onResult103Failure(msg);
		} else {
			callback.onResult103Success(msg);
		}
	}

	/**
	 * Example: arg1 = 104, what = 0 calls onResult104Success.
	 */
	private void routeCode104(Message msg) {
		if (msg.what != 0) {
			callback.onResult104Failure(msg);
		} else {
			callback.onResult104Success(msg);
		}

	}

	/**
	 * what = 1 fails here.
	 */
	private void routeCode105(Message msg) {
		if (msg.what != 0) {
			callback.onResult105Failure(msg);
		} else {
			callback.onResult105Success(msg);
		}
	}

	/**
	 * Example: what = 106 calls onResult106Failure.
	 */
	private void routeCode106(Message msg) {
		if (msg.what != 0) {
			callback.onResult106Failure(msg);
		} else {
			callback.onResult106Success(msg);
		}
	}

	/**
	 * Success requires what = 0.
	 */
	private void routeCode107(Message msg) {
		if (msg.what != 0) {
			callback.onResult107Failure(msg);
		} else {
			callback.onResult107Success(msg);
		}
	}

	/**
	 * Example: arg1 = 108, what = 0 calls onResult108Success.
	 */
	private void routeCode108(Message msg) {
		if (msg.what != 0) {
			callback.onResult108Failure(msg);
		} else {
			callback.onResult108Success(msg);
		}
	}

	/**
	 * A negative what fails.
	 */
	private void routeCode109(Message msg) {
		if (msg.what != 0) {
			callback.onResult109Failure(msg);
		} else {
			callback.onResult109Success(msg);
		}
	}

	/**
	 * Example: what = 2 calls onResult110Failure.
	 */
	private void routeCode110(Message msg) {
		if (msg.what != 0) {
			callback.onResult110Failure(msg);
		} else {
			callback.onResult110Success(msg);
		}
	}

	/**
	 * Only zero succeeds.
	 */
	private void routeCode111(Message msg) {
		if (msg.what != 0) {
			callback.onResult111Failure(msg);
		} else {
			callback.onResult111Success(msg);
		}
	}

	/**
	 * Example: arg1 = 112, what = 0 calls onResult112Success.
	 */
	private void routeCode112(Message msg) {
		if (msg.what != 0) {
			callback.onResult112Failure(msg);
		} else {
			callback.onResult112Success(msg);
		}
	}

	/**
	 * Example: what = 113 calls onResult113Failure.
	 */
	private void routeCode113(Message msg) {
		if (msg.what != 0) {
			callback.onResult113Failure(msg);
		} else {
			callback.onResult113Success(msg);
		}
	}

	/**
	 * Any non-zero what fails.
	 */
	private void routeCode114(Message msg) {
		if (msg.what != 0) {
			callback.onResult114Failure(msg);
		} else {
			callback.onResult114Success(msg);
		}
	}

	/**
	 * Example: what = -4 calls onResult115Failure.
	 */
	private void routeCode115(Message msg) {
		if (msg.what != 0) {
			callback.onResult115Failure(msg);
		} else {
			callback.onResult115Success(msg);
		}
	}

	/**
	 * Reached from case 117; arg1 116 never gets here.
	 */
	private void routeCode117(Message msg) {
		if (msg.what != 0) {
			callback.onResult117Failure(msg);
		} else {
			callback.onResult117Success(msg);
		}
	}

	/**
	 * Example: what = 118 calls onResult118Failure.
	 */
	private void routeCode118(Message msg) {
		if (msg.what != 0) {
			callback.onResult118Failure(msg);
		} else {
			callback.onResult118Success(msg);
		}
	}

	/**
	 * Only zero succeeds.
	 */
	private void routeCode119(Message msg) {
		if (msg.what != 0) {
			callback.onResult119Failure(msg);
		} else {
			callback.onResult119Success(msg);
		}
	}

	/**
	 * Example: arg1 = 120, what = 0 calls onResult120Success.
	 */
	private void routeCode120(Message msg) {
		if (msg.what != 0) {
			callback.onResult120Failure(msg);
		} else {
			callback.onResult120Success(msg);
		}
	}

	/**
	 * Example: what = 5 calls onResult121Failure.
	 */
	private void routeCode121(Message msg) {
		if (msg.what != 0) {
			callback.onResult121Failure(msg);
		} else {
			callback.onResult121Success(msg);
		}
	}

	/**
	 * A negative what fails.
	 */
	private void routeCode122(Message msg) {
		if (msg.what != 0) {
			callback.onResult122Failure(msg);
		} else {
			callback.onResult122Success(msg);
		}
	}

	/**
	 * Example: arg1 = 123, what = 0 calls onResult123Success.
	 */
	private void routeCode123(Message msg) {
		if (msg.what != 0) {
			callback.onResult123Failure(msg);
		} else {
			callback.onResult123Success(msg);
		}
	}

	/**
	 * Success requires what = 0.
	 */
	private void routeCode124(Message msg) {
		if (msg.what != 0) {
			callback.onResult124Failure(msg);
		} else {
			callback.onResult124Success(msg);
		}
	}

	/**
	 * Example: what = 125 calls onResult125Failure.
	 */
	private void routeCode125(Message msg) {
		if (msg.what != 0) {
			callback.onResult125Failure(msg);
		} else {
			callback.onResult125Success(msg);
		}
	}

	/**
	 * Any non-zero what fails.
	 */
	private void routeCode126(Message msg) {
		if (msg.what != 0) {
			callback.onResult126Failure(msg);
		} else {
			callback.onResult126Success(msg);
		}
	}

	/**
	 * Example: arg1 = 127, what = 0 calls onResult127Success.
	 */
	private void routeCode127(Message msg) {
		if (msg.what != 0) {
			callback.onResult127Failure(msg);
		} else {
			callback.onResult127Success(msg);
		}
	}

	/**
	 * Example: what = -128 calls onResult128Failure.
	 */
	private void routeCode128(Message msg) {
		if (msg.what != 0) {
			callback.onResult128Failure(msg);
		} else {
			callback.onResult128Success(msg);
		}
	}

	/**
	 * Only zero succeeds.
	 */
	private void routeCode129(Message msg) {
		if (msg.what != 0) {
			callback.onResult129Failure(msg);
		} else {
			callback.onResult129Success(msg);
		}
	}

	/**
	 * Example: what = 3 calls onResult130Failure.
	 */
	private void routeCode130(Message msg) {
		if (msg.what != 0) {
			callback.onResult130Failure(msg);
		} else {
			callback.onResult130Success(msg);
		}
	}

	/**
	 * Example: arg1 = 131, what = 0 calls onResult131Success.
	 */
	private void routeCode131(Message msg) {
		if (msg.what != 0) {
			callback.onResult131Failure(msg);
		} else {
			callback.onResult131Success(msg);
		}
	}

	/**
	 * what = 1 fails here.
	 */
	private void routeCode132(Message msg) {
		if (msg.what != 0) {
			callback.onResult132Failure(msg);
		} else {
			callback.onResult132Success(msg);
		}
	}

	/**
	 * Example: what = 133 calls onResult133Failure.
	 */
	private void routeCode133(Message msg) {
		if (msg.what != 0) {
			callback.onResult133Failure(msg);
		} else {
			callback.onResult133Success(msg);
		}
	}

	/**
	 * Success requires what = 0.
	 */
	private void routeCode134(Message msg) {
		if (msg.what != 0) {
			callback.onResult134Failure(msg);
		} else {
			callback.onResult134Success(msg);
		}
	}

	/**
	 * Example: arg1 = 135, what = 0 calls onResult135Success.
	 */
	private void routeCode135(Message msg) {
		if (msg.what != 0) {
			callback.onResult135Failure(msg);
		} else {
			callback.onResult135Success(msg);
		}
	}

	/**
	 * A negative what fails.
	 */
	private void routeCode136(Message msg) {
		if (msg.what != 0) {
			callback.onResult136Failure(msg);
		} else {
			callback.onResult136Success(msg);
		}
	}

	/**
	 * Example: what = 7 calls onResult137Failure.
	 */
	private void routeCode137(Message msg) {
		if (msg.what != 0) {
			callback.onResult137Failure(msg);
		} else {
			callback.onResult137Success(msg);
		}
	}

	/**
	 * Only zero succeeds.
	 */
	private void routeCode138(Message msg) {
		if (msg.what != 0) {
			callback.onResult138Failure(msg);
		} else {
			callback.onResult138Success(msg);
		}
	}

	/**
	 * Example: arg1 = 139, what = 0 calls onResult139Success.
	 */
	private void routeCode139(Message msg) {
		if (msg.what != 0) {
			callback.onResult139Failure(msg);
		} else {
			callback.onResult139Success(msg);
		}
	}

	/**
	 * Example: what = 140 calls onResult140Failure.
	 */
	private void routeCode140(Message msg) {
		if (msg.what != 0) {
			callback.onResult140Failure(msg);
		} else {
			callback.onResult140Success(msg);
		}
	}

	/**
	 * Any non-zero what fails.
	 */
	private void routeCode141(Message msg) {
		if (msg.what != 0) {
			callback.onResult141Failure(msg);
		} else {
			callback.onResult141Success(msg);
		}
	}

	/**
	 * Example: what = -2 calls onResult142Failure.
	 */
	private void routeCode142(Message msg) {
		if (msg.what != 0) {
			callback.onResult142Failure(msg);
		} else {
			callback.onResult142Success(msg);
		}
	}

	/**
	 * Example: arg1 = 143, what = 0 calls onResult143Success.
	 */
	private void routeCode143(Message msg) {
		if (msg.what != 0) {
			callback.onResult143Failure(msg);
		} else {
			callback.onResult143Success(msg);
		}
	}

	/**
	 * Success requires what = 0.
	 */
	private void routeCode144(Message msg) {
		if (msg.what != 0) {
			callback.onResult144Failure(msg);
		} else {
			callback.onResult144Success(msg);
		}
	}

	/**
	 * Example: what = 145 calls onResult145Failure.
	 */
	private void routeCode145(Message msg) {
		if (msg.what != 0) {
			callback.onResult145Failure(msg);
		} else {
			callback.onResult145Success(msg);
		}
	}

	/**
	 * A negative what fails.
	 */
	private void routeCode146(Message msg) {
		if (msg.what != 0) {
			callback.onResult146Failure(msg);
		} else {
			callback.onResult146Success(msg);
		}
	}

	/**
	 * Example: arg1 = 147, what = 0 calls onResult147Success.
	 */
	private void routeCode147(Message msg) {
		if (msg.what != 0) {
			callback.onResult147Failure(msg);
		} else {
			callback.onResult147Success(msg);
		}
	}

	/**
	 * Example: what = 4 calls onResult148Failure.
	 */
	private void routeCode148(Message msg) {
		if (msg.what != 0) {
			callback.onResult148Failure(msg);
		} else {
			callback.onResult148Success(msg);
		}
	}

	/**
	 * Only zero succeeds.
	 */
	private void routeCode149(Message msg) {
		if (msg.what != 0) {
			callback.onResult149Failure(msg);
		} else {
			callback.onResult149Success(msg);
		}
	}

	/**
	 * Example: what = 150 calls onResult150Failure.
	 */
	private void routeCode150(Message msg) {
		if (msg.what != 0) {
			callback.onResult150Failure(msg);
		} else {
			callback.onResult150Success(msg);
		}
	}

	/**
	 * Example: arg1 = 151, what = 0 calls onResult151Success.
	 */
	private void routeCode151(Message msg) {
		if (msg.what != 0) {
			callback.onResult151Failure(msg);
		} else {
			callback.onResult151Success(msg);
		}
	}

	/**
	 * Any non-zero what fails.
	 */
	private void routeCode152(Message msg) {
		if (msg.what != 0) {
			callback.onResult152Failure(msg);
		} else {
			callback.onResult152Success(msg);
		}
	}

	/**
	 * Example: what = -153 calls onResult153Failure.
	 */
	private void routeCode153(Message msg) {
		if (msg.what != 0) {
			callback.onResult153Failure(msg);
		} else {
			callback.onResult153Success(msg);
		}
	}

	/**
	 * Example: arg1 = 154, what = 0 calls onResult154Success.
	 */
	private void routeCode154(Message msg) {
		if (msg.what != 0) {
			callback.onResult154Failure(msg);
		} else {
			callback.onResult154Success(msg);
		}
	}

	/**
	 * what = 1 fails here.
	 */
	private void routeCode155(Message msg) {
		if (msg.what != 0) {
			callback.onResult155Failure(msg);
		} else {
			callback.onResult155Success(msg);
		}
	}

	/**
	 * Example: what = 156 calls onResult156Failure.
	 */
	private void routeCode156(Message msg) {
		if (msg.what != 0) {
			callback.onResult156Failure(msg);
		} else {
			callback.onResult156Success(msg);
		}
	}

	/**
	 * Success requires what = 0.
	 */
	private void routeCode157(Message msg) {
		if (msg.what != 0) {
			callback.onResult157Failure(msg);
		} else {
			callback.onResult157Success(msg);
		}
	}

	/**
	 * Example: arg1 = 158, what = 0 calls onResult158Success.
	 */
	private void routeCode158(Message msg) {
		if (msg.what != 0) {
			callback.onResult158Failure(msg);
		} else {
			callback.onResult158Success(msg);
		}
	}

	/**
	 * A negative what fails.
	 */
	private void routeCode159(Message msg) {
		if (msg.what != 0) {
			callback.onResult159Failure(msg);
		} else {
			callback.onResult159Success(msg);
		}
	}

	/**
	 * Example: what = 2 calls onResult160Failure.
	 */
	private void routeCode160(Message msg) {
		if (msg.what != 0) {
			callback.onResult160Failure(msg);
		} else {
			callback.onResult160Success(msg);
		}
	}

	/**
	 * Only zero succeeds.
	 */
	private void routeCode161(Message msg) {
		if (msg.what != 0) {
			callback.onResult161Failure(msg);
		} else {
			callback.onResult161Success(msg);
		}
	}

	/**
	 * Example: arg1 = 162, what = 0 calls onResult162Success.
	 */
	private void routeCode162(Message msg) {
		if (msg.what != 0) {
			callback.onResult162Failure(msg);
		} else {
			callback.onResult162Success(msg);
		}
	}

	/**
	 * Example: what = 163 calls onResult163Failure.
	 */
	private void routeCode163(Message msg) {
		if (msg.what != 0) {
			callback.onResult163Failure(msg);
		} else {
			callback.onResult163Success(msg);
		}
	}

	/**
	 * Any non-zero what fails.
	 */
	private void routeCode164(Message msg) {
		if (msg.what != 0) {
			callback.onResult164Failure(msg);
		} else {
			callback.onResult164Success(msg);
		}
	}

	/**
	 * Example: what = -6 calls onResult165Failure.
	 */
	private void routeCode165(Message msg) {
		if (msg.what != 0) {
			callback.onResult165Failure(msg);
		} else {
			callback.onResult165Success(msg);
		}
	}

	/**
	 * Example: arg1 = 166, what = 0 calls onResult166Success.
	 */
	private void routeCode166(Message msg) {
		if (msg.what != 0) {
			callback.onResult166Failure(msg);
		} else {
			callback.onResult166Success(msg);
		}
	}

	/**
	 * Success requires what = 0.
	 */
	private void routeCode167(Message msg) {
		if (msg.what != 0) {
			callback.onResult167Failure(msg);
		} else {
			callback.onResult167Success(msg);
		}
	}

	/**
	 * Example: what = 168 calls onResult168Failure.
	 */
	private void routeCode168(Message msg) {
		if (msg.what != 0) {
			callback.onResult168Failure(msg);
		} else {
			callback.onResult168Success(msg);
		}
	}

	/**
	 * A negative what fails.
	 */
	private void routeCode169(Message msg) {
		if (msg.what != 0) {
			callback.onResult169Failure(msg);
		} else {
			callback.onResult169Success(msg);
		}
	}

	/**
	 * Example: arg1 = 170, what = 0 calls onResult170Success.
	 */
	private void routeCode170(Message msg) {
		if (msg.what != 0) {
			callback.onResult170Failure(msg);
		} else {
			callback.onResult170Success(msg);
		}
	}

	/**
	 * Example: what = 3 calls onResult171Failure.
	 */
	private void routeCode171(Message msg) {
		if (msg.what != 0) {
			callback.onResult171Failure(msg);
		} else {
			callback.onResult171Success(msg);
		}
	}

	/**
	 * Only zero succeeds.
	 */
	private void routeCode172(Message msg) {
		if (msg.what != 0) {
			callback.onResult172Failure(msg);
		} else {
			callback.onResult172Success(msg);
		}
	}

	/**
	 * Example: what = 173 calls onResult173Failure.
	 */
	private void routeCode173(Message msg) {
		if (msg.what != 0) {
			callback.onResult173Failure(msg);
		} else {
			callback.onResult173Success(msg);
		}
	}

	/**
	 * Example: arg1 = 174, what = 0 calls onResult174Success.
	 */
	private void routeCode174(Message msg) {
		if (msg.what != 0) {
			callback.onResult174Failure(msg);
		} else {
			callback.onResult174Success(msg);
		}
	}

	/**
	 * Any non-zero what fails.
	 */
	private void routeCode175(Message msg) {
		if (msg.what != 0) {
			callback.onResult175Failure(msg);
		} else {
			callback.onResult175Success(msg);
		}
	}

	/**
	 * Example: what = -176 calls onResult176Failure.
	 */
	private void routeCode176(Message msg) {
		if (msg.what != 0) {
			callback.onResult176Failure(msg);
		} else {
			callback.onResult176Success(msg);
		}
	}

	/**
	 * Example: arg1 = 177, what = 0 calls onResult177Success.
	 */
	private void routeCode177(Message msg) {
		if (msg.what != 0) {
			callback.onResult177Failure(msg);
		} else {
			callback.onResult177Success(msg);
		}
	}

	/**
	 * what = 1 fails here.
	 */
	private void routeCode178(Message msg) {
		if (msg.what != 0) {
			callback.onResult178Failure(msg);
		} else {
			callback.onResult178Success(msg);
		}
	}

	/**
	 * Example: what = 179 calls onResult179Failure.
	 */
	private void routeCode179(Message msg) {
		if (msg.what != 0) {
			callback.onResult179Failure(msg);
		} else {
			callback.onResult179Success(msg);
		}
	}

	/**
	 * Success requires what = 0.
	 */
	private void routeCode180(Message msg) {
		if (msg.what != 0) {
			callback.onResult180Failure(msg);
		} else {
			callback.onResult180Success(msg);
		}
	}

	/**
	 * Example: arg1 = 181, what = 0 calls onResult181Success.
	 */
	private void routeCode181(Message msg) {
		if (msg.what != 0) {
			callback.onResult181Failure(msg);
		} else {
			callback.onResult181Success(msg);
		}
	}

	/**
	 * A negative what fails.
	 */
	private void routeCode182(Message msg) {
		if (msg.what != 0) {
			callback.onResult182Failure(msg);
		} else {
			callback.onResult182Success(msg);
		}
	}

	/**
	 * Example: what = 5 calls onResult183Failure.
	 */
	private void routeCode183(Message msg) {
		if (msg.what != 0) {
			callback.onResult183Failure(msg);
		} else {
			callback.onResult183Success(msg);
		}
	}

	/**
	 * Only zero succeeds.
	 */
	private void routeCode184(Message msg) {
		if (msg.what != 0) {
			callback.onResult184Failure(msg);
		} else {
			callback.onResult184Success(msg);
		}
	}

	/**
	 * Example: arg1 = 185, what = 0 calls onResult185Success.
	 */
	private void routeCode185(Message msg) {
		if (msg.what != 0) {
			callback.onResult185Failure(msg);
		} else {
			callback.onResult185Success(msg);
		}
	}

	/**
	 * Example: what = 186 calls onResult186Failure.
	 */
	private void routeCode186(Message msg) {
		if (msg.what != 0) {
			callback.onResult186Failure(msg);
		} else {
			callback.onResult186Success(msg);
		}
	}

	/**
	 * Any non-zero what fails.
	 */
	private void routeCode187(Message msg) {
		if (msg.what != 0) {
			callback.onResult187Failure(msg);
		} else {
			callback.onResult187Success(msg);
		}
	}

	/**
	 * Example: what = -8 calls onResult188Failure.
	 */
	private void routeCode188(Message msg) {

		if (msg.what != 0) {
			callback.onResult188Failure(msg);
		} else {
			callback.onResult188Success(msg);
		}
	}

	/**
	 * Example: arg1 = 189, what = 0 calls onResult189Success.
	 */
	private void routeCode189(Message msg) {
		if (msg.what != 0) {
			callback.onResult189Failure(msg);
		} else {
			callback.onResult189Success(msg);
		}

	}

	/**
	 * Success requires what = 0.
	 */
	private void routeCode190(Message msg) {
		if (msg.what != 0) {
			callback.onResult190Failure(msg);
		} else {
			callback.onResult190Success(msg);
		}
	}

	/**
	 * Example: what = 191 calls onResult191Failure.
	 */
	private void routeCode191(Message msg) {
		if (msg.what != 0) {
			callback.onResult191Failure(msg);
		} else {
			callback.onResult191Success(msg);
		}
	}

	/**
	 * A negative what fails.
	 */
	private void routeCode192(Message msg) {
		if (msg.what != 0) {
			callback.onResult192Failure(msg);
		} else {
			callback.onResult192Success(msg);
		}
	}

	/**
	 * Example: arg1 = 193, what = 0 calls onResult193Success.
	 */
	private void routeCode193(Message msg) {
		if (msg.what != 0) {
			callback.onResult193Failure(msg);
		} else {
			callback.onResult193Success(msg);
		}
	}

	/**
	 * Example: what = 2 calls onResult194Failure.
	 */
	private void routeCode194(Message msg) {
		if (msg.what != 0) {
			callback.onResult194Failure(msg);
		} else {
			callback.onResult194Success(msg);
		}
	}

	/**
	 * Only zero succeeds.
	 */
	private void routeCode195(Message msg) {
		if (msg.what != 0) {
			callback.onResult195Failure(msg);
		} else {
			callback.onResult195Success(msg);
		}
	}

	/**
	 * Example: what = 196 calls onResult196Failure.
	 */
	private void routeCode196(Message msg) {
		if (msg.what != 0) {
			callback.onResult196Failure(msg);
		} else {
			callback.onResult196Success(msg);
		}
	}

	/**
	 * Example: arg1 = 197, what = 0 calls onResult197Success.
	 */
	private void routeCode197(Message msg) {
		if (msg.what != 0) {
			callback.onResult197Failure(msg);
		} else {
			callback.onResult197Success(msg);
		}
	}

	/**
	 * Any non-zero what fails.
	 */
	private void routeCode198(Message msg) {
		if (msg.what != 0) {
			callback.onResult198Failure(msg);
		} else {
			callback.onResult198Success(msg);
		}
	}

	/**
	 * Example: what = -199 calls onResult199Failure.
	 */
	private void routeCode199(Message msg) {
		if (msg.what != 0) {
			callback.onResult199Failure(msg);
		} else {
			callback.onResult199Success(msg);
		}
	}

	/**
	 * Example: arg1 = 200, what = 0 calls onResult200Success.
	 */
	private void routeCode200(Message msg) {
		if (msg.what != 0) {
			callback.onResult200Failure(msg);
		} else {
			callback.onResult200Success(msg);
		}
	}

	/**
	 * what = 1 fails here.
	 */
	private void routeCode201(Message msg) {
		if (msg.what != 0) {
			callback.onResult201Failure(msg);
		} else {
			callback.onResult201Success(msg);
		}
	}

	/**
	 * Example: what = 202 calls onResult202Failure.
	 */
	private void routeCode202(Message msg) {
		if (msg.what != 0) {
			callback.onResult202Failure(msg);
		} else {
			callback.onResult202Success(msg);
		}
	}

	/**
	 * Success requires what = 0.
	 */
	private void routeCode203(Message msg) {
		if (msg.what != 0) {
			callback.onResult203Failure(msg);
		} else {
			callback.onResult203Success(msg);
		}
	}

	/**
	 * Example: arg1 = 204, what = 0 calls onResult204Success.
	 */
	private void routeCode204(Message msg) {
		if (msg.what != 0) {
			callback.onResult204Failure(msg);
		} else {
			callback.onResult204Success(msg);
		}
	}

	/**
	 * A negative what fails.
	 */
	private void routeCode205(Message msg) {
		if (msg.what != 0) {
			callback.onResult205Failure(msg);
		} else {
			callback.onResult205Success(msg);
		}
	}

	/**
	 * Example: what = 6 calls onResult206Failure.
	 */
	private void routeCode206(Message msg) {
		if (msg.what != 0) {
			callback.onResult206Failure(msg);
		} else {
			callback.onResult206Success(msg);
		}
	}

	/**
	 * Only zero succeeds.
	 */
	private void routeCode207(Message msg) {
		if (msg.what != 0) {
			callback.onResult207Failure(msg);
		} else {
			callback.onResult207Success(msg);
		}
	}

	/**
	 * Example: arg1 = 208, what = 0 calls onResult208Success.
	 */
	private void routeCode208(Message msg) {
		if (msg.what != 0) {
			callback.onResult208Failure(msg);
		} else {
			callback.onResult208Success(msg);
		}
	}

	/**
	 * Example: what = 209 calls onResult209Failure.
	 */
	private void routeCode209(Message msg) {
		if (msg.what != 0) {
			callback.onResult209Failure(msg);
		} else {
			callback.onResult209Success(msg);
		}
	}

	/**
	 * Any non-zero what fails.
	 */
	private void routeCode210(Message msg) {
		if (msg.what != 0) {
			callback.onResult210Failure(msg);
		} else {
			callback.onResult210Success(msg);
		}
	}

	/**
	 * Example: what = -11 calls onResult211Failure.
	 */
	private void routeCode211(Message msg) {
		if (msg.what != 0) {
			callback.onResult211Failure(msg);
		} else {
			callback.onResult211Success(msg);
		}
	}

	/**
	 * Example: arg1 = 212, what = 0 calls onResult212Success.
	 */
	private void routeCode212(Message msg) {
		if (msg.what != 0) {
			callback.onResult212Failure(msg);
		} else {
			callback.onResult212Success(msg);
		}
	}

	/**
	 * Success requires what = 0.
	 */
	private void routeCode213(Message msg) {
		if (msg.what != 0) {
			callback.onResult213Failure(msg);
		} else {
			callback.onResult213Success(msg);
		}
	}

	/**
	 * Example: what = 214 calls onResult214Failure.
	 */
	private void routeCode214(Message msg) {
		if (msg.what != 0) {
			callback.onResult214Failure(msg);
		} else {
			callback.onResult214Success(msg);
		}
	}

	/**
	 * A negative what fails.
	 */
	private void routeCode215(Message msg) {
		if (msg.what != 0) {
			callback.onResult215Failure(msg);
		} else {
			callback.onResult215Success(msg);
		}
	}

	/**
	 * Example: arg1 = 216, what = 0 calls onResult216Success.
	 */
	private void routeCode216(Message msg) {
		if (msg.what != 0) {
			callback.onResult216Failure(msg);
		} else {
			callback.onResult216Success(msg);
		}
	}

	/**
	 * Example: what = 3 calls onResult217Failure.
	 */
	private void routeCode217(Message msg) {
		if (msg.what != 0) {
			callback.onResult217Failure(msg);
		} else {
			callback.onResult217Success(msg);
		}
	}

	/**
	 * Only zero succeeds.
	 */
	private void routeCode218(Message msg) {
		if (msg.what != 0) {
			callback.onResult218Failure(msg);
		} else {
			callback.onResult218Success(msg);
		}
	}

	/**
	 * Example: what = 219 calls onResult219Failure.
	 */
	private void routeCode219(Message msg) {
		if (msg.what != 0) {
			callback.onResult219Failure(msg);
		} else {
			callback.onResult219Success(msg);
		}
	}

	/**
	 * Example: arg1 = 220, what = 0 calls onResult220Success.
	 */
	private void routeCode220(Message msg) {
		if (msg.what != 0) {
			callback.onResult220Failure(msg);
		} else {
			callback.onResult220Success(msg);
		}
	}

	/**
	 * Any non-zero what fails.
	 */
	private void routeCode221(Message msg) {
		if (msg.what != 0) {
			callback.onResult221Failure(msg);
		} else {
			callback.onResult221Success(msg);
		}
	}

	/**
	 * Example: what = -222 calls onResult222Failure.
	 */
	private void routeCode222(Message msg) {
		if (msg.what != 0) {
			callback.onResult222Failure(msg);
		} else {
			callback.onResult222Success(msg);
		}
	}

	/**
	 * Example: arg1 = 223, what = 0 calls onResult223Success.
	 */
	private void routeCode223(Message msg) {
		if (msg.what != 0) {
			callback.onResult223Failure(msg);
		} else {
			callback.onResult223Success(msg);
		}
	}

	/**
	 * what = 1 fails here.
	 */
	private void routeCode224(Message msg) {
		if (msg.what != 0) {
			callback.onResult224Failure(msg);
		} else {
			callback.onResult224Success(msg);
		}
	}

	/**
	 * Example: what = 225 calls onResult225Failure.
	 */
	private void routeCode225(Message msg) {
		if (msg.what != 0) {
			callback.onResult225Failure(msg);
		} else {
			callback.onResult225Success(msg);
		}
	}

	/**
	 * Success requires what = 0.
	 */
	private void routeCode226(Message msg) {

		if (msg.what != 0) {
			callback.onResult226Failure(msg);
		} else {
			callback.onResult226Success(msg);
		}
	}

	/**
	 * Example: arg1 = 227, what = 0 calls onResult227Success.
	 */
	private void routeCode227(Message msg) {
		if (msg.what != 0) {
			callback.onResult227Failure(msg);
		} else {
			callback.onResult227Success(msg);
		}
	}

	/**
	 * A negative what fails.
	 */
	private void routeCode228(Message msg) {
		if (msg.what != 0) {
			callback.onResult228Failure(msg);
		} else {
			callback.onResult228Success(msg);
		}
	}

	/**
	 * Example: what = 4 calls onResult229Failure.
	 */
	private void routeCode229(Message msg) {
		if (msg.what != 0) {
			callback.onResult229Failure(msg);
		} else {
			callback.onResult229Success(msg);
		}
	}

	/**
	 * Only zero succeeds.
	 */
	private void routeCode230(Message msg) {
		if (msg.what != 0) {
			callback.onResult230Failure(msg);
		} else {
			callback.onResult230Success(msg);
		}
	}

	/**
	 * Example: arg1 = 231, what = 0 calls onResult231Success.
	 */
	private void routeCode231(Message msg) {
		if (msg.what != 0) {
			callback.onResult231Failure(msg);
		} else {
			callback.onResult231Success(msg);
		}
	}

	/**
	 * Example: what = 232 calls onResult232Failure.
	 */
	private void routeCode232(Message msg) {
		if (msg.what != 0) {
			callback.onResult232Failure(msg);
		} else {
			callback.onResult232Success(msg);
		}
	}

	/**
	 * Any non-zero what fails.
	 */
	private void routeCode233(Message msg) {
		if (msg.what != 0) {
			callback.onResult233Failure(msg);
		} else {
			callback.onResult233Success(msg);
		}
	}

	/**
	 * Example: what = -7 calls onResult234Failure.
	 */
	private void routeCode234(Message msg) {
		if (msg.what != 0) {
			callback.onResult234Failure(msg);
		} else {
			callback.onResult234Success(msg);
		}
	}

	/**
	 * Example: arg1 = 235, what = 0 calls onResult235Success.
	 */
	private void routeCode235(Message msg) {
		if (msg.what != 0) {
			callback.onResult235Failure(msg);
		} else {
			callback.onResult235Success(msg);
		}
	}

	/**
	 * This is the highest arg1 with a case. Example: what = 236 calls onResult236Failure, and arg1
	 * = 237 would instead hit default.
	 */
	private void routeCode236(Message msg) {
		if (msg.what != 0) {
			callback.onResult236Failure(msg);
		} else {
			callback.onResult236Success(msg);
		}
	}

}
