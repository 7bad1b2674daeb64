/*
 * Mutable Lombok value holding an int orderType and a String hn.
 */
package kr.or.valsatec.ipns.model.event;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode
@AllArgsConstructor
@Data
public class BusEvent {

    int orderType;
    String hn;

}
