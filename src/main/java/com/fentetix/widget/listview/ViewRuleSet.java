/*
 * ViewRuleSet maps view ids to ViewRule objects for a group of views, such as one list row, and
 * carries an optional tag and string id. Two sets with non-empty ids are equal when their ids
 * match, and hashCode follows the same id; otherwise identity is used.
 */
package com.fentetix.widget.listview;

import android.text.TextUtils;
import android.util.SparseArray;

/**
 * 为 ViewRule提供一个集合，一般用于ListView等多个View需要进行同样的操作时，进行集合管理
 */
public class ViewRuleSet {

	/**
	 * Keys are view ids; adding a rule for an id already present replaces the earlier rule.
	 */
	private SparseArray<ViewRule> ruleSet = new SparseArray<ViewRule>(6);

	private Object tag;

	private String id;

	private ViewRuleSet() {

	}

	private ViewRuleSet(String id) {
		this.id = id;
	}

	public ViewRuleSet addRule(int viewId, ViewRule rule) {
		ruleSet.put(viewId, rule);
		return this;
	}

	/**
	 * Returns null for an id with no rule; get behaves the same.
	 */
	public ViewRule getRule(int viewId) {
		return ruleSet.get(viewId);
	}
	
	/**
	 * Returns the internal array itself, so changes made through it change this set.
	 */
	public SparseArray<ViewRule> getRuleSet() {
		return ruleSet;
	}
	
	public int size(){
		return ruleSet.size();
	}

	/**
	 * Valid indexes run from 0 to size() minus 1; pair with get(keyAt(i)) to visit every rule.
	 */
	public int keyAt(int index) {
		return ruleSet.keyAt(index);
	}

	public ViewRule get(int key) {
		return ruleSet.get(key);
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Same as buildViewRuleSet(): the id stays null, so equality is by identity.
	 */
	public static ViewRuleSet instance() {
		return new ViewRuleSet();
	}

	public static ViewRuleSet buildViewRuleSet() {
		return new ViewRuleSet();
	}

	public static ViewRuleSet buildViewRuleSet(String id) {
		return new ViewRuleSet(id);
	}

	@Override
	public boolean equals(Object o) {
		// Two sets built with id "a" are equal even when their rules differ; if either id is null
		// or empty, only the same object is equal.
		if (!TextUtils.isEmpty(id) && o instanceof ViewRuleSet
				&& !TextUtils.isEmpty(((ViewRuleSet) o).id)) {
			return id.equals(((ViewRuleSet) o).id);
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// Changing the id while the set sits in a hash-based collection changes its hash and can
		// make it unfindable there.
		if (!TextUtils.isEmpty(id)) {
			return id.hashCode();
		}
		return super.hashCode();
	}

}
