/*
 * Adds CD and DS to CommRepoVO, comparing only those two fields.
 */
package kr.or.valsatec.ipns.model.vo;

import kr.or.valsatec.ipns.model.vo.base.CommRepoVO;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class ElectDocVO extends CommRepoVO {
	private int CD;
	private String DS;
}
