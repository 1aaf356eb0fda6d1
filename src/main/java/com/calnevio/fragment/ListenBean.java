/*
 * Holds one song's listening data as six string fields: stream address, price, stop date, listen
 * and download counts, and lyrics URL. Every value, including price and the counts, is kept as
 * text with no parsing or validation, so callers convert and check as needed.
 */
package com.calnevio.fragment;

public class ListenBean {
	private String listenAddress;//听歌地址
	private String price;//价格
	private String stopDate;//过期时间
	/**
	 * The counts are strings, so comparing them numerically needs parsing by the caller.
	 */
	private String listenNumber;
	private String downloadNumber;
	private String lrcUrl;//歌词地址
	
	/**
	 * Leaves every field null until a setter or the full constructor fills it.
	 */
	public ListenBean() {
		super();
	}

	/**
	 * Argument order: address, price, stop date, listen count, download count, lyrics URL.
	 */
	public ListenBean(String listenAddress, String price, String stopDate,
			String listenNumber, String downloadNumber,String lrcUrl) {
		super();
		this.listenAddress = listenAddress;
		this.price = price;
		this.stopDate = stopDate;
		this.listenNumber = listenNumber;
		this.downloadNumber = downloadNumber;
		this.lrcUrl = lrcUrl;
	}

	/**
	 * Getters and setters read and write the fields directly; null is accepted and nothing is
	 * checked.
	 */
	public String getListenAddress() {
		return listenAddress;
	}

	public void setListenAddress(String listenAddress) {
		this.listenAddress = listenAddress;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStopDate() {
		return stopDate;
	}

	public void setStopDate(String stopDate) {
		this.stopDate = stopDate;
	}

	public String getListenNumber() {
		return listenNumber;
	}

	public void setListenNumber(String listenNumber) {
		this.listenNumber = listenNumber;
	}

	public String getDownloadNumber() {
		return downloadNumber;
	}

	public void setDownloadNumber(String downloadNumber) {
		this.downloadNumber = downloadNumber;
	}

	public String getLrcUrl() {
		return lrcUrl;
	}

	public void setLrcUrl(String lrcUrl) {
		this.lrcUrl = lrcUrl;
	}
	
}
