/*
 * Collects constants for the BLE code of the package: status codes spaced by tens, a success and
 * failure pair, device name strings, GATT service, characteristic and descriptor UUIDs, and a
 * 180-second scan and connect timeout. It holds no state and runs no logic beyond parsing UUID
 * strings. Each UUID is built once by UUID.fromString in the static initialiser, so a malformed
 * string throws when the class is first loaded rather than at a later lookup.
 */
package kr.or.valsatec.phd;

import java.util.UUID;

//BLE 상수값 설정
public class BleConstant {
    //상태값 코드
    public static final int SCAN = 10; //스캔중
    /**
     * The state codes are distinct multiples of ten, so code that branches on them must match the
     * exact value, and any new state needs a value not already taken.
     */
    public static final int CONNECT = 20; //커넥트
    public static final int SYNC = 30; //싱크
    public static final int DISCONNECT = 40; //접속해제

    //처리 결과값
    public static final int SUCCESS = 0;
    /**
     * SUCCESS is 0 and FAILURE is 1, so neither can be confused with a state code, since those
     * start at 10.
     */
    public static final int FAILURE = 1;

    //BLE_device_name 매핑
    public static final String BLE_WALKER = "BLE_WALKER";
    public static final String BLE_WALKER2 = "BLE_WALKER2";
    /**
     * The value is a short brand string, not the model number the constant's name carries.
     */
    public static final String BLE_DEVICE_HUBDIC_HBP1700 = "HuBDIC";
   public static final String SMARTPHONE_WALKER = "SMARTPHONE_WALKER";
    public static final String SAMSUNG_HEALTH = "SAMSUNG_HEALTH";
    public static final String BLE_BLOOD_SUGAR_MONITOR = "BLE_BDSG_MONITOR";
    public static final String BLE_BLOOD_PRESSURE_MONITOR = "BLE_BP_MONITOR";
    /**
     * These two hold Korean display text rather than ASCII identifiers, so comparisons against
     * them depend on the exact Unicode text.
     */
    public static final String DEVICE_SAMSUNG_HEALTH = "삼성헬스";
    public static final String DEVICE_SMARTPHONE_WALKER = "내장보수계";
    //Ble Constant - ALL UUID
    public static final UUID BLE_SERVICE_GLUCOSE =
            UUID.fromString("00001808-0000-1000-8000-00805F9B34FB");
    /**
     * UUIDs in the Bluetooth SIG base form 0000xxxx-0000-1000-8000-00805F9B34FB carry a 16-bit
     * assigned number; 0x1808 and 0x1810 are the standard Glucose and Blood Pressure services.
     */
    public static final UUID BLE_SERVICE_BLOOD_PRESSURE =
            UUID.fromString("00001810-0000-1000-8000-00805F9B34FB");

    /**
     * A custom 128-bit UUID outside the SIG base; the RX and TX characteristics below share its
     * tail and differ only in the first field.
     */
    public static final UUID BLE_SERVICE_B2 =
            UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");

    public static final UUID BLE_CHAR_DATE_TIME =
            UUID.fromString("00002A08-0000-1000-8000-00805F9B34FB");


    public static final UUID BLE_CHAR_MODEL_NUMBER =
            UUID.fromString("00002A24-0000-1000-8000-00805F9B34FB");
    public static final UUID BLE_CHAR_SERIAL_NUMBER =
            UUID.fromString("00002A25-0000-1000-8000-00805F9B34FB");
    public static final UUID BLE_CHAR_FIRMWARE_REVISION =
            UUID.fromString("00002A26-0000-1000-8000-00805F9B34FB");
    public static final UUID BLE_CHAR_CURRENT_TIME =
            UUID.fromString("00002A2B-0000-1000-8000-00805F9B34FB");
    public static final UUID BLE_CHAR_BATTERY_LEVEL =
            UUID.fromString("00002A19-0000-1000-8000-00805F9B34FB");

    /**
     * Same UUID value as BLE_CHAR_SOFTWARE_REVISION_NUMBER defined later, so either constant
     * matches the same characteristic.
     */
    public static final UUID BLE_CHAR_SOFTWARE_REVISION =
            UUID.fromString("00002A28-0000-1000-8000-00805F9B34FB");

    public static final UUID BLE_CHAR_GLUCOSE_MEASUREMENT =
            UUID.fromString("00002A18-0000-1000-8000-00805F9B34FB");
    public static final UUID BLE_CHAR_GLUCOSE_MEASUREMENT_CONTEXT =
            UUID.fromString("00002A34-0000-1000-8000-00805F9B34FB");
    /**
     * 0x2A52 is the standard Record Access Control Point, through which a glucose meter is asked
     * to report stored records.
     */
    public static final UUID BLE_CHAR_RECORD_ACCESS_CONTROL_POINT =
            UUID.fromString("00002A52-0000-1000-8000-00805F9B34FB");

