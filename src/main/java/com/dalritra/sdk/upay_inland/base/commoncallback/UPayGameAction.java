package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * What the SDK asks of the game: AddextraInterface.setAction hands 10000 to setLogIn, 10001 to
 * setLogOut, any other index to setExtend.
 */
public interface UPayGameAction {
	void setExtend(int index, String valueString);

	void setSwitch();

	void setLogOut();

	void setLogIn();

	void setExit();
}
