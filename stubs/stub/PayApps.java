package stub;

/**
 * Stand-in for the pay apps (Alipay / WeChat Pay), which can't run here. It answers unpaid
 * (code 6001) unless a test's own call sets it to pay (code 9000).
 */
public class PayApps {
    private static volatile boolean pays;

    public static void setPays(boolean pay) {
        pays = pay;
    }

    /** Takes the order string that the platform server returned and answers the pay result code. */
    public static int pay(int payType, String payReturnStr) {
        if (payReturnStr == null || !payReturnStr.contains("transId=")) {
            return 4000;
        }
        return pays ? 9000 : 6001;
    }
}
