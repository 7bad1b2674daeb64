package com.calretix.inbodysdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import org.json.JSONObject;

public class IB_BleManager
{
    private final IB_BleConnManager _BleManager       = IB_BleConnManager.getInstance();
    private        Context           m_Context;

    private static byte[]            resultString;
    private static int               offset;
    private static int               waitCnt;

    private static Handler           mHandler;
    private static BluetoothAdapter  m_BluetoothAdapter;
    private static BluetoothDevice   m_BluetoothDevice;
    private static String            m_strDeviceAddress;
    private static String            m_strDeviceName;
    private static boolean           SDK_bReceviedAK;
    private static int               isAbnormal;
    private static int               m_nState;

    private static String            m_strLastCommand;
    private static boolean           m_bDataClear;
    private static boolean           m_bSetSync;
    private static boolean           m_bCondition;
    private static double            m_dWeight;
    private static double            m_dHeight;
    private static int               m_nAge;
    private static String            m_strGender;
    private static float             m_nDataCnt;
    private static int               m_nONLanguage;
    private static int               m_nONUnit;
    private static int               m_nONSound;

    private static StringBuilder     m_strSerialNumber;
    private static int               m_nBattery;
    private static StringBuilder     m_strFirmVer;
    private static int               m_nFileSize;
    private static int               m_nFileLoop;
    private static int               m_nFileLoopIndex;
    private static byte[]            lastBuf;

