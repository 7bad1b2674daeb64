/*
 * Builds an ElectDocListVO holding one Item filled with fixed sample values; its count is set by
 * hand rather than taken from the list.
 */
package kr.or.valsatec.ipns.helper;

import java.util.ArrayList;

import kr.or.valsatec.ipns.model.vo.ElectDocListVO;

public class ElectDocHelper {

    public static ElectDocListVO makeElectDoc() {
        ElectDocListVO lstVo = new ElectDocListVO();

        // CNT is not tied to the list size, so it must be kept equal to the number of items added
        // below.
        lstVo.setCNT(1);
        lstVo.setLST(new ArrayList<>());

        ElectDocListVO enclosing = new ElectDocListVO();
        // Item is an inner class and needs an enclosing ElectDocListVO, so a separate instance is
        // used here rather than lstVo.
        ElectDocListVO.Item item = enclosing.new Item();
        item.setTXN("12345678");                        /** 전자문서 고유번호 */
        item.setTTL("제목 입니다");                    /** 제목 */
        item.setRCT("2021/06/06 23:00:03");             /** 문서 수신시간 */
        item.setRDD(172800);                              /** 수신후 열람 마감시간(초) ex) 172800 */
        item.setRYN("Y");                               /** 문서 열람 상태 */
        item.setURL("http://dpp.valsatec.or.kr/dpp/mobile/dppApi.do");                                 /** 네이티브 형식 문서 url */
        item.setBIZ("NV");                              /** 업무구분 코드 */

        lstVo.getLST().add(item);

        return lstVo;
    }
}
