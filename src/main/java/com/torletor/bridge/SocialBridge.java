/*
 * Static facade over the SocialManager singleton, paired with native methods whose bodies live in
 * a native library. Each Java method fetches the singleton on every call and forwards its
 * arguments, with askPeopleForSomething2 being the only one that reorders them. The native methods
 * must have their library loaded before they are called, or the JVM throws UnsatisfiedLinkError.
 * The native methods take either an int code with a string map, or a map alone, or two ints.
 */
package com.torletor.bridge;

import com.torletor.agent.SocialManager;

import java.util.HashMap;

public final class SocialBridge {
	
	/**
	 * Forwards type and map as given.
	 */
	public static void setUserInfo2(int type, HashMap<String,String> map){ SocialManager.getInstance().setUserInfo(type,map); }
	public static native void CgBcJUDr(HashMap<String, String> map);

	public static void login4(int type){ SocialManager.getInstance().login(type); }
	public static HashMap<String,String> getLoginResult2(int type){ return SocialManager.getInstance().getLoginResult(type); }

	public static native void JQXcbAbcWYL(int code, HashMap<String, String> map);

	public static native void KekuIW(int code, HashMap<String, String> map);

	public static void logout2(int type){ SocialManager.getInstance().logout(type); }
	public static HashMap<String,String> getUserInfo2(int type){ return SocialManager.getInstance().getUserInfo(type); }

	public static native void RMSOs(int code, HashMap<String, String> map);

	public static boolean isInviteEnabled(HashMap<String,String> map){ return SocialManager.getInstance().inviteEnable(map); }
	public static void invite2(HashMap<String,String> map){ SocialManager.getInstance().invite(map); }
	public static boolean isSupportSocialAgent2(int type){ return SocialManager.getInstance().isSupportSocialAgent(type); }
	public static void share2(HashMap<String,String> map){ SocialManager.getInstance().share(map); }
	public static void updateUserInfo3(int type, int sceneType){ SocialManager.getInstance().updateUserInfo(type,sceneType); }
	public static void launchPage2(int type, String page, String data){ SocialManager.getInstance().launchPage(type,page,data); }
	public static void doNothing() {
	}

	public static native void jBLntubQwAfe(HashMap<String, String> map);

	/**
	 * The two-argument overload of login, unlike login4, which passes only the type.
	 */
	public static void loginWithType(int type, int mode) {
		SocialManager.getInstance().login(type, mode);
	}

	public static native void nDRQScz(HashMap<String, String> map);

	public static native void nSbjyxyGE(int code, int value);

	public static native void pXPdPCrMBWyIo(int code, HashMap<String, String> map);

	public static boolean isInited2(int type) {
		return SocialManager.getInstance().isInited(type);
	}

	public static boolean isLogined2(int type) {
		return SocialManager.getInstance().isLogined(type);
	}

	public static void askPeopleForSomething2(int type, String[] people, String title, String message, int requestCode) {
		// The order changes here: requestCode is passed first and type last, whereas this method
		// takes type first.
		SocialManager.getInstance().askPeopleForSomething(requestCode, people, title, message, type);
	}

	public static void openApplication2(int type) {
		SocialManager.getInstance().openApplication(type);
	}

	public static void launchMiniProgram2(int type, String programId, String path) {
		SocialManager.getInstance().launchMiniProgram(type, programId, path);
	}
}
