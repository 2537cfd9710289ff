// Stand-in for the UC game SDK: a paid order. The stand-in never pays, so it makes none.
package cn.uc.gamesdk.info;

public class OrderInfo {
	private String orderId;
	private float orderAmount;
	private int payWay;
	private String payWayName;

	public String getOrderId() {
		return this.orderId;
	}

	public float getOrderAmount() {
		return this.orderAmount;
	}

	public int getPayWay() {
		return this.payWay;
	}

	public String getPayWayName() {
		return this.payWayName;
	}
}
