/*
 * Receives the SDK init outcome as a type code plus message text.
 */
package com.zalteria.h5.game.listener;

public interface InitCallBackListener
{
	/**
	 * 初始化回调接口
	 */
	public void callback(int type, String msg);
}
