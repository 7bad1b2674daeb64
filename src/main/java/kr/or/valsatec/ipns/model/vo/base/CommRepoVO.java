/*
 * Serializable base with string code and msg, extended by ElectDoc result objects.
 */
package kr.or.valsatec.ipns.model.vo.base;

import java.io.Serializable;

import lombok.Data;

@Data
public class CommRepoVO implements Serializable {
    private String code;
    private String msg;
}