    // Appends the received bytes to the buffer, cuts out every complete frame (STX ... ETX)
    // and handles it by its two command bytes.
    private void ReceiveData(byte[] buff, int nbyte)
    {
    	if (nbyte > resultString.length - offset) {
    		offset = 0;

    		if (nbyte > resultString.length) {
    			return;
    		}
    	}

    	System.arraycopy(buff, 0, resultString, offset, nbyte);

        offset += nbyte;

        Trim();

        int nPacketSize = 0;

        loop:while (true) {
        	byte[] Arry = new byte[offset];

        	int i;

        	for (i = 0; i < offset; i++) {
        		Arry[i] = resultString[i];

                if (Arry[0] == 0x02 && i > 2) {
                    if (nPacketSize == 0) {
                        nPacketSize = (((Arry[2] - (byte) 0x0a) & (byte) 0x3f) + (((Arry[3] - (byte) 0x0a) & (byte) 0x3f) << 6)) + 4;
                    }

                    if (i > nPacketSize && resultString[i] == (byte) 0x03) {
                        break;
                    }
                }
            }

        	if (offset != i) {
        		// Shift the remaining bytes to the front of the buffer
        		for (int a = 0; a < resultString.length; a++) {
        			if (a + i + 1 < resultString.length) {
        				resultString[a] = resultString[a + i + 1];
        			} else {
        				resultString[a] = (byte) 0x00;
        			}
        		}

                offset -= (i + 1);

                waitCnt = 0;
                lastBuf = null;

                if (Arry[4] == 0x41 && Arry[5] == 0x4b) {
                	if (SDK_bReceviedAK == true) {
                        break loop;
                    } else {
                    	SDK_bReceviedAK = true;
                    }

                    if (nPacketSize > 8) {
                        m_strSerialNumber = new StringBuilder();

                        for (int n = 6; n < i && Arry[n] != 0x1b; n++) {
                        	m_strSerialNumber.append((char) Arry[n]);
                        }

                        m_nBattery = (int) Arry[i - 3];
                    }

                    if (m_BluetoothDevice == null) {
                    	m_BluetoothDevice = m_BluetoothAdapter.getRemoteDevice(m_strDeviceAddress);

                    	SetPairedDevice(m_BluetoothDevice, m_strDeviceAddress, m_strDeviceName);
                    } else {
                        ReadyForComm();
                    }

                    if ("InBodyon".equals(m_strDeviceName)) {
                        byte[] data = new byte[11];

                        Calendar calendar = Calendar.getInstance();

                        int nYear   = calendar.get(Calendar.YEAR);
                        int nMonth  = calendar.get(Calendar.MONTH) + 1;
                        int nDay    = calendar.get(Calendar.DAY_OF_MONTH);
                        int nHour   = calendar.get(Calendar.HOUR_OF_DAY);
                        int nMinute = calendar.get(Calendar.MINUTE);
                        int nSecond = calendar.get(Calendar.SECOND);

                        data[0] = (byte) (nYear - 2000);
                        data[1] = (byte) nMonth;
                        data[2] = (byte) nDay;
                        data[3] = (byte) nHour; 
                        data[4] = (byte) nMinute;
                        data[5] = (byte) nSecond;
                        data[6] = (byte) m_nONLanguage;
                        data[7] = (byte) m_nONUnit;
                        data[8] = (byte) m_nONSound;
                        data[9] = (byte) 0x00;
                        data[10] = (byte) 0xf0;

                        byte[] Command = MakeSendCommand((byte) 'H', (byte) 'O', data);
                        lastBuf = Command;

                        _BleManager.SendData(Command, Command.length);
                    }
                } else {
                	if ("InBodyon".equals(m_strDeviceName) == true && Arry[4] == 0x48 && Arry[5] == 0x4f) {
                        byte[] Command = MakeSendCommand((byte) 'H', (byte) 'P', null);
                        lastBuf = Command;

                        _BleManager.SendData(Command, Command.length);
                    } else if ("InBodyon".equals(m_strDeviceName) == true && Arry[4] == 0x48 && Arry[5] == 0x50) {
                    	if (Arry[6] == 0x31) {
                    		byte[] Command = MakeSendCommand((byte) 'H', (byte) 'W', null);
                            lastBuf = Command;

                            _BleManager.SendData(Command, Command.length);
                        } else {
                        	byte[] Command = MakeSendCommand((byte) 'H', (byte) 'P', null);
                            lastBuf = Command;

                            _BleManager.SendData(Command, Command.length);
                        }
                    } else if ("InBodyon".equals(m_strDeviceName) == true && Arry[4] == 0x48 && Arry[5] == 0x57) {
                        double tWeight = ((Arry[6]  << 8) & 0xff00) | (Arry[7]  & 0x00ff);

                        tWeight /= 10;

                        StringBuilder JsonDatas = new StringBuilder();

                        JsonDatas.append("{");
                        JsonDatas.append(String.format(Locale.getDefault(), "\"Weight\":%.1fkg", tWeight));
                        JsonDatas.append(", \"IsComplete\":0}");

                        JSONObject CallbackObject = MakeCallbackValue(1, -10, String.format(Locale.getDefault(), "%s Weight %.1fkg", m_strDeviceName, tWeight),
                        															  "",
                        															  m_nState,
                        															  -1,
                        															  JsonDatas.toString());

                        m_bCondition = true;
                        CheckCondition(19, CallbackObject);
                        m_bCondition = false;

                        byte[] Command = MakeSendCommand((byte) 'H', (byte) 'W', null);
                        lastBuf = Command;

                        _BleManager.SendData(Command, Command.length);
                    } else if ("InBodyon".equals(m_strDeviceName) == true && Arry[4] == 0x48 && Arry[5] == 0x53) {
                        double tWeight = ((Arry[6]  << 8) & 0xff00) | (Arry[7]  & 0x00ff);

                        tWeight /= 10;

                        StringBuilder JsonDatas = new StringBuilder();

                        JsonDatas.append("{");
                        JsonDatas.append(String.format(Locale.getDefault(), "\"Weight\":%.1fkg, \"IsComplete\":1}", tWeight));

                        JSONObject CallbackObject = MakeCallbackValue(1, -10, String.format(Locale.getDefault(), "%s Weight %.1fkg", m_strDeviceName, tWeight),
                        															  String.format(Locale.getDefault(), "%s Weight %.1fkg", m_strDeviceName, tWeight),
                        															  m_nState,
                        															  -1,
                        															  JsonDatas.toString());

                        m_bCondition = true;
                        CheckCondition(19, CallbackObject);
                        m_bCondition = false;

                        byte[] data = new byte[4];

                        if ("M".equals(m_strGender) == true) {
                            data[0] = 0x01;
                        } else {
                            data[0] = 0x00;
                        }

                        data[1] = (byte) m_nAge;

                        int nHeight = (int) (m_dHeight * 10);

                        data[2] = (byte) ((nHeight) / 256);
                        data[3] = (byte) ((nHeight) % 256);

                        byte[] Command = MakeSendCommand((byte) 'H', (byte) 'I', data);
                        lastBuf = Command;

                        _BleManager.SendData(Command, Command.length);
                    } else if ("InBodyon".equals(m_strDeviceName) == true && Arry[4] == 0x48 && Arry[5] == 0x49) {
                        byte[] Command = MakeSendCommand((byte) 'H', (byte) 'M', null);
                        lastBuf = Command;

                        _BleManager.SendData(Command, Command.length);
                    } else if ("InBodyon".equals(m_strDeviceName) == true && Arry[4] == 0x48 && Arry[5] == 0x4d) {
                        String strJsonDatas = "{" + String.format(Locale.getDefault(), "\"Progress\":%d, \"IsComplete\":0}", Arry[6]);

                        if (Arry[6] == 100) {
                        	mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
					                lastBuf = MakeSendCommand((byte) 'H', (byte) 'R', null);
									_BleManager.SendData(lastBuf, lastBuf.length);
				                }
                            }, 2000);
                        } else {
                            byte[] Command = MakeSendCommand((byte) 'H', (byte) 'M', null);
                            lastBuf = Command;

                            _BleManager.SendData(Command, Command.length);
                        }

                        JSONObject CallbackObject = MakeCallbackValue(1, 0, String.format(Locale.getDefault(), "%s Test %d%%", m_strDeviceName, Arry[6]),
                        															"",
                        															m_nState,
                        															-1,
                        															strJsonDatas);

                        m_bCondition = true;
                        CheckCondition(19, CallbackObject);
                        m_bCondition = false;
                    } else if ("InBodyon".equals(m_strDeviceName) == true && Arry[4] == 0x48 && Arry[5] == 0x52) {
                    	String strValue = ReadOnData(Arry);

    					String [] List = strValue.split(",");

    					double dHeight              = Double.parseDouble(List[0]);
    					double dWeight              = Double.parseDouble(List[1]);
    					double dFat                 = Double.parseDouble(List[2]);
    					double dScore               = Double.parseDouble(List[3]);
    					int    nWholeBodyPhasic     = (int) Double.parseDouble(List[4]);
    					double dBMI                 = dWeight / ((dHeight / 100) * (dHeight / 100));
    					double dBFM                 = ((int) (dFat * dWeight / 10)) / 10.0;
    					double dVisceralFatLevel    = 0;

    					dBMI                        = ((int) (dBMI * 10)) / 10.0;

    					String strJsonDatas = GetMinMaxValue(m_nAge, m_strGender, dHeight, dWeight,
    																				  dBFM,
    																				  dScore,
    																				  dFat,
    																				  dBMI,
    																				  dVisceralFatLevel,
    																				  nWholeBodyPhasic);
                        JSONObject CallbackObject = MakeCallbackValue(1, 0, String.format("%s Test Complete", m_strDeviceName),
                        		                                              String.format("%s Test Complete", m_strDeviceName),
                        		                                              m_nState,
                        		                                              -1,
                        		                                              strJsonDatas);

                        m_bCondition = true;
                        CheckCondition(19, CallbackObject);
                        m_bCondition = false;
                    } else if ("InBodyon".equals(m_strDeviceName) == true && Arry[4] == 0x48 && Arry[5] == 0x45) {
                        JSONObject CallbackObject = MakeCallbackValue(0, 0, String.format("%s Error Reveived", m_strDeviceName),
                        		                                            String.format("%s Error Reveived", m_strDeviceName),
                        		                                            m_nState,
                        		                                            -1,
                        		                                            "");

                        m_bCondition = true;
                        CheckCondition(19, CallbackObject);
                        m_bCondition = false;
                    } else if (m_strDeviceName.contains("InBodyH20") == true && Arry[4] == 0x48 && Arry[5] == 0x41) {
                    	JSONObject CallbackObject = MakeCallbackValue(0, -7, String.format("%s Test Canceled", m_strDeviceName),
        		                                                          String.format("%s Pushed Dial or Change Height", m_strDeviceName),
                        												          m_nState,
                        												          -1,
                        												          "");

                        m_bCondition = true;
                        CheckCondition(20, CallbackObject);
                        m_bCondition = false;
                    } else if (m_strDeviceName.contains("InBodyH20") == true && Arry[4] == 0x48 &&
                    		   (Arry[5] == 0x43 || Arry[5] == 0x52)) {
                        if (Arry.length <= 8)  {
                            SDK_bReceviedAK = true;

                            if (m_BluetoothDevice == null) {
                                m_BluetoothDevice = m_BluetoothAdapter.getRemoteDevice(m_strDeviceAddress);

                                SetPairedDevice(m_BluetoothDevice, m_strDeviceAddress, m_strDeviceName);
                            } else {
                                ReadyForComm();
                            }
                        } else {
                        	String strValue = ReadH20Data(Arry);

        					String [] List = strValue.split(",");

        					double dHeight              = Double.parseDouble(List[0]);
        					double dWeight              = Double.parseDouble(List[1]);
        					double dFat                 = Double.parseDouble(List[2]);
        					double dScore               = Double.parseDouble(List[3]);
        					int    nWholeBodyPhasic     = (int) Double.parseDouble(List[4]);
        					double dBMI                 = dWeight / ((dHeight / 100) * (dHeight / 100));
        					double dBFM                 = ((int) (dFat * dWeight / 10)) / 10.0;
        					double dVisceralFatLevel    = 0;

        					dBMI                        = ((int) (dBMI * 10)) / 10.0;

        					String strJsonDatas = GetMinMaxValue(m_nAge, m_strGender, dHeight, dWeight,
        																				  dBFM,
        																				  dScore,
        																				  dFat,
        																				  dBMI,
        																				  dVisceralFatLevel,
        																				  nWholeBodyPhasic);

                            JSONObject CallbackObject = MakeCallbackValue(1, -8, String.format("%s Test Complete", m_strDeviceName),
                            		                                             String.format("%s InBody Test Complete", m_strDeviceName),
                            		                                             m_nState,
                            		                                             -1,
                            		                                             strJsonDatas);

                            m_bCondition = true;
                            CheckCondition(20, CallbackObject);
                            m_bCondition = false;
                        }
                    } else if (Arry[4] == 0x41 && Arry[5] == 0x49) {
                    	Vibrator Vibe = (Vibrator) m_Context.getSystemService(Context.VIBRATOR_SERVICE);

                    	Vibe.vibrate(100);

                        m_strFirmVer = new StringBuilder();

                        if (nPacketSize > 18) {
                            for (int n = 6; n < i && Arry[n] != 0x1b; n++) {
                            	m_strFirmVer.append((char) Arry[n]);
                            }
                        }

                        JSONObject CallbackObject = MakeCallbackValue(1, 0, "", "", m_nState, -1, "{\"IsComplete\":1}");

                        m_bCondition = true;

                        if (m_bSetSync == true) {
                            m_bSetSync = false;

                            CheckCondition(5, CallbackObject);
                        } else {
                            CheckCondition(12, CallbackObject);
                        }

                        m_bCondition = false;
                    } else if (Arry[4] == 0x53 && Arry[5] == 0x53) {
                        JSONObject CallbackObject = MakeCallbackValue(1, 0, "", "", m_nState, -1, "{\"IsComplete\":1}");

                        m_bCondition = true;
                        CheckCondition(15, CallbackObject);
                        m_bCondition = false;
                    } else if (Arry[4] == 0x53 && Arry[5] == 0x45) {
                        JSONObject CallbackObject = MakeCallbackValue(1, 0, "", "", m_nState, -1, "{\"IsComplete\":1}");

                        m_bCondition = true;
                        CheckCondition(16, CallbackObject);
                        m_bCondition = false;
                    } else if (Arry[4] == 0x53 && Arry[5] == 0x41) {
                        JSONObject CallbackObject = MakeCallbackValue(1, 0, "", "", m_nState, -1, "{\"IsComplete\":1}");

                        m_bCondition = true;
                        CheckCondition(17, CallbackObject);
                        m_bCondition = false;
                    } else if (Arry[4] == 0x41 && Arry[5] == 0x47) {
                    	waitCnt = -40;

                    	JSONObject CallbackObject = MakeCallbackValue(0, -2, m_strDeviceName + " Try Again", m_strDeviceName + " Try Again", m_nState, -1, "{\"IsComplete\":0}");

                        m_bCondition = true;
                        CheckCondition(10, CallbackObject);
                        m_bCondition = false;
                    } else if (Arry[4] == 0x48 && (Arry[5] == 0x43 || Arry[5] == 0x42 || Arry[5] == 0x55)) {
                    	StringBuilder JsonDatas = new StringBuilder();

                        JsonDatas.append("{");

                        if(Arry.length > 8) {
                            if ("InBodyBand".equals(m_strDeviceName) == true) {
                            	Calendar calendar = Calendar.getInstance();

                                int nYear   = calendar.get(Calendar.YEAR);
                                int nMonth  = calendar.get(Calendar.MONTH) + 1;
                                int nDay    = calendar.get(Calendar.DAY_OF_MONTH);
                                int nHour   = calendar.get(Calendar.HOUR_OF_DAY);
                                int nMinute = calendar.get(Calendar.MINUTE);
                                int nSecond = calendar.get(Calendar.SECOND);

                                double tSMM    = 0.0;

                                tSMM     = (((Arry[15] << 8) & 0xff00) | (Arry[14]  & 0x00ff)) / 10.0;

                                if (tSMM < 1) {
                                    tSMM = (((Arry[9] << 8) & 0xff00) | (Arry[8] & 0x00ff)) / 10.0;

                                    tSMM *= 0.5717;
                                }

                                JsonDatas.append(String.format(Locale.getDefault(), "\"Date\":\"%04d-%02d-%02d\"", nYear, nMonth, nDay));
                                JsonDatas.append(String.format(Locale.getDefault(), ", \"Time\":\"%02d:%02d:%02d\"", nHour, nMinute, nSecond));
                                JsonDatas.append(String.format(Locale.getDefault(), ", \"PBF\":%.1f", (((Arry[7] << 8) & 0xff00) | (Arry[6] & 0x00ff)) / 10.0));
                                JsonDatas.append(String.format(Locale.getDefault(), ", \"FFM\":%.1f", (((Arry[9] << 8) & 0xff00) | (Arry[8] & 0x00ff)) / 10.0));
                                JsonDatas.append(String.format(Locale.getDefault(), ", \"TBW\":%.1f", (((Arry[11] << 8) & 0xff00) | (Arry[10] & 0x00ff)) / 10.0));
                                JsonDatas.append(String.format(Locale.getDefault(), ", \"IMP\":%.1f", (((Arry[13] << 8) & 0xff00) | (Arry[12] & 0x00ff)) / 10.0));
                                JsonDatas.append(String.format(Locale.getDefault(), ", \"SMM\":%.1f", tSMM));
                                JsonDatas.append(String.format(Locale.getDefault(), ", \"BFM\":%.1f", m_dWeight - (((Arry[9] << 8) & 0xff00) | (Arry[8] & 0x00ff)) / 10.0));
                                JsonDatas.append(String.format(Locale.getDefault(), ", \"HEIGHT\":%.1f", m_dHeight));
                                JsonDatas.append(String.format(Locale.getDefault(), ", \"WEIGHT\":%.1f", m_dWeight));
                                JsonDatas.append(String.format(Locale.getDefault(), ", \"AGE\":%d", m_nAge));
                                JsonDatas.append(String.format(Locale.getDefault(), ", \"SEX\":%d", "M".equals(m_strGender) == true ? 1 : 0));
                            } else {
                                JsonDatas.append(String.format(Locale .getDefault(), "\"Date\":\"%04d-%02d-%02d\"", Arry[22] + 2000, (int) Arry[23], (int) Arry[24]));
                                JsonDatas.append(String.format(Locale.getDefault(), ", \"Time\":\"%02d:%02d:%02d\"" , (int) Arry[25], (int) Arry[26], (int) Arry[27]));
                                JsonDatas.append(String.format(Locale.getDefault(), ", \"PBF\":%.1f", (((Arry[7] << 8) & 0xff00) | (Arry[6] & 0x00ff)) / 10.0));
                                JsonDatas.append(String.format(Locale.getDefault(), ", \"FFM\":%.1f", (((Arry[9] << 8) & 0xff00) | (Arry[8] & 0x00ff)) / 10.0));
                                JsonDatas.append(String.format(Locale.getDefault(), ", \"TBW\":%.1f", (((Arry[11] << 8) & 0xff00) | (Arry[10] & 0x00ff)) / 10.0));
                                JsonDatas.append(String.format(Locale.getDefault(), ", \"IMP\":%.1f", (((Arry[13] << 8) & 0xff00) | (Arry[12] & 0x00ff)) / 10.0));
                                JsonDatas.append(String.format(Locale.getDefault(), ", \"SMM\":%.1f", (((Arry[15] << 8) & 0xff00) | (Arry[14] & 0x00ff)) / 10.0));
                                JsonDatas.append(String.format(Locale.getDefault(), ", \"BFM\":%.1f", (((Arry[19] << 8) & 0xff00) | (Arry[18] & 0x00ff)) / 10.0 - (((Arry[9] << 8) & 0xff00) | (Arry[8] & 0x00ff)) / 10.0));
                                JsonDatas.append(String.format(Locale.getDefault(), ", \"HEIGHT\":%.1f", (((Arry[17] << 8) & 0xff00) | (Arry[16] & 0x00ff)) / 10.0));
                                JsonDatas.append(String.format(Locale.getDefault(), ", \"WEIGHT\":%.1f", (((Arry[19] << 8) & 0xff00) | (Arry[18] & 0x00ff)) / 10.0));
                                JsonDatas.append(String.format(Locale.getDefault(), ", \"AGE\":%d", (int) Arry[20]));
                                JsonDatas.append(String.format(Locale.getDefault(), ", \"SEX\":%d", (int) Arry[21]));
                            }
                        }

                        if (Arry[5] == 0x42) {
                        	JsonDatas.append(String.format(Locale.getDefault(), ", \"IsGuest\":%d", (Arry.length > 28) ? (int) Arry[28] : 0));
                        	JsonDatas.append(", \"IsComplete\":1}");

                            JSONObject CallbackObject = MakeCallbackValue(1, -8, m_strDeviceName + " Test Completed", "", m_nState, -1, JsonDatas.toString());

                            m_bCondition = true;
                            CheckCondition(10, CallbackObject);
                            m_bCondition = false;

                            continue loop;
                        } else if (Arry[5] == 0x55) {
                        	waitCnt = -40;

                        	JsonDatas.append("\"IsComplete\":0}");

                            JSONObject CallbackObject = MakeCallbackValue(1, -6, m_strDeviceName + " BCA Ready", m_strDeviceName + " Connected", m_nState, -1, JsonDatas.toString());

                            m_bCondition = true;
                            CheckCondition(10, CallbackObject);
                            m_bCondition = false;

                            continue loop;
                        }

                        JsonDatas.append(String.format(Locale.getDefault(), ", \"IsGuest\":%d", 0x00));

                        if("InBodyBand".equals(m_strDeviceName) == true) {
                        	JsonDatas.append(", \"IsComplete\":0}");
                        } else {
                        	if (Arry.length > 28) {
                        		if (m_nDataCnt == 0) {
                        			m_nDataCnt = Arry[28];
                        		}

                        		JsonDatas.append(String.format(Locale.getDefault(), ", \"Percent\":%d", 100 - (int) ((Arry[28] - 1) / m_nDataCnt * 100)));
                        		JsonDatas.append(String.format(Locale.getDefault(), ", \"RemainData\":%d", Arry[28]));
                        	}

                        	JsonDatas.append(", \"IsComplete\":0}");
                        }

                        JSONObject CallbackObject = MakeCallbackValue(1, 0, "", "", m_nState, -1, JsonDatas.toString());

                        m_bCondition = true;
                        CheckCondition(6, CallbackObject);
                        m_bCondition = false;

                        if ("InBodyBand".equals(m_strDeviceName) == false) {
                    		byte[] Command = MakeSendCommand((byte) 'H', (byte) 'C', null);
                            lastBuf = Command;

                            _BleManager.SendData(Command, Command.length);
                        }
                    } else if ("BE".equals(m_strLastCommand) == true && Arry[4] == 0x42 && Arry[5] == 0x45) {
                        m_strLastCommand = "";

                        JSONObject CallbackObject = MakeCallbackValue(1, 0, "", "", m_nState, -1, "{\"IsComplete\":1}");

                        m_bCondition = true;
                        CheckCondition(6, CallbackObject);
                        m_bCondition = false;
                    } else if (Arry[4] == 0x42 && Arry[5] == 0x45) {
                        if (m_bDataClear == true) {
                            m_strLastCommand = "BE";

                            byte[] Command = MakeSendCommand((byte) 'B', (byte) 'E', null);
                            lastBuf = Command;

                            _BleManager.SendData(Command, Command.length);
                        } else {
                            JSONObject CallbackObject = MakeCallbackValue(1, 0, "", "", m_nState, -1, "{\"IsComplete\":1}");

                            m_bCondition = true;
                            CheckCondition(6, CallbackObject);
                            m_bCondition = false;
                        }
                    } else if (Arry[4] == 0x48 && (Arry[5] == 0x53 || Arry[5] == 0x48 || Arry[5] == 0x52)) {
                        StringBuilder JsonDatas = new StringBuilder();

                        JsonDatas.append("{");

                        if(Arry.length > 8) {
                            JsonDatas.append(String.format(Locale.getDefault(), "\"Date\":\"%04d-%02d-%02d\"", Arry[13] + 2000, (int) Arry[14], (int) Arry[15]));
                            JsonDatas.append(String.format(Locale.getDefault(), ", \"Time\":\"%02d:%02d:%02d\"" , (int) Arry[16], (int)Arry[17], (int) Arry[18]));
                            JsonDatas.append(String.format(Locale.getDefault(), ", \"HR\":%d", (int) Arry[6]));
                            JsonDatas.append(String.format(Locale.getDefault(), ", \"HEIGHT\":%.1f", (((Arry[8] << 8) & 0xff00) | (Arry[7] & 0x00ff)) / 10.0));
                            JsonDatas.append(String.format(Locale.getDefault(), ", \"WEIGHT\":%.1f", (((Arry[10] << 8) & 0xff00) | (Arry[9] & 0x00ff)) / 10.0));
                            JsonDatas.append(String.format(Locale.getDefault(), ", \"AGE\":%d", (int) Arry[11]));
                            JsonDatas.append(String.format(Locale.getDefault(), ", \"SEX\":%d", (int) Arry[12]));
                        }

                        if (Arry[5] == 0x48) {
                        	JsonDatas.append(", \"IsComplete\":1}");

                            JSONObject CallbackObject = MakeCallbackValue(1, -8, m_strDeviceName + " Test Completed", "", m_nState, -1, JsonDatas.toString());

                            m_bCondition = true;
                            CheckCondition(11, CallbackObject);
                            m_bCondition = false;

                            continue loop;
                        } else if (Arry[5] == 0x52) {
                        	waitCnt = -30;

                        	JsonDatas.append("\"IsComplete\":0}");

                            JSONObject CallbackObject = MakeCallbackValue(1, -6, m_strDeviceName + " HR Ready", m_strDeviceName + " Connected", m_nState, -1, JsonDatas.toString());

                            m_bCondition = true;
                            CheckCondition(11, CallbackObject);
                            m_bCondition = false;

                            continue loop;
                        }

                        if (m_nDataCnt == 0) {
                            m_nDataCnt = Arry[19];
                        }

                        JsonDatas.append(String.format(Locale.getDefault(), ", \"Percent\":%d", 100 - (int) ((Arry[19] - 1) / m_nDataCnt * 100)));
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"RemainData\":%d", Arry[19]));
                        JsonDatas.append(", \"IsComplete\":0}");

