package cn.com.cylalix.bleswiping.ui.entity;

/**
 * One exchange of points for goods, as the record detail screen shows it.
 */
public class RecordDetailEntity {
	private String id;
	private String name;
	private String orderCode;
	private String orderState;
	private String payTime;
	private String productName;
	private String productPic;
	private String productPro;
	private String productPerPrice;
	private String goodsNum;
	private String jfNum;
	private String expNo;
	private String expAmt;
	private String userAddress;
	private String userTel;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductPic() {
		return productPic;
	}

	public void setProductPic(String productPic) {
		this.productPic = productPic;
	}

	public String getProductPro() {
		return productPro;
	}

	public void setProductPro(String productPro) {
		this.productPro = productPro;
	}

	public String getProductPerPrice() {
		return productPerPrice;
	}

	public void setProductPerPrice(String productPerPrice) {
		this.productPerPrice = productPerPrice;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getJfNum() {
		return jfNum;
	}

	public void setJfNum(String jfNum) {
		this.jfNum = jfNum;
	}

	public String getExpNo() {
		return expNo;
	}

	public void setExpNo(String expNo) {
		this.expNo = expNo;
	}

	public String getExpAmt() {
		return expAmt;
	}

	public void setExpAmt(String expAmt) {
		this.expAmt = expAmt;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public String getUserTel() {
		return userTel;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}
}
