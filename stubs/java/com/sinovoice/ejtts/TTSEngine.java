/* Plain stand-in of the SinoVoice TTS engine for running under Robolectric, written from the app's callers; not the vendor's code. */
package com.sinovoice.ejtts;

import java.util.ArrayList;
import java.util.List;

/** 语音合成引擎：不发声，记下读过的文字，并把全文的进度报给回调 */
public class TTSEngine {

	/** 读过的文字，依次 */
	public static final List<String> spoken = new ArrayList<String>();

	private ITTSProgressProc progressProc;

	public int jtTTSSetProgressProc(ITTSProgressProc proc) {
		progressProc = proc;
		return 0;
	}

	public int jtTTSSynthesizeText(String text) {
		spoken.add(text);
		if (progressProc != null) {
			progressProc.callBackProc(0, text.length());
		}
		return 0;
	}
}
