package com.tordalin.service;

import android.os.Binder;

/**
 * 绑定服务时返回的Binder，用于取得VersionService实例。
 */
public class VersionService$BinderData extends Binder {
	final VersionService service;
	
	public VersionService$BinderData(VersionService service) {
		this.service = service;
	}
	
	//返回VersionService实例
	public final Object getService() {
		return this.service;
	}
}
