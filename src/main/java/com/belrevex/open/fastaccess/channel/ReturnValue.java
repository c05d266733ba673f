/*
 * Wraps one access-server answer: a success flag, a description and a typed value. validateSid
 * also builds one itself to report a network failure.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * The access server's answer: {"success":..,"desc":..,"value":..}, read with fastjson.
 */
public class ReturnValue<T> {

	/**
	 * False by default, so an answer missing the flag counts as a failure.
	 */
	private boolean success;
	private String desc;
	private T value;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}
}
