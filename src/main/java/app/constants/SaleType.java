/*
 * Integer codes for how a picture is sold; DEFAULT and FREE share 0, so a comparison cannot tell
 * them apart.
 */
package app.constants;

/**
 * How a picture is offered (TemplateInfo.saleType).
 */
public class SaleType {
    public static final int DEFAULT = 0;
    public static final int FREE = 0;
    public static final int REWARD = 1;
    public static final int PAID = 2;
    public static final int SUBSCRIPTION = 3;
    public static final int FREE_TRIAL = 4;
    public static final int REWARD_AD = 5;
    public static final int REWARD_UNLOCK = 6;
}
