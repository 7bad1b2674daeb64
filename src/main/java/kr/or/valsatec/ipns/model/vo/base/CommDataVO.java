/*
 * Serializable base of useYn and delYn strings, crt, mdfy and del int/Date pairs, and regDt text.
 */
package kr.or.valsatec.ipns.model.vo.base;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class CommDataVO implements Serializable {

	private String useYn;
	private String delYn;
	private int crtBy;
	private Date crtDt;
	private int mdfyBy;
	private Date mdfyDt;
	private int delBy;
	private Date delDt;
	private String regDt;
	
}
