/*
 * Collects the exchange detail as text: each of the fifteen fields is a String with a setter and
 * no getter, so every value, null included, is stored exactly as given, with no parsing or checks.
 */
package cn.com.cylalix.bleswiping.ui.entity;

/**
 * The detail of one exchange of points for goods, as the server gives it (code 6014).
 */
public class RecordDetailEntity {
	private String id;
	private String name;
	/**
	 * orderCode and orderState stay in the server's own text, so any test of the state must
	 * compare strings, not numbers.
	 */
	private String orderCode;
	private String orderState;
	private String payTime;
	private String productName;
	private String productPic;
	private String productPro;
	/**
	 * productPerPrice, goodsNum, jfNum and expAmt are Strings as well, so any arithmetic on them
	 * needs parsing, and a null or non-numeric value must be handled where it is read.
	 */
	private String productPerPrice;
	private String goodsNum;
	private String jfNum;
	private String expNo;
	private String expAmt;
	private String userAddress;
	private String userTel;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductPic(String productPic) {
		this.productPic = productPic;
	}

	public void setProductPro(String productPro) {
		this.productPro = productPro;
	}

	public void setProductPerPrice(String productPerPrice) {
		this.productPerPrice = productPerPrice;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public void setJfNum(String jfNum) {
		this.jfNum = jfNum;
	}

	public void setExpNo(String expNo) {
		this.expNo = expNo;
	}

	public void setExpAmt(String expAmt) {
		this.expAmt = expAmt;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}
}
