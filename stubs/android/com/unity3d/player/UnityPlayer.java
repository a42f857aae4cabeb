// Stand-in for the Unity engine's player (the engine is not rebuilt here): a plain view, and the
// game's messages are logged under the tag "Unity".
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {

	public UnityPlayer(Context context) {
		super(context);
		Log.i("Unity", "player created");
	}

	public static void UnitySendMessage(String objName, String methodName, String message) {
		Log.i("Unity", objName + "." + methodName + ": " + message);
	}

	public void resume() {
		Log.i("Unity", "resume");
	}

	public void pause() {
		Log.i("Unity", "pause");
	}

	public void quit() {
		Log.i("Unity", "quit");
	}
}
