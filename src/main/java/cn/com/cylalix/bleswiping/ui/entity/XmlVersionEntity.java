package cn.com.cylalix.bleswiping.ui.entity;

/**
 * The header of a card config XML: command id, file name and version.
 */
public class XmlVersionEntity {
	private String cmdID;
	private String fileName;
	private String version;

	public String getCmdID() {
		return cmdID;
	}

	public void setCmdID(String cmdID) {
		this.cmdID = cmdID;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * The version is text. As strings, "10" sorts before "9", so parse it before comparing.
	 */
	public void setVersion(String version) {
		this.version = version;
	}
}
