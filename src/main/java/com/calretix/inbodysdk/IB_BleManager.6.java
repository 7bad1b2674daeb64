package com.calretix.inbodysdk;

public class IB_BleManager {

    /**
     * Maps an interpretation key to its display text for the given locale tag.
     * Placeholder keys resolve the same for every locale; unknown keys give "".
     */
    private String getLocalizedString(String s_key, String s_local) {
        String text = "";

        // Every check is an independent if, not else-if, so each match overwrites text and the
        // last matching check wins. A null s_key throws NullPointerException here, before any
        // locale is looked at.
        if (s_key.equals("interpretation_percent")) {
            text = "%";
        }

        if (s_key.equals("interpretation_percent")) {
            text = "%";
        }

        if (s_key.equals("interpretation_genter")) {
            text = "M";
        }

        if (s_key.equals("interpretation_agecode0")) {
            text = "age0";
        }

        if (s_key.equals("interpretation_agecode1")) {
            text = "age1";
        }

        if (s_key.equals("interpretation_agecode2")) {
            text = "age2";
        }

        if (s_key.equals("interpretation_agecode3")) {
            text = "age3";
        }


        // Each placeholder value is the key suffix wrapped in '#', the same token that appears
        // inside the sentence templates below. For example, interpretation_WT gives "#WT#", which
        // ment_1 contains.
        if (s_key.equals("interpretation_x1")) {
            text = "#X1#";
        }

        if (s_key.equals("interpretation_x2")) {
            text = "#X2#";
        }

        if (s_key.equals("interpretation_x3")) {
            text = "#X3#";
        }

        if (s_key.equals("interpretation_x4")) {
            text = "#X4#";
        }

        if (s_key.equals("interpretation_x5")) {
            text = "#X5#";
        }

        if (s_key.equals("interpretation_x6")) {
            text = "#X6#";
        }

        if (s_key.equals("interpretation_x7")) {
            text = "#X7#";
        }

        if (s_key.equals("interpretation_SMMMENT")) {
            text = "#SMMMENT#";
        }

        if (s_key.equals("interpretation_BFMMENT")) {
            text = "#BFMMENT#";
        }

        if (s_key.equals("interpretation_WT")) {
            text = "#WT#";
        }

        if (s_key.equals("interpretation_IWT")) {
            text = "#IWT#";
        }

        if (s_key.equals("interpretation_CBFM")) {
            text = "#CBFM#";
        }

        if (s_key.equals("interpretation_CSMM")) {
            text = "#CSMM#";
        }

        if (s_key.equals("interpretation_SMM")) {
            text = "#SMM#";
        }

        if (s_key.equals("interpretation_ISMM")) {
            text = "#ISMM#";
        }

        if (s_key.equals("interpretation_BFM")) {
            text = "#BFM#";
        }

        if (s_key.equals("interpretation_IBFM")) {
            text = "#IBFM#";
        }

        if (s_key.equals("interpretation_PBF")) {
            text = "#PBF#";
        }

        if (s_key.equals("interpretation_PBF_MIN")) {
            text = "#PBF_MIN#";
        }

        if (s_key.equals("interpretation_PBF_MAX")) {
            text = "#PBF_MAX#";
        }

        if (s_key.equals("interpretation_DSMM")) {
            text = "#DSMM#";
        }

        if (s_key.equals("interpretation_DBFM")) {
            text = "#DBFM#";
        }

        // Placeholder keys are resolved without looking at the locale
        if (!text.isEmpty()) {
            return text;
        }

        // Branch order matters because matching is a case-sensitive substring test anywhere in the
        // tag, and the first branch that matches wins. A tag matching none of ko, ja, Hant, zh or
        // en, including upper-case forms such as "KO", takes the final else. s_local is first read
        // here, so a null locale throws only for non-placeholder keys.
        if (s_local.contains("ko")) {

            if (s_key.equals("interpretation_title")) {
                text = "결과해설";
            }

            if (s_key.equals("interpretation_ment_1")) {
                // Returned templates keep their #NAME# tokens. This method never substitutes them.
                text = "회원님의 체중은 #WT#kg이며, 회원님의 신장에 적합한 표준 체중은 #IWT#kg입니다. ";
            }

            if (s_key.equals("interpretation_ment_2")) {
                text = "체지방을 #X1# 근육을 #X2# 균형적인 체성분 상태를 만들 수 있습니다.\n\n";
            }

            if (s_key.equals("interpretation_ment_3")) {
                text = "근육량은 #SMM#kg으로 표준(#ISMM#kg)#X3##X4#\n\n";
            }

            if (s_key.equals("interpretation_ment_4")) {
                text = "체지방량은 #BFM#kg이며, 표준(#IBFM#kg)#X5##X6#, ";
            }

            if (s_key.equals("interpretation_ment_5")) {
                text = "체지방률(#PBF##PERCENT#)은 표준 범위(#PBF_MIN#~#PBF_MAX##PERCENT#)#X7#";
            }

            if (s_key.equals("interpretation_ment_6")) {
                // In the ko, ja and Chinese branches ment_6 and ment_7 begin with "\n\n ", but the
                // English strings have no leading line breaks.
                text = "\n\n 세포외수분비는 몸의 50~70%는 수분으로 이루어져 있고 이 수분은 세포 안쪽의 수분과 바깥쪽의 수분으로 나뉩니다. 세포외수분비는 전체 체수분에 비한 세포외수분의 비율입니다. 건강한 사람은 세포외수분비가 일정하지만, 심장, 신장, 간 질환이 있거나 혹은 피로로 인해 신체의 리듬이 깨진 사람의 경우에는 세포외수분비가 증가하여 흔히 말하는 몸이 부은 상태가 될 수 있습니다.";
            }

            if (s_key.equals("interpretation_ment_7")) {
                text = "\n\n 다리근육량은 몸을 지탱하고 있는 다리근육의 무게입니다. 몸의 큰 근육 중 하나에 해당하기 때문에 다리근육량이 감소하면 전체 근육량에도 영향이 큽니다. 다리근육량은 나이가 들수록 감소하는 경향을 보이므로 규칙적인 운동을 통한 관리가 필요합니다.";

            }

            if (s_key.equals("interpretation_CBFM_1")) {
                text = "#CBFM#kg 줄이고";
            }

            if (s_key.equals("interpretation_CBFM_2")) {
                text = "#CBFM#kg 늘리고";
            }

            if (s_key.equals("interpretation_CBFM_3")) {
                text = "그대로 유지하고";
            }

            if (s_key.equals("interpretation_CSMM_1")) {
                text = "그대로 유지하면";
            }

            if (s_key.equals("interpretation_CSMM_2")) {
                text = "#CSMM#kg 늘리면";
            }

            if (s_key.equals("interpretation_CSMM_3")) {
                text = "그대로 유지하면";
            }

            // In this locale _1 and _2 return identical text, so the word for higher or lower is
            // not carried here. Only the Chinese branches put the direction (高/低) inside the DSMM
            // and DBFM text.
            if (s_key.equals("interpretation_DSMM_1")) {
                text = "보다 #DSMM#kg ";
            }

            if (s_key.equals("interpretation_DSMM_2")) {
                text = "보다 #DSMM#kg ";
            }

            if (s_key.equals("interpretation_DSMM_3")) {
                text = "과 같아";
            }

            // The nine codes are not in magnitude order. 1 to 3 are below standard, 4 is slightly
            // above standard, 5 is slightly below standard, 6 is standard and 7 to 9 are above.
            // The English strings follow the same layout, with 4 as "bit higher than" and 5 as
            // "lower end of the normal range".
            if (s_key.equals("interpretation_Type_plus_1")) {
                text = "월등히 적으므로 근육을 늘리는 것이 매우 중요합니다.";
            }

            if (s_key.equals("interpretation_Type_plus_2")) {
                text = "적으므로 근육을 늘리는 것이 중요합니다.";
            }

            if (s_key.equals("interpretation_Type_plus_3")) {
                text = "조금 적으므로 근육을 늘리는 것이 중요합니다.";
            }

            if (s_key.equals("interpretation_Type_plus_4")) {
                text = "조금 많은 표준이므로 근육의 유지가 중요합니다.";
            }

            if (s_key.equals("interpretation_Type_plus_5")) {
                text = "조금 적은 표준이므로 근육의 유지가 중요합니다.";
            }

            if (s_key.equals("interpretation_Type_plus_6")) {
                text = "표준이므로 근육의 유지가 중요합니다.";
            }

            if (s_key.equals("interpretation_Type_plus_7")) {
                text = "조금 많으므로 근육의 유지가 중요합니다.";
            }

            if (s_key.equals("interpretation_Type_plus_8")) {
                text = "많으므로 근육의 유지가 중요합니다.";
            }

            if (s_key.equals("interpretation_Type_plus_9")) {
                text = "월등히 많으므로 근육의 유지가 중요합니다.";
            }

            if (s_key.equals("interpretation_DBFM_1")) {
                text = "보다 #DBFM#kg ";
            }

            if (s_key.equals("interpretation_DBFM_2")) {
                text = "보다 #DBFM#kg ";
            }

            if (s_key.equals("interpretation_DBFM_3")) {
                text = "과 같아";
            }

            // Type_minus uses the same nine-code layout as Type_plus, with 4 above 5. Its Korean
            // forms end in a connective so the sentence continues.
            if (s_key.equals("interpretation_Type_minus_1")) {
                text = "월등히 적으며";
            }

            if (s_key.equals("interpretation_Type_minus_2")) {
                text = "적으며";
            }

            if (s_key.equals("interpretation_Type_minus_3")) {
                text = "조금 적으며";
            }

            if (s_key.equals("interpretation_Type_minus_4")) {
                text = "조금 많은 표준이며";
            }

            if (s_key.equals("interpretation_Type_minus_5")) {
                text = "조금 적은 표준이며";
            }

            if (s_key.equals("interpretation_Type_minus_6")) {
                text = "표준이며";
            }

            if (s_key.equals("interpretation_Type_minus_7")) {
                text = "조금 많으며";
            }

            if (s_key.equals("interpretation_Type_minus_8")) {
                text = "많으며";
            }

            if (s_key.equals("interpretation_Type_minus_9")) {
                text = "월등히 많으며";
            }

            // This key yields "" here, which the caller cannot tell apart from an unknown key.
            // Only the Chinese branches give it non-empty text.
            if (s_key.equals("interpretation_PBF_replace")) {
                text = "";
            }

            if (s_key.equals("interpretation_PBF_1")) {
                text = "에 속합니다.";
            }

            if (s_key.equals("interpretation_PBF_2")) {
                text = "보다 낮습니다.";
            }

            if (s_key.equals("interpretation_PBF_3")) {
                text = "보다 높습니다.";
            }

            if (s_key.equals("interpretation_smm_us")) {

            }

        } else if (s_local.contains("ja")) {

            // Reached only when the tag contains "ja" but not "ko".
            if (s_key.equals("interpretation_title")) {
                text = "結果解説";
            }

            if (s_key.equals("interpretation_ment_1")) {
                text = "あなたの体重は#WT#kgで、あなたの身長に適切な標準体重は#IWT#kgです。";
            }

            if (s_key.equals("interpretation_ment_2")) {
                text = "体脂肪量を#X1#、筋肉量を#X2#均衡の取れた体成分状態になります。\n\n";
            }

            if (s_key.equals("interpretation_ment_3")) {
                // Unlike the Korean ment_3 and ment_4, these Japanese templates end without
                // "\n\n", so any paragraph break after them is not supplied here.
                text = "骨格筋量は#SMM#kgで、標準(#ISMM#kg)#X3##X4#";
            }

            if (s_key.equals("interpretation_ment_4")) {
                text = "体脂肪量は#BFM#kgで、標準(#IBFM#kg)#X5##X6#";
            }

            if (s_key.equals("interpretation_ment_5")) {
                text = "体脂肪率(#PBF##PERCENT#)は標準範囲(#PBF_MIN#~#PBF_MAX##PERCENT#)#X7#";
            }

            if (s_key.equals("interpretation_ment_6")) {
                text = "\n\n 体の50~70%は水分で構成されており、この水分は細胞内と細胞外の水分に分かれます。細胞外水分比は全体体水分に対する細胞外水分の割合です。健常人は細胞外水分比が一定ですが、心・腎・肝疾患を持っていたり、栄養状態が悪い場合、細胞外水分比が増加して体がむくむことがあります。";
            }

            if (s_key.equals("interpretation_ment_7")) {
                text = "\n\n 下半身筋肉量は体を支えている脚の筋肉量の重さです。体の大きい筋肉の一つでもあるため、下半身筋肉量が減少すると全体の筋肉量にも影響を及ぼします。下半身筋肉量は加齢によって減少する傾向があるため、定期的な運動による管理が必要です。";

            }

            if (s_key.equals("interpretation_CBFM_1")) {
                text = "#CBFM#kg減らし";
            }

            if (s_key.equals("interpretation_CBFM_2")) {
                text = "#CBFM#kg増やし";
            }

            if (s_key.equals("interpretation_CBFM_3")) {
                text = "このまま維持し";
            }

            if (s_key.equals("interpretation_CSMM_1")) {
                text = "このまま維持すると、";
            }

            if (s_key.equals("interpretation_CSMM_2")) {
                text = "#CSMM#kg増やすと、";
            }

            if (s_key.equals("interpretation_CSMM_3")) {
                text = "このまま維持すると、";
            }

            if (s_key.equals("interpretation_DSMM_1")) {
                text = "より#DSMM#kg";
            }

            if (s_key.equals("interpretation_DSMM_2")) {
                text = "より#DSMM#kg";
            }

            if (s_key.equals("interpretation_DSMM_3")) {
                text = "と同じ";
            }

            // The Japanese Type_plus and Type_minus entries are identical code for code and use
            // the same 1 to 9 layout as the Korean ones.
            if (s_key.equals("interpretation_Type_plus_1")) {
                text = "とても少なく、";
            }

            if (s_key.equals("interpretation_Type_plus_2")) {
                text = "少なく、";
            }

            if (s_key.equals("interpretation_Type_plus_3")) {
                text = "やや少なく、";
            }

            if (s_key.equals("interpretation_Type_plus_4")) {
                text = "僅かに多く、";
            }

            if (s_key.equals("interpretation_Type_plus_5")) {
                text = "僅かに少なく、";
            }

            if (s_key.equals("interpretation_Type_plus_6")) {
                text = "値で、";
            }

            if (s_key.equals("interpretation_Type_plus_7")) {
                text = "やや多く、";
            }

            if (s_key.equals("interpretation_Type_plus_8")) {
                text = "多く、";
            }

            if (s_key.equals("interpretation_Type_plus_9")) {
                text = "とても多く、";
            }

            if (s_key.equals("interpretation_DBFM_1")) {
                text = "より#DBFM#kg";
            }

            if (s_key.equals("interpretation_DBFM_2")) {
                text = "より#DBFM#kg";
            }

            if (s_key.equals("interpretation_DBFM_3")) {
                text = "と同じ";
            }


            if (s_key.equals("interpretation_Type_minus_1")) {
                text = "とても少なく、";
            }

            if (s_key.equals("interpretation_Type_minus_2")) {
                text = "少なく、";
            }

            if (s_key.equals("interpretation_Type_minus_3")) {
                text = "やや少なく、";
            }

            if (s_key.equals("interpretation_Type_minus_4")) {
                text = "僅かに多く、";
            }

            if (s_key.equals("interpretation_Type_minus_5")) {
                text = "僅かに少なく、";
            }

            if (s_key.equals("interpretation_Type_minus_6")) {
                text = "値で、";
            }

            if (s_key.equals("interpretation_Type_minus_7")) {
                text = "やや多く、";
            }

            if (s_key.equals("interpretation_Type_minus_8")) {
                text = "多く、";
            }

            if (s_key.equals("interpretation_Type_minus_9")) {
                text = "とても多く、";
            }


            if (s_key.equals("interpretation_PBF_replace")) {
                text = "";
            }

            if (s_key.equals("interpretation_PBF_1")) {
                text = "に該当します。";
            }

            if (s_key.equals("interpretation_PBF_2")) {
                text = "より低いです。";
            }

            if (s_key.equals("interpretation_PBF_3")) {
                text = "より高いです。";
            }

            if (s_key.equals("interpretation_smm_us")) {
                text = "骨格筋量";
            }
        } else if (s_local.contains("Hant")) {

            // This branch must stay before the zh branch, because a tag such as "zh-Hant-TW"
            // contains both substrings and would otherwise be caught by zh.
            if (s_key.equals("interpretation_title")) {
                text = "结果项目解析";
            }

            if (s_key.equals("interpretation_ment_1")) {
                text = "您的体重是#WT#kg。您的理想体重是#IWT#kg。 ";
            }

            if (s_key.equals("interpretation_ment_2")) {
                // The #Xn# slots sit in different sentences per locale. #X1# is in ment_5 here, in
                // ment_2 for Korean and in ment_1 for English, and #X3# is alone in ment_2 here. A
                // slot must therefore be filled by its number, not by sentence position.
                text = "肌肉量是#SMM#kg。#X3#。\n";
            }

            if (s_key.equals("interpretation_ment_3")) {
                text = "您的体脂肪含量是#BFM#kg。";
            }

            if (s_key.equals("interpretation_ment_4")) {
                text = "#X5#。体脂百分比是#PBF##PERCENT#, #X7#正常范围(#PBF_MIN#~#PBF_MAX##PERCENT#)。\n";
            }

            if (s_key.equals("interpretation_ment_5")) {
                text = "为了达到您的理想值, 应#X1#体脂肪含量, #X2#肌肉量。";
            }

            if (s_key.equals("interpretation_ment_6")) {
                text = "\n\n 身体的50~70%由水分构成， 水分又分为细胞内水分和细胞外水分。细胞外水分比率是身体总水分中细胞外水分所占的比例。  健康的人细胞外水分比率一般相对固定,但是有心脏、肾脏、肝脏疾病的患者则容易因为疲劳，身体规律紊乱而造成的细胞外水分比率增加，即我们常说的浮肿状态。";
            }

            if (s_key.equals("interpretation_ment_7")) {
                text = "\n\n 下肢肌肉量是支撑身体的腿部肌肉的重量。下肢肌肉属于身体大肌肉中的一项，因此下肢肌肉减少的话对整体肌肉量的影响也比较大。下肢肌肉量随着年龄的增长，有减少的趋势，因此需要通过有规律的运动进行管理。";

            }

            if (s_key.equals("interpretation_CBFM_1")) {
                text = "减少#CBFM#kg的";
            }

            if (s_key.equals("interpretation_CBFM_2")) {
                text = "增加#CBFM#kg的";
            }

            if (s_key.equals("interpretation_CBFM_3")) {
                text = "维持";
            }

            if (s_key.equals("interpretation_CSMM_1")) {
                text = "维持";
            }

            if (s_key.equals("interpretation_CSMM_2")) {
                text = "增加#CSMM#kg的";
            }

            if (s_key.equals("interpretation_CSMM_3")) {
                text = "维持";
            }

            // These entries embed #ISMM# or #IBFM# and state the direction themselves, so _1 and
            // _2 differ in both Chinese branches.
            if (s_key.equals("interpretation_DSMM_1")) {
                text = "比您的理想肌肉量(#ISMM#kg)高#DSMM#kg";
            }

            if (s_key.equals("interpretation_DSMM_2")) {
                text = "比您的理想肌肉量(#ISMM#kg)低#DSMM#kg";
            }

            if (s_key.equals("interpretation_DSMM_3")) {
                text = "与您的理想肌肉量(#ISMM#kg)相同";
            }

            if (s_key.equals("interpretation_Type_plus_1")) {
                text = "特别低";
            }

            if (s_key.equals("interpretation_Type_plus_2")) {
                text = "低";
            }

            if (s_key.equals("interpretation_Type_plus_3")) {
                text = "偏低";
            }

            if (s_key.equals("interpretation_Type_plus_4")) {
                text = "高于正常标准";
            }

            if (s_key.equals("interpretation_Type_plus_5")) {
                text = "低于正常范围";
            }

            if (s_key.equals("interpretation_Type_plus_6")) {
                text = "标准";
            }

            if (s_key.equals("interpretation_Type_plus_7")) {
                text = "偏高";
            }

            if (s_key.equals("interpretation_Type_plus_8")) {
                text = "高";
            }

            if (s_key.equals("interpretation_Type_plus_9")) {
                text = "特别高";
            }

            if (s_key.equals("interpretation_DBFM_1")) {
                text = "比您的理想脂肪量(#IBFM#kg)高#DBFM#kg";
            }

            if (s_key.equals("interpretation_DBFM_2")) {
                text = "比您的理想脂肪量(#IBFM#kg)低#DBFM#kg";
            }

            if (s_key.equals("interpretation_DBFM_3")) {
                text = "与您的理想脂肪量(#IBFM#kg)相同";
            }

            if (s_key.equals("interpretation_Type_minus_1")) {
                text = "特别低";
            }

            if (s_key.equals("interpretation_Type_minus_2")) {
                text = "低";
            }

            if (s_key.equals("interpretation_Type_minus_3")) {
                text = "偏低";
            }

            if (s_key.equals("interpretation_Type_minus_4")) {
                text = "高于正常标准";
            }

            if (s_key.equals("interpretation_Type_minus_5")) {
                text = "低于正常标准";
            }

            if (s_key.equals("interpretation_Type_minus_6")) {
                text = "标准";
            }

            if (s_key.equals("interpretation_Type_minus_7")) {
                text = "偏高";
            }

            if (s_key.equals("interpretation_Type_minus_8")) {
                text = "高";
            }

            if (s_key.equals("interpretation_Type_minus_9")) {
                text = "非常高";
            }


            if (s_key.equals("interpretation_PBF_replace")) {
                text = "正常范围";
            }

            if (s_key.equals("interpretation_PBF_1")) {
                text = "在正常范围内";
            }

            if (s_key.equals("interpretation_PBF_2")) {
                text = "低于";
            }

            if (s_key.equals("interpretation_PBF_3")) {
                text = "高于";
            }

            if (s_key.equals("interpretation_smm_us")) {
                text = "骨骼肌质量";
            }
        } else if (s_local.contains("zh")) {
            // Reached for tags containing "zh" but not "Hant". Every string here matches the Hant
            // branch, so a text change made in one branch must be repeated in the other.
            if (s_key.equals("interpretation_title")) {
                text = "结果项目解析";
            }

            if (s_key.equals("interpretation_ment_1")) {
                text = "您的体重是#WT#kg。您的理想体重是#IWT#kg。 ";
            }

            if (s_key.equals("interpretation_ment_2")) {
                text = "肌肉量是#SMM#kg。#X3#。\n";
            }

            if (s_key.equals("interpretation_ment_3")) {
                text = "您的体脂肪含量是#BFM#kg。";
            }

            if (s_key.equals("interpretation_ment_4")) {
                text = "#X5#。体脂百分比是#PBF##PERCENT#, #X7#正常范围(#PBF_MIN#~#PBF_MAX##PERCENT#)。\n";
            }

            if (s_key.equals("interpretation_ment_5")) {
                text = "为了达到您的理想值, 应#X1#体脂肪含量, #X2#肌肉量。";
            }

            if (s_key.equals("interpretation_ment_6")) {
                text = "\n\n 身体的50~70%由水分构成， 水分又分为细胞内水分和细胞外水分。细胞外水分比率是身体总水分中细胞外水分所占的比例。  健康的人细胞外水分比率一般相对固定,但是有心脏、肾脏、肝脏疾病的患者则容易因为疲劳，身体规律紊乱而造成的细胞外水分比率增加，即我们常说的浮肿状态。";
            }

            if (s_key.equals("interpretation_ment_7")) {
                text = "\n\n 下肢肌肉量是支撑身体的腿部肌肉的重量。下肢肌肉属于身体大肌肉中的一项，因此下肢肌肉减少的话对整体肌肉量的影响也比较大。下肢肌肉量随着年龄的增长，有减少的趋势，因此需要通过有规律的运动进行管理。";

            }

            if (s_key.equals("interpretation_CBFM_1")) {
                text = "减少#CBFM#kg的";
            }

            if (s_key.equals("interpretation_CBFM_2")) {
                text = "增加#CBFM#kg的";
            }

            if (s_key.equals("interpretation_CBFM_3")) {
                text = "维持";
            }

            if (s_key.equals("interpretation_CSMM_1")) {
                text = "维持";
            }

            if (s_key.equals("interpretation_CSMM_2")) {
                text = "增加#CSMM#kg的";
            }

            if (s_key.equals("interpretation_CSMM_3")) {
                text = "维持";
            }

            if (s_key.equals("interpretation_DSMM_1")) {
                text = "比您的理想肌肉量(#ISMM#kg)高#DSMM#kg";
            }

            if (s_key.equals("interpretation_DSMM_2")) {
                text = "比您的理想肌肉量(#ISMM#kg)低#DSMM#kg";
            }

            if (s_key.equals("interpretation_DSMM_3")) {
                text = "与您的理想肌肉量(#ISMM#kg)相同";
            }

            if (s_key.equals("interpretation_Type_plus_1")) {
                text = "特别低";
            }

            if (s_key.equals("interpretation_Type_plus_2")) {
                text = "低";
            }

            if (s_key.equals("interpretation_Type_plus_3")) {
                text = "偏低";
            }

            if (s_key.equals("interpretation_Type_plus_4")) {
                text = "高于正常标准";
            }

            if (s_key.equals("interpretation_Type_plus_5")) {
                text = "低于正常范围";
            }

            if (s_key.equals("interpretation_Type_plus_6")) {
                text = "标准";
            }

            if (s_key.equals("interpretation_Type_plus_7")) {
                text = "偏高";
            }

            if (s_key.equals("interpretation_Type_plus_8")) {
                text = "高";
            }

            if (s_key.equals("interpretation_Type_plus_9")) {
                text = "特别高";
            }

            if (s_key.equals("interpretation_DBFM_1")) {
                text = "比您的理想脂肪量(#IBFM#kg)高#DBFM#kg";
            }

            if (s_key.equals("interpretation_DBFM_2")) {
                text = "比您的理想脂肪量(#IBFM#kg)低#DBFM#kg";
            }

            if (s_key.equals("interpretation_DBFM_3")) {
                text = "与您的理想脂肪量(#IBFM#kg)相同";
            }

            if (s_key.equals("interpretation_Type_minus_1")) {
                text = "特别低";
            }

            if (s_key.equals("interpretation_Type_minus_2")) {
                text = "低";
            }

            if (s_key.equals("interpretation_Type_minus_3")) {
                text = "偏低";
            }

            if (s_key.equals("interpretation_Type_minus_4")) {
                text = "高于正常标准";
            }

            if (s_key.equals("interpretation_Type_minus_5")) {
                text = "低于正常标准";
            }

            if (s_key.equals("interpretation_Type_minus_6")) {
                text = "标准";
            }

            if (s_key.equals("interpretation_Type_minus_7")) {
                text = "偏高";
            }

            if (s_key.equals("interpretation_Type_minus_8")) {
                text = "高";
            }

            if (s_key.equals("interpretation_Type_minus_9")) {
                text = "非常高";
            }


            if (s_key.equals("interpretation_PBF_replace")) {
                text = "正常范围";
            }

            if (s_key.equals("interpretation_PBF_1")) {
                text = "在正常范围内";
            }

            if (s_key.equals("interpretation_PBF_2")) {
                text = "低于";
            }

            if (s_key.equals("interpretation_PBF_3")) {
                text = "高于";
            }

            if (s_key.equals("interpretation_smm_us")) {
                text = "骨骼肌质量";
            }
        } else if (s_local.contains("en")) {


            // The final else returns the same English strings, so English text results both for
            // tags containing "en" and for tags that match no branch. A change here has to be
            // copied there to keep them aligned.
            if (s_key.equals("interpretation_title")) {
                text = "Interpretation";
            }

            if (s_key.equals("interpretation_ment_1")) {
                // In the English templates the #X1# to #X5# slots are followed by the words "the
                // normal range". The range phrases from Type_ and PBF_ entries (for example "lower
                // than" or "belong to") are worded to be placed before that phrase.
                text = "Your weight is #WT#kg, which is #X1# the normal range for someone of your height and gender. ";
            }

            if (s_key.equals("interpretation_ment_2")) {
                text = "Your Muscle Mass (#SMM#kg) is #X2# the normal range and ";
            }

            if (s_key.equals("interpretation_ment_3")) {
                text = "your Body Fat Mass (#BFM#kg) is #X3##X4# the normal range.\n ";
            }

            if (s_key.equals("interpretation_ment_4")) {
                text = "Your Percent Body Fat (#PBF##PERCENT#) is #X5# the normal range (#PBF_MIN#~#PBF_MAX##PERCENT#). ";
            }

            if (s_key.equals("interpretation_ment_5")) {
                text = "Based on your results, InBody Clinical Team recommends that you ";
            }

            if (s_key.equals("interpretation_smm_us")) {
                text = "Skeletal Muscle Mass";
            }


            if (s_key.equals("interpretation_ment_6")) {
                text = "Human body is made 50~70% of water and this can be divided into water inside the cell and outside the celll. ECW ratio is the rate of extracellular water to total body water. Healthy people have a consistent ECW ratio. However, people with heart, kidney,";
            }

            if (s_key.equals("interpretation_ment_7")) {
                text = "Leg muscle mass if the weight of the muscle that supports the body. Leg muscle takes up a big part of the muscle, so decrease in leg muscle can influences the whole body muscle mass. Leg muscle tends to decrease by aging, so mangement by exercise is neede";
            }

            if (s_key.equals("interpretation_CBFM_1")) {
                text = "Decrease #CBFM#kg";
            }

            if (s_key.equals("interpretation_CBFM_2")) {
                text = "Increase #CBFM#kg";
            }

            if (s_key.equals("interpretation_CBFM_3")) {
                text = "Maintain";
            }

            if (s_key.equals("interpretation_CSMM_1")) {
                text = "If you maintain";
            }

            if (s_key.equals("interpretation_CSMM_2")) {
                text = "If you increase #CSMM#kg";
            }

            if (s_key.equals("interpretation_CSMM_3")) {
                text = "If you maintain";
            }

            if (s_key.equals("interpretation_DSMM_1")) {
                text = "#DSMM#kg than";
            }

            if (s_key.equals("interpretation_DSMM_2")) {
                text = "#DSMM#kg than";
            }

            if (s_key.equals("interpretation_DSMM_3")) {
                text = "equal to";
            }

            // Type_plus ends with "than" in some codes and not in others ("higher" in code 8), so
            // the template wording around the slot is not the same for every code.
            if (s_key.equals("interpretation_Type_plus_1")) {
                text = "exceptionally lower than";
            }

            if (s_key.equals("interpretation_Type_plus_2")) {
                text = "lower than";
            }

            if (s_key.equals("interpretation_Type_plus_3")) {
                text = "bit lower than";
            }

            if (s_key.equals("interpretation_Type_plus_4")) {
                text = "bit higher than";
            }

            if (s_key.equals("interpretation_Type_plus_5")) {
                text = "lower end of the normal range";
            }

            if (s_key.equals("interpretation_Type_plus_6")) {
                text = "normal";
            }

            if (s_key.equals("interpretation_Type_plus_7")) {
                text = "bit higher than";
            }

            if (s_key.equals("interpretation_Type_plus_8")) {
                text = "higher";
            }

            if (s_key.equals("interpretation_Type_plus_9")) {
                text = "exceptionally higher";
            }

            if (s_key.equals("interpretation_DBFM_1")) {
                text = "#DSMM#kg than";
            }

            if (s_key.equals("interpretation_DBFM_2")) {
                text = "#DSMM#kg than";
            }

            if (s_key.equals("interpretation_DBFM_3")) {
                text = "equal to";
            }

            if (s_key.equals("interpretation_Type_minus_1")) {
                text = "exceptionally low";
            }

            if (s_key.equals("interpretation_Type_minus_2")) {
                text = "low";
            }

            if (s_key.equals("interpretation_Type_minus_3")) {
                text = "a bit low";
            }

            if (s_key.equals("interpretation_Type_minus_4")) {
                text = "higher end of the normal range";
            }

            if (s_key.equals("interpretation_Type_minus_5")) {
                text = "lower end of the normal range";
            }

            if (s_key.equals("interpretation_Type_minus_6")) {
                text = "normal";
            }

            if (s_key.equals("interpretation_Type_minus_7")) {
                text = "a bit higher";
            }

            if (s_key.equals("interpretation_Type_minus_8")) {
                text = "higher";
            }

            if (s_key.equals("interpretation_Type_minus_9")) {
                text = "exceptionally high";
            }


            if (s_key.equals("interpretation_PBF_replace")) {
                text = "";
            }

            if (s_key.equals("interpretation_PBF_1")) {
                text = "belong to";
            }

            if (s_key.equals("interpretation_PBF_2")) {
                text = "lower than";
            }

            if (s_key.equals("interpretation_PBF_3")) {
                text = "higher than";
            }
        } else {
            // Default for every tag that matches none of the substrings above. The key set and
            // texts match the en branch.
            if (s_key.equals("interpretation_title")) {
                text = "Interpretation";
            }

            if (s_key.equals("interpretation_ment_1")) {
                text = "Your weight is #WT#kg, which is #X1# the normal range for someone of your height and gender. ";
            }

            if (s_key.equals("interpretation_ment_2")) {
                text = "Your Muscle Mass (#SMM#kg) is #X2# the normal range and ";
            }

            if (s_key.equals("interpretation_ment_3")) {
                text = "your Body Fat Mass (#BFM#kg) is #X3##X4# the normal range.\n ";
            }

            if (s_key.equals("interpretation_ment_4")) {
                text = "Your Percent Body Fat (#PBF##PERCENT#) is #X5# the normal range (#PBF_MIN#~#PBF_MAX##PERCENT#). ";
            }

            if (s_key.equals("interpretation_ment_5")) {
                text = "Based on your results, InBody Clinical Team recommends that you ";
            }

            if (s_key.equals("interpretation_smm_us")) {
                text = "Skeletal Muscle Mass";
            }


            if (s_key.equals("interpretation_ment_6")) {
                text = "Human body is made 50~70% of water and this can be divided into water inside the cell and outside the celll. ECW ratio is the rate of extracellular water to total body water. Healthy people have a consistent ECW ratio. However, people with heart, kidney,";
            }

            if (s_key.equals("interpretation_ment_7")) {
                text = "Leg muscle mass if the weight of the muscle that supports the body. Leg muscle takes up a big part of the muscle, so decrease in leg muscle can influences the whole body muscle mass. Leg muscle tends to decrease by aging, so mangement by exercise is neede";
            }

            if (s_key.equals("interpretation_CBFM_1")) {
                text = "Decrease #CBFM#kg";
            }

            if (s_key.equals("interpretation_CBFM_2")) {
                text = "Increase #CBFM#kg";
            }

            if (s_key.equals("interpretation_CBFM_3")) {
                text = "Maintain";
            }

            if (s_key.equals("interpretation_CSMM_1")) {
                text = "If you maintain";
            }

            if (s_key.equals("interpretation_CSMM_2")) {
                text = "If you increase #CSMM#kg";
            }

            if (s_key.equals("interpretation_CSMM_3")) {
                text = "If you maintain";
            }

            if (s_key.equals("interpretation_DSMM_1")) {
                text = "#DSMM#kg than";
            }

            if (s_key.equals("interpretation_DSMM_2")) {
                text = "#DSMM#kg than";
            }

            if (s_key.equals("interpretation_DSMM_3")) {
                text = "equal to";
            }

            if (s_key.equals("interpretation_Type_plus_1")) {
                text = "exceptionally lower than";
            }

            if (s_key.equals("interpretation_Type_plus_2")) {
                text = "lower than";
            }

            if (s_key.equals("interpretation_Type_plus_3")) {
                text = "bit lower than";
            }

            if (s_key.equals("interpretation_Type_plus_4")) {
                text = "bit higher than";
            }

            if (s_key.equals("interpretation_Type_plus_5")) {
                text = "lower end of the normal range";
            }

            if (s_key.equals("interpretation_Type_plus_6")) {
                text = "normal";
            }

            if (s_key.equals("interpretation_Type_plus_7")) {
                text = "bit higher than";
            }

            if (s_key.equals("interpretation_Type_plus_8")) {
                text = "higher";
            }

            if (s_key.equals("interpretation_Type_plus_9")) {
                text = "exceptionally higher";
            }

            if (s_key.equals("interpretation_DBFM_1")) {
                text = "#DSMM#kg than";
            }

            if (s_key.equals("interpretation_DBFM_2")) {
                text = "#DSMM#kg than";
            }

            if (s_key.equals("interpretation_DBFM_3")) {
                text = "equal to";
            }

            if (s_key.equals("interpretation_Type_minus_1")) {
                text = "exceptionally low";
            }

            if (s_key.equals("interpretation_Type_minus_2")) {
                text = "low";
            }

            if (s_key.equals("interpretation_Type_minus_3")) {
                text = "a bit low";
            }

            if (s_key.equals("interpretation_Type_minus_4")) {
                text = "higher end of the normal range";
            }

            if (s_key.equals("interpretation_Type_minus_5")) {
                text = "lower end of the normal range";
            }

            if (s_key.equals("interpretation_Type_minus_6")) {
                text = "normal";
            }

            if (s_key.equals("interpretation_Type_minus_7")) {
                text = "a bit higher";
            }

            if (s_key.equals("interpretation_Type_minus_8")) {
                text = "higher";
            }

            if (s_key.equals("interpretation_Type_minus_9")) {
                text = "exceptionally high";
            }

            if (s_key.equals("interpretation_PBF_1")) {
                text = "belong to";
            }

            if (s_key.equals("interpretation_PBF_2")) {
                text = "lower than";
            }

            if (s_key.equals("interpretation_PBF_3")) {
                text = "higher than";
            }

            if (s_key.equals("interpretation_PBF_replace")) {
                text = "";
            }
        }


        // The result is never null, since text starts as "" and is only ever assigned string
        // literals. It is "" for an unknown key, and for a key whose text in the chosen locale is
        // empty, such as interpretation_PBF_replace outside the Chinese branches.
        return text;


    }
}
