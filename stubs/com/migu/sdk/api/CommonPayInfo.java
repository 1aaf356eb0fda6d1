// Stand-in for the payment SDK's payment description.
package com.migu.sdk.api;

public class CommonPayInfo {
	private String price;
	private String contentId;
	private String productId;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
