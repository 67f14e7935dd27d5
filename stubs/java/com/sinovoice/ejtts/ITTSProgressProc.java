/* Plain stand-in of the SinoVoice TTS interface for running under Robolectric, written from the app's callers; not the vendor's code. */
package com.sinovoice.ejtts;

/** 语音合成进度回调 */
public interface ITTSProgressProc {

	int callBackProc(long iProcBegin, long iProcLen);
}
