/*
 * Mutable tree node holding an int type, a label, a list of string values, child nodes and a
 * parent link; the getters return the live lists, not copies.
 */
package com.soltato.jcaos.x509;

import java.util.ArrayList;

//
// Tree node holding a type, a label, values and child nodes
//
public class TreeNode {
    int type;
    String label;
    ArrayList values;
    ArrayList children;
    TreeNode parent;

    protected TreeNode(int type, String label) {
        this.type = type;
        this.label = label;

        values = new ArrayList();
        children = new ArrayList();
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public ArrayList getValues() {
        return values;
    }

    public TreeNode getParent() {
        return parent;
    }

    public ArrayList getChildren() {
        return children;
    }

    protected void setParent(TreeNode parent) {
        this.parent = parent;
    }

    /**
     * Only appends the child; the caller must also call setParent on it, or its getParent stays
     * null.
     */
    protected void addChild(TreeNode child) {
        children.add(child);
    }

    protected void addValue(String value) {
        values.add(value);
    }
}
