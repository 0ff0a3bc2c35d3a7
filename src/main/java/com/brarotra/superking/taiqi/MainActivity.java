package com.brarotra.superking.taiqi;

import android.content.Intent;
import android.os.Bundle;

import com.android.gs.GS;
import com.brarotra.CNTaiqiBridge;
import com.brarotra.image.ImageBridge;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's launcher activity: the Unity activity, which starts the SDK's init as soon as it is
 * created (before the game's scripts call CNTaiqiBridge.initSDK), and hands its lifecycle calls
 * and activity results on to the top SDK, the GS statistics SDK and the image chooser's bridge.
 */
public class MainActivity extends UnityPlayerActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GS.getIntance().onCreate(this);
		CNTaiqiBridge.initChannnelSDK();
	}

	@Override
	protected void onStart() {
		super.onStart();
		GS.getIntance().onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		GS.getIntance().onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UPayGameSDK.getInstance().onResume(this);
		GS.getIntance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UPayGameSDK.getInstance().onPause(this);
		GS.getIntance().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GS.getIntance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		UPayGameSDK.getInstance().onDestroy(this);
		GS.getIntance().onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		GS.getIntance().onNewIntent(this, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ImageBridge.ImageChoose_request) {
			ImageBridge.handleActivityResult(resultCode, data);
		}
		UPayGameSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
		GS.getIntance().onActivityResult(this, requestCode, resultCode, data);
	}
}
