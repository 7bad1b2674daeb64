package com.calretix.inbodysdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class IB_BleManager {
    private Context m_Context;

    private static String m_strDeviceName;
    private static String m_strGender;

    private static StringBuilder m_strFirmVer;

    private static double m_dWeight;
    private static double m_dHeight;

    private static int m_nAge;

    private static boolean m_bTimeFormat;
    private static boolean m_bCondition;

    private static int m_nState;

    private static int m_nFileSize;
    private static int m_nFileLoop;
    private static int m_nFileLoopIndex;

    private static byte[] m_FileBytes;

    private static BLENoyiCallback m_NotiCallback;

    private static String m_strDeviceAddress;
    private static String m_strOTAFilePath;

    public interface BLENoyiCallback {
        public void CallbackNoti(JSONObject param);
    }

    private BluetoothDevice GetPairedDevice(String strDeviceName) {
        BluetoothDevice bluetoothDevice = null;

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();

        if (bondedDevices.size() != 0) {
            for (BluetoothDevice device : bondedDevices) {
                if (device.getName() != null) {
                    if (strDeviceName.equals(device.getName()) ||
                            (strDeviceName.contains("InBodyH20") && device.getName().contains("InBodyH"))) {
                        bluetoothDevice = device;
                    }
                }
            }
        }

        if (bluetoothDevice != null) {
            m_strDeviceAddress = bluetoothDevice.getAddress();
            if (IB_PairedDeviceInfo.getPairedDevice(m_Context, strDeviceName) == null) {
                SetPairedDevice(bluetoothDevice, m_strDeviceAddress, strDeviceName);
            }
        } else {
            IB_BTDeviceInfo bleDeviceInfo = IB_PairedDeviceInfo.getPairedDevice(m_Context, strDeviceName);

            if (bleDeviceInfo != null) {
                m_strDeviceAddress = bleDeviceInfo.getMacaddress();
                return bleDeviceInfo.getBluetoothDevice();
            }
        }

        return bluetoothDevice;
    }

    private byte[] GetStringByte() {
        byte[] bSendBuf = new byte[8 + 128];

        String strLeft = (m_nFileLoop - m_nFileLoopIndex) + "";

        byte[] bLeft = strLeft.getBytes();

        bSendBuf[0] = '0';
        bSendBuf[1] = '0';
        bSendBuf[2] = '0';
        bSendBuf[3] = '0';
        bSendBuf[4] = '0';
        bSendBuf[5] = '0';
        bSendBuf[6] = '0';
        bSendBuf[7] = '0';

        for (int idx = 0; idx < bLeft.length; idx++) {
            bSendBuf[8 - bLeft.length + idx] = bLeft[idx];
        }

        for (int idx = 0; idx < 128; idx++) {
            if ((m_nFileLoopIndex * 128) + idx < m_nFileSize)  {
                bSendBuf[idx + 8] = m_FileBytes[(m_nFileLoopIndex * 128) + idx];
            } else {
                break;
            }
        }

        return bSendBuf;
    }

    private byte[] MakeAI(boolean bLess) {
        Calendar calendar = Calendar.getInstance();
        int nYear = calendar.get(Calendar.YEAR);
        int nMonth = calendar.get(Calendar.MONTH) + 1;
        int nDay = calendar.get(Calendar.DAY_OF_MONTH);
        int nHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nMinute = calendar.get(Calendar.MINUTE);
        int nSecond = calendar.get(Calendar.SECOND);
        int nWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        byte[] bSendBuf = new byte[bLess == true ? 12 : 14];

        int nPos = 0;

        bSendBuf[nPos++] = (byte)(nYear - 2000);
        bSendBuf[nPos++] = (byte)nMonth;
        bSendBuf[nPos++] = (byte)nDay;
        bSendBuf[nPos++] = (byte)nWeek;
        bSendBuf[nPos++] = (byte)nHour;
        bSendBuf[nPos++] = (byte)nMinute;
        bSendBuf[nPos++] = (byte)nSecond;

        //Weight
        byte byteWeight0 = (byte)(int)(m_dWeight * 10 / 256f);
        bSendBuf[nPos++] = byteWeight0;

        byte byteWeight1 = (byte)((int)(m_dWeight * 10) % 256);
        bSendBuf[nPos++] = byteWeight1;

        //Height
        byte byteHeight0 = (byte)(int)(m_dHeight * 10 / 256f);
        bSendBuf[nPos++] = byteHeight0;

        byte byteHeight1 = (byte)((int)(m_dHeight * 10) % 256);
        bSendBuf[nPos++] = byteHeight1;

        if (m_strGender.equals("M")) {
            bSendBuf[nPos++] = 1;
        } else {
            bSendBuf[nPos++] = 0;
        }

        if (!bLess || m_bTimeFormat) {
            bSendBuf[nPos++] = (byte)m_nAge;

            if (m_bTimeFormat) {
                bSendBuf[nPos++] = 1;
            } else {
                bSendBuf[nPos++] = 0;
            }
        }

        return bSendBuf;
    }

    private JSONObject MakeCallbackValue(int nIsSuccess, int nErrorCode, String strLog, String strDetailLog, int nBLEState, int nIsAlreadyPaired, String strValue) {

        JSONObject jsonStatus = new JSONObject();

        if (strLog != null) {
            strLog = strLog.replace("InBodyH20New", "InBodyH20");
            strDetailLog = strDetailLog.replace("InBodyH20New", "InBodyH20");

            try {
                if (nBLEState > -1) {
                    jsonStatus.put("BleState", nBLEState);
                }
                if (strLog != null) {
                    jsonStatus.put("DetailLog", strDetailLog);
                }
                jsonStatus.put("ErrorCode", nErrorCode);
                if (nIsAlreadyPaired > -1) {
                    jsonStatus.put("IsAlreadyPaired", nIsAlreadyPaired);
                }
                jsonStatus.put("IsSuccess", nIsSuccess);
                jsonStatus.put("JsonData", strValue);

                if (strLog != null) {
                    jsonStatus.put("Log", strLog);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonStatus;
    }

    private byte[] MakeHC(String strGender, double dHeight, int nAge) {
        byte[] bSendBuf = new byte[4];

        if (strGender.equals("M")) {
            bSendBuf[0] = 1;
        } else {
            bSendBuf[0] = 0;
        }

        bSendBuf[1] = (byte)nAge;

        bSendBuf[2] = (byte)( (dHeight * 10) / 256);
        bSendBuf[3] = (byte)((int)(dHeight * 10) % 256);

        return bSendBuf;
    }

    private byte[] MakeSendCommand(byte cWorkType0, byte cWorkType1, byte[] cWorkValue) {
        if (cWorkValue == null) {
            cWorkValue = new byte[0];
        }

        byte bytes[] = new byte[cWorkValue.length + 8];

        bytes[0] = 0x02;

        if (m_strDeviceName.contains("InBodyH20") || m_strDeviceName.contains("InBodyon")) {
            bytes[1] = 0x48;
        } else {
            bytes[1] = 0x57;
        }

        bytes[2] = (byte)((((bytes.length - 6) & 0x3F) + 10));
        bytes[3] = (byte)((((bytes.length - 6) >> 6 & 0x3F) + 10));

        bytes[4] = cWorkType0;
        bytes[5] = cWorkType1;

        System.arraycopy(cWorkValue, 0, bytes, 6, cWorkValue.length);

        bytes[bytes.length - 2] = 0; // chksum

        for(int i = 1; i < bytes.length - 2; ++i) {
            bytes[bytes.length - 2] = (byte)(bytes[bytes.length - 2] + bytes[i]); // check-sum
        }

        bytes[bytes.length - 2] = (byte)(((bytes[bytes.length - 2] & 0x3F) + 10));

        bytes[bytes.length - 1] = 0x03; // End Point

        return bytes;
    }

    //region File
    private boolean ReadFile() throws IOException {
        if (m_strOTAFilePath == null || "".equals(m_strOTAFilePath)) {
            if (m_nFileSize > 300000 || CheckFirmware()) {
                return true;
            }
        }

        InputStream inputStream = null;

        if (m_strOTAFilePath != null && !"".equals(m_strOTAFilePath)) {
            File file = new File(m_strOTAFilePath);
            inputStream = new FileInputStream(file);

            m_strOTAFilePath = "";
        } else {
            if (m_strDeviceName.contains("InBodyBand2") && m_strFirmVer.toString().contains("-A")) {
                inputStream = m_Context.getAssets().open("InBand2MS-A.bin");
            } else if (m_strDeviceName.contains("InBodyBand2")) {
                inputStream = m_Context.getAssets().open("InBand2MS-B.bin");
            }
            else if (m_strDeviceName.contains("InBodyBand")) {
                inputStream = m_Context.getAssets().open("InBandMS-A.bin");
            } else if (m_strDeviceName.contains("InLab2")) {
                inputStream = m_Context.getAssets().open("InLab2MS-A.bin");
            }  else {
                return false;
            }
        }

        m_nFileSize = inputStream.available();
        m_nFileLoop = m_nFileSize / 128;

        if (m_nFileSize % 128 > 0) {
            m_nFileLoop++;
        }

        m_FileBytes = new byte[m_nFileSize];

        inputStream.read(m_FileBytes);
        inputStream.close();

        return true;
    }
    //endregion

    private String ReadH20Data(byte[] readBuffer) {
        StringBuilder InBodyResult = new StringBuilder();

        int n0, n1;

        int nMsb = 0x00; // Most Significant byte

        nMsb |= readBuffer[6];
        nMsb <<= 8;
        nMsb &= 0xff00;

        n0 = nMsb;

        n1 = readBuffer[7];
        n1 &= 0xff;

        n0 |= n1;

        InBodyResult.append((double)n0 / 10);
        InBodyResult.append(",");

        nMsb = 0x00;
        nMsb |= readBuffer[8];
        nMsb <<= 8;
        nMsb &= 0xff00;

        n0 = nMsb;

        n1 = readBuffer[9];
        n1 &= 0xff;

        n0 |= n1;

        InBodyResult.append((double)n0 / 10);
        InBodyResult.append(",");

        nMsb = 0x00;
        nMsb |= readBuffer[10];
        nMsb <<= 8;
        nMsb &= 0xff00;

        n0 = nMsb;

        n1 = readBuffer[11];
        n1 &= 0xff;

        n0 |= n1;

        InBodyResult.append((double)n0 / 10);
        InBodyResult.append(",");

        nMsb = 0x00;
        nMsb |= readBuffer[12];
        nMsb <<= 8;
        nMsb &= 0xff00;

        n0 = nMsb;

        n1 = readBuffer[13];
        n1 &= 0xff;

        n0 |= n1;

        InBodyResult.append((double)n0 / 10);
        InBodyResult.append(",");

        nMsb = 0x00;
        nMsb |= readBuffer[14];
        nMsb <<= 8;
        nMsb &= 0xff00;

        n0 = nMsb;

        n1 = readBuffer[15];
        n1 &= 0xff;

        if (n0 > 0) {
            n0 = n0 / 256;
            n0 = n0 * 10;
        }

        n0 += n1;

        InBodyResult.append(n0);
        InBodyResult.append(",");

        int idx = 0;

        for (idx = 0; idx < 41; idx++) { // InBody Test 결과 값 총 41개
            n1 = 0x00;
            n1 |= readBuffer[(idx * 2) + 16];
            n1 <<= 8;
            n1 &= 0xff00;

            n0 = n1;

            n1 = readBuffer[(idx * 2) + 17];
            n1 &= 0xff;

            n0 |= n1;

            if (idx == 16 || idx == 17 || idx == 18 || idx == 19 || idx == 20) {
                InBodyResult.append((double)n0 / 1000);
                InBodyResult.append(",");
            } else if (idx == 3) {
                InBodyResult.append((double)n0 / 100);
                InBodyResult.append(",");
            } else {
                InBodyResult.append((double)n0 / 10);
                InBodyResult.append(",");
            }
        }

        try {
            if (readBuffer.length > 108) {
                // 9 characters starting at offset 98
                for (idx = 0; idx < 9; idx++) {
                    InBodyResult.append((char) readBuffer[98 + idx]);
                }
            } else {
                InBodyResult.append("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return InBodyResult.toString();
    }

    private String ReadOnData(byte[] readBuffer) {
        StringBuilder InBodyResult = new StringBuilder();

        int n0, n1;

        int nMsb = 0x00; // Most Significant byte

        nMsb |= readBuffer[6];
        nMsb <<= 8;
        nMsb &= 0xff00;

        n0 = nMsb;

        n1 = readBuffer[7];
        n1 &= 0xff;

        n0 |= n1;

        InBodyResult.append((double)n0 / 10);
        InBodyResult.append(",");

        nMsb = 0x00;
        nMsb |= readBuffer[8];
        nMsb <<= 8;
        nMsb &= 0xff00;

        n0 = nMsb;

        n1 = readBuffer[9];
        n1 &= 0xff;

        n0 |= n1;

        InBodyResult.append((double)n0 / 10);
        InBodyResult.append(",");

        nMsb = 0x00;
        nMsb |= readBuffer[10];
        nMsb <<= 8;
        nMsb &= 0xff00;

        n0 = nMsb;

        n1 = readBuffer[11];
        n1 &= 0xff;

        n0 |= n1;

        InBodyResult.append((double)n0 / 10);
        InBodyResult.append(",");

        nMsb = 0x00;
        nMsb |= readBuffer[12];
        nMsb <<= 8;
        nMsb &= 0xff00;

        n0 = nMsb;

        n1 = readBuffer[13];
        n1 &= 0xff;

        n0 |= n1;

        InBodyResult.append((double)n0 / 10);
        InBodyResult.append(",");

        nMsb = 0x00;
        nMsb |= readBuffer[14];
        nMsb <<= 8;
        nMsb &= 0xff00;

        n0 = nMsb;

        n1 = readBuffer[15];
        n1 &= 0xff;

        if (n0 > 0) {
            n0 = n0 / 256;
            n0 = n0 * 10;
        }

        n0 += n1;

        InBodyResult.append(n0);
        InBodyResult.append(",");

        int idx = 0;

        for (idx = 0; idx < 59; idx++) { // InBody Test 결과 값 총 59개
            n1 = 0x00;
            n1 |= readBuffer[(idx * 2) + 16];
            n1 <<= 8;
            n1 &= 0xff00;

            n0 = n1;

            n1 = readBuffer[(idx * 2) + 17];
            n1 &= 0xff;

            n0 |= n1;

            if (idx == 16 || idx == 17 || idx == 18 || idx == 19 || idx == 20) {
                InBodyResult.append((double)n0 / 1000);
                InBodyResult.append(",");
            } else if (idx == 3) {
                InBodyResult.append((double)n0 / 100);
                InBodyResult.append(",");
            } else if (idx >= 41 && idx <= 50) {
                InBodyResult.append((double)n0 / 10);
                InBodyResult.append(",");
            } else {
                if (idx < 58) {
                    InBodyResult.append((double)n0 / 10);
                    InBodyResult.append(",");
                } else {
                    InBodyResult.append((double)n0 / 10);
                }
            }
        }

        return InBodyResult.toString();
    }

    private String ReadSleepData(byte[] readBuffer, String strValue) {
        if (readBuffer.length < 16) {
            return "NoSleepData";
        }

        int nTotalCnt = (int)(readBuffer[6] & 0xFF);

        if (nTotalCnt > 99) {
            for (int idx = 6; idx < readBuffer.length - 2; idx++) {
                readBuffer[idx] = (byte)((int)(readBuffer[idx] & 0xFF) - 100);
            }
        }

        int idx = 0;

        StringBuilder Value = new StringBuilder();

        Calendar calendar = Calendar.getInstance();

        calendar.set(readBuffer[11] + 2000, readBuffer[12], readBuffer[13], readBuffer[14], readBuffer[15]);

        if (!"".equals(strValue)) {
            Value.append(String.format(Locale.getDefault(), "%s;%04d%02d%02d,%02d%02d",
                    strValue, readBuffer[11] + 2000, readBuffer[12], readBuffer[13], readBuffer[14], readBuffer[15]));
        } else {
            Value.append(String.format(Locale.getDefault(), "%04d%02d%02d,%02d%02d",
                    readBuffer[11] + 2000, readBuffer[12], readBuffer[13], readBuffer[14], readBuffer[15]));
        }

        for (idx = 0; idx < readBuffer[6] && (idx * 4) + 19 < readBuffer.length; idx++) {
            Value.append(String.format(Locale.getDefault(), ",%02d%02d,%02d%02d", readBuffer[(idx * 4) + 16], readBuffer[(idx * 4) + 17], readBuffer[(idx * 4) + 18], readBuffer[(idx * 4) + 19]));
        }

        calendar.set(Calendar.HOUR_OF_DAY, readBuffer[7]);
        calendar.set(Calendar.MINUTE, readBuffer[8]);

        int HourTime = ((int)readBuffer[7] << 8) | (int)readBuffer[8];
        int HourTime_Next = ((int)readBuffer[14] << 8) | (int)readBuffer[15];

        if (HourTime < HourTime_Next) {
            calendar.add(Calendar.HOUR_OF_DAY, 24);
        }

        Value.append(String.format(Locale.getDefault(), ",%02d%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));

        return Value.toString();
    }

    private void ReadyForComm() {
        m_nState = 2;

        JSONObject resultParams = null;

        if (!m_strDeviceName.contains("InBodyH20")) {
            resultParams = MakeCallbackValue(1,
                    -6,
                    m_strDeviceName + " Connected",
                    m_strDeviceName + " Ready for Commucation",
                    m_nState, -1, "");

            if (m_NotiCallback != null) {
                m_NotiCallback.CallbackNoti(resultParams);
            }
        } else {
            resultParams = MakeCallbackValue(1,
                    -6,
                    m_strDeviceName + " Ready",
                    m_strDeviceName + " Ready for InBody Test",
                    m_nState, -1, "");
        }

        m_bCondition = true;

        CheckCondition(4, resultParams);

        m_bCondition = false;
    }
}
