/*
 * Lombok data holder, not a Room entity, with no-argument and all-field constructors.
 */
package kr.or.valsatec.ipns.model.db;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
@Data
public class PushPttnCd {
    private String msgPttnCd;
    private String msgFrmCd;
    private String msgFrmNm;
}
