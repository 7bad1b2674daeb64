/*
 * Holds phone details: brand, model, product name, OS version and SDK level. Every getter and
 * setter locks on this instance, so a value written on one thread is seen on another. toString
 * reads the fields without taking that lock.
 */
package com.calrovia.plugin.ble.data.other;

/**
 * 手机终端参数信息
 *
 */
public class PhoneMessage {
	private String brand; // 手机品牌
	private String model; // 手机型号
	private String product; // 手机产品名
	private String osVersion; // 手机系统版本号
	private int sdkVersion; // SDK版本号

	public synchronized String getBrand() {
		return brand;
	}

	public synchronized String getModel() {
		return model;
	}

	public synchronized String getOsVersion() {
		return osVersion;
	}

	public synchronized String getProduct() {
		return product;
	}

	public synchronized int getSdkVersion() {
		return sdkVersion;
	}

	public synchronized void setBrand(String brand) {
		this.brand = brand;
	}

	public synchronized void setModel(String model) {
		this.model = model;
	}

	public synchronized void setOsVersion(String osVersion) {

		this.osVersion = osVersion;
	}

	public synchronized void setProduct(String product) {
		this.product = product;
	}

	public synchronized void setSdkVersion(int sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	@Override
	public String toString() {
		return "PhoneMessage [brand=" + brand + ", model=" + model
				+ ", product=" + product + ", osVersion=" + osVersion
				+ ", sdkVersion=" + sdkVersion + "]";
	}

}
