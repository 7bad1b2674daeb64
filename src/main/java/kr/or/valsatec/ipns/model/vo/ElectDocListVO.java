/*
 * Holds a count CNT and a list LST of Item rows built on CommDataVO.
 */
package kr.or.valsatec.ipns.model.vo;

import java.util.ArrayList;

import kr.or.valsatec.ipns.model.vo.base.CommDataVO;
import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode
@Data
public class ElectDocListVO {

    private int CNT;
    private ArrayList<Item> LST;

    @EqualsAndHashCode
    @Data
    public class Item extends CommDataVO {
        private String TXN;
        private String TTL;
        private String RCT;
        private int RDD;
        private String RYN;
        private String URL;
        private String BIZ;
    }
}
