/*
 * Pairs a broadcast name with the way it should be matched against scanned devices.
 */
package com.calrovia.plugin.ble.data.other;

/**
 * 广播名称匹配参数
 */
public class DeviceFilterInfo {
	private String broadcastName; // 广播名字
	private BroadcastNameMatchWay matchWay; // 广播名字匹配方式

	/**
	 * The getters and setters lock on this instance. matchSummary and toString read the same
	 * fields without taking that lock.
	 */
	public synchronized String getBroadcastName() {
		return broadcastName;
	}

	public synchronized BroadcastNameMatchWay getMatchWay() {
		return matchWay;
	}

	/**
	 * Gives a short match description. For example, matchWay X and name "AB" give
	 * "[matchWay=X,value=AB]".
	 */
	public String matchSummary() {
		return "[matchWay=" + matchWay + ",value=" + broadcastName + "]";
	}

	/**
	 * 广播名称
	 * @param broadcastName
	 */
	public synchronized void setBroadcastName(String broadcastName) {
		this.broadcastName = broadcastName;
	}

	/**
	 * 设置广播名称匹配方式
	 * @param matchWay
	 */
	public synchronized void setMatchWay(BroadcastNameMatchWay matchWay) {
		this.matchWay = matchWay;
	}

	@Override
	public String toString() {
		return "DeviceFiterInfo [broadcastName=" + broadcastName + ", matchWay="
				+ matchWay + "]";
	}

}
