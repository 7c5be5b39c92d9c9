/*
 * Holds three string scene code constants: "5", "6" and "7".
 */
package com.cytavel.userbundle.business.login;

/**
 * 更换手机号的场景
 */

public interface IRebindPhoneScene {
	String SCENE_CODE_ONE = "5";

	String SCENE_CODE_TWO = "6";

	String SCENE_CODE_THREE = "7";
}
