/*
 * Plain holder for a trigger (type and condition) and the action it carries (type and value);
 * every field is an int starting at 0, with a plain getter and setter and no checks.
 */
package cn.com.cylalix.commlib.entity;

public class ActionTriggerEntity {
	private int type = 0;
	private int condition = 0;

	/**
	 * The action fields are set independently of type and condition; nothing here ties an action
	 * to a trigger.
	 */
	private int action_type = 0;
	private int action_value = 0;

	public int getAction_type() {
		return action_type;
	}

	public int getAction_value() {
		return action_value;
	}

	public int getCondition() {
		return condition;
	}

	public int getType() {
		return type;
	}

	public void setAction_type(int action_type) {
		this.action_type = action_type;
	}

	public void setAction_value(int action_value) {
		this.action_value = action_value;
	}

	public void setCondition(int condition) {
		this.condition = condition;
	}

	public void setType(int type) {
		this.type = type;
	}
}
