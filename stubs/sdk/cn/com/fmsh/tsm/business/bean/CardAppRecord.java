// Stand-in for the FMSH TSM SDK's CardAppRecord bean; the TSM stand-in never returns one.
package cn.com.fmsh.tsm.business.bean;

public class CardAppRecord {
}
