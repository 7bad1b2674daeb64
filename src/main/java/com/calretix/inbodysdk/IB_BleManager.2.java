package com.calretix.inbodysdk;

import android.content.Context;
import java.util.Locale;

/**
 * Holds the interpretation message builder. m_Context must be set before any call.
 */
public class IB_BleManager {
    /**
     * Read only for the device locale, which decides between kg and lbs output.
     */
    private Context m_Context;

    /**
     * Builds the interpretation message. Masses come in kg and percentages in percent.
     * idealMuscle, idealFat and idealWeight are divisors. language must be non-null, and any
     * strSex other than "M" takes the second set of constants.
     */
    private String GetInterpretationMent(double dWeight, double minWeight, double maxWeight, double idealWeight,
                                         double dMuscle, double minMuscle, double maxMuscle, double idealMuscle,
                                         double dFat, double idealFat,
                                         double fatPercentage, double fPMin, double fPMax, String strSex, double ddAge, String language)
    {
        String nresult = "";
        String nresult_5 = "";
        String nresult_2 = "";
        String nresult_3 = "";
        String nresult_4 = "";
        String nresult_basic = "";

        boolean isMetric =true;

        /* about body type */
        int ntype = 0;

        // Sign conventions: dDMM > 0 means muscle is below ideal, dDSMM > 0 means muscle is above
        // it, dDBFM > 0 means fat is above it, and dWC > 0 means weight is below ideal.
        double dDMM = idealMuscle - dMuscle;
        double dWC = idealWeight - dWeight;
        double dDSMM = dMuscle - idealMuscle;
        double dDBFM = dFat - idealFat;

        // Units follow the device country, not the language argument. Only country "US" switches
        // to pounds, and a locale with an empty country stays metric.
        isMetric = !(m_Context.getResources().getConfiguration().locale.getCountry().equals("US"));

        // dCBFM is the fat change to suggest, negative for a loss. It keeps idealFat - dFat when
        // none of the cases below match, which happens only when lean mass (weight minus fat) is
        // below the ideal lean mass.
        double dCBFM = idealFat - dFat, dCSMM = 0;


        // Lean mass at or above ideal and weight at or below ideal: the whole weight gap is
        // assigned to fat, so dCSMM below always comes out 0 for this case.
        if(dWeight - dFat >= idealWeight - idealFat && dWeight <= idealWeight) // 비만이 아니면서 저체중인 경우.
        {
            dCBFM = dWC;
        }
        else if(dWeight - dFat >= idealWeight - idealFat && dWeight >= idealWeight && fatPercentage <= (fPMax + fPMin)/2) // 비만이아니면서 과체중인 경우
        {
            // Branch order matters: at a fat percentage exactly on the midpoint of fPMin and
            // fPMax, this case wins over the next one, and no fat loss is suggested.
            dCBFM = 0;
        }
        else if(dWeight - dFat >= idealWeight - idealFat && dWeight >= idealWeight && fatPercentage >= (fPMax + fPMin)/2) // 비만이면서 과체중인 경우
        {
            // Fat to lose so that the rest is 15% fat (second set: 23%): x = (F - 0.15W) / 0.85.
            // Example: W = 100, F = 25 gives x = 1000 / 85 = 11.76, and (25 - 11.76) / (100 -
            // 11.76) = 15%. The ternary forces the result to zero or below, so dCBFM is never
            // positive here.
            if ( strSex.equals("M") ) {
                dCBFM = (dFat*100 - dWeight * 15)  <= 0 ? (dFat*100 - dWeight * 15) / 85 : -1 * (dFat*100 - dWeight * 15) / 85;
            } else {
                dCBFM = (dFat*100 - dWeight * 23)  <= 0 ? (dFat*100 - dWeight * 23) / 77 : -1 * (dFat*100 - dWeight * 23) / 77;
            }
        }

        // Muscle to gain is the weight gap left after the fat change, and only when muscle is
        // below ideal. Example with the default dCBFM: ideal weight 70 with fat 14, actual weight
        // 60 with fat 15, gives 70 - 60 - (14 - 15) = 11, the lean mass shortfall.
        if(dDMM > 0)
            dCSMM = idealWeight-dWeight - dCBFM;
        else
            dCSMM = 0;

        // Percent of ideal; for example, 33 against an ideal of 30 is 110. A zero ideal gives
        // Infinity or NaN rather than an exception, and NaN fails every comparison below, landing
        // in the last row.
        double nSMMPercent = (dMuscle/idealMuscle)*100;
        double nFatPercent = (dFat/idealFat)*100;

        // ntype = 7 * fatBand + muscleBand, giving 1..49. The muscle band (1 lowest to 7 highest)
        // is ntype mod 7, with 7 wrapping to 0. The fat band (0 for up to 60%, 6 for above 280%)
        // is (ntype - 1) / 7. Comparisons are strict, so a value of exactly 130 falls into the
        // lower band. The two switches further down depend on this layout.
        if(130 < nSMMPercent)
        {
            if(280 < nFatPercent) ntype = 49;
            else if(160 < nFatPercent) ntype = 42;
            else if(105 < nFatPercent) ntype = 35;
            else if(95 < nFatPercent) ntype = 28;
            else if(80 < nFatPercent) ntype = 21;
            else if(60 < nFatPercent) ntype = 14;
            else ntype = 7;
        }
        else if(110 < nSMMPercent)
        {
            if(280 < nFatPercent) ntype = 48;
            else if(160 < nFatPercent) ntype = 41;
            else if(105 < nFatPercent) ntype = 34;
            else if(95 < nFatPercent) ntype = 27;
            else if(80 < nFatPercent) ntype = 20;
            else if(60 < nFatPercent) ntype = 13;
            else ntype = 6;
        }
        else if(105 < nSMMPercent)
        {
            if(280 < nFatPercent) ntype = 47;
            else if(160 < nFatPercent) ntype = 40;
            else if(105 < nFatPercent) ntype = 33;
            else if(95 < nFatPercent) ntype = 26;
            else if(80 < nFatPercent) ntype = 19;
            else if(60 < nFatPercent) ntype = 12;
            else ntype = 5;
        }
        else if(95 < nSMMPercent)
        {
            if(280 < nFatPercent) ntype = 46;
            else if(160 < nFatPercent) ntype = 39;
            else if(105 < nFatPercent) ntype = 32;
            else if(95 < nFatPercent) ntype = 25;
            else if(80 < nFatPercent) ntype = 18;
            else if(60 < nFatPercent) ntype = 11;
            else ntype = 4;
        }
        else if(90 < nSMMPercent)
        {
            if(280 < nFatPercent) ntype = 45;
            else if(160 < nFatPercent) ntype = 38;
            else if(105 < nFatPercent) ntype = 31;
            else if(95 < nFatPercent) ntype = 24;
            else if(80 < nFatPercent) ntype = 17;
            else if(60 < nFatPercent) ntype = 10;
            else ntype = 3;
        }
        else if(80 < nSMMPercent)
        {
            if(280 < nFatPercent) ntype = 44;
            else if(160 < nFatPercent) ntype = 37;
            else if(105 < nFatPercent) ntype = 30;
            else if(95 < nFatPercent) ntype = 23;
            else if(80 < nFatPercent) ntype = 16;
            else if(60 < nFatPercent) ntype = 9;
            else ntype = 2;
        }
        else
        {
            if(280 < nFatPercent) ntype = 43;
            else if(160 < nFatPercent) ntype = 36;
            else if(105 < nFatPercent) ntype = 29;
            else if(95 < nFatPercent) ntype = 22;
            else if(80 < nFatPercent) ntype = 15;
            else if(60 < nFatPercent) ntype = 8;
            else ntype = 1;
        }

        if(65 <= ddAge)
            nresult_basic = getLocalizedString("interpretation_agecode3", language);
        else if(20 <= ddAge)
            nresult_basic = getLocalizedString("interpretation_agecode2", language);
        else if(13 <= ddAge)
            nresult_basic = getLocalizedString("interpretation_agecode1", language);
        else
            nresult_basic = getLocalizedString("interpretation_agecode0", language);

        // ntype, dCBFM and dCSMM are already fixed in kg by this point, so the unit switch changes
        // only the displayed numbers and the ratios below. Percentages are left unconverted.
        if(isMetric == false)
        {
            dFat = dFat * (double) 2.204667;
            dMuscle = dMuscle * (double) 2.204667;
            dCBFM = dCBFM * (double) 2.204667;
            dCSMM = dCSMM * (double) 2.204667;
            // In pounds, ideal muscle and ideal weight become the midpoint of their min and max,
            // not the idealMuscle and idealWeight passed in. The ratios in the later branches then
            // use these midpoints. Example: min 25 and max 35 give 30 kg, shown as 66.1.
            idealMuscle = (minMuscle + maxMuscle) / 2 * (double) 2.204667;
            idealFat = idealFat * (double) 2.204667;
            dWeight = dWeight * (double) 2.204667;
            idealWeight = (minWeight + maxWeight) / 2 * (double) 2.204667;
            dDSMM = dDSMM * (double) 2.204667;
            dDBFM = dDBFM * (double) 2.204667;
        }

        // replaceAll treats these token texts as regular expressions, so they must match
        // themselves literally. It also interprets $ and \ in the replacement text.
        String strx1 = getLocalizedString("interpretation_x1", language);
        String strx2 = getLocalizedString("interpretation_x2", language);
        String strx3 = getLocalizedString("interpretation_x3", language);
        String strx4 = getLocalizedString("interpretation_x4", language);
        String strx5 = getLocalizedString("interpretation_x5", language);
        String strx6 = getLocalizedString("interpretation_x6", language);
        String strx7 = getLocalizedString("interpretation_x7", language);

        // Language is matched by substring, so tags such as "ko_KR" select this branch, and it is
        // tested before "en" and "zh". Any language not matched falls to the last branch, which
        // uses the English wording.
        if(language.contains("ko") || language.contains("ja")) // Korean, Japanese
        {
            nresult_2 = getLocalizedString("interpretation_ment_1", language);
            nresult_3 = getLocalizedString("interpretation_ment_2", language);
            nresult_4 = getLocalizedString("interpretation_ment_3", language);
            nresult_5 = getLocalizedString("interpretation_ment_4", language);
            nresult_basic = getLocalizedString("interpretation_ment_5", language);

            nresult = nresult_2 + nresult_3 + nresult_4 + nresult_5 + nresult_basic ;

            // The sign only picks the wording; the number filled in later is Math.abs(dCBFM), so
            // the wording must carry the direction.
            if(dCBFM < 0) // Lose Fat
            {
                nresult = nresult.replaceAll(strx1, getLocalizedString("interpretation_CBFM_1", language)); // 체지방 CBFM
            }
            else if (dCBFM > 0)
            {
                nresult = nresult.replaceAll(strx1, getLocalizedString("interpretation_CBFM_2", language)); // 체지방 CBFM
            }
            else
            {
                nresult = nresult.replaceAll(strx1, getLocalizedString("interpretation_CBFM_3", language)); // 체지방 CBFM
            }

            if(dCSMM < 0)
            {
                nresult = nresult.replaceAll(strx2, getLocalizedString("interpretation_CSMM_1", language)); // 근육 CSMM
            }
            else if (dCSMM > 0)
            {
                nresult = nresult.replaceAll(strx2, getLocalizedString("interpretation_CSMM_2", language)); // 근육 CSMM
            }
            else
            {
                nresult = nresult.replaceAll(strx2, getLocalizedString("interpretation_CSMM_3", language)); // 근육 CSMM
            }

            if(dDSMM > 0)
            {
                nresult = nresult.replaceAll(strx3, getLocalizedString("interpretation_DSMM_1", language));
            }
            else if (dDSMM < 0)
            {
                nresult = nresult.replaceAll(strx3, getLocalizedString("interpretation_DSMM_2", language));
            }
            else
            {
                nresult = nresult.replaceAll(strx3, getLocalizedString("interpretation_DSMM_3", language));
            }

            // Muscle band of ntype: 1 to 6 for the lower rows, 0 for above 130%. Adding 7 leaves
            // the result unchanged for ntype 1..49, so default is never reached.
            switch((ntype + 7) % 7)
            {
                case 1:
                    nresult = nresult.replaceAll(strx4, getLocalizedString("interpretation_Type_plus_1", language));
                    break;
                case 2:
                    nresult = nresult.replaceAll(strx4, getLocalizedString("interpretation_Type_plus_2", language));
                    break;
                case 3:
                    nresult = nresult.replaceAll(strx4, getLocalizedString("interpretation_Type_plus_3", language));
                    break;
                case 4:
                    if(dDSMM > 0)
                    {
                        nresult = nresult.replaceAll(strx4, getLocalizedString("interpretation_Type_plus_4", language));
                    }
                    else if (dDSMM < 0)
                    {
                        nresult = nresult.replaceAll(strx4, getLocalizedString("interpretation_Type_plus_5", language));
                    }
                    else
                    {
                        nresult = nresult.replaceAll(strx4, getLocalizedString("interpretation_Type_plus_6", language));
                    }
                    break;
                case 5:
                    nresult = nresult.replaceAll(strx4, getLocalizedString("interpretation_Type_plus_7", language));
                    break;
                case 6:
                    nresult = nresult.replaceAll(strx4, getLocalizedString("interpretation_Type_plus_8", language));
                    break;
                case 0:
                    nresult = nresult.replaceAll(strx4, getLocalizedString("interpretation_Type_plus_9", language));
                    break;
                default:
                    break;
            }

            if(dDBFM > 0)
            {
                nresult = nresult.replaceAll(strx5, getLocalizedString("interpretation_DBFM_1", language));
            }
            else if (dDBFM < 0)
            {
                nresult = nresult.replaceAll(strx5, getLocalizedString("interpretation_DBFM_2", language));
            }
            else
            {
                nresult = nresult.replaceAll(strx5, getLocalizedString("interpretation_DBFM_3", language));
            }

            // Fat band of ntype: 0 for up to 60% of ideal fat, up to 6 for above 280%. Default is
            // never reached for ntype 1..49.
            switch( (ntype - 1) / 7)
            {
                case 0:
                    nresult = nresult.replaceAll(strx6, getLocalizedString("interpretation_Type_minus_1", language));
                    break;
                case 1:
                    nresult = nresult.replaceAll(strx6, getLocalizedString("interpretation_Type_minus_2", language));
                    break;
                case 2:
                    nresult = nresult.replaceAll(strx6, getLocalizedString("interpretation_Type_minus_3", language));
                    break;
                case 3:
                    if(dDBFM > 0)
                    {
                        nresult = nresult.replaceAll(strx6, getLocalizedString("interpretation_Type_minus_4", language));
                    }
                    else if (dDBFM < 0)
                    {
                        nresult = nresult.replaceAll(strx6, getLocalizedString("interpretation_Type_minus_5", language));
                    }
                    else
                    {
                        nresult = nresult.replaceAll(strx6, getLocalizedString("interpretation_Type_minus_6", language));
                    }
                    break;
                case 4:
                    nresult = nresult.replaceAll(strx6, getLocalizedString("interpretation_Type_minus_7", language));
                    break;
                case 5:
                    nresult = nresult.replaceAll(strx6, getLocalizedString("interpretation_Type_minus_8", language));
                    break;
                case 6:
                    nresult = nresult.replaceAll(strx6, getLocalizedString("interpretation_Type_minus_9", language));
                    break;
                default:
                    break;
            }

            // Here the range includes fPMin and excludes fPMax. The English-wording branches count
            // fPMin itself as under and fPMax as within.
            if(fPMin <= fatPercentage && fPMax > fatPercentage)
            {
                nresult = nresult.replaceAll(strx7, getLocalizedString("interpretation_PBF_1", language)); // 체지방율 x7
            }
            else if(fPMin > fatPercentage)
            {
                nresult = nresult.replaceAll(strx7, getLocalizedString("interpretation_PBF_2", language));
            }
            else
            {
                nresult = nresult.replaceAll(strx7, getLocalizedString("interpretation_PBF_3", language));
            }

            // Numbers get one decimal and the default locale's decimal separator. Differences are
            // shown as magnitudes, their sign already expressed by the wording chosen above.
            nresult = nresult.replaceAll(getLocalizedString("interpretation_WT", language), String.format(Locale.getDefault(), "%.1f", dWeight));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_IWT", language), String.format(Locale.getDefault(), "%.1f", idealWeight));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_CBFM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dCBFM)));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_CSMM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dCSMM)));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_SMM", language), String.format(Locale.getDefault(), "%.1f", dMuscle));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_ISMM", language), String.format(Locale.getDefault(), "%.1f", idealMuscle));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_BFM", language), String.format(Locale.getDefault(), "%.1f", dFat));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_IBFM", language), String.format(Locale.getDefault(), "%.1f", idealFat));

            // PBF is replaced before PBF_MIN and PBF_MAX, so this order matters if one token text
            // is a prefix of another.
            nresult = nresult.replaceAll(getLocalizedString("interpretation_PBF", language), String.format(Locale.getDefault(), "%.1f", fatPercentage));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_PBF_MIN", language), String.format(Locale.getDefault(), "%.1f", fPMin));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_PBF_MAX", language), String.format(Locale.getDefault(), "%.1f", fPMax));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_DSMM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dDSMM)));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_DBFM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dDBFM)));
        }
        else if(language.contains("en"))
        {
            nresult_2 = getLocalizedString("interpretation_ment_1", language);
            nresult_3 = getLocalizedString("interpretation_ment_2", language);
            nresult_4 = getLocalizedString("interpretation_ment_3", language);
            nresult_5 = getLocalizedString("interpretation_ment_4", language);
            nresult_basic = getLocalizedString("interpretation_ment_5", language);
            nresult = nresult_2 + nresult_3 + nresult_4 + nresult_5 + nresult_basic ;

            // Adds a #X6# token to the end of the assembled text. The sentence picked from strBCM
            // below replaces strx6.
            nresult = nresult + "#X6#";

            // muscle and fat levels, one digit each: 0 over, 1 within, 2 under
            String strBCM = "";

            // All ratio thresholds are strict, so an exact upper bound counts as within and an
            // exact lower bound as under. Example: 80 against an ideal of 70 is 1.14, within.
            if(dWeight/idealWeight > 1.15)
            {
                nresult = nresult.replaceAll(strx1, "over");
            }
            else if(dWeight/idealWeight > 0.85)
            {
                nresult = nresult.replaceAll(strx1, "within");
            }
            else
            {
                nresult = nresult.replaceAll(strx1, "under");
            }

            if(dMuscle/idealMuscle > 1.1)
            {
                nresult = nresult.replaceAll(strx2, "over");
                strBCM = "0";
            }
            else if(dMuscle/idealMuscle > 0.9)
            {
                nresult = nresult.replaceAll(strx2, "within");
                strBCM = "1";
            }
            else
            {
                nresult = nresult.replaceAll(strx2, "under");
                strBCM = "2";
            }

            // Each of the muscle and fat levels adds one digit to strBCM, so strBCM always has two
            // digits, and all nine pairs are handled below.
            if(dFat/idealFat > 1.6)
            {
                nresult = nresult.replaceAll(strx4, "over");
                strBCM = strBCM + "0";
            }
            else if(dFat/idealFat > 0.8)
            {
                nresult = nresult.replaceAll(strx4, "within");
                strBCM = strBCM + "1";
            }
            else
            {
                nresult = nresult.replaceAll(strx4, "under");
                strBCM = strBCM + "2";
            }

            // "also " is inserted only when muscle and fat have the same level.
            if(strBCM.equals("00") || strBCM.equals("11") || strBCM.equals("22"))
                nresult = nresult.replaceAll(strx3, "also ");
            else
                nresult = nresult.replaceAll(strx3, "");

            if(fPMax < fatPercentage)
            {
                nresult = nresult.replaceAll(strx5, "over");
            }
            else if(fPMin < fatPercentage)
            {
                nresult = nresult.replaceAll(strx5, "within");
            }
            else
            {
                nresult = nresult.replaceAll(strx5, "under");
            }


            // These sentences carry #CBFM#, #CSMM# and "kg". They must be inserted before the
            // numeric substitutions and the kg-to-lbs swap further down, which each run only once.
            if(strBCM.equals("00"))
            {
                nresult = nresult.replaceAll(strx6, "lose #CBFM# kg of Body Fat Mass to better optimize your body composition.");
            }
            else if(strBCM.equals("10"))
            {
                if(dMuscle/idealMuscle < 1)
                {
                    nresult = nresult.replaceAll(strx6, "gain #CSMM# kg of Muscle Mass and lose #CBFM# kg of Body Fat Mass to better optimize your body composition.");
                }
                else
                {
                    nresult = nresult.replaceAll(strx6, "maintain your Muscle Mass and lose #CBFM# kg of Body Fat Mass to better optimize your body composition.");
                }
            }
            else if(strBCM.equals("20"))
            {
                nresult = nresult.replaceAll(strx6, "gain #CSMM# kg of Muscle Mass and lose #CBFM# kg of Body Fat Mass to better optimize your body composition.");
            }
            else if(strBCM.equals("01"))
            {
                if(dFat/idealFat > 1)
                {
                    nresult = nresult.replaceAll(strx6, "maintain your Muscle Mass and lose #CBFM# kg of Body Fat Mass to better optimize your body composition.");
                }
                else
                {
                    nresult = nresult.replaceAll(strx6, "maintain your Muscle Mass and Body Fat Mass.");
                }
            }
            else if(strBCM.equals("11"))
            {
                // A ratio of exactly 1 on either side fails these tests and falls to the last
                // case.
                if(dMuscle/idealMuscle < 1 && dFat/idealFat > 1)
                {
                    nresult = nresult.replaceAll(strx6, "gain #CSMM# kg of Muscle Mass and lose #CBFM# kg of Body Fat Mass to better optimize your body composition.");
                }
                else if(dMuscle/idealMuscle < 1 && dFat/idealFat < 1)
                {
                    nresult = nresult.replaceAll(strx6, "gain #CSMM# kg of Muscle Mass and maintain your Body Fat Mass to better optimize your body composition.");
                }
                else if(dMuscle/idealMuscle > 1 && dFat/idealFat > 1)
                {
                    nresult = nresult.replaceAll(strx6, "maintain your Muscle Mass and lose #CBFM# kg of Body Fat Mass to better optimize your body composition.");
                }
                else
                {
                    nresult = nresult.replaceAll(strx6, "maintain your Muscle Mass and Body Fat Mass.");
                }
            }
            else if(strBCM.equals("21"))
            {
                nresult = nresult.replaceAll(strx6, "gain #CSMM# kg of Muscle Mass and maintain your Body Fat Mass to better optimize your body composition.");
            }
            else if(strBCM.equals("02"))
            {
                nresult = nresult.replaceAll(strx6, "maintain your Muscle Mass and Body Fat Mass.");
            }
            else if(strBCM.equals("12"))
            {
                if(dMuscle/idealMuscle < 1)
                {
                    nresult = nresult.replaceAll(strx6, "gain #CSMM# kg of Muscle Mass to better optimize your body composition.");
                }
                else
                {
                    nresult = nresult.replaceAll(strx6, "maintain your Muscle Mass and Body Fat Mass.");
                }
            }
            else if(strBCM.equals("22"))
            {
                nresult = nresult.replaceAll(strx6, "gain #CSMM# kg of Muscle Mass to better optimize your body composition.");
            }

            nresult = nresult.replaceAll(getLocalizedString("interpretation_WT", language), String.format(Locale.getDefault(), "%.1f", dWeight));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_IWT", language), String.format(Locale.getDefault(), "%.1f", idealWeight));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_CBFM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dCBFM)));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_CSMM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dCSMM)));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_SMM", language), String.format(Locale.getDefault(), "%.1f", dMuscle));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_ISMM", language), String.format(Locale.getDefault(), "%.1f", idealMuscle));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_BFM", language), String.format(Locale.getDefault(), "%.1f", dFat));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_IBFM", language), String.format(Locale.getDefault(), "%.1f", idealFat));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_PBF", language), String.format(Locale.getDefault(), "%.1f", fatPercentage));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_PBF_MIN", language), String.format(Locale.getDefault(), "%.1f", fPMin));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_PBF_MAX", language), String.format(Locale.getDefault(), "%.1f", fPMax));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_DSMM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dDSMM)));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_DBFM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dDBFM)));

            // Runs only for pounds and after the numeric substitutions. It changes every "Muscle
            // Mass" in the text, including those in the inserted action sentence.
            if(isMetric == false)
            {
                nresult = nresult.replaceAll("Muscle Mass", getLocalizedString("interpretation_smm_us", language));
            }
        }
        else if(language.contains("zh"))
        {
            nresult_2 = getLocalizedString("interpretation_ment_1", language);
            nresult_3 = getLocalizedString("interpretation_ment_2", language);
            nresult_4 = getLocalizedString("interpretation_ment_3", language);
            nresult_5 = getLocalizedString("interpretation_ment_4", language);
            nresult_basic = getLocalizedString("interpretation_ment_5", language);

            nresult = nresult_2 + nresult_3 + nresult_4 + nresult_5 + nresult_basic ;

            if(dCBFM < 0) // Lose Fat
            {
                nresult = nresult.replaceAll(strx1, getLocalizedString("interpretation_CBFM_1", language));
            }
            else if (dCBFM > 0)
            {
                nresult = nresult.replaceAll(strx1, getLocalizedString("interpretation_CBFM_2", language));
            }
            else
            {
                nresult = nresult.replaceAll(strx1, getLocalizedString("interpretation_CBFM_3", language));
            }

            if(dCSMM < 0)
            {
                nresult = nresult.replaceAll(strx2, getLocalizedString("interpretation_CSMM_1", language));
            }
            else if (dCSMM > 0)
            {
                nresult = nresult.replaceAll(strx2, getLocalizedString("interpretation_CSMM_2", language));
            }
            else
            {
                nresult = nresult.replaceAll(strx2, getLocalizedString("interpretation_CSMM_3", language));
            }

            if(dDSMM > 0)
            {
                nresult = nresult.replaceAll(strx3, getLocalizedString("interpretation_DSMM_1", language));
            }
            else if (dDSMM < 0)
            {
                nresult = nresult.replaceAll(strx3, getLocalizedString("interpretation_DSMM_2", language));
            }
            else
            {
                nresult = nresult.replaceAll(strx3, getLocalizedString("interpretation_DSMM_3", language));
            }

            if(dDBFM > 0)
            {
                nresult = nresult.replaceAll(strx5, getLocalizedString("interpretation_DBFM_1", language));
            }
            else if (dDBFM < 0)
            {
                nresult = nresult.replaceAll(strx5, getLocalizedString("interpretation_DBFM_2", language));
            }
            else
            {
                nresult = nresult.replaceAll(strx5, getLocalizedString("interpretation_DBFM_3", language));
            }

            if(fPMin <= fatPercentage && fPMax > fatPercentage)
            {
                // In the within-range case the pattern is strx7 followed by the
                // interpretation_PBF_replace text, so that text is removed together with the
                // token. The other two cases replace strx7 alone.
                nresult = nresult.replaceAll(strx7 + getLocalizedString("interpretation_PBF_replace", language), getLocalizedString("interpretation_PBF_1", language));
            }
            else if(fPMin > fatPercentage)
            {
                nresult = nresult.replaceAll(strx7, getLocalizedString("interpretation_PBF_2", language));
            }
            else
            {
                nresult = nresult.replaceAll(strx7, getLocalizedString("interpretation_PBF_3", language));
            }

            nresult = nresult.replaceAll(getLocalizedString("interpretation_WT", language), String.format(Locale.getDefault(), "%.1f", dWeight));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_IWT", language), String.format(Locale.getDefault(), "%.1f", idealWeight));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_CBFM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dCBFM)));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_CSMM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dCSMM)));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_SMM", language), String.format(Locale.getDefault(), "%.1f", dMuscle));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_ISMM", language), String.format(Locale.getDefault(), "%.1f", idealMuscle));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_BFM", language), String.format(Locale.getDefault(), "%.1f", dFat));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_IBFM", language), String.format(Locale.getDefault(), "%.1f", idealFat));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_PBF", language), String.format(Locale.getDefault(), "%.1f", fatPercentage));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_PBF_MIN", language), String.format(Locale.getDefault(), "%.1f", fPMin));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_PBF_MAX", language), String.format(Locale.getDefault(), "%.1f", fPMax));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_DSMM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dDSMM)));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_DBFM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dDBFM)));
        }
        else {
            nresult_2 = getLocalizedString("interpretation_ment_1", language);
            nresult_3 = getLocalizedString("interpretation_ment_2", language);
            nresult_4 = getLocalizedString("interpretation_ment_3", language);
            nresult_5 = getLocalizedString("interpretation_ment_4", language);
            nresult_basic = getLocalizedString("interpretation_ment_5", language);
            nresult = nresult_2 + nresult_3 + nresult_4 + nresult_5 + nresult_basic ;

            // Same thresholds and wording as the "en" branch; this one serves every language not
            // matched above.
            nresult = nresult + "#X6#";

            // muscle and fat levels, one digit each: 0 over, 1 within, 2 under
            String strBCM = "";

            if(dWeight/idealWeight > 1.15)
            {
                nresult = nresult.replaceAll(strx1, "over");
            }
            else if(dWeight/idealWeight > 0.85)
            {
                nresult = nresult.replaceAll(strx1, "within");
            }
            else
            {
                nresult = nresult.replaceAll(strx1, "under");
            }

            if(dMuscle/idealMuscle > 1.1)
            {
                nresult = nresult.replaceAll(strx2, "over");
                strBCM = "0";
            }
            else if(dMuscle/idealMuscle > 0.9)
            {
                nresult = nresult.replaceAll(strx2, "within");
                strBCM = "1";
            }
            else
            {
                nresult = nresult.replaceAll(strx2, "under");
                strBCM = "2";
            }

            if(dFat/idealFat > 1.6)
            {
                nresult = nresult.replaceAll(strx4, "over");
                strBCM = strBCM + "0";
            }
            else if(dFat/idealFat > 0.8)
            {
                nresult = nresult.replaceAll(strx4, "within");
                strBCM = strBCM + "1";
            }
            else
            {
                nresult = nresult.replaceAll(strx4, "under");
                strBCM = strBCM + "2";
            }

            if(strBCM.equals("00") || strBCM.equals("11") || strBCM.equals("22"))
                nresult = nresult.replaceAll(strx3, "also ");
            else
                nresult = nresult.replaceAll(strx3, "");

            if(fPMax < fatPercentage)
            {
                nresult = nresult.replaceAll(strx5, "over");
            }
            else if(fPMin < fatPercentage)
            {
                nresult = nresult.replaceAll(strx5, "within");
            }
            else
            {
                nresult = nresult.replaceAll(strx5, "under");
            }


            if(strBCM.equals("00"))
            {
                nresult = nresult.replaceAll(strx6, "lose #CBFM# kg of Body Fat Mass to better optimize your body composition.");
            }
            else if(strBCM.equals("10"))
            {
                if(dMuscle/idealMuscle < 1)
                {
                    nresult = nresult.replaceAll(strx6, "gain #CSMM# kg of Muscle Mass and lose #CBFM# kg of Body Fat Mass to better optimize your body composition.");
                }
                else
                {
                    nresult = nresult.replaceAll(strx6, "maintain your Muscle Mass and lose #CBFM# kg of Body Fat Mass to better optimize your body composition.");
                }
            }
            else if(strBCM.equals("20"))
            {
                nresult = nresult.replaceAll(strx6, "gain #CSMM# kg of Muscle Mass and lose #CBFM# kg of Body Fat Mass to better optimize your body composition.");
            }
            else if(strBCM.equals("01"))
            {
                if(dFat/idealFat > 1)
                {
                    nresult = nresult.replaceAll(strx6, "maintain your Muscle Mass and lose #CBFM# kg of Body Fat Mass to better optimize your body composition.");
                }
                else
                {
                    nresult = nresult.replaceAll(strx6, "maintain your Muscle Mass and Body Fat Mass.");
                }
            }
            else if(strBCM.equals("11"))
            {
                if(dMuscle/idealMuscle < 1 && dFat/idealFat > 1)
                {
                    nresult = nresult.replaceAll(strx6, "gain #CSMM# kg of Muscle Mass and lose #CBFM# kg of Body Fat Mass to better optimize your body composition.");
                }
                else if(dMuscle/idealMuscle < 1 && dFat/idealFat < 1)
                {
                    nresult = nresult.replaceAll(strx6, "gain #CSMM# kg of Muscle Mass and maintain your Body Fat Mass to better optimize your body composition.");
                }
                else if(dMuscle/idealMuscle > 1 && dFat/idealFat > 1)
                {
                    nresult = nresult.replaceAll(strx6, "maintain your Muscle Mass and lose #CBFM# kg of Body Fat Mass to better optimize your body composition.");
                }
                else
                {
                    nresult = nresult.replaceAll(strx6, "maintain your Muscle Mass and Body Fat Mass.");
                }
            }
            else if(strBCM.equals("21"))
            {
                nresult = nresult.replaceAll(strx6, "gain #CSMM# kg of Muscle Mass and maintain your Body Fat Mass to better optimize your body composition.");
            }
            else if(strBCM.equals("02"))
            {
                nresult = nresult.replaceAll(strx6, "maintain your Muscle Mass and Body Fat Mass.");
            }
            else if(strBCM.equals("12"))
            {
                if(dMuscle/idealMuscle < 1)
                {
                    nresult = nresult.replaceAll(strx6, "gain #CSMM# kg of Muscle Mass to better optimize your body composition.");
                }
                else
                {
                    nresult = nresult.replaceAll(strx6, "maintain your Muscle Mass and Body Fat Mass.");
                }
            }
            else if(strBCM.equals("22"))
            {
                nresult = nresult.replaceAll(strx6, "gain #CSMM# kg of Muscle Mass to better optimize your body composition.");
            }

            nresult = nresult.replaceAll(getLocalizedString("interpretation_WT", language), String.format(Locale.getDefault(), "%.1f", dWeight));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_IWT", language), String.format(Locale.getDefault(), "%.1f", idealWeight));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_CBFM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dCBFM)));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_CSMM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dCSMM)));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_SMM", language), String.format(Locale.getDefault(), "%.1f", dMuscle));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_ISMM", language), String.format(Locale.getDefault(), "%.1f", idealMuscle));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_BFM", language), String.format(Locale.getDefault(), "%.1f", dFat));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_IBFM", language), String.format(Locale.getDefault(), "%.1f", idealFat));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_PBF", language), String.format(Locale.getDefault(), "%.1f", fatPercentage));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_PBF_MIN", language), String.format(Locale.getDefault(), "%.1f", fPMin));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_PBF_MAX", language), String.format(Locale.getDefault(), "%.1f", fPMax));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_DSMM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dDSMM)));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_DBFM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dDBFM)));
        }

        // Runs for every branch, after all other replacements.
        nresult = nresult.replaceAll("#PERCENT#", "%");
        if(isMetric == false) // US
        {
            // Every "kg" becomes "lbs", whatever its context. It runs last, so it also reaches the
            // inserted English sentences.
            nresult = nresult.replaceAll("kg", "lbs");
        }

        return nresult;
    }
}
