/*
 * Looks up a bank name from the leading digits of a card number using a fixed prefix table.
 */
package com.meishu.artificer.utils;

/**
 * 由卡号前几位（BIN）得出银行名称
 */
public class BankUtil {

    /**
     * Each row pairs a six-digit prefix with a name; rows are checked in order, and the first
     * prefix the number starts with wins.
     */
    private static final String[][] BINS = {
            {"622202", "工商银行"}, {"622208", "工商银行"}, {"621226", "工商银行"},
            {"622700", "建设银行"}, {"621700", "建设银行"}, {"436742", "建设银行"},
            {"622848", "农业银行"}, {"622845", "农业银行"},
            {"621660", "中国银行"}, {"621661", "中国银行"}, {"456351", "中国银行"},
            {"622588", "招商银行"}, {"621483", "招商银行"}, {"622609", "招商银行"},
            {"622260", "交通银行"}, {"622262", "交通银行"},
            {"621799", "邮储银行"}, {"622188", "邮储银行"},
    };

    /**
     * @return 银行名称，认不出时为 ""
     */
    public static String getNameOfBank(String cardNumber) {
        // For example, a number starting "622202" returns that row's name; a null number skips the
        // loop.
        if (cardNumber != null) {
            for (String[] bin : BINS) {
                if (cardNumber.startsWith(bin[0])) {
                    return bin[1];
                }
            }
        }
        return "";
    }
}
