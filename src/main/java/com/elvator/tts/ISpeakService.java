/*
 * Remote interface whose six calls each map to one SpeakServiceStub transaction code, in the order
 * they are declared here. Any call can throw RemoteException when the binder fails.
 */
package com.elvator.tts;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Client interface of the remote speech service of the phone app ("com.elvator.phoneapp"), bound
 * through the action "com.elvator.phoneapp.SpeakServiceForApp". SpeakServiceStub.asInterface turns
 * the bound binder into this interface.
 */
public interface ISpeakService extends IInterface {
	/**
	 * Written as the interface token of every call and used as the key for queryLocalInterface, so
	 * client and service must use the same string.
	 */
	String DESCRIPTOR = "com.elvator.tts.ISpeakService";

	/** Speaks the text; flush drops what is queued first, otherwise the text is queued. */
	void speak(String text, boolean flush) throws RemoteException;

	void stop() throws RemoteException;

	boolean isSpeaking() throws RemoteException;

	/** Plays one of the service's sound effects (EffectType ordinal) at the given rate. */
	void playEffect(int effect, float rate) throws RemoteException;

	boolean getBoolean(String key, boolean defValue) throws RemoteException;

	void putInt(String key, int value) throws RemoteException;
}