    /**
     * 0x2A35 is the standard Blood Pressure Measurement characteristic and 0x2A49 below is Blood
     * Pressure Feature.
     */
    public static final UUID BLE_CHAR_BLOOD_PRESSURE_MEASUREMENT =
            UUID.fromString("00002A35-0000-1000-8000-00805F9B34FB");
    public static final UUID BLE_CHAR_BLOOD_PRESSURE_FEATURE =
            UUID.fromString("00002A49-0000-1000-8000-00805F9B34FB");

    public static final UUID BLE_CHAR_B2_RX =
            UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID BLE_CHAR_B2_TX =
            UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    public static final UUID BLE_CHAR_MANUFACTURER_NAME =
            UUID.fromString("00002A29-0000-1000-8000-00805F9B34FB");

    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor, written to switch
     * notifications or indications on.
     */
    public static final UUID BLE_DESC_CLIENT_CHARACTERISTIC_CONFIGURATION =
            UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
    /**
     * Differs from the line above only in hex letter case; UUID.fromString ignores case, so both
     * constants and BLE_CHAR_BLOOD_SUGAR_CCCD are equal UUIDs.
     */
    public static final UUID BLE_DESC_B2 =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Exact model name strings; String.equals on them is case and space sensitive.
     */
    public static final String BLE_DEVICE_ORIGIN_PG310 = "Gmate Origin";
    public static final String BLE_DEVICE_CARESENS_N_PREMIER ="CareSens N Premier";
    public static final String BLE_DEVICE_TMB_2084 ="TMB_2084";
    public static final String BLE_DEVICE_B2 ="JJ-B2";
    public static final String BLE_DEVICE_TMB_1491_BS ="TMB_1491";
    public static final String BLE_DEVICE_OMRON_HEM9200T ="Omron HEM-9200T";

    //약속된 블루투스 스캔 및 접속 TIMEOUT 시간 설정
    public static final long TIMEOUT_SECONDS = 180;

    /**
     * Uses the SIG base with short value 0x1809, one above the glucose service at 0x1808, so the
     * two are distinct UUIDs.
     */
    public static final UUID BLE_SERCH_BLOOD_SUGAR =UUID.fromString("00001809-0000-1000-8000-00805f9b34fb");
    /**
     * 약속된 혈당의 통신 데이터명 정의
     */
    // 서비스
    public static final UUID BLE_CHAR_BLOOD_SUGAR_SERVICE_UUID = UUID.fromString("3e00c4fa-039c-4de9-ba98-58c4332f7db4");
    // 쓰기 권한값
    public static final UUID BLE_CHAR_BLOOD_SUGAR_WRITE_CHAR_UUID = UUID.fromString("c823ae96-2b2f-4599-8818-0408d3b4b2d9");
    // 알림 권한값
    public static final UUID BLE_CHAR_BLOOD_SUGAR_NOTI_CHAR_UUID = UUID.fromString("5f171307-566f-4f5e-af44-a363b9ea6f4e");
    // 알림 설정 디스크립터
    public static final UUID BLE_CHAR_BLOOD_SUGAR_CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * 인바디 체성분 통신 데이터명 정의
     */
    public static final String BLE_DEVICE_INBODY_BAND = "인바디";
    /**
     * Differs from BLE_DEVICE_INBODY_BAND only by a trailing digit, so a startsWith check on the
     * first would also match this one.
     */
    public static final String BLE_DEVICE_INBODY_BAND2 = "인바디2";
    public static final String BLE_DEVICE_INBODY_BP170B = "Inbody BP170B";
    // 솔루션 일련번호
    public static final UUID BLE_CHAR_SYSTEM_ID = UUID.fromString("00002A23-0000-1000-8000-00805F9B34FB");
    // 하드웨어 리버전 번호
    public static final UUID BLE_CHAR_HARDWARE_REVISION_NUMBER = UUID.fromString("00002A27-0000-1000-8000-00805F9B34FB");
    // 소프트웨어 리버전 번호
    public static final UUID BLE_CHAR_SOFTWARE_REVISION_NUMBER = UUID.fromString("00002A28-0000-1000-8000-00805F9B34FB");
    // 앱에서 인바디 기기에 보내는 쓰기 권한 값 정의
    public static final UUID BLE_CHAR_INFORMATION_TO_DEVICE = UUID.fromString("00008A81-0000-1000-8000-00805F9B34FB");
    // 인바디 기기에서 앱에 통보하는 알림 권한 값 정의
    public static final UUID BLE_CHAR_INFORMATION_TO_APP = UUID.fromString("00008a82-0000-1000-8000-00805f9b34fb");
    // 인바디 기기의 체성분 측정 결과 값
    public static final UUID BLE_CHAR_MEASUREMENT_INDICATE = UUID.fromString("00008A91-0000-1000-8000-00805F9B34FB");
    // 인바디 기기의 체성분 측정 결과값
    public static final UUID BLE_CHAR_MEASUREMENT_NOTIFY = UUID.fromString("00008a92-0000-1000-8000-00805f9b34fb");
    /**
     * 약속된 혈압의 통신 데이터명 정의
     */
    // 혈압
    public static final UUID BLE_SERVICE_BLOOD_PRESSURE_HBP1700 = UUID.fromString("00007889-0000-1000-8000-00805F9B34FB");
}
