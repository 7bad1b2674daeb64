/*
 * Turns numeric error codes, ICRP result strings, date-time fields and certificate policy
 * identifiers into display text, in Korean (KoreanTranslator) or English (EnglishTranslator). Each
 * implementation is a fixed chain of comparisons or a switch, and each branch returns text
 * produced by a static decode call, so no lookup tables are built at runtime. Callers pick a
 * language through the shared KOREAN or ENGLISH instance and then call any of the four methods in
 * any order. Neither class has fields, so calls never affect one another.
 */
package com.dalleria.crypto;

public interface KSTranslator {
    /**
     * Created once, when the interface is initialised. The implementing classes hold no fields, so
     * one instance of each can serve every caller with no setup and no call order.
     */
    public static final KSTranslator KOREAN = new KoreanTranslator();
    public static final KSTranslator ENGLISH = new EnglishTranslator();
    /**
     * Maps an integer result code to a message. Codes with no case of their own get a default
     * message rather than null or an exception.
     */
    String TranslateKSExceptionErrorMessage(int result);
    /**
     * Formats the six date-time fields as text in the implementation's language. The fields are
     * appended as given, with no range check or calendar validation.
     */
    String TranslateDate(int year, int month, int day, int hour, int minute, int second);
    /**
     * Maps an ICRP result string to a message. Implementations compare strings exactly and pass
     * unrecognised values through in the returned text.
     */
    String TranslateICRPErrorMessage(String result);
    /**
     * Maps a DER-encoded policy identifier (raw bytes) to a policy name, with separate answers for
     * null and for no match.
     */
    String TranslatePolicy(byte[] bPolicy);

