/*
 * Lists result codes as constants, each holding a code, a group number and a message text. get
 * scans all constants for a code-and-group pair and returns null when none matches.
 */
package com.valrerel.framework.api;

public enum ErrCode {

	GLOBAL_NETWORK_ERROR(-1,101,"网络错误"),
	GLOBAL_SUCCESSFUL(0,102,"请求成功"),
	GLOBAL_NO_LOGIN(2,102,"用户未登录"),
	GLOBAL_NON_REVIEWED(3,102,"用户未认证"),
	GLOBAL_TICKET_INVALID(4,102,"票据有误"),
	GLOBAL_TICKET_EXPIRE(5,102,"票据已经过期，请重新登陆。"),
	GLOBAL_SHIPPER_NOEXIST(6,102,"该货主不存在"),
	GLOBAL_OWNER_NOEXIST(7,102,"该车主不存在"),
	GLOBAL_UNDEFINDED(0XFFFF,102,"服务器通信失败(65535)"),
	
	OWNER_GRAB_ROBBED(0XF00F,201,"运单已被抢"),
	OWNER_GRAB_HAS_SHARING(0XF024,201,"已接拼车单,不能再接包车单"),
	OWNER_GRAB_HAS_EXCLUSIVE(0XF023,201,"已接包车单,不能再接拼车单"),
	
	EXT(0XFFFF,999,"Error !");
	
	
	private int code;
	private int group;
	private String msg;
	ErrCode(int code,int group, String msg) {
		this.code = code;
		this.group = group;
		this.msg = msg;
	}
	
	public Integer codeOf() {
		return this.code;
	}
	
	public Integer groupOf() {
		return this.group;
	}
	
	public String msgOf(){
		return this.msg;
	}

	/**
	 * Both numbers are needed because codes repeat: 0xFFFF is GLOBAL_UNDEFINDED in group 102 and
	 * EXT in group 999. The Integer getters unbox, so == compares values.
	 */
	public static ErrCode get(int code,int group) {
		for(ErrCode err : ErrCode.values()) {
			if((err.codeOf() == code) && (err.groupOf() == group)) return err;
		}
		return null;
	}
}
