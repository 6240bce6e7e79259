/*
 * Pairs one card command with the rules for reading its response: a list of CardParserIndexEntity
 * fields and a list of CardRecordEntity records, each stored beside its own count.
 */
package cn.com.cylalix.bleswiping.ui.entity;

import java.util.ArrayList;

public class CardMetaItemEntity {
	String Type;
    String Command;
    /**
     * ParserCounts and RecordsCounts are separate ints; setting a list does not update its count,
     * so callers must keep the two in step.
     */
    int ParserCounts;
    ArrayList<CardParserIndexEntity> ParserIndex;
    int RecordsCounts;
    ArrayList<CardRecordEntity> Records;
    
    
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getCommand() {
		return Command;
	}
	public void setCommand(String command) {
		Command = command;
	}
	public int getParserCounts() {
		return ParserCounts;
	}
	public void setParserCounts(int parserCounts) {
		ParserCounts = parserCounts;
	}
	public ArrayList<CardParserIndexEntity> getParserIndex() {
		return ParserIndex;
	}
	public void setParserIndex(ArrayList<CardParserIndexEntity> parserIndex) {
		ParserIndex = parserIndex;
	}
	public int getRecordsCounts() {
		return RecordsCounts;
	}
	public void setRecordsCounts(int recordsCounts) {
		RecordsCounts = recordsCounts;
	}
	public ArrayList<CardRecordEntity> getRecords() {
		return Records;
	}
	public void setRecords(ArrayList<CardRecordEntity> records) {
		Records = records;
	}
    
}