    /**
     * Korean-language texts, taken from KSPkcs5.decode and ReqInfoBean.decode calls.
     */
    final class KoreanTranslator implements KSTranslator {
        /**
         * Tests result against a series of constants in order and returns the text of the first
         * branch that matches. Because every branch returns, branch order decides the outcome
         * whenever two tests could both pass.
         */
        public String TranslateICRPErrorMessage(String result) {
            if("".equals(result)) {
                return KSPkcs5.decode("");
            }
            else if("".equals(result)) {
                return ReqInfoBean.decode("");
            }
            else if("".equals(result)) {
                return KSPkcs5.decode("");
            }
            else if("".equals(result)) {
                return ReqInfoBean.decode("");
            }
            else if("".equals(result)) {
                return KSPkcs5.decode("");
            }
            else if("".equals(result)) {
                return ReqInfoBean.decode("");
            }
            else if("".equals(result)) {
                return KSPkcs5.decode("");
            }
            else if("".equals(result)) {
                return ReqInfoBean.decode("");
            }
            else if("".equals(result)) {
                return KSPkcs5.decode("");
            }
            else if("".equals(result)) {
                return ReqInfoBean.decode("");
            }
            else if("".equals(result)) {
                return KSPkcs5.decode("");
            }
            else if("".equals(result)) {
                return ReqInfoBean.decode("");
            }
            else if("".equals(result)) {
                return KSPkcs5.decode("");
            }
            else if("".equals(result)) {
                return ReqInfoBean.decode("");
            }
            else if("".equals(result)) {
                return KSPkcs5.decode("");
            }
            else if("".equals(result)) {
                return ReqInfoBean.decode("");
            }
            else if("".equals(result)) {
                return KSPkcs5.decode("");
            }
            else if("".equals(result)) {
                return ReqInfoBean.decode("");
            }
            else if("".equals(result)) {
                return KSPkcs5.decode("");
            }
            else if("".equals(result)) {
                return ReqInfoBean.decode("");
            }
            else if("".equals(result)) {
                return KSPkcs5.decode("");
            }
            else if("".equals(result)) {
                return ReqInfoBean.decode("");
            }
            else if("".equals(result)) {
                return KSPkcs5.decode("");
            }
            else if("".equals(result)) {
                return ReqInfoBean.decode("");
            }
            else if("".equals(result)) {
                return KSPkcs5.decode("");
            }
            else if(!"".equals(result) && !"".equals(result)) {
                // Compares against the decimal text of the code, so only an exact string such as
                // "-8841" matches; "-08841" or " -8841" goes to the catch-all below.
                if(Integer.toString(-8841).equals(result)) {
                    return KSPkcs5.decode("");
                }
                else if(Integer.toString(-8842).equals(result)) {
                    return ReqInfoBean.decode("");
                }
                else if(Integer.toString(-8843).equals(result)) {
                    return KSPkcs5.decode("");
                }
                else if(Integer.toString(-8844).equals(result)) {
                    return ReqInfoBean.decode("");
                }
                else {
                    // Appends the raw result after a fixed prefix so the caller still sees the
                    // unmatched value. For a null result every equals test above is false, so this
                    // line is reached and string concatenation appends "null".
                    return KSPkcs5.decode("") + result;
                }
            }
            else {
                // Reached only when result fails the negated test on the enclosing else-if.
                return ReqInfoBean.decode("");
            }
        }
        /**
         * One switch case per known code. The blank-line groups (-8000, -835x, -850x, -8141,
         * -891x, -805x, -8714, -800x) each map to their own decoded message.
         */
        public String TranslateKSExceptionErrorMessage(int result) {
            String sResult;
            switch (result) {
                // Single code with its own message; any nearby code such as -8001 falls to
                // default.
                case -8000:
                    sResult = ReqInfoBean.decode("");
                    break;

                // Two adjacent codes, each with a distinct message.
                case -8351:
                    sResult = ReqInfoBean.decode("");
                    break;
                case -8352:
                    sResult = KSPkcs5.decode("");
                    break;

                // A contiguous run -8501 to -8506. -8500 and -8507 are not listed and get the
                // default text.
                case -8501:
                    sResult = KSPkcs5.decode("");
                    break;
                case -8502:
                    sResult = ReqInfoBean.decode("");
                    break;
                case -8503:
                    sResult = ReqInfoBean.decode("");
                    break;
                case -8504:
                    sResult = KSPkcs5.decode("");
                    break;
                case -8505:
                    sResult = ReqInfoBean.decode("");
                    break;
                case -8506:
                    sResult = ReqInfoBean.decode("");
                    break;

                // Isolated code between the other groups; the case order inside a switch has no
                // effect on the result.
                case -8141:
                    sResult = KSPkcs5.decode("");
                    break;

                // Run -8911 to -8915. -8916 has no case and falls to default.
                case -8911:
                    sResult = KSPkcs5.decode("");
                    break;
                case -8912:
                    sResult = ReqInfoBean.decode("");
                    break;
                case -8913:
                    sResult = KSPkcs5.decode("");
                    break;
                case -8914:
                    sResult = ReqInfoBean.decode("");
                    break;
                case -8915:
                    sResult = KSPkcs5.decode("");
                    break;

                // Listed in descending order; the switch matches by value, not position.
                case -8053:
                    sResult = ReqInfoBean.decode("");
                    break;
                case -8052:
                    sResult = KSPkcs5.decode("");
                    break;

                // Single code with its own message.
                case -8714:
                    sResult = KSPkcs5.decode("");
                    break;

                // Pair of codes, also listed in descending order, each with its own text.
                case -8009:
                    sResult = ReqInfoBean.decode("");
                    break;
                case -8008:
                    sResult = KSPkcs5.decode("");
                    break;

                // Catches every code not listed above, including 0 and any positive value, so
                // sResult is assigned on every path before the return.
                default:
                    sResult = KSPkcs5.decode("");
                    break;
            }

            return sResult;
        }
        /**
         * Builds year, month and day, then hour, minute and second, each followed by a decoded
         * separator. Single-digit values get a decoded prefix, so month 7 becomes prefix + "7"
         * while 12 stays "12".
         */
        public String TranslateDate(int year, int month, int day, int hour, int minute, int second) {
            StringBuilder result = new StringBuilder();
            // The date half. Year is written as-is (2024 gives "2024"), and only month and day are
            // tested against 10 for the prefix.
            result.append(String.valueOf(year)).append(ReqInfoBean.decode("")).append((month < 10) ? ReqInfoBean.decode("") + String.valueOf(month) : String.valueOf(month)).append(KSPkcs5.decode("")).append((day < 10) ? ReqInfoBean.decode("") + String.valueOf(day) : String.valueOf(day)).append(ReqInfoBean.decode(""));
            // The time half, continuing the same builder after a separator. Negative values are
            // also below 10, so -5 would get the prefix too, giving prefix + "-5".
            result.append(KSPkcs5.decode("")).append((hour < 10) ? ReqInfoBean.decode("") + String.valueOf(hour) : String.valueOf(hour)).append(ReqInfoBean.decode("")).append((minute < 10) ? ReqInfoBean.decode("") + String.valueOf(minute) : String.valueOf(minute)).append(KSPkcs5.decode("")).append((second < 10) ? ReqInfoBean.decode("") + String.valueOf(second) : String.valueOf(second)).append(ReqInfoBean.decode(""));

            return result.toString();
        }
        /**
         * Returns the name for the first KSOid constant whose bytes equal bPolicy, checked issuer
         * group by issuer group. Null and unmatched input each return their own separate text.
         */
        public String TranslatePolicy(byte[] bPolicy) {
            // Checked first so that a null array is never passed to byteCompare.
            if(bPolicy == null)
                return KSPkcs5.decode("");
            // A byteCompare result of 0 is taken as equality. Any other result, whatever its sign,
            // moves on to the next constant.
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyYessignPersonal) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyYessignBankBiz) == 0)
                return new String(KSPkcs5.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyYessignBankInsur) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyYessignBiz) == 0)
                return new String(KSPkcs5.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyYessignLimitedUsage) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyYessignCreditCard) == 0)
                return new String(KSPkcs5.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyYessignLimitedUsageTax) == 0)
                return new String(ReqInfoBean.decode(""));

            // Second issuer group. These tests are reached only when none of the constants above
            // matched.
            if(KSDer.byteCompare(bPolicy, KSOid.PolicySignkoreaSpecialPerson) == 0)
                return new String(KSPkcs5.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicySignkoreaPubPerson) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicySignkoreaPubBiz) == 0)
                return new String(KSPkcs5.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicySignkoreaBankInsur) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicySignkoreaCreditCard) == 0)
                return new String(KSPkcs5.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicySignkoreaSilverPerson) == 0)
                return new String(ReqInfoBean.decode(""));

            // Third issuer group, compared in the same way.
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyZenvetiaPubBiz) == 0)
                return new String(KSPkcs5.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyZenvetiaPubPerson) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyZenvetiaBankPerson) == 0)
                return new String(KSPkcs5.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyZenvetiaBankLow) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyZenvetiaCreditCard) == 0)
                return new String(KSPkcs5.decode(""));

            // Cross-certification policies, public then limited-use variants.
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyCrossCertPubPerson) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyCrossCertPubBiz) == 0)
                return new String(KSPkcs5.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyCrossCertPubServer) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyCrossCertLimitedBank) == 0)
                return new String(KSPkcs5.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyCrossCertLimitedStock) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyCrossCertLimitedClaim) == 0)
                return new String(KSPkcs5.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyCrossCertLimitedPerson) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyCrossCertLimitedBiz) == 0)
                return new String(KSPkcs5.decode(""));


            //전자거래
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyTradeSignPubPerson) == 0)
                return new String(ReqInfoBean.decode(""));
            // Continues the group marked by the comment above. Each constant has its own name
            // text.
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyTradeSignPubBiz) == 0)
                return new String(KSPkcs5.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyTradeSignPubServer) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyTradeSignLimitedBank) == 0)
                return new String(KSPkcs5.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyTradeSignLimitedStock) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyTradeSignLimitedCreditCard) == 0)
                return new String(KSPkcs5.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyTradeSignLimitedTradePerson) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyTradeSignLimitedTradeBiz) == 0)
                return new String(KSPkcs5.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyTradeSignLimitedTradeServer) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyTradeSignSpecialPerson) == 0)
                return new String(KSPkcs5.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyTradeSignSpecialBiz) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyTradeSignSpecialServer) == 0)
                return new String(KSPkcs5.decode(""));

            // A single constant with its own entry.
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyGpki) == 0)
                return new String(ReqInfoBean.decode(""));

            // Last group before the fallback. EnglishTranslator has no branches for these
            // constants.
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyInitechPubPerson) == 0)
                return new String(KSPkcs5.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyInitechPubBiz) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyInitechLimitedPerson) == 0)
                return new String(KSPkcs5.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyInitechLimitedBiz) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyInitechLimitedTax) == 0)
                return new String(KSPkcs5.decode(""));

            // Returned when bPolicy is non-null but equals none of the constants above, including
            // an empty array unless a constant is itself empty.
            return new String(ReqInfoBean.decode(""));
        }
    }

    /**
     * English-language texts, taken from ReqInfoBean.decode and KSBigInt.decode calls. The method
     * set matches the Korean class, but the date layout and the policy list differ.
     */
    final class EnglishTranslator implements KSTranslator {
        /**
         * Same chain shape as the Korean version: first matching branch returns, then a nested
         * numeric check, then a catch-all that echoes the input.
         */
        public String TranslateICRPErrorMessage(String result) {
            if("".equals(result)) {
                return ReqInfoBean.decode("");
            }
            else if("".equals(result)) {
                return KSBigInt.decode("");
            }
            else if("".equals(result)) {
                return ReqInfoBean.decode("");
            }
            else if("".equals(result)) {
                return KSBigInt.decode("");
            }
            else if("".equals(result)) {
                return ReqInfoBean.decode("");
            }
            else if("".equals(result)) {
                return KSBigInt.decode("");
            }
            else if("".equals(result)) {
                return ReqInfoBean.decode("");
            }
            else if("".equals(result)) {
                return KSBigInt.decode("");
            }
            else if("".equals(result)) {
                return ReqInfoBean.decode("");
            }
            else if("".equals(result)) {
                return KSBigInt.decode("");
            }
            else if("".equals(result)) {
                return ReqInfoBean.decode("");
            }
            else if("".equals(result)) {
                return KSBigInt.decode("");
            }
            else if("".equals(result)) {
                return ReqInfoBean.decode("");
            }
            else if("".equals(result)) {
                return KSBigInt.decode("");
            }
            else if("".equals(result)) {
                return ReqInfoBean.decode("");
            }
            else if("".equals(result)) {
                return KSBigInt.decode("");
            }
            else if("".equals(result)) {
                return ReqInfoBean.decode("");
            }
            else if("".equals(result)) {
                return KSBigInt.decode("");
            }
            else if("".equals(result)) {
                return ReqInfoBean.decode("");
            }
            else if("".equals(result)) {
                return KSBigInt.decode("");
            }
            else if("".equals(result)) {
                return ReqInfoBean.decode("");
            }
            else if("".equals(result)) {
                return KSBigInt.decode("");
            }
            else if("".equals(result)) {
                return ReqInfoBean.decode("");
            }
            else if("".equals(result)) {
                return KSBigInt.decode("");
            }
            else if("".equals(result)) {
                return ReqInfoBean.decode("");
            }
            else if(!"".equals(result) && !"".equals(result)) {
                // String comparison against Integer.toString output, so formatting of the input
                // must match exactly.
                if(Integer.toString(-8841).equals(result)) {
                    return ReqInfoBean.decode("");
                }
                else if(Integer.toString(-8842).equals(result)) {
                    return KSBigInt.decode("");
                }
                else if(Integer.toString(-8843).equals(result)) {
                    return ReqInfoBean.decode("");
                }
                else if(Integer.toString(-8844).equals(result)) {
                    return KSBigInt.decode("");
                }
                else {
                    // Prefix plus the raw result. A null result reaches here as well and produces
                    // the prefix followed by "null".
                    return ReqInfoBean.decode("") + result;
                }
            }
            else {
                // Reached only when result fails the negated test on the enclosing else-if.
                return KSBigInt.decode("");
            }
        }
        /**
         * Handles the same set of codes as the Korean switch, with English texts.
         */
        public String TranslateKSExceptionErrorMessage(int result) {
            String sResult;

            switch (result) {
                case -8000:
                    sResult = KSBigInt.decode("");
                    break;

                case -8351:
                    sResult = KSBigInt.decode("");
                    break;
                case -8352:
                    sResult = ReqInfoBean.decode("");
                    break;

                case -8501:
                    sResult = ReqInfoBean.decode("");
                    break;
                case -8502:
                    sResult = KSBigInt.decode("");
                    break;
                case -8503:
                    sResult = KSBigInt.decode("");
                    break;
                case -8504:
                    sResult = ReqInfoBean.decode("");
                    break;
                case -8505:
                    sResult = ReqInfoBean.decode("");
                    break;
                case -8506:
                    sResult = KSBigInt.decode("");
                    break;

                case -8141:
                    sResult = ReqInfoBean.decode("");
                    break;

                case -8911:
                    sResult = ReqInfoBean.decode("");
                    break;
                case -8912:
                    sResult = KSBigInt.decode("");
                    break;
                case -8913:
                    sResult = ReqInfoBean.decode("");
                    break;
                case -8914:
                    sResult = KSBigInt.decode("");
                    break;
                case -8915:
                    sResult = ReqInfoBean.decode("");
                    break;

                case -8053:
                    sResult = KSBigInt.decode("");
                    break;
                case -8052:
                    sResult = ReqInfoBean.decode("");
                    break;

                case -8714:
                    sResult = KSBigInt.decode("");
                    break;

                case -8009:
                    sResult = KSBigInt.decode("");
                    break;
                case -8008:
                    sResult = ReqInfoBean.decode("");
                    break;

                // Any unlisted code, for example -1 or 0, ends up here, so the method never
                // returns null from an unassigned result.
                default:
                    sResult = ReqInfoBean.decode("");
                    break;
            }

            return sResult;
        }
        /**
         * Lays out day, month name and year, then hour, minute and second, which is a different
         * order from the Korean version. Day, hour, minute and second get a decoded prefix when
         * below 10.
         */
        public String TranslateDate(int year, int month, int day, int hour, int minute, int second) {
            // Thirteen entries. The twelve decoded ones sit at indexes 1 to 12, so a month value
            // indexes its name directly without subtracting one.
            String[] arrMonth = {"", ReqInfoBean.decode(""), KSBigInt.decode(""), ReqInfoBean.decode(""), KSBigInt.decode(""), ReqInfoBean.decode(""), KSBigInt.decode(""), ReqInfoBean.decode(""), KSBigInt.decode(""), ReqInfoBean.decode(""), KSBigInt.decode(""), ReqInfoBean.decode(""), KSBigInt.decode("")};
            StringBuilder result = new StringBuilder();
            // month % 13 keeps indexes 0 to 12 for non-negative input: 3 gives arrMonth[3], 13
            // gives index 0 (the first entry) and 14 gives index 1. A negative month gives a
            // negative remainder, and the array access then throws ArrayIndexOutOfBoundsException.
            result.append((day < 10) ? KSBigInt.decode("")+String.valueOf(day) : String.valueOf(day)).append(ReqInfoBean.decode("")).append(arrMonth[month%13]).append(KSBigInt.decode("")).append(String.valueOf(year));
            // The time part starts with a separator after the year. Hour and minute each get the
            // prefix below 10, so 9 becomes prefix + "9".
            result.append(ReqInfoBean.decode("")).append((hour < 10) ? KSBigInt.decode("")+String.valueOf(hour) : String.valueOf(hour)).append(KSBigInt.decode("")).append((minute < 10) ? KSBigInt.decode("") + String.valueOf(minute) : String.valueOf(minute)).append(ReqInfoBean.decode(""));
            // Seconds end the string with no trailing separator, unlike the Korean format, which
            // appends one after the seconds.
            result.append((second < 10) ? KSBigInt.decode("")+String.valueOf(second) : String.valueOf(second));

            return result.toString();
        }
        /**
         * Same first-match scan as the Korean version. This list has no branches for
         * PolicyYessignBiz, PolicyYessignLimitedUsageTax or any PolicyInitech constant, so those
         * byte values reach the final fallback here.
         */
        public String TranslatePolicy(byte[] bPolicy) {
            // Null is handled before any byteCompare call, so it gets its own text instead of the
            // no-match text.
            if(bPolicy == null)
                return KSBigInt.decode("");
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyYessignPersonal) == 0)
                return new String(ReqInfoBean.decode(""));
            // BankInsur is tested before BankBiz here, the reverse of the Korean order. The result
            // changes only if the two constants have equal bytes.
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyYessignBankInsur) == 0)
                return new String(KSBigInt.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyYessignBankBiz) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyYessignLimitedUsage) == 0)
                return new String(KSBigInt.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyYessignCreditCard) == 0)
                return new String(ReqInfoBean.decode(""));

            // Second issuer group, with the same constants as in the Korean method.
            if(KSDer.byteCompare(bPolicy, KSOid.PolicySignkoreaSpecialPerson) == 0)
                return new String(KSBigInt.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicySignkoreaPubPerson) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicySignkoreaPubBiz) == 0)
                return new String(KSBigInt.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicySignkoreaBankInsur) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicySignkoreaCreditCard) == 0)
                return new String(KSBigInt.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicySignkoreaSilverPerson) == 0)
                return new String(ReqInfoBean.decode(""));

            // Third issuer group, same constants and order as in the Korean method.
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyZenvetiaPubBiz) == 0)
                return new String(KSBigInt.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyZenvetiaPubPerson) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyZenvetiaBankPerson) == 0)
                return new String(KSBigInt.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyZenvetiaBankLow) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyZenvetiaCreditCard) == 0)
                return new String(KSBigInt.decode(""));

            // Cross-certification policies; the eight constants match the Korean list.
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyCrossCertPubPerson) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyCrossCertPubBiz) == 0)
                return new String(KSBigInt.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyCrossCertPubServer) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyCrossCertLimitedBank) == 0)
                return new String(KSBigInt.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyCrossCertLimitedStock) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyCrossCertLimitedClaim) == 0)
                return new String(KSBigInt.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyCrossCertLimitedPerson) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyCrossCertLimitedBiz) == 0)
                return new String(KSBigInt.decode(""));


            //전자거래
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyTradeSignPubPerson) == 0)
                return new String(ReqInfoBean.decode(""));
            // Continues the group marked by the comment above, in the same order as the Korean
            // method.
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyTradeSignPubBiz) == 0)
                return new String(KSBigInt.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyTradeSignPubServer) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyTradeSignLimitedBank) == 0)
                return new String(KSBigInt.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyTradeSignLimitedStock) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyTradeSignLimitedCreditCard) == 0)
                return new String(KSBigInt.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyTradeSignLimitedTradePerson) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyTradeSignLimitedTradeBiz) == 0)
                return new String(KSBigInt.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyTradeSignLimitedTradeServer) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyTradeSignSpecialPerson) == 0)
                return new String(KSBigInt.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyTradeSignSpecialBiz) == 0)
                return new String(ReqInfoBean.decode(""));
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyTradeSignSpecialServer) == 0)
                return new String(KSBigInt.decode(""));

            // Last specific check in this class; there is no Initech group after it.
            if(KSDer.byteCompare(bPolicy, KSOid.PolicyGpki) == 0)
                return new String(ReqInfoBean.decode(""));

            // No-match fallback for non-null input, including every constant this class does not
            // list.
            return new String(KSBigInt.decode(""));
        }
    }
}