                        JSONObject CallbackObject = MakeCallbackValue(1, 0, "", "", m_nState, -1, JsonDatas.toString());

                        m_bCondition = true;
                        CheckCondition(7, CallbackObject);
                        m_bCondition = false;

                        byte[] Command = MakeSendCommand((byte) 'H', (byte) 'S', null);
                        lastBuf = Command;

                        _BleManager.SendData(Command, Command.length);
                    } else if ("HE".equals(m_strLastCommand) == true && Arry[4] == 0x48 && Arry[5] == 0x45) {
                        m_strLastCommand = "";

                        JSONObject CallbackObject = MakeCallbackValue(1, 0, "", "", m_nState, -1, "{\"IsComplete\":1}");

                        m_bCondition = true;
                        CheckCondition(7, CallbackObject);
                        m_bCondition = false;
                    } else if (Arry[4] == 0x48 && Arry[5] == 0x45) {
                        if (m_bDataClear == true) {
                            m_strLastCommand = "HE";

                            byte[] Command = MakeSendCommand((byte) 'H', (byte) 'E', null);
                            lastBuf = Command;

                            _BleManager.SendData(Command, Command.length);
                        } else {
                            JSONObject CallbackObject = MakeCallbackValue(1, 0, "", "", m_nState, -1, "{\"IsComplete\":1}");

                            m_bCondition = true;
                            CheckCondition(7, CallbackObject);
                            m_bCondition = false;
                        }
                    } else if (Arry[4] == 0x41 && Arry[5] == 0x43) {
                    	Calendar calendar = Calendar.getInstance();
                    	calendar.set(Calendar.YEAR       , Arry[6] + 2000);
                    	calendar.set(Calendar.MONTH      , Arry[7] - 1);
                    	calendar.set(Calendar.DATE       , Arry[8]);
                    	calendar.set(Calendar.HOUR_OF_DAY, Arry[9]);
                    	calendar.set(Calendar.MINUTE     , Arry[10]);
                    	calendar.set(Calendar.SECOND     , 0);

                    	calendar.add(Calendar.MINUTE     , -30);

                        StringBuilder JsonDatas = new StringBuilder();

                        JsonDatas.append("{");
                        JsonDatas.append(String.format(Locale.getDefault(), "\"Date\":\"%04d-%02d-%02d\"", calendar.get(Calendar.YEAR)     , calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"Time\":\"%02d:%02d:%02d\"", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"Walk\":%d", ((Arry[11] << 8) & 0xff00) | (Arry[12] & 0x00ff))); // 걸음수
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"WalkTime\":%d", (int) Arry[15])); // 걷기 시간
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"WalkCalories\":%d", ((Arry[17] << 8) & 0xff00) | (Arry[18] & 0x00ff))); // 걷기 칼로리
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"WalkDistance\":%d", ((Arry[21] << 8) & 0xff00) | (Arry[22] & 0x00ff))); // 걷기 거리
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"Run\":%d", ((Arry[13] << 8) & 0xff00) | (Arry[14] & 0x00ff))); // 뛴 걸음수
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"RunTime\":%d", (int) Arry[16])); // 뛴 시간
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"RunCalories\":%d", ((Arry[19] << 8) & 0xff00) | (Arry[20] & 0x00ff))); // 뛴 칼로리
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"RunDistance\":%d", ((Arry[23] << 8) & 0xff00) | (Arry[24] & 0x00ff))); // 뛴 거리

                        if (m_nDataCnt == 0) {
                            m_nDataCnt = (((Arry[25] << 8) & 0xff00) | (Arry[26] & 0x00ff)) + 1;
                        }

                        JsonDatas.append(String.format(Locale.getDefault(), ", \"Percent\":%d", 100 - (int) ((((Arry[25] << 8) & 0xff00) | (Arry[26] & 0x00ff)) / m_nDataCnt * 100))); // 진행률
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"RemainData\":%d",((Arry[25] << 8) & 0xff00) | (Arry[26] & 0x00ff)));

                        if (!"InBodyBand".equals(m_strDeviceName) == true) {
                        	JsonDatas.append(String.format(Locale.getDefault(), ", \"Level\":\"%c\"", (Arry.length > 29) ? (char) Arry[27] : '-'));
                        }

                        JsonDatas.append(", \"IsComplete\":0}");

                        JSONObject CallbackObject = MakeCallbackValue(1, 0, "", "", m_nState, -1, JsonDatas.toString());

                        m_bCondition = true;
                        CheckCondition(8, CallbackObject);
                        m_bCondition = false;

                        byte[] Command = MakeSendCommand((byte) 'A', (byte) 'C', null);
                        lastBuf = Command;

                        _BleManager.SendData(Command, Command.length);
                    } else if (Arry[4] == 0x41 && Arry[5] == 0x45) {
                        Calendar calendar = Calendar.getInstance();

                        StringBuilder JsonDatas = new StringBuilder();

                        JsonDatas.append("{");
                        JsonDatas.append(String.format(Locale.getDefault(), "\"Date\":\"%04d-%02d-%02d\"", Arry[6] + 2000, (int) Arry[7], (int) Arry[8]));// 년, 월, 일
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"Time\":\"%02d:%02d:%02d\"" , (int) Arry[9], calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"Walk\":%d", ((Arry[10] << 8) & 0xff00) | (Arry[11] & 0x00ff))); // 걸음수
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"WalkTime\":%d", ((Arry[14] << 8) & 0xff00) | (Arry[15] & 0x00ff))); // 걷기 시간
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"WalkCalories\":%d", ((Arry[18] << 8) & 0xff00) | (Arry[19] & 0x00ff))); // 걷기 칼로리
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"WalkDistance\":%d", ((Arry[22] << 8) & 0xff00) | (Arry[23] & 0x00ff))); // 걷기 거리
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"Run\":%d", ((Arry[12] << 8) & 0xff00) | (Arry[13] & 0x00ff))); // 뛴 걸음수
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"RunTime\":%d", ((Arry[16] << 8) & 0xff00) | (Arry[17] & 0x00ff))); // 뛴 시간
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"RunCalories\":%d", ((Arry[20] << 8) & 0xff00) | (Arry[21] & 0x00ff))); // 뛴 칼로리
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"RunDistance\":%d", ((Arry[24] << 8) & 0xff00) | (Arry[25] & 0x00ff))); // 뛴 거리

                        if("InBodyBand".equals(m_strDeviceName) == false) {
                        	JsonDatas.append(String.format(Locale.getDefault(), ", \"Level\":\"%c\"", (Arry.length > 28) ? (char) Arry[26] : '-'));
                        }

                        JsonDatas.append(", \"Percent\":100, \"IsComplete\":1}");

                        if(m_bDataClear == true) {
                        	byte[] Command = MakeSendCommand((byte) 'M', (byte) 'E', null);
                            lastBuf = Command;

                            _BleManager.SendData(Command, Command.length);
                        }

                        JSONObject CallbackObject = MakeCallbackValue(1, 0, "", "", m_nState, -1, JsonDatas.toString());

                        m_bCondition = true;
                        CheckCondition(8, CallbackObject);
                        m_bCondition = false;
                    } else if (Arry[4] == 0x41 && Arry[5] == 0x53) {
                    	String strDateTimeData    = "";

                        String strSleepResult = ReadSleepData(Arry, strDateTimeData);

                        StringBuilder JsonDatas = new StringBuilder();

                        JsonDatas.append("{");

                        // Hex dump of the whole frame
                        StringBuilder strBulString = new StringBuilder();

                        for (int n = 0; n < Arry.length; n++) {
                        	strBulString.append(String.format(Locale.getDefault(), "%02X ", Arry[n]));
                        }

                        if ("NoSleepData".equals(strSleepResult)) {
                        	JsonDatas.append("\"Percent\":100");
                        	JsonDatas.append(", \"IsComplete\":1}");

                        	if(m_bDataClear == true) {
                        		byte[] Command = MakeSendCommand((byte) 'M', (byte) 'E', null);
                                lastBuf = Command;

                                _BleManager.SendData(Command, Command.length);
                            }

                        	JSONObject CallbackObject = MakeCallbackValue(1, 0, "", strBulString.toString(), m_nState, -1, JsonDatas.toString());

                            m_bCondition = true;
                            CheckCondition(9, CallbackObject);
                            m_bCondition = false;
                        } else {
                        	JsonDatas.append(String.format(Locale.getDefault(), "\"Sleep\":\"%s\"", strSleepResult));

                        	if (m_nDataCnt == 0) {
                                m_nDataCnt = (((Arry[Arry.length - 4] << 8) & 0xff00) | (Arry[Arry.length - 3] & 0x00ff));
                            }

                        	JsonDatas.append(String.format(Locale.getDefault(), ", \"RemainData\":%d", ((Arry[Arry.length - 4] << 8) & 0xff00) | (Arry[Arry.length - 3] &0x00ff)));
                        	JsonDatas.append(String.format(Locale.getDefault(), ", \"Percent\":%d", 100 - (int) (((((Arry[Arry.length - 4] << 8) & 0xff00) | (Arry[Arry.length - 3] & 0x00ff)) - 1) / m_nDataCnt * 100)));
                        	JsonDatas.append(", \"IsComplete\":0}");

                        	JSONObject CallbackObject = MakeCallbackValue(1, 0, "", strBulString.toString(), m_nState, -1, JsonDatas.toString());

                            m_bCondition = true;
                            CheckCondition(9, CallbackObject);
                            m_bCondition = false;

                            byte[] Command = MakeSendCommand((byte) 'A', (byte) 'S', null);
                            lastBuf = Command;

                            _BleManager.SendData(Command, Command.length);
                        }
                    } else if (Arry[4] == 0x41 && Arry[5] == 0x57) {
                    	JSONObject CallbackObject = MakeCallbackValue(1, 0, "", "", m_nState, -1, "{\"IsComplete\":1}");

                        m_bCondition = true;
                        CheckCondition(14, CallbackObject);
                        m_bCondition = false;
                    } else if (Arry[4] == 0x45 && Arry[5] == 0x54) {// EZTraining
                    	waitCnt = -300;

                    	StringBuilder JsonDatas = new StringBuilder();

                        JsonDatas.append("{");

                        if(Arry.length > 8) {
                        	JsonDatas.append(String.format(Locale.getDefault(), "\"EZTraining\":%d", (int) Arry[6]));
                            JsonDatas.append(String.format(Locale.getDefault(), ",\"Action\":%d", (int) Arry[7]));
                            JsonDatas.append(String.format(Locale.getDefault(), ",\"Count\":%d,", (int) Arry[8]));
                        }

                        JsonDatas.append("\"IsComplete\":0}");

                        JSONObject CallbackObject = MakeCallbackValue(1, 0, "", "", m_nState, -1, JsonDatas.toString());

                        m_bCondition = true;
                        CheckCondition(18, CallbackObject);
                        m_bCondition = false;
                    } else if (Arry[4] == 0x55 && Arry[5] == 0x45) {
                        SDK_bReceviedAK = false;
                        isAbnormal = 1;
                        _BleManager.SetConnectCallback(CallbackBleConnManager);
                        _BleManager.StopConnectWithCallback();
                    } else if (Arry[4] == 0x53 && Arry[5] == 0x56) {
                        break loop;
                    } else if (Arry[4] == 0x41 && Arry[5] == 0x30) {
                        m_strFirmVer = new StringBuilder();

                        if (nPacketSize > 18) {
                            for (int n = 6; n < i && Arry[n] != 0x1b; n++) {
                            	m_strFirmVer.append((char) Arry[n]);
                            }
                        }

                        try {
                            if (ReadFile() == false) {
                                break loop;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        m_nFileLoopIndex = 0;

                        if (m_nFileLoop > 0) {
                            byte[] Command = MakeSendCommand((byte) 'A', (byte) '1', null);
                            lastBuf = Command;

                            _BleManager.SendData(Command, Command.length);
                        }

                        break loop;
                    } else if (Arry[4] == 0x41 && Arry[5] == 0x31) {
                        String strFileSize = "" + m_nFileSize;
                        String strHeader = strFileSize + Character.toString((char) 0x1b);

                        byte[] byteHeaderBuff = strHeader.getBytes();

                        byte[] Command = MakeSendCommand((byte) 'A', (byte) '2', byteHeaderBuff);
                        lastBuf = Command;

                        _BleManager.SendData(Command, Command.length);
                        break loop;
                    } else if (Arry[4] == 0x41 && Arry[5] == 0x32) {
                        byte[] byteFile = GetStringByte();

                        byte[] Command = MakeSendCommand((byte) 'A', (byte) '3', byteFile);
                        lastBuf = Command;

                        _BleManager.SendData(Command, Command.length);

                        m_nFileLoopIndex++;

                        int nPercent = (int) (((m_nFileLoopIndex * 1.0) / m_nFileLoop) * 100);

                        JSONObject CallbackObject = MakeCallbackValue(1, 0, String.format(Locale.getDefault(), "%s Upgrade %d%%", m_strDeviceName, nPercent),
                        															"",
                        															5,
                        															-1, String.format(Locale.getDefault(), "{\"Percent\":%d, \"IsComplete\":0}", nPercent));

                        m_bCondition = true;
                        CheckCondition(4, CallbackObject);
                        m_bCondition = false;
                        break loop;
                    } else if (Arry[4] == 0x41 && Arry[5] == 0x33) {
                        if (Arry[6] != 0x45) {
                            if (m_nFileLoopIndex >= 1) {
                                if (m_nFileLoopIndex < m_nFileLoop) {
                                    byte[] byteFile = GetStringByte();

                                    byte[] Command = MakeSendCommand((byte) 'A', (byte) '3', byteFile);
                                    lastBuf = Command;

                                    _BleManager.SendData(Command, Command.length);

                                    m_nFileLoopIndex++;

                                    int nPercent = (int) (((m_nFileLoopIndex * 1.0) / m_nFileLoop) * 100);

                                    JSONObject CallbackObject = MakeCallbackValue(1, 0, String.format(Locale.getDefault(), "%s Upgrade %d%%", m_strDeviceName, nPercent),
                                                                                        "",
                                                                                        5,
                                                                                        -1, String.format(Locale.getDefault(), "{\"Percent\":%d, \"IsComplete\":0}", nPercent));
                                    m_bCondition = true;
                                    CheckCondition(4, CallbackObject);
                                    m_bCondition = false;
                                } else {
                                    JSONObject CallbackObject = MakeCallbackValue(1, 0, String.format(Locale.getDefault(), "%s Upgrade Complete", m_strDeviceName),
                                    															String.format(Locale.getDefault(), "%s Firmware Upgrade Done", m_strDeviceName),
                                    															6,
                                    															-1, String.format(Locale.getDefault(), "{\"Percent\":%d, \"IsComplete\":1}", 100));
                                    m_bCondition = true;
                                    CheckCondition(4, CallbackObject);
                                    m_bCondition = false;
                                }
                                break loop;
                            }
                        }

                        m_nFileLoopIndex = 0;

                        byte[] Command = MakeSendCommand((byte) 'A', (byte) '1', null);
                        lastBuf = Command;

                        _BleManager.SendData(Command, Command.length);

                        break loop;
                    } else if (Arry[4] == 0x53 && Arry[5] == 0x43) {
                        Disconnect();
                    } else if (Arry[4] == 0x53 && Arry[5] == 0x4d) {
                        Disconnect();
                    } else if (Arry[4] == 0x53 && Arry[5] == 0x4e) {
                        Disconnect();
                    } else if (Arry[4] == 0x53 && Arry[5] == 0x58) {
                        Disconnect();
                    }
                }
            } else {
                break loop;
            }
        }
    }
}
