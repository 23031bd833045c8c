/*
 * Serializable bean holding one catalog node as plain strings: its own ID, a PARENTID that links
 * it to another node, a TREELEVEL, a NAME and further codes and flags. Each field has a plain
 * getter and setter with no checks or conversion. Numeric-looking values such as TREELEVEL
 * therefore stay text, and any parsing or tree building is left to the callers.
 */
package com.tortetec.yuxinews.entity;

import java.io.Serializable;

public class Catalog implements Serializable{
	 private String	ID; 
	 private String	PARENTID;
	 private String	TREELEVEL;
	 private String	NAME;
	 private String	SINGLEFLAG;
	 private String	INNERCODE;
	 private String	ORDERFLAG;
	public String getID() {
		return ID;
	}
	public void setID(String id) {
		ID = id;
	}
	public String getPARENTID() {
		return PARENTID;
	}
	public void setPARENTID(String parentId) {
		PARENTID = parentId;
	}
	public String getTREELEVEL() {
		return TREELEVEL;
	}
	public void setTREELEVEL(String treeLevel) {
		TREELEVEL = treeLevel;
	}
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String name) {
		NAME = name;
	}
	public String getSINGLEFLAG() {
		return SINGLEFLAG;
	}
	public void setSINGLEFLAG(String singleFlag) {
		SINGLEFLAG = singleFlag;
	}
	public String getINNERCODE() {
		return INNERCODE;
	}
	public void setINNERCODE(String innerCode) {
		INNERCODE = innerCode;
	}
	public String getORDERFLAG() {
		return ORDERFLAG;
	}
	public void setORDERFLAG(String orderFlag) {
		ORDERFLAG = orderFlag;
	}
	 
	 
}
