package com.calretix.inbodysdk;
import android.content.Context;
import java.util.Locale;

/**
 * Holds the Context whose configuration locale chooses the adult female ideal BMI and is passed on
 * to the interpretation text.
 */
public class IB_BleManager {
    private Context m_Context;

    /**
     * Returns a JSON-shaped string of measured values, ideal values and ranges. Height is in cm,
     * since it is divided by 100 and squared as metres. Age is in years. Any gender other than "M"
     * takes the female values. The fitness score, though, also requires "F" explicitly. A null
     * gender throws on the first equals call.
     */
    public String GetMinMaxValue(double age, String gender, double height,
                                 double weight, double bfm, double smm, double pbf, double bmi, double whr,
                                 int vfl) {
        // Dereferences m_Context, so it must be set before this call. The string is
        // Locale.toString(), for example "en_US".
        String strLocale = m_Context.getResources().getConfiguration().locale.toString();
        // Ideal BMI kept as text. Every path assigns it, and all ideal-weight figures below parse
        // it back, so they use the rounded one-decimal value.
        String _indTemp;
        // 기초대사량
        String strBMR = String.format(Locale.getDefault(),"%.0f", 370 + 21.6
                * (weight - bfm));

        double dGeneral;
        // Lean fraction, equal to 1 minus the adult ideal body fat (15% or 23%) set later. The two
        // pairs have to change together.
        if (gender.equals("M")) {
            dGeneral = 0.85;
        } else {
            dGeneral = 0.77;
        }

        // 기초대사량 Range
        double dHeightSq = (height / 100) * (height / 100);
        // Ideal BMR uses a fixed BMI of 22 and the lean fraction, not the ideal BMI above. At 170
        // cm: 2.89 × 22 × 0.85 = 54.04. Then 54.04 × 21.6 + 370 = 1537.3, so MIN is "1384" and MAX
        // is "1691".
        double dBMR_Base = dHeightSq * 22 * dGeneral * 21.6 + 370;
        String strBMR_MIN = String.format(Locale.getDefault(),"%.0f", 0.9 * dBMR_Base);
        String strBMR_MAX = String.format(Locale.getDefault(),"%.0f", dBMR_Base * 1.1);


        // 적정 WHR
        double dWHR;
        if (gender.equals("M")) {
            dWHR = 0.85;
        } else {
            dWHR = 0.80;
        }

        // Ideal waist-hip ratio plus or minus 0.05. Male gives "0.80" to "0.90", female "0.75" to
        // "0.85".
        String strWHR = String.format(Locale.getDefault(),"%.2f", dWHR);
        String strWHR_MIN = String.format(Locale.getDefault(),"%.2f", (dWHR - 0.05));
        String strWHR_MAX = String.format(Locale.getDefault(),"%.2f", (dWHR + 0.05));


        double dPBF;
        // Body fat range is the ideal plus or minus 5 points. An adult male gets "10.0" to "20.0".
        int iRange = 5;
        // For girls the ideal dips to 16 between ages 5 and 9, then climbs one point a year up to
        // 23. For boys it drops from 17 to 15 by age 5.6.
        if (age < 18) {
            if (gender.equals("M")) {
                if (age < 5) {
                    dPBF = 17;
                } else if (age < 5.6) {
                    dPBF = 16;
                } else {
                    dPBF = 15;
                }
            } else {
                if (age < 4) {
                    dPBF = 18;
                } else if (age < 5) {
                    dPBF = 17;
                } else if (age < 9) {
                    dPBF = 16;
                } else if (age < 10) {
                    dPBF = 17;
                } else if (age < 11) {
                    dPBF = 18;
                } else if (age < 12) {
                    dPBF = 19;
                } else if (age < 13) {
                    dPBF = 20;
                } else if (age < 14) {
                    dPBF = 21;
                } else if (age < 15) {
                    dPBF = 22;
                } else {
                    dPBF = 23;
                }
            }
        } else {// 성인
            if (gender.equals("M")) {
                dPBF = 15;
            } else {
                dPBF = 23;
            }
        }
        String strPBF = String.format(Locale.getDefault(),"%.1f", dPBF);
        String strPBF_MIN = String.format(Locale.getDefault(), "%.1f", (dPBF - iRange));
        String strPBF_MAX = String.format(Locale.getDefault(),"%.1f", (dPBF + iRange));


        // Only filled for age under 18. For adults it stays 0.0 and is read only by the under-18
        // branch at the BMI range.
        double dBMI = 0.0;// 적정 BMI

        // Every height table below is keyed on height minus 1 cm. A height of 170 is looked up as
        // 169, which falls in the row below 171 and gives a child ideal BMI of 21.9.
        double dHT = height - 1.0;
        // Each table is one else-if chain, so upper bounds must stay ascending: the first bound
        // the value is below wins. Heights past the last bound take the final else value.
        if (age < 18) {
            if (dHT < 85.0) {
                dBMI = 23.4;
            } else if (dHT < 86.0) {
                dBMI = 22.7;
            } else if (dHT < 87.0) {
                dBMI = 22.0;
            } else if (dHT < 88.0) {
                dBMI = 21.3;
            } else if (dHT < 89.0) {
                dBMI = 20.7;
            } else if (dHT < 90.0)
                dBMI = 20.2;
            else if (dHT < 91.0) {
                dBMI = 19.6;
            } else if (dHT < 92.0) {
                dBMI = 19.2;
            } else if (dHT < 93.0) {
                dBMI = 18.7;
            } else if (dHT < 94.0 || dHT < 94.1) {
                dBMI = 18.3;
            } else if (dHT < 95.0) {
                dBMI = 18.0;
            } else if (dHT < 95.7) {
                dBMI = 17.7;
            } else if (dHT < 96.0) {
                dBMI = 17.6;
            } else if (dHT < 97.0) {
                dBMI = 17.3;
            } else if (dHT < 98.0) {
                dBMI = 17.0;
            } else if (dHT < 99.0) {
                dBMI = 16.8;
            } else if (dHT < 100.0) {
                dBMI = 16.5;
            } else if (dHT < 101.0) {
                dBMI = 16.3;
            } else if (dHT < 102.0) {
                dBMI = 16.2;
            } else if (dHT < 102.2) {
                dBMI = 16.1;
            } else if (dHT < 103.0) {
                dBMI = 16.0;
            } else if (dHT < 103.7) {
                dBMI = 15.9;
            } else if (dHT < 105.0) {
                dBMI = 15.7;
            } else if (dHT < 106.0) {
                dBMI = 15.6;

            } else if (dHT < 108.0) {
                dBMI = 15.5;

            }  else if (dHT < 109.0) {
                dBMI = 15.4;
            } else if (dHT < 109.6) {
                dBMI = 15.4;

            } else if (dHT < 116.0) {
                dBMI = 15.5;

            } else if (dHT < 118.0) {
                dBMI = 15.6;

            } else if (dHT < 120.0) {
                dBMI = 15.7;

            } else if (dHT < 121.0) {
                dBMI = 15.8;

            } else if (dHT < 122.4) {
                dBMI = 15.9;

            } else if (dHT < 123.0) {
                dBMI = 16.0;

            } else if (dHT < 124.0) {
                dBMI = 16.1;

            } else if (dHT < 125.0) {
                dBMI = 16.2;

            } else if (dHT < 126.0) {
                dBMI = 16.3;

            } else if (dHT < 127.0) {
                dBMI = 16.4;

            } else if (dHT < 127.6) {
                dBMI = 16.5;

            } else if (dHT < 129.0) {
                dBMI = 16.6;

            } else if (dHT < 130.0) {
                dBMI = 16.8;

            } else if (dHT < 131.0) {
                dBMI = 16.9;

            } else if (dHT < 132.0) {
                dBMI = 17.0;

            } else if (dHT < 132.3) {
                dBMI = 17.1;

            } else if (dHT < 133.0) {
                dBMI = 17.2;

            } else if (dHT < 134.0) {
                dBMI = 17.3;

            } else if (dHT < 135.0) {
                dBMI = 17.5;

            } else if (dHT < 136.0) {
                dBMI = 17.6;

            } else if (dHT < 137.0) {
                dBMI = 17.7;

            } else if (dHT < 137.7) {
                dBMI = 17.9;

            } else if (dHT < 139.0) {
                dBMI = 18.0;

            } else if (dHT < 140.0) {
                dBMI = 18.2;

            } else if (dHT < 141.0) {
                dBMI = 18.3;

            } else if (dHT < 142.0) {
                dBMI = 18.5;

            } else if (dHT < 143.0) {
                dBMI = 18.6;

            } else if (dHT < 143.2) {
                dBMI = 18.7;

            } else if (dHT < 144.0) {
                dBMI = 18.8;

            } else if (dHT < 145.0) {
                dBMI = 18.9;

            } else if (dHT < 146.0) {
                dBMI = 19.1;

            } else if (dHT < 147.0) {
                dBMI = 19.2;

            } else if (dHT < 148.0) {
                dBMI = 19.4;

            } else if (dHT < 149.0) {
                dBMI = 19.5;

            } else if (dHT < 150.0) {
                dBMI = 19.6;

            } else if (dHT < 151.0) {
                dBMI = 19.8;

            } else if (dHT < 151.7) {
                dBMI = 19.9;

            } else if (dHT < 153.0) {
                dBMI = 20.1;

            } else if (dHT < 154.0) {
                dBMI = 20.2;

            } else if (dHT < 155.0) {
                dBMI = 20.3;

            } else if (dHT < 155.3) {
                dBMI = 20.4;

            } else if (dHT < 157.0) {
                dBMI = 20.6;

            } else if (dHT < 157.8) {
                dBMI = 20.7;

            } else if (dHT < 159.0) {
                dBMI = 20.8;

            } else if (dHT < 160.0) {
                dBMI = 20.9;

            } else if (dHT < 160.5) {
                dBMI = 21.0;

            } else if (dHT < 162.0) {
                dBMI = 21.1;

            } else if (dHT < 163.0) {
                dBMI = 21.2;

            } else if (dHT < 163.6) {
                dBMI = 21.3;

            } else if (dHT < 165.0) {
                dBMI = 21.4;

            } else if (dHT < 166.0) {
                dBMI = 21.5;

            } else if (dHT < 167.0) {
                dBMI = 21.6;

            } else if (dHT < 168.0) {
                dBMI = 21.7;

            } else if (dHT < 169.0) {
                dBMI = 21.8;

            } else if (dHT < 171.0) {
                dBMI = 21.9;

            } else {
                dBMI = 22.0;
            }

            _indTemp = String.format(Locale.getDefault(), "%.1f", dBMI);

        } else {// 성인
            if (gender.equals("M")) {
                _indTemp = "22.0";
            } else {
                // 영어 로케일이면 21.5
                if (strLocale.contains("en")) {
                    _indTemp = "21.5";
                } else {
                    _indTemp = "21.0";
                }
            }
        }

        String strBMI_MIN;
        String strBMI_MAX;

        if (age < 18) {
            // A child's BMI range is the table value plus or minus 3. Adults get the fixed range
            // 18.5 to 23.0.
            double dBMI_Max = dBMI + 3;
            double dBMI_Min = dBMI - 3;
            strBMI_MIN = String.format(Locale.getDefault(), "%.1f", dBMI_Min);
            strBMI_MAX = String.format(Locale.getDefault(), "%.1f", dBMI_Max);
        } else {
            strBMI_MIN = "18.5";
            strBMI_MAX = "23.0";
        }

        // 비만 적정 체지방 허용범위
        double dBFM_Min = Double.parseDouble(_indTemp)
                * dHeightSq
                * (Double.parseDouble(strPBF) / 100) * 0.8;
        // Ideal fat mass is ideal weight times ideal body-fat fraction, with a range of 80% to
        // 160% of that. Adult male at 170 cm: 22 × 2.89 × 0.15 = 9.54, giving "7.6" to "15.3".
        double dBFM_Max = Double.parseDouble(_indTemp)
                * dHeightSq
                * (Double.parseDouble(strPBF) / 100) * 1.6;
        String strBFM_MIN = String.format(Locale.getDefault(),"%.1f", dBFM_Min);
        String strBFM_MAX = String.format(Locale.getDefault(),"%.1f", dBFM_Max);

        // 적정 근육
        double dSMM;
        // Ideal skeletal muscle comes from height tables split by sex and age under 18. Child
        // tables start at 100, adult tables at 123.
        if (gender.equals("M"))// 남자
        {
            if (age < 18)// 18세 미만
            {
                if (dHT < 100)
                    dSMM = 6.28;
                else if (dHT < 101)
                    dSMM = 6.35;
                else if (dHT < 102)
                    dSMM = 6.42;
                else if (dHT < 103)
                    dSMM = 6.62;
                else if (dHT < 104)
                    dSMM = 6.72;
                else if (dHT < 105)
                    dSMM = 6.82;
                else if (dHT < 106)
                    dSMM = 6.92;
                else if (dHT < 107)
                    dSMM = 7.04;
                else if (dHT < 108)
                    dSMM = 7.16;
                else if (dHT < 109)
                    dSMM = 7.3;
                else if (dHT < 110)
                    dSMM = 7.52;
                else if (dHT < 111)
                    dSMM = 7.67;
                else if (dHT < 112)
                    dSMM = 7.83;
                else if (dHT < 113)
                    dSMM = 8;
                else if (dHT < 114)
                    dSMM = 8.18;
                else if (dHT < 115)
                    dSMM = 8.36;
                else if (dHT < 116)
                    dSMM = 8.55;
                else if (dHT < 117)
                    dSMM = 8.76;
                else if (dHT < 118)
                    dSMM = 8.97;
                else if (dHT < 119)
                    dSMM = 9.18;
                else if (dHT < 120)
                    dSMM = 9.41;
                else if (dHT < 121)
                    dSMM = 9.65;
                else if (dHT < 122)
                    dSMM = 9.89;
                else if (dHT < 123)
                    dSMM = 10.14;
                else if (dHT < 124)
                    dSMM = 10.41;
                else if (dHT < 125)
                    dSMM = 10.68;
                else if (dHT < 126)
                    dSMM = 10.95;
                else if (dHT < 127)
                    dSMM = 11.24;
                else if (dHT < 128)
                    dSMM = 11.54;
                else if (dHT < 129)
                    dSMM = 11.84;
                else if (dHT < 130)
                    dSMM = 12.16;
                else if (dHT < 131)
                    dSMM = 12.48;
                else if (dHT < 132)
                    dSMM = 12.81;
                else if (dHT < 133)
                    dSMM = 13.14;
                else if (dHT < 134)
                    dSMM = 13.49;
                else if (dHT < 135)
                    dSMM = 13.85;
                else if (dHT < 136)
                    dSMM = 14.21;
                else if (dHT < 137)
                    dSMM = 14.58;
                else if (dHT < 138)
                    dSMM = 14.96;
                else if (dHT < 139)
                    dSMM = 15.34;
                else if (dHT < 140)
                    dSMM = 15.74;
                else if (dHT < 141)
                    dSMM = 16.14;
                else if (dHT < 142)
                    dSMM = 16.55;
                else if (dHT < 143)
                    dSMM = 16.96;
                else if (dHT < 144)
                    dSMM = 17.39;
                else if (dHT < 145)
                    dSMM = 17.82;
                else if (dHT < 146)
                    dSMM = 18.25;
                else if (dHT < 147)
                    dSMM = 18.7;
                else if (dHT < 148)
                    dSMM = 19.15;
                else if (dHT < 149)
                    dSMM = 19.61;
                else if (dHT < 150)
                    dSMM = 20.07;
                else if (dHT < 151)
                    dSMM = 20.79;
                else if (dHT < 152)
                    dSMM = 21.26;
                else if (dHT < 153)
                    dSMM = 21.72;
                else if (dHT < 154)
                    dSMM = 22.19;
                else if (dHT < 155)
                    dSMM = 22.66;
                else if (dHT < 156)
                    dSMM = 23.14;
                else if (dHT < 157)
                    dSMM = 23.62;
                else if (dHT < 158)
                    dSMM = 24.1;
                else if (dHT < 159)
                    dSMM = 24.58;
                else if (dHT < 160)
                    dSMM = 25.06;
                else if (dHT < 161)
                    dSMM = 25.54;
                else if (dHT < 162)
                    dSMM = 26.03;
                else if (dHT < 163)
                    dSMM = 26.51;
                else if (dHT < 164)
                    dSMM = 27;
                else if (dHT < 165)
                    dSMM = 27.48;
                else if (dHT < 166)
                    dSMM = 27.97;
                else if (dHT < 167)
                    dSMM = 28.45;
                else if (dHT < 168)
                    dSMM = 28.93;
                else if (dHT < 169)
                    dSMM = 29.41;
                else if (dHT < 170)
                    dSMM = 29.89;
                else if (dHT < 171)
                    dSMM = 30.36;
                else if (dHT < 172)
                    dSMM = 30.83;
                else if (dHT < 173)
                    dSMM = 31.3;
                else if (dHT < 174)
                    dSMM = 31.76;
                else if (dHT < 175)
                    dSMM = 32.22;
                else if (dHT < 176)
                    dSMM = 32.67;
                else if (dHT < 177)
                    dSMM = 33.12;
                else if (dHT < 178)
                    dSMM = 33.56;
                else if (dHT < 179)
                    dSMM = 33.99;
                else
                    dSMM = 34.42;
            } // 18세 미만 종료
            else {// 성인
                if (dHT < 123)
                    dSMM = 14.82;
                else if (dHT < 124)
                    dSMM = 15.09;
                else if (dHT < 125)
                    dSMM = 15.37;
                else if (dHT < 126)
                    dSMM = 15.65;
                else if (dHT < 127)
                    dSMM = 15.93;
                else if (dHT < 128)
                    dSMM = 16.21;
                else if (dHT < 129)
                    dSMM = 16.5;
                else if (dHT < 130)
                    dSMM = 16.78;
                else if (dHT < 131)
                    dSMM = 17.07;
                else if (dHT < 132)
                    dSMM = 17.37;
                else if (dHT < 133)
                    dSMM = 17.66;
                else if (dHT < 134)
                    dSMM = 17.96;
                else if (dHT < 135)
                    dSMM = 18.26;
                else if (dHT < 136)
                    dSMM = 18.56;
                else if (dHT < 137)
                    dSMM = 18.86;
                else if (dHT < 138)
                    dSMM = 19.17;
                else if (dHT < 139)
                    dSMM = 19.47;
                else if (dHT < 140)
                    dSMM = 19.78;
                else if (dHT < 141)
                    dSMM = 20.1;
                else if (dHT < 142)
                    dSMM = 20.41;
                else if (dHT < 143)
                    dSMM = 20.73;
                else if (dHT < 144)
                    dSMM = 21.05;
                else if (dHT < 145)
                    dSMM = 21.37;
                else if (dHT < 146)
                    dSMM = 21.69;
                else if (dHT < 147)
                    dSMM = 22.02;
                else if (dHT < 148)
                    dSMM = 22.34;
                else if (dHT < 149)
                    dSMM = 22.67;
                else if (dHT < 150)
                    dSMM = 23.01;
                else if (dHT < 151)
                    dSMM = 23.34;
                else if (dHT < 152)
                    dSMM = 23.68;
                else if (dHT < 153)
                    dSMM = 24.02;
                else if (dHT < 154)
                    dSMM = 24.36;
                else if (dHT < 155)
                    dSMM = 24.7;
                else if (dHT < 156)
                    dSMM = 25.05;
                else if (dHT < 157)
                    dSMM = 25.39;
                else if (dHT < 158)
                    dSMM = 25.74;
                else if (dHT < 159)
                    dSMM = 26.1;
                else if (dHT < 160)
                    dSMM = 26.45;
                else if (dHT < 161)
                    dSMM = 26.81;
                else if (dHT < 162)
                    dSMM = 27.17;
                else if (dHT < 163)
                    dSMM = 27.53;
                else if (dHT < 164)
                    dSMM = 27.89;
                else if (dHT < 165)
                    dSMM = 28.26;
                else if (dHT < 166)
                    dSMM = 28.62;
                else if (dHT < 167)
                    dSMM = 28.99;
                else if (dHT < 169)
                    dSMM = 29.74;
                else if (dHT < 170)
                    dSMM = 30.12;
                else if (dHT < 171)
                    dSMM = 30.5;
                else if (dHT < 172)
                    dSMM = 30.88;
                else if (dHT < 173)
                    dSMM = 31.26;
                else if (dHT < 174)
                    dSMM = 31.65;
                else if (dHT < 175)
                    dSMM = 32.03;
                else if (dHT < 176)
                    dSMM = 32.43;
                else if (dHT < 177)
                    dSMM = 32.82;
                else if (dHT < 178)
                    dSMM = 33.21;
                else if (dHT < 179)
                    dSMM = 33.61;
                else if (dHT < 180)
                    dSMM = 34.01;
                else if (dHT < 181)
                    dSMM = 34.41;
                else if (dHT < 182)
                    dSMM = 34.81;
                else if (dHT < 183)
                    dSMM = 35.22;
                else if (dHT < 184)
                    dSMM = 35.63;
                else if (dHT < 185)
                    dSMM = 36.04;
                else if (dHT < 186)
                    dSMM = 36.45;
                else if (dHT < 187)
                    dSMM = 36.86;
                else if (dHT < 188)
                    dSMM = 37.28;
                else if (dHT < 189)
                    dSMM = 37.7;
                else
                    dSMM = 38.12;
            }// 성인 종료
        }// 남
        else// 여자
        {
            if (age < 18)// 18세 미만
            {
                if (dHT < 100)
                    dSMM = 6.24;
                else if (dHT < 101)
                    dSMM = 6.31;
                else if (dHT < 102)
                    dSMM = 6.46;
                else if (dHT < 103)
                    dSMM = 6.54;
                else if (dHT < 104)
                    dSMM = 6.63;
                else if (dHT < 105)
                    dSMM = 6.73;
                else if (dHT < 106)
                    dSMM = 6.84;
                else if (dHT < 107)
                    dSMM = 6.95;
                else if (dHT < 108)
                    dSMM = 7.07;
                else if (dHT < 109)
                    dSMM = 7.2;
                else if (dHT < 110)
                    dSMM = 7.34;
                else if (dHT < 111)
                    dSMM = 7.49;
                else if (dHT < 112)
                    dSMM = 7.64;
                else if (dHT < 113)
                    dSMM = 7.81;
                else if (dHT < 114)
                    dSMM = 7.98;
                else if (dHT < 115)
                    dSMM = 8.16;
                else if (dHT < 116)
                    dSMM = 8.35;
                else if (dHT < 117)
                    dSMM = 8.54;
                else if (dHT < 118)
                    dSMM = 8.75;
                else if (dHT < 119)
                    dSMM = 8.96;
                else if (dHT < 120)
                    dSMM = 9.18;
                else if (dHT < 121)
                    dSMM = 9.41;
                else if (dHT < 122)
                    dSMM = 9.65;
                else if (dHT < 123)
                    dSMM = 9.9;
                else if (dHT < 124)
                    dSMM = 10.15;
                else if (dHT < 125)
                    dSMM = 10.42;
                else if (dHT < 126)
                    dSMM = 10.56;
                else if (dHT < 127)
                    dSMM = 10.84;
                else if (dHT < 128)
                    dSMM = 11.12;
                else if (dHT < 129)
                    dSMM = 11.42;
                else if (dHT < 130)
                    dSMM = 11.72;
                else if (dHT < 131)
                    dSMM = 12.03;
                else if (dHT < 132)
                    dSMM = 12.2;
                else if (dHT < 133)
                    dSMM = 12.52;
                else if (dHT < 134)
                    dSMM = 12.85;
                else if (dHT < 135)
                    dSMM = 13.19;
                else if (dHT < 136)
                    dSMM = 13.53;
                else if (dHT < 137)
                    dSMM = 13.89;
                else if (dHT < 138)
                    dSMM = 14.07;
                else if (dHT < 139)
                    dSMM = 14.44;
                else if (dHT < 140)
                    dSMM = 14.81;
                else if (dHT < 141)
                    dSMM = 15.18;
                else if (dHT < 142)
                    dSMM = 15.57;
                else if (dHT < 143)
                    dSMM = 15.96;
                else if (dHT < 144)
                    dSMM = 16.16;
                else if (dHT < 145)
                    dSMM = 16.56;
                else if (dHT < 146)
                    dSMM = 16.96;
                else if (dHT < 147)
                    dSMM = 17.38;
                else if (dHT < 148)
                    dSMM = 17.79;
                else if (dHT < 149)
                    dSMM = 18.22;
                else if (dHT < 150)
                    dSMM = 18.65;
                else if (dHT < 151)
                    dSMM = 19.18;
                else if (dHT < 152)
                    dSMM = 19.61;
                else if (dHT < 153)
                    dSMM = 20.05;
                else if (dHT < 154)
                    dSMM = 20.48;
                else if (dHT < 155)
                    dSMM = 20.63;
                else if (dHT < 156)
                    dSMM = 21.07;
                else if (dHT < 157)
                    dSMM = 21.51;
                else if (dHT < 158)
                    dSMM = 21.64;
                else if (dHT < 159)
                    dSMM = 22.08;
                else if (dHT < 160)
                    dSMM = 22.51;
                else if (dHT < 161)
                    dSMM = 22.95;
                else if (dHT < 162)
                    dSMM = 23.39;
                else if (dHT < 163)
                    dSMM = 23.83;
                else if (dHT < 164)
                    dSMM = 24.27;
                else if (dHT < 165)
                    dSMM = 24.71;
                else if (dHT < 166)
                    dSMM = 25.15;
                else if (dHT < 167)
                    dSMM = 25.58;
                else if (dHT < 168)
                    dSMM = 26.02;
                else if (dHT < 169)
                    dSMM = 26.45;
                else if (dHT < 170)
                    dSMM = 26.89;
                else if (dHT < 171)
                    dSMM = 27.32;
                else if (dHT < 172)
                    dSMM = 27.74;
                else if (dHT < 173)
                    dSMM = 28.16;
                else if (dHT < 174)
                    dSMM = 28.58;
                else if (dHT < 175)
                    dSMM = 29.0;
                else if (dHT < 176)
                    dSMM = 29.41;
                else if (dHT < 177)
                    dSMM = 29.81;
                else if (dHT < 178)
                    dSMM = 30.21;
                else if (dHT < 179)
                    dSMM = 30.6;
                else
                    dSMM = 30.99;
            }// 18세 미만 종료
            else {// 성인
                if (dHT < 123)
                    dSMM = 12.54;
                else if (dHT < 124)
                    dSMM = 12.78;
                else if (dHT < 125)
                    dSMM = 13.02;
                else if (dHT < 126)
                    dSMM = 13.26;
                else if (dHT < 127)
                    dSMM = 13.5;
                else if (dHT < 128)
                    dSMM = 13.75;
                else if (dHT < 129)
                    dSMM = 13.99;
                else if (dHT < 130)
                    dSMM = 14.24;
                else if (dHT < 131)
                    dSMM = 14.49;
                else if (dHT < 132)
                    dSMM = 14.75;
                else if (dHT < 133)
                    dSMM = 15;
                else if (dHT < 134)
                    dSMM = 15.26;
                else if (dHT < 135)
                    dSMM = 15.52;
                else if (dHT < 136)
                    dSMM = 15.78;
                else if (dHT < 137)
                    dSMM = 16.04;
                else if (dHT < 138)
                    dSMM = 16.3;
                else if (dHT < 139)
                    dSMM = 16.57;
                else if (dHT < 140)
                    dSMM = 16.84;
                else if (dHT < 141)
                    dSMM = 17.11;
                else if (dHT < 142)
                    dSMM = 17.38;
                else if (dHT < 143)
                    dSMM = 17.65;
                else if (dHT < 144)
                    dSMM = 17.93;
                else if (dHT < 145)
                    dSMM = 18.21;
                else if (dHT < 146)
                    dSMM = 18.49;
                else if (dHT < 147)
                    dSMM = 18.77;
                else if (dHT < 148)
                    dSMM = 19.05;
                else if (dHT < 149)
                    dSMM = 19.34;
                else if (dHT < 150)
                    dSMM = 19.62;
                else if (dHT < 151)
                    dSMM = 19.91;
                else if (dHT < 152)
                    dSMM = 20.2;
                else if (dHT < 153)
                    dSMM = 20.5;
                else if (dHT < 154)
                    dSMM = 20.79;
                else if (dHT < 155)
                    dSMM = 21.09;
                else if (dHT < 156)
                    dSMM = 21.39;
                else if (dHT < 157)
                    dSMM = 21.69;
                else if (dHT < 158)
                    dSMM = 21.99;
                else if (dHT < 159)
                    dSMM = 22.3;
                else if (dHT < 160)
                    dSMM = 22.6;
                else if (dHT < 161)
                    dSMM = 22.91;
                else if (dHT < 162)
                    dSMM = 23.22;
                else if (dHT < 163)
                    dSMM = 23.53;
                else if (dHT < 164)
                    dSMM = 23.85;
                else if (dHT < 165)
                    dSMM = 24.16;
                else if (dHT < 166)
                    dSMM = 24.48;
                else if (dHT < 167)
                    dSMM = 24.8;
                else if (dHT < 169)
                    dSMM = 25.45;
                else if (dHT < 170)
                    dSMM = 25.77;
                else if (dHT < 171)
                    dSMM = 26.1;
                else if (dHT < 172)
                    dSMM = 26.43;
                else if (dHT < 173)
                    dSMM = 26.76;
                else if (dHT < 174)
                    dSMM = 27.1;
                else if (dHT < 175)
                    dSMM = 27.43;
                else if (dHT < 176)
                    dSMM = 27.77;
                else if (dHT < 177)
                    dSMM = 28.11;
                else if (dHT < 178)
                    dSMM = 28.45;
                else if (dHT < 179)
                    dSMM = 28.79;
                else if (dHT < 180)
                    dSMM = 29.14;
                else if (dHT < 181)
                    dSMM = 29.48;
                else if (dHT < 182)
                    dSMM = 29.83;
                else if (dHT < 183)
                    dSMM = 30.18;
                else if (dHT < 184)
                    dSMM = 30.54;
                else if (dHT < 185)
                    dSMM = 30.89;
                else if (dHT < 186)
                    dSMM = 31.25;
                else if (dHT < 187)
                    dSMM = 31.6;
                else if (dHT < 188)
                    dSMM = 31.97;
                else if (dHT < 189)
                    dSMM = 32.33;
                else
                    dSMM = 32.69;
            }// 성인 종료
        }// 남 아닌쪽

        // Muscle range is plus or minus 10% of the table value.
        String strSMM_MIN = String.format(Locale.getDefault(),"%.1f", 0.9 * dSMM);
        String strSMM_MAX = String.format(Locale.getDefault(),"%.1f", 1.1 * dSMM);

        // 적정체중 범위
        double dWT_Min = Double.parseDouble(_indTemp) * dHeightSq * 0.85;
        // Weight range is plus or minus 15% of ideal BMI times height squared. An ideal of 63.58
        // gives "54.0" to "73.1".
        double dWT_Max = Double.parseDouble(_indTemp) * dHeightSq * 1.15;

        String strWT_MIN = String.format(Locale.getDefault(),"%.1f", dWT_Min);
        String strWT_MAX = String.format(Locale.getDefault(),"%.1f", dWT_Max);

        // 적정 제지방량과 적정 체지방량
        double dANS_FFM_Min = Double.parseDouble(_indTemp) * dHeightSq * 0.85;
        double dANS_BFM_Min2 = Double.parseDouble(_indTemp) * dHeightSq * 0.15;

        if (gender.equals("M") == false) // 여
        {
            // 남성과 다릅니다.
            dANS_FFM_Min = 0.77 * (Double.parseDouble(_indTemp) * dHeightSq);
            dANS_BFM_Min2 = Double.parseDouble(_indTemp) * dHeightSq * 0.23;
        }

        double dANS_WT = Double.parseDouble(_indTemp) * dHeightSq;

        // 제지방량
        double dFFM = weight - bfm;

        // This is the default fat control: ideal fat mass minus measured fat mass. A negative
        // value means fat to lose. It stays in force whenever fat-free mass is below the ideal.
        String strFC = String.format(Locale.getDefault(),"%.1f", dANS_BFM_Min2 - bfm);
        String strMC;

        // Branches by whether fat-free mass reaches the ideal and whether weight is above the
        // ideal weight. When fat-free mass is below the ideal, FC keeps the value set above. When
        // weight exactly equals the ideal weight, the first branch wins and FC is "0.0".
        if ((dFFM >= dANS_FFM_Min) && (weight <= dANS_WT)) {
            strFC = String.format(Locale.getDefault(),"%.1f", dANS_WT - weight);
        } else if ((dFFM >= dANS_FFM_Min) && (weight >= dANS_WT)) {
            // Compares against the rounded ideal for this age, so a child is held to the age table
            // rather than the adult 15 or 23. The formulas below still use the adult 15 and 23.
            if (pbf <= Double.parseDouble(strPBF))// 체지방률이 적정 체지방률 이하
                strFC = "0";
            else
            {
                // Gives the fat mass to lose, with fat-free mass held fixed, so that body fat
                // falls to 15% (or 23%). It solves (bfm - x) / (weight - x) = 0.15. Weight 80 and
                // bfm 20 give (2000 - 1200) / 85 = 9.41, which the next step turns into "-9.4".
                if (gender.equals("M"))
                    strFC = String.format(Locale.getDefault(),"%.1f",((100 * bfm) - (15 * weight)) / 85);
                else // 여
                    strFC = String.format(Locale.getDefault(),"%.1f",((100 * bfm) - (23 * weight)) / 77);


                // A negative value here means fat to lose, so a positive result is flipped.
                if (Double.parseDouble(strFC) > 0.0)// 양수가 나오면 음수로 바꾼다
                    strFC = String.format(Locale.getDefault(),"%.1f",Double.parseDouble(strFC) * -1);
            }
        }


        // Compares the unrounded table value with the measured smm. When measured muscle is at or
        // above the ideal, MC is "0".
        if (dSMM - smm > 0)// 적정 근육량보다 적으면 근육 조절량을 구한다
        {
            // Weight gap minus fat control. As a result, whenever MC is nonzero, WC below works
            // out to about ideal weight minus weight, apart from rounding.
            strMC = String.format(Locale.getDefault(),"%.1f", ((dANS_WT - weight)
                    - Double.parseDouble(strFC)));
        } else {
            strMC = "0";
        }


        // 피트니스 점수 계산
        String strWCR = "0";

        // Fat-free mass index in kg/m². The factor 10000 converts height from cm. Fat-free mass 56
        // at 170 cm gives 56 / 28900 × 10000 = 19.38.
        double ffmi = dFFM / (height * height) * 10000.0;
        if (gender.equals("M")) {
            // Male fitness score. BMI 24.2 and pbf 20 give (48.4 - 60) / 1.803 + 80 = 73.57, shown
            // as "74". The female formula adds 26 inside the numerator.
            strWCR = String.format(Locale.getDefault(),"%.0f", (2 * bmi - 3 * pbf) / 1.803 + 80);

            // Subtracts 2.5 points for each index unit below 18.7. It works on the already rounded
            // score and rounds again with half-up. So 74 with an index of 17.7 gives 71.5, shown
            // as "72".
            if (ffmi < 18.7) {
                strWCR = String.format(Locale.getDefault(),"%.0f",
                        Double.parseDouble(strWCR) + (ffmi - 18.7) * 2.5);
            }

        } else if (gender.equals("F")) {
            // Reached only for exactly "F". Any other non-"M" gender leaves the score at "0"
            // before the age steps.
            strWCR = String.format(Locale.getDefault(),"%.0f", (2 * bmi - 3 * pbf + 26) / 1.803 + 80);

            if (ffmi < 16.2) {
                strWCR = String.format(Locale.getDefault(),"%.0f",
                        Double.parseDouble(strWCR) + (ffmi - 16.2) * 2.5);
            }
        }

        double mAge = 0.0;
        // 50세를 넘으면 나이 가산점
        if (age > 50.0) {
            // Adds 0.1 point per year above 50; age 70 adds 2.0.
            mAge = (age - 50.0) * 0.1;
        }

        strWCR = String.format(Locale.getDefault(),"%.0f", Double.parseDouble(strWCR) + mAge);

        // The floor of 55 applies only above age 60. Between 50 and 60, scores below 55 stand.
        if (Double.parseDouble(strWCR) < 55 && age > 60.0) {

            // Stored as "55", without a decimal part.
            strWCR = String.valueOf(55);
        }

        // Total weight control is fat control plus muscle control, both parsed back from their
        // rounded text.
        String strWC = String
                .format(Locale.getDefault(),"%.1f", Double.parseDouble(strFC) + Double.parseDouble(strMC));
        String strIFFM = String.format(Locale.getDefault(),"%.1f", dANS_FFM_Min);
        String strIBFM = String.format(Locale.getDefault(),"%.1f", dANS_BFM_Min2);

        // Receives the weight, muscle and body-fat ranges parsed back from their rounded strings,
        // while the ideal weight and ideal muscle go in unrounded.
        String strInterpretation = GetInterpretationMent(weight,

                Double.parseDouble(strWT_MIN), Double.parseDouble(strWT_MAX), dANS_WT,

                smm, Double.parseDouble(strSMM_MIN), Double.parseDouble(strSMM_MAX), dSMM,

                bfm, dANS_BFM_Min2,

                pbf, Double.parseDouble(strPBF_MIN), Double.parseDouble(strPBF_MAX),

                gender,

                age,

                strLocale);

        // The text is placed inside one quoted value of the result string, so line breaks become
        // <BR>.
        strInterpretation = strInterpretation.replaceAll("\n", "<BR>");

        // Builds the result as a JSON-shaped string by concatenation. Every value except
        // IsComplete is quoted text. Raw doubles print through Double.toString, so a height of 170
        // appears as "170.0". VFL_MIN and VFL_MAX are the constants 1 and 20. MAX_PBF and MIN_PBF
        // are sums of doubles, so an ideal of 15.0 gives "50.0" and "0.0". The MAX_ and MIN_
        // fields are display bounds scaled from the ideal values. With an ideal weight of 63.58,
        // MAX_WT is "130" and MIN_WT is "35".
        String strRst = "{\"IsComplete\":1,\"HT\":\"" + height + "\",\"WT\":\"" + weight
                + "\",\"BFM\":\"" + bfm + "\",\"SMM\":\"" + smm + "\",\"PBF\":\""
                + pbf + "\",\"BMI\":\"" + bmi + "\",\"WHR\":\""
                + whr + "\",\"GENDER\":\"" + gender + "\",\"VFL\":\"" + vfl
                + "\",\"WT_MIN\":\"" + strWT_MIN + "\",\"WT_MAX\":\"" + strWT_MAX
                + "\",\"SMM_MIN\":\"" + strSMM_MIN + "\",\"SMM_MAX\":\"" + strSMM_MAX
                + "\",\"BFM_MIN\":\"" + strBFM_MIN + "\",\"BFM_MAX\":\"" + strBFM_MAX
                + "\",\"VFL_MIN\":\"" + 1 + "\",\"VFL_MAX\":\"" + "20" + "\",\"IBMI\":\""
                + _indTemp + "\",\"BMI_MIN\":\"" + strBMI_MIN + "\",\"BMI_MAX\":\""
                + strBMI_MAX + "\",\"IPBF\":\"" + strPBF + "\",\"PBF_MIN\":\""
                + strPBF_MIN + "\",\"PBF_MAX\":\"" + strPBF_MAX + "\",\"IWHR\":\""
                + strWHR + "\",\"WHR_MIN\":\"" + strWHR_MIN
                + "\",\"WHR_MAX\":\"" + strWHR_MAX + "\",\"BMR\":\"" + strBMR
                + "\",\"BMR_MIN\":\"" + strBMR_MIN + "\",\"BMR_MAX\":\"" + strBMR_MAX
                + "\",\"WC\":\"" + strWC + "\",\"MC\":\"" + strMC
                + "\",\"FC\":\"" + strFC + "\",\"FS\":\"" + strWCR
                + "\",\"IBFM\":\"" + strIBFM + "\",\"IFFM\":\"" + strIFFM
                + "\",\"MAX_WT\":\""
                + String.format(Locale.getDefault(),"%.0f", dANS_WT * 2.05) + "\",\"MIN_WT\":\""
                + String.format(Locale.getDefault(),"%.0f", dANS_WT * 0.55) + "\",\"MAX_SMM\":\""
                + String.format(Locale.getDefault(),"%.0f", dSMM * 1.7) + "\",\"MIN_SMM\":\""
                + String.format(Locale.getDefault(),"%.0f", dSMM * 0.7) + "\",\"MAX_BFM\":\""
                + String.format(Locale.getDefault(),"%.0f", dANS_BFM_Min2 * 5.2) + "\",\"MIN_BFM\":\""
                + String.format(Locale.getDefault(),"%.0f", dANS_BFM_Min2 * 0.4) + "\",\"MAX_BMI\":\""
                + 55.0 + "\",\"MIN_BMI\":\""
                + 10.0 + "\",\"MAX_PBF\":\""
                + (Double.parseDouble(strPBF) + 35.0) + "\",\"MIN_PBF\":\""
                + (Double.parseDouble(strPBF) - 15.0) + "\",\"Interpretation\":\""
                + strInterpretation + "\"}";

        return strRst;
    }
}
