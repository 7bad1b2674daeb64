/*
 * Adds CD and TK to CommRepoVO; equality ignores the inherited code and msg.
 */
package kr.or.valsatec.ipns.model.vo;

import kr.or.valsatec.ipns.model.vo.base.CommRepoVO;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class ElectDocTokenVO extends CommRepoVO {
	private int CD;
	private String TK;
}
