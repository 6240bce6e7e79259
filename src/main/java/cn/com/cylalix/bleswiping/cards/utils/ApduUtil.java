package cn.com.cylalix.bleswiping.cards.utils;

import cn.com.cylalix.bleswiping.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the command strings the server sends for card issuing and top-up (SeHelper.sendApduL):
 * groups are separated by "#", the commands of a group by "|", and the status words expected of
 * one command by ",". The expected list has the same shape, e.g. commands
 * "00A4040008A000000333010101|805000020B0100000064112233445566#805200000B..." with expected
 * "9000|9000#9000,6A82".
 */
public class ApduUtil {
	/**
	 * The three separators nest: "#" between groups, "|" between the commands of a group, ","
	 * between the status words of one command.
	 */
	private static final String SPLIT_GROUP = "#";
	private static final String SPLIT_CODE = "|";
	private static final String SPLIT_SW = ",";

	/**
	 * The commands of one group as bytes.
	 */
	public static List<byte[]> getSectionList(String content) {
		List<byte[]> lstResult = new ArrayList<byte[]>();
		for (String sApdu : split(content, SPLIT_CODE)) {
			lstResult.add(ConvertUtil.strToBytes(sApdu));
		}
		return lstResult;
	}

	/**
	 * The groups.
	 */
	public static List<String> getSectionListJ(String content) {
		return split(content, SPLIT_GROUP);
	}

	/**
	 * The entries of one group, as text.
	 */
	public static List<String> getSectionListS(String content) {
		return split(content, SPLIT_CODE);
	}

	/**
	 * The status words accepted for one command.
	 */
	public static List<String> getSectionListD(String content) {
		return split(content, SPLIT_SW);
	}

	/**
	 * content must not be null. Empty content gives a list with one empty string, not an empty
	 * list.
	 */
	private static List<String> split(String content, String separator) {
		List<String> lstCode = new ArrayList<String>();
		// The backslash makes the separator literal. As a regex, "|" alone is alternation and
		// would split between every character. String.split also drops trailing empty entries.
		for (String s : content.split("\\" + separator)) {
			lstCode.add(s);
		}
		return lstCode;
	}
}
